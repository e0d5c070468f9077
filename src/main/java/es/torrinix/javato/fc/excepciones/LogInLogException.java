package es.torrinix.javato.fc.excepciones;

/**
 * Excepcion que se lanza cuando se produce algun error en el login
 * 
 */
public class LogInLogException extends LogException {

	private static final long serialVersionUID = 1L;

	/**
	 * @see LogException
	 */
	public LogInLogException() {
		// Without a level, imprimir logs this at ERROR.
		super();
	}

	/**
	 * @see LogException
	 */
	public LogInLogException(int nivel) {
		// Pass one of the LogException constants, from DEBUG to FATAL.
		super(nivel);
	}

	/**
	 * @see LogException
	 */
	public LogInLogException(String message) {
		super(message);
	}

	/**
	 * @see LogException
	 */
	public LogInLogException(String message, int nivel) {
		super(message, nivel);
	}

}
