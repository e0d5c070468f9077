/*
 * Checks a nine-character tax identification code by comparing its last character with a control
 * value computed from the characters at indexes 1 to 7. A value that fails the shape pattern,
 * starts with a letter outside the accepted set, or has a wrong control throws a
 * ValidatorException.
 */
package es.torrinix.javato.validadores;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class ValidadorCIF implements Validator
{
	public void validate( FacesContext contexto , UIComponent componente , Object valor )
			throws ValidatorException
	{
		String cif = valor.toString().toUpperCase();
		String sum = "";
		boolean resu = false;
		int[] num = new int[9];

		int suma = 0;
		int n = 0;

		Pattern mascara = Pattern
				.compile("((^[A-Z]{1}[0-9]{7}[A-Z0-9]{1}$|^[T]{1}[A-Z0-9]{8}$)|^[0-9]{8}[A-Z]{1}$)");
		Matcher match = mascara.matcher(cif);
		if ( match.find() )
		{
			for ( int i = 0 ; i < 9 ; i++ )
			{
				if ( Character.isDigit(cif.charAt(i)) )
				{
					num[i] = Integer.parseInt(String.valueOf(cif.charAt(i)));
				}
				else
				{
					// Letters keep their character code, so 'A' is stored as 65 and a control
					// letter can be compared against 64 + n.
					num[i] = cif.charAt(i);
				}
			}
			// Example with "A58818501": indexes 2, 4 and 6 give 8+1+5 = 14, doubled odd indexes
			// give 10, 16, 16 and 0 whose digits add to 1+7+7+0 = 15, so suma = 29, n = 1 and the
			// last character must be 'A' or 1.
			suma = num[2] + num[4] + num[6];
			for ( int i = 1 ; i < 8 ; i += 2 )
			{
				String cadena = String.valueOf(2 * num[i]);
				for ( int j = 0 ; j < cadena.length() ; j++ )
				{
					suma += Integer.parseInt(String.valueOf(cadena.charAt(j)));
				}
			}
			sum = String.valueOf(suma);
			// n is 10 minus the last digit of the sum, so it ranges from 1 to 10. A sum ending in
			// 0 gives n = 10, matched by the letter 'J' (64+10) or the digit 0 (n % 10).
			n = 10 - Integer.parseInt(String.valueOf(sum.charAt(sum.length() - 1)));
			mascara = Pattern.compile("^[ABCDEFGHJNPQRSUVW]{1}");
			match = mascara.matcher(cif);
			if ( match.find() )
				if ( num[8] == 64 + n || num[8] == n % 10 )
					resu = true;
		}
		if ( !resu )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail("C\u00f3digo de Identificaci\u00f3n Fiscal (C.I.F.) no valido.");
			message.setSummary("Código de Identificación Fiscal (C.I.F.) no valido.");
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

	}

}
