/*
 * Validates a tax identifier by its shape and first character, keeping in mensaje the error text
 * for the kind of identifier detected. Eight digits plus a letter use a check-letter table indexed
 * by the number modulo 23. Other shapes compute the same weighted digit sum as ValidadorCIF and
 * then branch on the leading letter, with X, Y and Z mapped to 0, 1 and 2 before the modulo-23
 * check. A value that fits no branch keeps the generic format message.
 */
package es.torrinix.javato.validadores;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class ValidadorIF implements Validator
{

	public void validate( FacesContext contexto , UIComponent componente , Object valor )
			throws ValidatorException
	{
		String nif = valor.toString().toUpperCase();
		// The character at position i is the expected letter for a remainder of i modulo 23.
		String letras = "TRWAGMYFPDXBNJZSQVHLCKE";
		String mensaje = "Datos con formato no valido.";
		String sum = "";
		boolean resu = false;
		int[] num = new int[9];

		int suma = 0;
		int n = 0;

		Pattern mascara = Pattern
				.compile("((^[A-Z]{1}[0-9]{7}[A-Z0-9]{1}$|^[T]{1}[A-Z0-9]{8}$)|^[0-9]{8}[A-Z]{1}$)");
		Matcher match = mascara.matcher(nif);
		if ( match.find() )
		{
			for ( int i = 0 ; i < 9 ; i++ )
			{
				if ( Character.isDigit(nif.charAt(i)) )
				{
					num[i] = Integer.parseInt(String.valueOf(nif.charAt(i)));
				}
				else
				{
					num[i] = nif.charAt(i);
				}
			}
			mascara = Pattern.compile("(^[0-9]{8}[A-Z]{1}$)");
			match = mascara.matcher(nif);
			if ( match.find() )
			{
				mensaje = "N\u00famero de Identificaci\u00f3n Fiscal (N.I.F.) no valido.";
				// Example: for "12345678Z", 12345678 % 23 = 14, and index 14 of letras is 'Z', so
				// the value passes.
				if ( num[8] == letras.charAt((int) (Long.parseLong(nif.substring(0, nif
						.length() - 1)) % 23L)) )
					resu = true;
			}
			else
			{
				suma = num[2] + num[4] + num[6];
				for ( int i = 1 ; i < 8 ; i += 2 )
				{
					String cad = String.valueOf(2 * num[i]);
					for ( int j = 0 ; j < cad.length() ; j++ )
					{
						suma += Integer.parseInt(String.valueOf(cad.charAt(j)));
					}
				}
				sum = String.valueOf(suma);
				n = 10 - Integer.parseInt(String.valueOf(sum.charAt(sum.length() - 1)));

				mascara = Pattern.compile("^[KLM]{1}");
				match = mascara.matcher(nif);
				if ( match.find() )
				{
					mensaje = "N\u00famero de Identificaci\u00f3n Fiscal (N.I.F.) no valido.";
					// For K, L and M only the letter form of the control is accepted, not the
					// digit form that the branch below allows.
					if ( num[8] == 64 + n )
						resu = true;
				}
				else
				{
					mascara = Pattern.compile("^[ABCDEFGHJNPQRSUVW]{1}");
					match = mascara.matcher(nif);
					if ( match.find() )
					{
						mensaje = "C\u00f3digo de Identificaci\u00f3n Fiscal (C.I.F.) no valido.";
						if ( num[8] == 64 + n || num[8] == n % 10 )
							resu = true;
					}
					else
					{
						mascara = Pattern.compile("^[T]{1}");
						match = mascara.matcher(nif);
						if ( match.find() )
						{
							mascara = Pattern.compile("^[T]{1}[A-Z0-9]{8}$");
							match = mascara.matcher(nif);
							if ( match.find() )
							{
								mensaje = "N\u00famero de Identificaci\u00f3n de Extranjero (N.I.E.) no valido.";
								// The last character must be the digit 1; a letter would be stored
								// as its character code and fail.
								if ( num[8] == 1 )
									resu = true;
							}
						}
						else
						{
							mascara = Pattern.compile("^[XYZ]{1}");
							match = mascara.matcher(nif);
							if ( match.find() )
							{
								// Only the first character can change here, because the pattern
								// requires digits at indexes 1 to 7 and the last character is left
								// out of the parsed number.
								String comoNif = nif.replace('X', '0');
								comoNif = comoNif.replace('Y', '1');
								comoNif = comoNif.replace('Z', '2');
								mensaje = "N\u00famero de Identificaci\u00f3n de Extranjero (N.I.E.) no valido.";
								if ( num[8] == letras
										.charAt((int) (Long
												.parseLong(comoNif.substring(0, comoNif.length() - 1)) % 23L)) )
									resu = true;
							}
						}
					}
				}
			}
		}
		if ( !resu )
		{
			FacesMessage message = new FacesMessage();
			message.setDetail(mensaje);
			message.setSummary(mensaje);
			message.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ValidatorException(message);
		}

	}

}
