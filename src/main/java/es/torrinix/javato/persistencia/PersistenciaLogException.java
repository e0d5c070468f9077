package es.torrinix.javato.persistencia;

import es.torrinix.javato.fc.excepciones.LogException;

/**
 * Implementaci&oacute;n de LogException para los fallos en la
 * persistencia de datos.
 */
public class PersistenciaLogException extends LogException
{

	/**
	 * Kept fixed so serialized instances stay compatible while the class changes compatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor vacio de la clase.
	 */
	public PersistenciaLogException() {
		super ();
	}
	
	/**
	 * Constructor de la clase que incluye el logLevel.
	 * @param aLogNivel logLevel de la excepcion
	 */
	public PersistenciaLogException(int aLogNivel) {
		// The level is passed unchanged to LogException, which defines its meaning.
		super (aLogNivel);
	}
	
   /**
	* Constructor de la clase que incluye un mensaje de error.
	* @param s mensaje de error
	*/
	public PersistenciaLogException(String s) {
		super (s);
	}
	
   /**
	* Constructor de la clase que incluye un mensaje de error
	* y el logLevel que incluye step de Log.
	* @param s mensaje de error
	* @param aLogNivel logLevel de la excepcion
	*/
   public PersistenciaLogException(String s, int aLogNivel) {
		super (s, aLogNivel);
	}	
}
