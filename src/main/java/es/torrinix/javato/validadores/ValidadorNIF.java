package es.torrinix.javato.validadores;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class ValidadorNIF implements Validator {
	
	public void validate(FacesContext contexto, UIComponent componente, Object valor)
			throws ValidatorException 
	{	
		// Upper-casing first lets a lowercase letter pass the patterns, so "12345678z" is treated
		// like "12345678Z".
		String nif = valor.toString().toUpperCase();
		String cadena = "TRWAGMYFPDXBNJZSQVHLCKE";
		String sum = "";
		boolean resu = false;
		int[] num = new int[9];
		int suma = 0;
		int n = 0;
				
		//format check: 9 characters, either a letter + 7 digits + alphanumeric,
		//T + 8 alphanumerics, or 8 digits + letter
		Pattern mascara = Pattern.compile("((^[A-Z]{1}[0-9]{7}[A-Z0-9]{1}$|^[T]{1}[A-Z0-9]{8}$)|^[0-9]{8}[A-Z]{1}$)");
		Matcher match = mascara.matcher(nif);
									
		if (match.find())
		{
			// Digits are stored as their value and letters as their char code, so num[8] can be
			// compared directly with a letter taken from cadena.
			for (int i=0; i<9; i++)
			{
				if (Character.isDigit(nif.charAt(i)))
					num[i]=Integer.parseInt(nif.charAt(i) + "");
				else
					num[i]=nif.charAt(i);						
			}
			
			// Example for this form: 12345678 % 23 = 14, and cadena.charAt(14) is 'Z', so
			// "12345678Z" is accepted.
			mascara = Pattern.compile("(^[0-9]{8}[A-Z]{1}$)");
			match = mascara.matcher(nif);
			
			if(match.find())
			{
				// Is particular
				//the letter must be the one at position (number modulo 23) of the letter table
				
				if (num[8]==cadena.charAt((int)(Long.parseLong(nif.substring(0, nif.length()-1)) % 23)))
	            {
	            	resu = true;
	            }
			}
				else
				{
					//sum of the digits at even positions plus the digits of the doubled odd positions
					suma=num[2]+num[4]+num[6];
			        for(int i=1;i<8;i+=2){
			            cadena=String.valueOf(2*num[i]);
			            for (int j=0; j<cadena.length();j++) {
			                suma+=Integer.parseInt(cadena.charAt(j)+"");
			            }
			        }
			        
			        sum = String.valueOf(suma);
			        n = 10 - Integer.parseInt(sum.charAt(sum.length()-1)+"");
			        
			        mascara = Pattern.compile("^[KLM]{1}");
					match = mascara.matcher(nif);
					
					if (match.find() && (num[8]==64+n))
					{
						// control letter = Char(64+n), n=10 -> J
						resu=true;
					}
				}
		}
		// Any input that fails the first pattern or the letter check reaches here with resu still
		// false.
		if (!resu)
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("Número de Identificación Fiscal (N.I.F.) no valido.");
			message.setSummary("Número de Identificación Fiscal (N.I.F.) no valido.");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);		
		}			
	}
}
