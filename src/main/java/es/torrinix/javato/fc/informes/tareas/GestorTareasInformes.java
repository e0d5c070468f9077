package es.torrinix.javato.fc.informes.tareas;

import es.torrinix.javato.fc.informes.FormatoSalida;
import es.torrinix.javato.fc.informes.dao.FactoriaDAOInformes;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;
import es.torrinix.javato.fc.informes.spi.AlmacenadorInformes;
import es.torrinix.javato.fc.informes.spi.GeneradorInformes;

import java.io.InputStream;
import java.util.Date;
import java.util.Map;

/**
 * Interfaz para clases que deben implementar las diferentes opciones
 * para programar los informes.
 */
public interface GestorTareasInformes {
	
	/**
	 * Método para enviar una tarea para su procesamiento cuando 
	 * se lancen los trabajos batch
	 * @param tarea
	 */
	public void programar(TareaInforme tarea);

	/**
	 * En caso de mecanismos de "cola", donde están las tareas pendientes de lanzar
	 * o en estado de espera, permite ordenar el inicio de la generación de la tarea sin esperar
	 * al momento en que el sistema las lance como esté configurado en el gestor en cuestión 
	 * @param idTarea Identificador de la tarea a lanzar
	 * @return 		Indica si se ha recibido la orden de ejecución 
	 * 				correctamente (true) o si ocurrió algún problema (false)
	 */
	public boolean lanzar(String idTarea);
	
	/**
	 * Proporciona una ordenación de cancelación del proceso asociado a la
	 * tarea indicada.
	 * @param tarea
	 */
	public void cancelar(TareaInforme tarea);
	
	/**
	 * Proporciona el stream donde se va generando al vuelo el informe 
	 * correspondiente a la tarea indicada, de cara a ser entregado a través de 
	 * un servlet al navegador
	 * @param tarea		Tarea de la que se quiere recuperar el flujo de datos del
	 * 					informe.
	 * @return			InputStream desde el que se lee el informe que se está generando.
	 */
	public InputStream getInputStream(TareaInforme tarea);
	
	/**
	 * Proporciona una tabla indexada por los códigos de formato de salida
	 * soportados por el generador de documentos utilizado en el gestor seleccionado
	 * @return Un mapa de FormatoSalida indexado por su código
	 */
	public Map<String,FormatoSalida> getFormatosSalida();

	/**
	 * Proporciona la fecha programada para el lanzamiento del batch que procesa las tareas
	 * (si el gestor seleccionado es él).
	 * @return Fecha indicada para el inicio de las tareas (ignorado por algunos gestores)
	 */
    public Date getInicioBatch();

    /**
     * Establece la fecha de inicio programado del batch (ignorado por algunos gestores)
     * @param inicioBatch Fecha/hora para lanzar automáticamente las tareas programadas.
     */
    public void setInicioBatch(Date inicioBatch);
	
	/**
	 * Proporciona la factoría de DAOs a utilizar para acceder a los datos
	 * necesarios en la elaboración de informes (origen de datos, informes y
	 * tareas pendientes, principalmente).
	 * @return	FactoriaDAOInformes que se está usando para generación de informes (clave
	 * 			para la generación de informes).
	 */
	public FactoriaDAOInformes getFactoriaDAOInformes();
	
	/**
	 * Obtiene el generador de informes actualmente en uso.
	 */
	public GeneradorInformes getGeneradorInformes();

	/**
	 * Establece la implementación del generador de informes a usar para producir
	 * el contenido de los informes.
	 * @param tipoInforme	Tipo de la implementación del generador a usar (configurable
	 * 						de forma particular por cada informe)
	 */
	public void setGeneradorInformes(String tipoInforme);
	
	/**
	 * Obtiene el almacenador de informes a usar para el flujo de salida en curso.
	 * @return	Almacenador de informes en uso por el gestor de tareas.
	 */
	public AlmacenadorInformes getAlmacenadorInformes();
	
	/**
	 * Obtiene el hilo programador en caso de haberse lanzado.
	 * @return Referencia al hilo programador del gestor (o null si no existe o no se ha lanzado)
	 */
	public HiloProgramador getHiloProgramador();
}
