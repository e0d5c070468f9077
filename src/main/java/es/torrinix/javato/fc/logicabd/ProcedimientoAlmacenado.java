package es.torrinix.javato.fc.logicabd;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;

/**
 * Clase para la llamada a un procedimiento almacenado.
 * 
 */

public class ProcedimientoAlmacenado extends OperacionAlmacenada{

	
	/**
	 * A separate logger, so messages from preparaSentencia are logged under this class name.
	 */
	private Log log = LogFactory.getLog(ProcedimientoAlmacenado.class);

	/**
	 * @param nombre nombre del procedimiento almacenado.
	 * @param sesion sesión Hibernate activa.
	 */
	public ProcedimientoAlmacenado (String nombre, Session sesion) {
		super (nombre, sesion);
	}

	/**
	 * Construye la sentencia SQL a partir del nombre y el número de parámetros
	 * 
	 * @return sentencia llamada a Procedimiento Almacenado
	 */
	protected String preparaSentencia (){
		String result = "{ call ";
		result += getNombre() + " (";
		int numParams = getNumeroParametros();
		log.info("Numero de argumentos del procedimiento: " + numParams);
		// One "?" per distinct parameter index, separated by commas. Indices 1, 2 and 3 give "{
		// call p (?,?,?)}", and no parameters give "{ call p ()}".
		for (int i=0; i<numParams; i++){
			if (i+1==numParams){
				result += "?";
			} else {
				result += "?,";
			}
		}
		result += ")}";
		log.info("Sentencia del Procedimiento Almacenado: " + result );
		return result;
	}

}
