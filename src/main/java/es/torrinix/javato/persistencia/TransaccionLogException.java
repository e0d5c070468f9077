package es.torrinix.javato.persistencia;

/**
 * Implementaci&oacute;n de LogException para el control de
 * transacciones en la persistencia de datos.
 */
public class TransaccionLogException extends PersistenciaLogException
{

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor vacio de la clase.
	 */
	public TransaccionLogException() {
		super ();
	}
	
	/**
	 * Constructor de la clase que incluye el logLevel.
	 * @param aLogNivel logLevel de la excepcion
	 */
	public TransaccionLogException(int aLogNivel) {
		super (aLogNivel);
	}
	
   /**
	* Constructor de la clase que incluye un mensaje de error.
	* @param s mensaje de error
	*/
	public TransaccionLogException(String s) {
		// GestorSesion throws this when there is no open transaction, or when a commit or rollback
		// fails; in the failure case the Hibernate cause is attached with initCause.
		super (s);
	}
	
   /**
	* Constructor de la clase que incluye un mensaje de error
	* y el logLevel que incluye step de Log.
	* @param s mensaje de error
	* @param aLogNivel logLevel de la excepcion
	*/
   public TransaccionLogException(String s, int aLogNivel) {
		super (s, aLogNivel);
	}	
}
