package es.torrinix.javato.fc.informes.tareas.impl.exporters;

import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;

import java.io.OutputStream;

import org.jdom.Document;

/**
 * Clase abstracta para los exportadores de mezclas de correo
 * para un informe.
 * 
 */
public abstract class AbstractMailMergeExporter {

	/**
	 * Exporta una mezcla de correo con el documento origen.
	 * @param origen documento en formato JDOM.
	 * @param mezcla datos de la tarea mezcla.
	 * @param out salida de la exportación.
	 * @throws DAOLogException cualquier excepción que se produzca en la exportación.
	 */
	public abstract void export(Document origen, TareaInformeMezcla mezcla, OutputStream out) ;
	
	/**
	 * Exporta una mezcla de correo con el documento origen.
	 * @param origen documento en formato W3C.
	 * @param mezcla datos de la tarea mezcla.
	 * @param out salida de la exportación.
	 * @throws DAOLogException cualquier excepción que se produzca en la exportación.
	 */
	public abstract void export(org.w3c.dom.Document origen, TareaInformeMezcla mezcla, OutputStream out) ;	

}
