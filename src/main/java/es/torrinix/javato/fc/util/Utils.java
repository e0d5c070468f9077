package es.torrinix.javato.fc.util;

/**
*
* Clase que contiene una serie de funciones para el
* tratamiento de cadenas.
*
*/

public class Utils {


	/**
	 * Rellena por la izquierda una cadena con caracteres
	 * @param cadena Cadena sobre la cual aplicar la función
	 * @param ancho Número de caracteres resultantes del
	 * rellenado
	 * @param car Caracter utilizado para el rellenado
	 * @return Cadena rellenada de la longitud indicada
	 */
	public static String lpad( String cadena, int ancho, char car ) { 
	
		if ( cadena == null ) {
			return null;
		}
		
		StringBuffer buffer=new StringBuffer( ancho );
		int sobra = ancho - cadena.length();
		if ( sobra > 0 ) {
			for ( int i=0; i < sobra; i++ ) {
				buffer.append( car );
			}
			buffer.append( cadena );
			return ( buffer.toString() );
		} else {
			return cadena.substring( 0, cadena.length() + sobra );
		}
	}
	
	/**
	 * Rellena por la derecha una cadena con caracteres
	 * @param cadena Cadena sobre la cual aplicar la función
	 * @param ancho Número de caracteres resultantes del
	 * rellenado
	 * @param car Caracter utilizado para el rellenado
	 * @return Cadena rellenada de la longitud indicada
	 */
	public static String rpad( String cadena, int ancho, char car ) {
		
		if ( cadena == null ) {
			return null;
		}
		
		StringBuffer buffer=new StringBuffer( ancho );
		int sobra=ancho - cadena.length();
		if ( sobra > 0 ) {
			buffer.append( cadena );
			for ( int i=0; i < sobra; i++ ) {
				buffer.append( car );
			}
			return ( buffer.toString() );
		} else {
			return cadena.substring( 0, cadena.length() + sobra );
		}
	}
	
	/**
	 * Devuelve la versión en mayúsculas de un caracter, 
	 * eliminando las tildes
	 * 
	 * @param c Caracter el cual normalizar
	 * @return Caracter normalizado
	 */
	public static char normalizar( char c ) {
		
		if ( Character.isLowerCase( c ) ) {
			c = Character.toUpperCase( c );
		}
		int i = "ÁÉÍÓÚ".indexOf( c );
		if ( i != -1 ) {
			c = "AEIOU".charAt( i );
		}
		return c;
		
	}
	
	/**
	 * Devuelve una versión normalizada de una cadenade 
	 * entrada.
	 *
	 * @param cadena Referencia que se quiere normalizar
	 * @return Referencia normalizada
	 *
	 */
	public static String normalizar( String cadena ) {		
		
		if ( cadena != null ) {
			StringBuffer buffer = new StringBuffer( cadena );		
			int n = buffer.length();
			for ( int i = 0; i< n; i++ ) {
				char original = buffer.charAt( i );
				char normalizado = normalizar( original );			
				if ( original != normalizado )  {
					buffer.setCharAt( i, normalizado );
				}
			}
			cadena = buffer.toString();
		}
    	return cadena;
	}

	/**
	 * Devuelve una versión normalizada de una referencia de 
	 * entrada.
	 *
	 * @param obj Referencia que se quiere normalizar obj Object
	 * @return Referencia normalizada
	 *
	 */
	public static Object normalizar( Object obj ) {
		
		if ( obj != null ) { 
			if ( obj instanceof String ) {
				obj = normalizar( ( String ) obj );
			} else if ( obj instanceof Character ) {
				char original = ( ( Character ) obj ).charValue();
				char normalizado = normalizar( original );			
				if ( original != normalizado ) {
					obj = new Character( normalizado );
				}
			}
		}
    	return obj;
	}
	
	/**
	 * Devuelve una URI normalizada.
	 * 
	 * Las URI normalizadas comienzan por '/' o bien son
	 * absolutas, es decir, empiezan por 'http://'. Las
	 * URI no normalizadas las normaliza convirtiéndolas a una
	 * URI relativa al contexto pasado como parametro. Las URI normalizadas
	 * las devuelve sin modificación.
	 * 
	 * @param contexto Contexto sobre el que relizar la normalización
	 * @param uri URI a normalizar
	 * @return Uri normalizada
	 */
	public static String procesarUri( String contexto, String uri ) {	
		if ( uri != null ) { 
			if (uri.startsWith("http://") || uri.charAt(0) == '/') {
					return uri;
			}
			return contexto + "/" + uri;
		}
		return "";
	}
	
}
