package es.torrinix.javato.fc.excepciones;

/**
 * Excepcion que se lanza cuando se produce algun problema en un DAO
 * 
 */
public class DAOLogException extends LogException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor sin mensaje
	 * 
	 * @see LogException
	 */
	public DAOLogException() {
		// With no level given, LogException keeps the level at ERROR.
		super();
	}

	/**
	 * Constructor con un nivel de error
	 * 
	 * @see LogException
	 * @param nivel
	 *            El nivel del error
	 */
	public DAOLogException(int nivel) {
		// The level is not checked; anything other than 1 to 4 logs at debug.
		super(nivel);
	}

	/**
	 * Constructor con un mensaje de error
	 * 
	 * @see LogException
	 * @param message
	 *            El mensaje de error
	 */
	public DAOLogException(String message) {
		// No level argument, so imprimir logs this message at ERROR.
		super(message);
	}

	/**
	 * Constructor con un mensaje de error y un nivel
	 * 
	 * @see LogException
	 * @param message
	 *            El mensaje de error
	 * @param nivel
	 *            El nivel del error
	 */
	public DAOLogException(String message, int nivel) {
		super(message, nivel);
	}
}
