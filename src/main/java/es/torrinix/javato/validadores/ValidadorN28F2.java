/*
 * Checks that a JSF input holds seven space-separated digit groups sized 6, 3, 6, 5, 4, 3 and 1,
 * where the last group matches a check digit computed from the first six. validate runs fixed
 * checks in order and throws a ValidatorException with an error-level message at the first
 * failure. The order is group count, group lengths, digits-only via EsNumeroEntero, the allowed
 * values of the sixth group via esBloque6, and finally DigitoControl. The helpers keep no state,
 * so one instance can serve any number of calls.
 */
package es.torrinix.javato.validadores;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class ValidadorN28F2 implements Validator {

	public void validate(FacesContext contexto, UIComponent componente,
			Object valor) throws ValidatorException {
		
		// The value is checked by its toString form, so whatever object the component converted to
		// is judged as text.
		String n28 = valor.toString();
		
		String[] partes;
		
		// Splitting on a single space means two spaces in a row yield an empty group, which then
		// fails a length check. Trailing spaces add no group, because split drops trailing empty
		// strings.
		partes = n28.split(" ");
		
		// Must pass before the seven indexed reads below, which would otherwise throw
		// ArrayIndexOutOfBoundsException instead of giving a validation message.
		if (partes.length != 7)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 2 no valido");
			message.setSummary("Código N28 Formato 2 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		String bloque1 = partes[0];
		String bloque2 = partes[1];
		String bloque3 = partes[2];
		String bloque4 = partes[3];
		String bloque5 = partes[4];
		String bloque6 = partes[5];
		String dc = partes[6];
		
		// Lengths are checked before content so that esBloque6 and dc.charAt(0) later always get
		// strings of the expected size.
		if (bloque1.length() != 6)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (bloque2.length() != 3)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (bloque3.length() != 6)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (bloque4.length() != 5)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (bloque5.length() != 4)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (bloque6.length() != 3)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (dc.length() != 1)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		// The digit checks must run before esBloque6 and DigitoControl, which call
		// Integer.parseInt and would throw NumberFormatException on a non-digit.
		if (!EsNumeroEntero(bloque1))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!EsNumeroEntero(bloque2))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!EsNumeroEntero(bloque3))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!EsNumeroEntero(bloque4))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!EsNumeroEntero(bloque5))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!EsNumeroEntero(bloque6))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!EsNumeroEntero(dc))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!esBloque6(bloque6))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		char primer_digito;
		primer_digito=DigitoControl(bloque1, bloque2, bloque3, bloque4, bloque5, bloque6);
		
		// The check digit is compared as a character, so the computed char '0' to '9' must equal
		// the typed one exactly.
		if (primer_digito != dc.charAt(0))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 1 no valido");
			message.setSummary("Código N28 Formato 1 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
	}
	
	/**
	 * Sums the six groups as ints, multiplies by 100, divides by 7 in float and returns the first
	 * digit after the decimal point. Example: groups 000001 000 000000 00000 0000 000 sum to 1,
	 * and 100/7 gives 14.285714, so the result is '2'. A sum of 7 gives 100.0, so the result is
	 * '0'. The largest possible sum, 2111994, fits an int.
	 */
	protected char DigitoControl(String bloque1, String bloque2, String bloque3, String bloque4, String bloque5, String bloque6)
	{
		float chequeo;
		String cadena;
		
		chequeo=0;
		chequeo=((Integer.parseInt(bloque1)+Integer.parseInt(bloque2)+Integer.parseInt(bloque3)+Integer.parseInt(bloque4)+Integer.parseInt(bloque5)+Integer.parseInt(bloque6))*100F)/7;
		cadena=String.valueOf(chequeo);
		
		// From 10^7 on String.valueOf writes 1.2857143E7: the float is then a whole number, so its
		// first decimal is 0, not the digit after the dot
		if (cadena.indexOf('.') == -1 || cadena.indexOf('E') != -1)
			return '0';
		else
			return cadena.charAt(cadena.indexOf('.')+1);
	}
	
	/**
	 * Returns true only for a non-empty string in which every char passes Character.isDigit.
	 * Non-ASCII decimal digits pass as well, and Integer.parseInt reads those too.
	 */
	protected boolean EsNumeroEntero(String valor)
	{
		int longitud;
		
		longitud=valor.length();
		
		if (longitud == 0)
			return false;
		
		for (int i = 0; i < longitud; i++)
		{
			if (Character.isDigit(valor.charAt(i)) == false)
				return false;
		}
		
		return true;
	}
	
	/**
	 * Accepts a three-digit group whose first digit is 0, 1, 2, 3, 4, 8 or 9 and whose last two
	 * digits appear in estado. Example: "041" and "900" pass, "541" fails on the first digit and
	 * "011" fails on the last two.
	 */
	protected boolean esBloque6(String valor)
	{
		int []clase;
		String []estado;
		boolean resu;
		
		clase = new int[]{0,1,2,3,4,8,9};
		
		estado=new String []{"00","10","41","42","43","44","45","46","47","48","49","50","51","52","53","54","55","56","57","58","59","60","61","62","63","64","65","66","67","68","69","70","80","81","82","83","84"};
		
		resu=false;
		for (int i=0; i<clase.length; i++)
		{
			// Appending "" turns the char into a one-character string for parseInt, which is safe
			// only because validate already checked that the group is all digits.
			if (Integer.parseInt(valor.charAt(0) + "") == clase[i])
			{
				resu=true;
				break;
			}
		}
		
		// The suffix search runs only when the first digit was accepted, and resu is reset so the
		// result reflects the suffix match alone.
		if (resu == true)
		{
			resu=false;
			for (int i=0; i<estado.length; i++)
			{
				if (valor.substring(1).equals(estado[i]))
				{
					resu=true;
					break;
				}
			}			
		}
		return resu;
	}

}
