/*
 * Validates a bank account code entered in a JSF field. It keeps only the digits, requires exactly
 * twenty of them, and checks the control digits at indexes 8 and 9 with the same weighted
 * modulo-11 routine. Any failed step throws a ValidatorException carrying one shared error
 * message.
 */
package es.torrinix.javato.validadores;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class ValidadorCCC implements Validator
{

	public void validate( FacesContext contexto , UIComponent componente , Object valor )
			throws ValidatorException
	{
		// Separators such as spaces or dashes are dropped first, so a formatted value that holds
		// twenty digits still passes the length check.
		String ccc = getDigitsOnly(valor.toString());

		Pattern mascara = Pattern.compile("[0-9]{20}");
		Matcher match = mascara.matcher(ccc);

		if ( ccc.length() != 20 )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Cuenta Corriente Cliente (C.C.C.) no valida");
			message.setSummary("Cuenta Corriente Cliente (C.C.C.) no valida");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		if ( !match.find() )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Cuenta Corriente Cliente (C.C.C.) no valida");
			message.setSummary("Cuenta Corriente Cliente (C.C.C.) no valida");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

		// The first eight digits are left-padded with two zeros to fill the ten weights used by
		// DigitoControl; its result must equal the digit at index 8.
		String primer_control = "00" + ccc.substring(0, 8);
		int primer_digito = DigitoControl(primer_control);
		if ( primer_digito != Integer.parseInt(String.valueOf(ccc.charAt(8))) )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Cuenta Corriente Cliente (C.C.C.) no valida");
			message.setSummary("Cuenta Corriente Cliente (C.C.C.) no valida");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}
		// The last ten digits, from index 10 onward, are checked against the digit at index 9.
		String segundo_control = ccc.substring(10);
		int segundo_digito = DigitoControl(segundo_control);
		if ( segundo_digito != Integer.parseInt(String.valueOf(ccc.charAt(9))) )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Cuenta Corriente Cliente (C.C.C.) no valida");
			message.setSummary("Cuenta Corriente Cliente (C.C.C.) no valida");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

	}

	private int DigitoControl( String cadena )
	{
		int[] pesos =
		{ 1, 2, 4, 8, 5, 10, 9, 7, 3, 6 };
		int chequeo = 0;

		for ( int i = 0 ; i < pesos.length ; i++ )
		{
			chequeo += Integer.parseInt(String.valueOf(cadena.charAt(i))) * pesos[i];
		}

		// Example: "0021000418" gives 0+0+8+8+0+0+0+28+3+48 = 95, 95 % 11 = 7, so the digit is 4;
		// remainders 0 and 1 would give 11 and 10, remapped to 0 and 1 so the result is always a
		// single digit.
		chequeo = 11 - (chequeo % 11);
		if ( chequeo == 11 )
			chequeo = 0;
		if ( chequeo == 10 )
			chequeo = 1;

		return chequeo;
	}
	
	private String getDigitsOnly(String s){
	    StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < s.length() ; i++){
	        char c = s.charAt(i);
	        if (Character.isDigit(c)){
	            sb.append(c);
	        }
	    }
	    return sb.toString();
	}


}
