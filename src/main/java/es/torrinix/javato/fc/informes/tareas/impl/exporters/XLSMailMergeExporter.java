package es.torrinix.javato.fc.informes.tareas.impl.exporters;

import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;

import java.io.OutputStream;

import org.jdom.Document;

/**
 * Genera un Excel a partir de una mezcla de correo.
 * 
 */
public class XLSMailMergeExporter extends AbstractMailMergeExporter {


	/**
	 * @see es.torrinix.javato.fc.informes.tareas.impl.exporters.AbstractMailMergeExporter#export(Document,
	 *      es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla,
	 *      java.io.OutputStream)
	 */
	@Override
	public void export(Document origen, TareaInformeMezcla mezcla,
			OutputStream out) {
		// Sin implementación para documentos JDOM.
	}

	/**
	 * @see es.torrinix.javato.fc.informes.tareas.impl.exporters.AbstractMailMergeExporter#export(org.w3c.dom.Document, es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla, java.io.OutputStream)
	 */
	@Override
	public void export(org.w3c.dom.Document origen, TareaInformeMezcla mezcla,
			OutputStream out) {
	}

}
