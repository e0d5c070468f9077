package es.torrinix.javato.fc.informes.tareas.impl.exporters;

import es.torrinix.javato.fc.excepciones.DAOLogException;
import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;

import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jdom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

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
		try {
			// Libro Excel (HSSF) con una hoja: cada fila de tabla del documento mezclado es una
			// fila, con una celda por td/th; cada párrafo o título fuera de tablas, otra fila.
			HSSFWorkbook libro = new HSSFWorkbook();
			volcar(origen.getDocumentElement(), libro.createSheet("Informe"));
			libro.write(out);
		} catch (Exception e){
			throw new DAOLogException(e.getMessage());
		}
	}

	/**
	 * Recorre el elemento en orden del documento añadiendo a la hoja sus filas.
	 */
	private void volcar(Element elemento, HSSFSheet hoja) {
		String nombre = elemento.getNodeName().toLowerCase();
		if (nombre.matches("p|h[1-6]")) {
			hoja.createRow(hoja.getPhysicalNumberOfRows()).createCell(0).setCellValue(elemento.getTextContent().trim());
			return;
		}
		HSSFRow fila = nombre.equals("tr") ? hoja.createRow(hoja.getPhysicalNumberOfRows()) : null;
		for (Node hijo = elemento.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
			if (!(hijo instanceof Element)) {
				continue;
			}
			if (fila == null) {
				volcar((Element) hijo, hoja);
			} else if (hijo.getNodeName().toLowerCase().matches("td|th")) {
				fila.createCell(fila.getPhysicalNumberOfCells()).setCellValue(hijo.getTextContent().trim());
			}
		}
	}
}
