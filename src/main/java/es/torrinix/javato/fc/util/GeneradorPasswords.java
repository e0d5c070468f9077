package es.torrinix.javato.fc.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import java.util.Base64;

/**
* Clase de utilidades para el tratamiento de contraseñas de usuario,
* incluyendo la generacion de passwords, el resumen de las mismas
* y el cifrado/descifrado de las mismas. 
*/
public class GeneradorPasswords {
	
	/**
	 * Fichero que contiene la clave de cifrado para el cifrado
	 * de la contraseña
	 */
	private static final String fichero = "/home/usuario/jboss-4.0.4.GA/server/default/conf/key";
	
	/**
	 * Algoritmo de cifrado utilizado para el cifrado de la clave,
	 * utilizando DES como algoritmo de cifrado
	 */
	private static final String algoritmo = "DES";
	
	/**
	 * Generador de valores aleatorios
	 */
	private static final Random random = new SecureRandom();
	
	/**
	 * Alfabeto utilizado
	 */
	private static final String alfabeto = "abcdefghijklmnopqrstuvwxyz";
	
	/**
	 * Sumatorio total de la tabla
	 */
	private static final long sigma =  125729;
	
	
	
	private static long get( int primera, int segunda, int tercera) {
		return DatosPassword.tris[primera][segunda][tercera];
	}

	
	private static String encodeBase16(byte[] buf) {
		StringBuffer sb = new StringBuffer(buf.length * 2);
		int i;

		for (i = 0; i < buf.length; i++) {
			char c;
			c = (char) ((buf[i] >> 4) & 0xF);
			c = (char) (c > 9 ? (c-10+'a') : (c+'0'));
			sb.append(c);
			c = (char) (buf[i] & 0xF);
			c = (char) (c > 9 ? (c-10+'a') : (c+'0'));
			sb.append(c);
		}
		return sb.toString();
	}
	
	public static void main(String[] args) {
			
		Pattern mascara = Pattern.compile("[^0-9]");
		Matcher match = mascara.matcher("5476890");
		System.out.println(match.find());
		
		
		
		
	}

	
	/**
	 * Genera un password a partir del estudio de contraseñas
	 * conocidas 
	 * 
	 * Esta tecnica es similar a las redes de Markov, donde
	 * se estudian coocurrencias, y en base a ellas, se 
	 * generan nuevas palabras.
	 * 
	 * @param longitud Longitud de la contraseña
	 * @return Password generado
	 */
	public static String generarPassword( int longitud ) {
		
		StringBuffer password = new StringBuffer( longitud );
		
		double pick = random.nextDouble();
		long ranno = (long) (pick*sigma);
		long sum = 0;
		int i, j , k;	
		i=j=k=0;
		
		for (i=0; i<26; i++ ) {
			for ( j=0; j<26; j++ )	{
				for ( k=0; k<26; k++)	{
						sum += get(i,j,k);
						if ( sum > ranno) {
							password.append( alfabeto.charAt(i) );
							password.append( alfabeto.charAt(j) );
							password.append( alfabeto.charAt(k) );
							i=j=k=26;
						}
				}
			}
		}
		
		int posicion = 3;
		
		while ( posicion < longitud ) {
			i = alfabeto.indexOf( password.charAt(posicion-2) );
			j = alfabeto.indexOf(password.charAt(posicion-1));
			sum = 0;
			for ( k=0; k<26; k++) {
				sum += get(i,j,k);
			}
			if ( sum == 0) {
				break;
			}
			pick = random.nextDouble();
			ranno = (long) (pick*sum);
			sum = 0;
			for ( k=0; k < 26; k++) {
						sum += get( i, j, k);
						if ( sum > ranno) {
							password.append( alfabeto.charAt(k) );
							k=26;
						}
				}
				posicion++;
		}
		
		return password.toString();
	}
	
