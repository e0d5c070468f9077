/*
 * Validates a JSF input as an eight-character code made of three parts: a two-letter prefix from a
 * fixed list, a five-character part that must parse as an int, and a group letter. Group X is
 * accepted only with certain prefixes. validate checks the length first, then splits the string
 * and runs the prefix, number and group checks in that order. The first check that fails throws a
 * ValidatorException, and every failure carries the same error message.
 */
package es.torrinix.javato.validadores;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class ValidadorNRRP implements Validator {

	public void validate(FacesContext contexto, UIComponent componente, Object valor) throws ValidatorException {
		String nrrp = valor.toString();
		
		// The length must be exactly 8 before the substring and charAt calls below, which would
		// throw on shorter input.
		if (nrrp.length() != 8) {
			FacesMessage message = new FacesMessage();
			message.setDetail("Número de Registro Regional Personal (N.R.R.P.) no valido.");
			message.setSummary("Número de Registro Regional Personal (N.R.R.P.) no valido.");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);

			throw new ValidatorException(message);
		}
		
		// Formato: relacion (2 letras) + numero (5 cifras) + grupo (1 letra)
		String relacion = nrrp.substring(0, 2);
		String numero = nrrp.substring(2, 7);
		char grupo = nrrp.charAt(7);
		
		if (!comprobarRelaciones(relacion)) {
			FacesMessage message = new FacesMessage();
			message.setDetail("Número de Registro Regional Personal (N.R.R.P.) no valido.");
			message.setSummary("Número de Registro Regional Personal (N.R.R.P.) no valido.");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);

			throw new ValidatorException(message);
		}

		if (!esNumeroEntero(numero)) {
			FacesMessage message = new FacesMessage();
			message.setDetail("Número de Registro Regional Personal (N.R.R.P.) no valido.");
			message.setSummary("Número de Registro Regional Personal (N.R.R.P.) no valido.");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);

			throw new ValidatorException(message);
		}
		
		if (!comprobarGrupo(grupo, relacion)) {
			FacesMessage message = new FacesMessage();
			message.setDetail("Número de Registro Regional Personal (N.R.R.P.) no valido.");
			message.setSummary("Número de Registro Regional Personal (N.R.R.P.) no valido.");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);

			throw new ValidatorException(message);
		}

	}
	
	
	/**
	 * Uses an exact, case-sensitive match against the sixteen listed codes, so "LP" passes and
	 * "lp" fails.
	 */
	private boolean comprobarRelaciones(String relacion) {
		String[] relaciones = {"EG", "LP", "FI", "FU", "LA", "LE", "EV", "AC", "ST",
				"CA", "EX", "FD", "NF", "SI", "SE", "GG"};
		
		for (int i = 0; i < relaciones.length; i++) {
			if (relacion.equals(relaciones[i])) return true;
		}
		
		
		return false;
	}
	
	
	/**
	 * Groups A to E pass with any prefix, while X passes only with AC, EV or GG, so EV12345X is
	 * accepted and LP12345X is rejected; any other character fails.
	 */
	private boolean comprobarGrupo(char grupo, String relacion) {
		String[] relacionesX = {"AC", "EV", "GG"};
		boolean correcto = false;
		
		switch (grupo) {
		case 'A':
		case 'B':
		case 'C':
		case 'D':
		case 'E':
			correcto = true;
			break;
		case 'X':
			// El grupo X solo es valido para ciertas relaciones
			for (int i = 0; i < relacionesX.length; i++) {
				if (relacion.equals(relacionesX[i])) {
					correcto = true;
					break;
				}
			}
			break;
		default:
			correcto = false;
			break;
		}
		
		return correcto;
	}
	
	
	
	
	
	
	/**
	 * Returns true only when Integer.parseInt reads the whole string, so "12A45" throws
	 * NumberFormatException and yields false.
	 */
	private boolean esNumeroEntero(String valor) {
		boolean resu = false;
		
		try {
			Integer.parseInt(valor);
			
			resu = true;
		} catch(NumberFormatException e) {
			resu = false;
		}
		
		return resu;
	}

}
