package es.torrinix.javato.fc.excepciones;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Excepcion base para el sistema de Log.
 * 
 * Todas las excepciones del sistema de logueso es netan de esta clase. Métodos
 * como {@link LogException#imprimir() imprimir} se integran perfectamente con
 * el sistema de logs.
 * 
 * Los niveles de error en los que esta basado el log son:
 * <ul>
 * <li>{@link #DEBUG}</li>
 * <li>{@link #INFO}</li>
 * <li>{@link #WARN}</li>
 * <li>{@link #ERROR}</li>
 * <li>{@link #FATAL}</li>
 * </ul>
 * 
 */
public class LogException extends RuntimeException {

	/** Variable para denotar el nivel del sistema de loguseo: <b><i>debug</b></i>. */
	public static final int DEBUG = 0;
	/** Variable para denotar el nivel del sistema de loguseo: <i><b>info</b></i>. */
	public static final int INFO = 1;
	/** Variable para denotar el nivel del sistema de loguseo: <i><b>warn</b></i>. */
	public static final int WARN = 2;
	/** Variable para denotar el nivel del sistema de loguseo: <i><b>error</b></i>. */
	public static final int ERROR = 3;
	/** Variable para denotar el nivel del sistema de loguseo: <i><b>fatal</b></i>. */
	public static final int FATAL = 4;

	/**
	 * Puntero contra el sistema de log generando la clase de determinado nivel.
	 * 
	 * @see #DEBUG
	 * @see #INFO
	 * @see #WARN
	 * @see #ERROR
	 * @see #FATAL
	 */
	private Log log;
	/**
	 * Variable que determina el nivel de loguseo seleccionado, esto es: fatal,
	 * warn, info, debug...
	 */
	private int nivel = ERROR;
	private static final long serialVersionUID = 1L;

	/**
	 * Metodo que imprime el error en el log, con el nivel de error
	 * seleccionado.
	 */
	public void imprimir() {

		// DEBUG has no case of its own: DEBUG, negative values and values above FATAL all reach
		// the default branch and log at debug.
		switch (nivel) {
		case INFO:
			// Only toString() is passed, which gives the class name and message. The throwable
			// itself is not handed to the log, so no stack trace is written.
			log.info(this.toString());
			break;
		case WARN:
			log.warn(this.toString());
			break;
		case ERROR:
			log.error(this.toString());
			break;
		case FATAL:
			log.fatal(this.toString());
			break;
		default:
			log.debug(this.toString());
			break;
		}
	}

	/**
	 * Funcion para la clase {@link LogFactory} con la que se crea el puntero
	 * {@link #log}, para permitir el loguseo
	 */
	protected void crearLog() {
		// getClass() returns the runtime class, so each subclass logs under its own name, not
		// LogException.
		log = LogFactory.getLog(this.getClass());
	}

	/**
	 * Constructor sin parámetros
	 */
	public LogException() {
		super();
		// crearLog is called from every constructor. An override in a subclass therefore runs
		// before that subclass's own fields are initialised.
		crearLog();
		// Repeats the field initialiser. The message-only constructor relies on the initialiser
		// alone.
		nivel = ERROR;
	}

	/**
	 * Constructor
	 * 
	 * @param nivel
	 *            Nivel de error seleccionado
	 */
	public LogException(int nivel) {
		super();
		crearLog();
		this.nivel = nivel;
	}

	/**
	 * Constructor con mensaje especificado
	 * 
	 * @param message
	 *            Mensaje descriptivo de la excepcion
	 */
	public LogException(String message) {
		// nivel keeps its initial value, ERROR.
		super(message);
		crearLog();
	}

	/**
	 * Constructor con mensaje especificado y nivel seleccionado
	 * 
	 * @param message
	 *            Mensaje descriptivo de la excepcion
	 * @param nivel
	 *            Nivel de error seleccionado
	 */
	public LogException(String message, int nivel) {
		super(message);
		crearLog();
		this.nivel = nivel;
	}
}
