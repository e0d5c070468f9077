/*
 * Checks that a JSF input holds eight space-separated groups: six digit groups sized 6, 3, 6, 5, 4
 * and 3, an amount, and a one-digit check value. The check value must match a digit computed from
 * the seven groups before it. validate rejects at the first failure, in this order: group count,
 * lengths, digits, the sixth-group table via esBloque6, the amount format via esCantidad, and
 * finally the check digit from DigitoControl. Each rejection throws a ValidatorException with an
 * error-level message. The amount may be typed with a decimal comma, which is turned into a dot
 * before it is checked or parsed.
 */
package es.torrinix.javato.validadores;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class ValidadorN28F3 implements Validator {

	public void validate(FacesContext contexto, UIComponent componente,
			Object valor) throws ValidatorException {
		
		String n28=valor.toString();
		String[] partes;
		
		// Splitting on a single space means two spaces in a row yield an empty group that fails a
		// length or format check. Trailing spaces add no group, because split drops trailing empty
		// strings.
		partes = n28.split(" ");
		// Must pass before the eight indexed reads below, which would otherwise throw
		// ArrayIndexOutOfBoundsException instead of giving a validation message.
		if (partes.length != 8)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		String bloque1 = partes[0];
		String bloque2 = partes[1];
		String bloque3 = partes[2];
		String bloque4 = partes[3];
		String bloque5 = partes[4];
		String bloque6 = partes[5];
		// Replacing the comma first lets "12,50" reach esCantidad and Float.parseFloat as "12.50".
		// The amount has no length check; its format is left to esCantidad.
		String cantidad = partes[6].replace(',', '.');
		String dc = partes[7];
		
		// Lengths are checked before content so that esBloque6 and dc.charAt(0) later always get
		// strings of the expected size.
		if (bloque1.length() != 6)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (bloque2.length() != 3)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (bloque3.length() != 6)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (bloque4.length() != 5)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (bloque5.length() != 4)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (bloque6.length() != 3)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (dc.length() != 1)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		// The digit checks must run before esBloque6 and DigitoControl, which call
		// Integer.parseInt and would throw NumberFormatException on a non-digit.
		if (!EsNumeroEntero(bloque1))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!EsNumeroEntero(bloque2))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!EsNumeroEntero(bloque3))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!EsNumeroEntero(bloque4))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!EsNumeroEntero(bloque5))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!EsNumeroEntero(bloque6))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!EsNumeroEntero(dc))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		if (!esBloque6(bloque6))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		// Must come before DigitoControl, which calls Float.parseFloat on the amount. esCantidad
		// limits it to digits with an optional dot and two decimals.
		if (!esCantidad(cantidad))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		
		char primer_digito;
		primer_digito=DigitoControl(bloque1, bloque2, bloque3, bloque4, bloque5, bloque6, cantidad);
				
		// The check digit is compared as a character, so the computed char '0' to '9' must equal
		// the typed one exactly.
		if (primer_digito != dc.charAt(0))
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Código N28 Formato 3 no valido");
			message.setSummary("Código N28 Formato 3 no valido");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
	}
	
	/**
	 * Accepts a run of digits, optionally followed by a dot and exactly two more digits. Examples:
	 * "125" and "12.50" pass, while "12.5", "12.500", "12a" and "" fail. A leading dot, as in
	 * ".50", also passes.
	 */
	protected boolean esCantidad(String valor)
	{
		int longitud;
		boolean cen;
		int ind=0;
		
		cen = false;
		
		longitud=valor.length();
		
		if (longitud == 0)
			return false;
				
		// Stops at the first non-digit. ind then points at it, or equals longitud when every char
		// is a digit, in which case cen stays false.
		for (ind = 0; ind < longitud; ind++)
		{
			if (Character.isDigit(valor.charAt(ind)) == false)
			{
				cen=true;
				break;
			}
		}
		
		if (cen == true)
		{
			if (valor.charAt(ind) == '.')
			{
				// A dot plus exactly two characters spans three positions from ind to the end. For
				// "12.50", ind is 2 and longitud is 5. A second dot later fails the digit loop
				// below.
				if (longitud - ind != 3)
					return false;
				
				for (int i=ind+1; i<longitud; i++)
				{
					if (Character.isDigit(valor.charAt(i)) == false)
						return false;
				}
				
				return true;
			}
			else
				return false;
		}
		
		return true;
		
	}
	
	/**
	 * Adds the amount, as a float, to the int sum of the six groups, then multiplies by 100,
	 * divides by 7 and returns the first decimal digit. Example: with all six groups zero and
	 * amount 12.50, the value is 1250/7 = 178.57143, so the result is '5'. With amount 0.07 the
	 * value is 7/7 = 1.0 and the result is '0'.
	 */
	protected char DigitoControl(String bloque1, String bloque2, String bloque3, String bloque4, String bloque5, String bloque6, String cantidad)
	{
		float chequeo;
		String cadena;
		
		chequeo=((Integer.parseInt(bloque1)+Integer.parseInt(bloque2)+Integer.parseInt(bloque3)+Integer.parseInt(bloque4)+Integer.parseInt(bloque5)+Integer.parseInt(bloque6)+Float.parseFloat(cantidad))*100F)/7;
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
	 * Every digit 0 to 9 is listed in clase, so the first loop accepts any leading digit, and only
	 * the last two characters, looked up in estado, decide the result. For example, "541" passes
	 * here and "011" fails.
	 */
	protected boolean esBloque6(String valor)
	{
		int []clase;
		String[] estado;
		boolean resu;
		
		clase = new int[] {0,1,2,3,4,5,6,7,8,9};
		
		estado=new String[] {"00","10","41","42","43","44","45","46","47","48","49","50","51","52","53","54","55","56","57","58","59","60","61","62","63","64","65","66","67","68","69","70","80","81","82","83","84"};
		
		resu=false;
		for (int i=0; i<clase.length; i++)
		{
			// Appending "" turns the char into a one-character string for parseInt, which is safe
			// only because validate already checked that the group is all digits.
			if (Integer.parseInt(valor.charAt(0)+"") == clase[i])
			{
				resu=true;
				break;
			}
		}
		
		if (resu == true)
		{
			resu=false;
			for (int i=0; i<estado.length; i++)
			{
				// substring(1) yields exactly two characters because validate already required the
				// group to be three long.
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
