package es.torrinix.javato.fc.excepciones;

/**
 * Excepcion que se lanza cuando se produce algun error en la clase POJO
 * 
 */
public class POJOLogException extends LogException {

	private static final long serialVersionUID = 1L;

	/**
	 * @see LogException
	 */
	public POJOLogException() {
		// Without a level, imprimir writes at ERROR.
		super();
	}

	/**
	 * @see LogException
	 */
	public POJOLogException(int nivel) {
		// An unknown level prints at debug.
		super(nivel);
	}

	/**
	 * @see LogException
	 */
	public POJOLogException(String message) {
		super(message);
	}

	/**
	 * @see LogException
	 */
	public POJOLogException(String message, int nivel) {
		super(message, nivel);
	}

}
