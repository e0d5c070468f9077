/*
 * Runs one method of a given object on its own daemon thread, looking it up by name and parameter
 * types through reflection when the thread starts. The constructor only stores the target and
 * arguments. run logs the start and end, and it logs rather than rethrows any exception from the
 * lookup or the invocation.
 */
package es.torrinix.javato.demonios;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase para el lanzamiento de métodos demonios.
 *
*/
public class MetodoDemonio extends Thread {

	public Log log = LogFactory.getLog(getClass());

	private Object objeto;

	private String nombreMetodo;

	private Class[] tiposArgumentos;

	private Object[] valoresArgumentos;

	public MetodoDemonio(Object objeto, String nombreMetodo, Class[] tiposArgumentos, Object[] valoresArgumentos) {
		this.objeto = objeto;
		this.nombreMetodo = nombreMetodo;
		this.tiposArgumentos = tiposArgumentos;
		this.valoresArgumentos = valoresArgumentos;
		// As a daemon, this thread does not keep the JVM alive once all non-daemon threads have
		// ended.
		setDaemon(true);
	}	

	/**
	 * Ejecuta el m&eacute;todo demonio.
	 */
	@Override
	public void run() {

		log.info("Comienza demonio " + objeto.getClass().getName()
				+ "." + nombreMetodo);

		try {

			Class clase = objeto.getClass();
			// getMethod finds only public methods, including inherited ones.
			Method metodoDemonio =  clase.getMethod(nombreMetodo, tiposArgumentos);

			metodoDemonio.invoke(objeto, valoresArgumentos);
		}
		catch (Exception e) {
			
			log.info("Se produjo la excepcion " + e.getClass().getName()
					+ "(" + e.getMessage() + ")"
					+ " al invocar dinamicamente el M\u00e9todo Demonio "
					+ nombreMetodo);

		}

		log.info("Finaliza demonio " + objeto.getClass().getName()
				+ "." + nombreMetodo);
		
	}
}
