package es.torrinix.javato.fc.informes.spi;

import es.torrinix.javato.fc.informes.FormatoSalida;
import es.torrinix.javato.fc.informes.entidades.Informe;

import java.io.OutputStream;
import java.util.Map;

/**
 * Generates report content into a stream supplied by the caller. codFormato must be a key of
 * getFormatosSalida(), since callers take the extension and MIME type from that same map.
 */
public interface GeneradorInformes {
	
	/**
	 * Proporciona una tabla de formatos soportados por el generador de documentos
	 * designado.
	 */
	public Map<String, FormatoSalida> getFormatosSalida();
	
	/**
	 * Método para generar un informe a partir de la información contenida 
	 * en una fuente de datos e informes asociado
	 * 
	 * @param codTarea 		Identificador de la tarea que origina la generación.
	 * @param informe   	Informe a generar
	 * @param parametros 	Parámetros de entrada necesarios para la obtención de datos
	 * 						y/o maquetación
	 * @param codFormato	Identificador del formato de salida
	 * @param salida		Stream de salida donde se almacena el informe.
	 *   
	 */
	public void generarInforme(String codTarea, Informe informe, Map<String,String> parametros, String codFormato, OutputStream salida) throws Exception;
	
}
