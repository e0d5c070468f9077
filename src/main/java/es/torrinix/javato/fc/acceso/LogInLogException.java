/*
 * Login failure exception that adds nothing to LogException; each constructor passes its message
 * and log level to the matching superclass constructor, and LogInBean.login turns it into a
 * LOGIN_ERROR message.
 */
package es.torrinix.javato.fc.acceso;

import es.torrinix.javato.fc.excepciones.LogException;

public class LogInLogException extends LogException {

	/** SVUID */
	private static final long serialVersionUID = 1L;

	public LogInLogException() {
	    super();
	}

	/**
	 * @param logLevel
	 */
	public LogInLogException(final int logLevel) {
	    super( logLevel );
	}

	/**
	 * @param mensaje
	 */
	public LogInLogException(final String mensaje) {
	    super( mensaje );
	}

	/**
	 * @param mensaje
	 * @param logLevel
	 */
	public LogInLogException(final String mensaje, final int logLevel) {
	    super( mensaje, logLevel);
	}

}
