/*
 * Validates a five-group payment reference written with single spaces between groups: a six-digit
 * administration code starting with 7313, a three-digit entity, a model among 600D, 650D and 651D,
 * a six-digit number and a one-digit control. Length, numeric and value checks run in turn, and
 * each failure throws a ValidatorException with one shared message. The control digit is the first
 * decimal of the sum of the numeric groups divided by seven.
 */
package es.torrinix.javato.validadores;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class ValidadorN28F1 implements Validator
{

	public void validate( FacesContext contexto , UIComponent componente , Object valor )
			throws ValidatorException
	{
		String n28 = valor.toString();
		// Splitting on a single space means doubled or leading spaces produce empty groups, which
		// then fail the count or length checks; a valid value looks like "731300 123 600D 000001
		// 8".
		String[] partes = n28.split(" ");

		if ( partes.length != 5 )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		String administracion = partes[0];
		String entidad = partes[1];
		String modelo = partes[2];
		String numero = partes[3];
		String dc = partes[4];

		if ( administracion.length() != 6 )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		if ( entidad.length() != 3 )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		if ( modelo.length() != 4 )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		if ( numero.length() != 6 )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		if ( dc.length() != 1 )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		// The model group is not tested as a number because it ends in D; esModelo checks it
		// instead.
		if ( !EsNumeroEntero(administracion) )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		if ( !EsNumeroEntero(entidad) )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		if ( !EsNumeroEntero(numero) )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		if ( !EsNumeroEntero(dc) )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		// This check must come before DigitoControl: for a model not in the list, sacarNumero ends
		// its search with i = 3, and indexing numeros would throw ArrayIndexOutOfBoundsException.
		if ( !esModelo(modelo) )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		// Runs after the length check, which guarantees esAdministracion has at least four
		// characters to compare.
		if ( !esAdministracion(administracion) )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		char primer_digito = DigitoControl(administracion, entidad, modelo, numero);
		if ( primer_digito != dc.charAt(0) )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
	}

	/**
	 * Maps a model code to its numeric part through the parallel arrays; the empty loop body only
	 * advances i to the matching index.
	 */
	protected String sacarNumero( String modelo )
	{
		String[] modelos =
		{ "600D", "650D", "651D" };
		String[] numeros =
		{ "600", "650", "651" };
		int i = 0;
		for ( i = 0 ; i < modelos.length && !modelo.equals(modelos[i]) ; i++ )
			;
		return numeros[i];
	}

	protected char DigitoControl( String administracion , String entidad , String modelo ,
			String numero )
	{
		float chequeo = 0;

		// Example: 731300 + 123 + 1 + 600 = 732024, and 732024 / 7 = 104574.857..., so the control
		// digit is '8'. Leading zeros in the groups do not matter, since each group is parsed as
		// an integer.
		chequeo = (Integer.parseInt(administracion) + Integer.parseInt(entidad)
				+ Integer.parseInt(numero) + Integer.parseInt(sacarNumero(modelo))) / 7.0F;

		// The sum modulo 7 fixes the decimal part, so remainders 0 to 6 give the control digits 0,
		// 1, 2, 4, 5, 7 and 8.
		String cadena = String.valueOf(chequeo);

		// First decimal of the quotient is the control digit
		return (cadena.indexOf('.') == -1) ? '0' : cadena.charAt(cadena.indexOf('.') + 1);
	}

	protected boolean EsNumeroEntero( String valor )
	{
		// Rejects an empty group and any character that is not a digit, such as a sign or a
		// letter.
		int longitud = valor.length();

		if ( longitud == 0 )
			return false;

		for ( int i = 0 ; i < longitud ; i++ )
			if ( !Character.isDigit(valor.charAt(i)) )
				return false;
		return true;
	}

	protected boolean esModelo( String valor )
	{
		String[] modelos =
		{ "600D", "650D", "651D" };

		for ( int i = 0 ; i < modelos.length ; i++ )
		{
			if ( valor.equals(modelos[i]) )
				return true;
		}
		return false;
	}

	protected boolean esAdministracion( String administracion )
	{
		// Only the first four characters are compared; the last two may be any digits.
		if ( administracion.substring(0, 4).equals("7313") )
			return true;
		else
			return false;
	}
}
