/*
 * Unchecked exception for configuration reads; both constructors start from a fixed Spanish
 * message, and the second appends the caller's detail text.
 */
package es.torrinix.javato.fc.configuracion;

public class FalloLecturaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FalloLecturaException() {
		super("Error al leer parámetro de configuración.");
	}
	
	public FalloLecturaException(String mensaje) {
		super(
				new StringBuilder("Error al leer parámetro de configuración: ")
						.append(mensaje).toString());
	}

}
