/*
 * Two error-type keys, each a string equal to its own constant name.
 */
package es.torrinix.javato.fc.errores;

public class TipoErrores {
	public static final String GLOBAL_ERROR = "GLOBAL_ERROR";

	public static final String LOGIN_ERROR = "LOGIN_ERROR";

}
