package es.torrinix.javato.fc.excepciones;

/**
 * Excepcion que se lanza cuando se ha querido obtener un unico registro de la
 * base de datos y ha recibido varios
 * 
 */
public class MultiRegistroLogException extends LogException {

	private static final long serialVersionUID = 1L;

	/**
	 * @see LogException
	 */
	public MultiRegistroLogException() {
		// Logs at ERROR unless a level is passed, for example LogException.WARN, to lower it.
		super();
	}

	/**
	 * @see LogException
	 */
	public MultiRegistroLogException(int nivel) {
		// Any level outside 1 to 4 prints at debug.
		super(nivel);
	}

	/**
	 * @see LogException
	 */
	public MultiRegistroLogException(String message) {
		super(message);
	}

	/**
	 * @see LogException
	 */
	public MultiRegistroLogException(String message, int nivel) {
		super(message, nivel);
	}

}