	/**
	 * Mejora el nivel de seguridad de un password modificando, 
	 * de manera aleatoria, un número determinado de repeticiones
	 * de letras mayúsuclas, y agregando un conjunto de cifras
	 * al final del password para redondearla.
	 * 
	 * @param original Password que se quiere mejorar
	 * @param mayusculas Número de caracteres del password que se desean
	 *           cambiar a mayúsculas
	 * @param cifras Número de cifras que se quieren agregar al final
	 *           del password
	 * @return Password mejorado
	 */
	public static String mejorarPassword( String original, int mayusculas, int cifras) {
		
		StringBuffer password = new StringBuffer(original);
		int longitud = password.length();
		if ( mayusculas >= longitud ) {
			mayusculas = longitud - 1;
		}
		// No se pueden cambiar más letras que las minúsculas que tiene
		int minusculas = 0;
		for ( int i = 0; i < longitud; i++ ) {
			if ( Character.isLowerCase( password.charAt(i) ) ) {
				minusculas++;
			}
		}
		if ( mayusculas > minusculas ) {
			mayusculas = minusculas;
		}
		int num = 0;
		while (num < mayusculas) {
			int pos = random.nextInt( longitud );
			char car =  password.charAt(pos);
			if ( Character.isLowerCase( car ) ) {
				password.setCharAt(pos, Character.toUpperCase( car ) );
				num++;		
			}		
		}
		
		for ( int i  = 0; i < cifras; i++) {
			password.append( random.nextInt( 10 ) );
		}	
		
		return password.toString();
		
	}
	
	/**
	 * Devuelve el resumen de una contraseña utilizando md5.
	 * 
	 * @param password Contraseña la que generar el resumen
	 * @return Resumen o hash generado
	 */
	public static String resumirPassword ( String password ) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return encodeBase16(md5.digest(password.getBytes()));
		} catch (NoSuchAlgorithmException e) {	
			return password;
		}	
	}
	
	private static SecretKey readKey( String fichero ) throws Exception {
		FileInputStream fis = new FileInputStream(fichero);
		int longitud = fis.available();
		byte[] bytesClave = new byte[longitud];
		fis.read(bytesClave);
		fis.close();
		KeySpec especificacion = null;
		SecretKey clave = null;
		SecretKeyFactory factoria = null;

		especificacion = new DESKeySpec(bytesClave);
		factoria = SecretKeyFactory.getInstance(algoritmo);
		clave = factoria.generateSecret(especificacion);
		return clave;
	}

	/**
	 * Cifra el password utilizando DES y la clave de cifrado
	 * especificada.
	 * 
	 * @param origen Contraseña la cual cifrar.
	 * @param ficheroKey Fichero donde se encuentra el fichero 
	 * con la clave de cifrado
	 * @return Contraseña cifrada
	 */
    public static String cifrar( String origen, String ficheroKey ) {
			
		String cifrada = null;
		try {
			Cipher cifrar = Cipher.getInstance( algoritmo );		
			cifrar.init( Cipher.ENCRYPT_MODE, readKey( ficheroKey ) );
			byte[] enc = cifrar.doFinal( origen.getBytes() );
			cifrada = Base64.getMimeEncoder().encodeToString( enc );		
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cifrada;
		
	}
    
    /**
	 * Decifra el password utilizando DES y la clave de cifrado
	 * del fichero especificado.
	 * 
	 * @param origen Contraseña la cual descifrar.
	 * @param ficheroKey Fichero donde se encuentra el 
	 * fichero con la clave de cifrado
	 * @return Contraseña descifrada
	 */
	public static String descifrar( String origen, String ficheroKey ) {
		
		String descifrada = null;
		try {
			byte[] dec = Base64.getMimeDecoder().decode( origen );		
			Cipher descifrar = Cipher.getInstance( algoritmo );
			descifrar.init( Cipher.DECRYPT_MODE, readKey( ficheroKey ) );
			byte[] cadenaByte = descifrar.doFinal( dec );
			descifrada = new String( cadenaByte,"UTF8" );
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return descifrada;
		
	}

	
}
