package es.torrinix.javato.fc.logicabd;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;

/**
 * Implementación de una operación almacenada que es una función.
 * 
 */

public class FuncionAlmacenada extends OperacionAlmacenada{
	protected Log log = LogFactory.getLog(FuncionAlmacenada.class);


	/**
	 * @param nombre Nombre de la función almacenada.
	 * @param sesion sesión Hibernate activa.
	 */
	public FuncionAlmacenada (String nombre, Session sesion) {
		super (nombre, sesion);
	}

	/**
	 * Prepara la sentencia SQL con la función almacenada y sus 
	 * interrogaciones para los parámetros.
	 * @return la sentencia SQL lista para prepararse para la ejecución.
	 */
	protected String preparaSentencia (){
		String result = "{ ? = call  ";
		result += getNombre() + " (";
		// The "? =" return slot takes one of the counted parameters, so one fewer "?" goes inside
		// the parentheses. For example, indices 1 to 3 give "{ ? = call  f (?,?)}". The return
		// value is JDBC parameter 1, so it must be registered at index 1.
		int numParams = getNumeroParametros()-1;
		for (int i=0; i<numParams; i++){
			if (i+1==numParams){
				result += "?";
			} else {
				result += "?,";
			}
		}
		result += ")}";
		log.debug("Sentencia del Procedimiento Almacenado: " + result );
		return result;
	}

}
