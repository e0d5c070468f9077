package es.torrinix.javato.fc.excepciones;

/**
 * Excepcion que se lanza cuando se produce algun error en la clase Informes
 * 
 */
public class InformeLogException extends LogException {

	private static final long serialVersionUID = 1L;

	/**
	 * @see LogException
	 */
	public InformeLogException() {
		// Each constructor passes its arguments straight to LogException. Without a level,
		// imprimir logs at ERROR.
		super();
	}

	/**
	 * @see LogException
	 */
	public InformeLogException(int nivel) {
		// Levels outside 1 to 4 fall through to debug.
		super(nivel);
	}

	/**
	 * @see LogException
	 */
	public InformeLogException(String message) {
		super(message);
	}

	/**
	 * @see LogException
	 */
	public InformeLogException(String message, int nivel) {
		super(message, nivel);
	}

}
