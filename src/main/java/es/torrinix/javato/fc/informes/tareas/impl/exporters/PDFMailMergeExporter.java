/*
 * Renders a W3C DOM document, read as XHTML, into a PDF written to the given stream with Flying
 * Saucer's ITextRenderer; the JDOM overload writes nothing.
 */
package es.torrinix.javato.fc.informes.tareas.impl.exporters;

import es.torrinix.javato.fc.excepciones.DAOLogException;
import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;

import java.io.OutputStream;

import org.jdom.Document;
import org.xhtmlrenderer.pdf.ITextRenderer;

/**
 * Exporta una mezcla de correo a PDF.
 * 
 */
public class PDFMailMergeExporter extends AbstractMailMergeExporter {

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
        ITextRenderer renderer = new ITextRenderer();
        renderer.setDocument(origen,null);
        // Layout must run after setDocument and before createPDF, which writes the pages laid out
        // here.
        renderer.layout();
		try {
			renderer.createPDF(out);
		} catch (Exception e){
			// Only createPDF failures are caught; they become an unchecked DAOLogException keeping
			// just the message, while setDocument or layout errors propagate unchanged.
			throw new DAOLogException(e.getMessage());
		}
	}

}
