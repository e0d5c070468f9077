package es.torrinix.javato.fc.excepciones;

/**
 * Excepcion que se lanza cuando se produce algun error en la clase Vista
 * 
 */
public class VistaLogException extends LogException {

	private static final long serialVersionUID = 1L;

	/**
	 * @see LogException
	 */
	public VistaLogException() {
		// Logs at ERROR by default; the int constructors change the level.
		super();
	}

	/**
	 * @see LogException
	 */
	public VistaLogException(int nivel) {
		// Levels outside 1 to 4 log at debug.
		super(nivel);
	}

	/**
	 * @see LogException
	 */
	public VistaLogException(String message) {
		super(message);
	}

	/**
	 * @see LogException
	 */
	public VistaLogException(String message, int nivel) {
		super(message, nivel);
	}

}
