package es.torrinix.javato.fc.informes.spi;

import es.torrinix.javato.fc.informes.entidades.TareaInforme;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interfaz para clases que se encarguen de almacenar los documentos generados
 * en el proceso de generación de informes.
 */
public interface AlmacenadorInformes {

	/**
	 * Método que prepara el documento para almacenar en función
	 * del tipo correspondiente. Permite parametrizar cada almacenador.
	 * 
	 * @param idTarea Identificador de la tarea que origina el documento
	 * @param nombreInforme Nombre del informe 
	 * @param extension Extensión usada
	 * @param tipoMime	Tipo MIME indicado para mostrar el informe en un navegador web
	 */
	public void almacenarInforme(String idTarea, String nombreInforme, String extension, String tipoMime);
	
	/**
	 * Proporciona el Stream donde se debe escribir el documento
	 * @param codigo Código de la tarea
	 */
	public OutputStream getOutputStream(String codigo);
	
	/**
	 * Proporciona el stream de lectura del documento de la tarea indicada
	 * @param tarea Tarea cuyo documento se quiere leer
	 */
	public InputStream getInputStream(TareaInforme tarea);
	
	/**
	 * Elimina el documento generado del sistema de almacenamiento
	 * indicado.
	 * @param codigo Código del documento a eliminar
	 */
	public void eliminarInforme(String codigo);
	
	
	
}
