package es.torrinix.javato.fc.excepciones;

/**
 * Excepcion que se lanza cuando se produce algun error en la clase LogicaBD
 * 
 */
public class LogicaBDLogException extends LogException {

	private static final long serialVersionUID = 1L;

	/**
	 * @see LogException
	 */
	public LogicaBDLogException() {
		// Defaults to ERROR level; the int constructors choose another.
		super();
	}

	/**
	 * @see LogException
	 */
	public LogicaBDLogException(int nivel) {
		// Values outside 1 to 4 log at debug when imprimir runs.
		super(nivel);
	}

	/**
	 * @see LogException
	 */
	public LogicaBDLogException(String message) {
		super(message);
	}

	/**
	 * @see LogException
	 */
	public LogicaBDLogException(String message, int nivel) {
		super(message, nivel);
	}

}
