package es.torrinix.javato.fc.informes.tareas.impl.exporters;

import es.torrinix.javato.fc.excepciones.DAOLogException;
import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;

import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jdom.Document;

/**
 * Exporta un informe en mezcla de correo a HTML.
 * 
 */
public class HTMLMailMergeExporter extends AbstractMailMergeExporter {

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
	        // The document is first serialized to text with a plain Transformer. It is then copied
	        // to out in chunks of at most 512 chars.
	        DOMSource source = new DOMSource(origen);
	        StringWriter xmlAsWriter=new StringWriter();
	        StreamResult result=new StreamResult(xmlAsWriter);
	        TransformerFactory.newInstance().newTransformer().transform(source, result);
	        StringReader xmlReader = new StringReader(xmlAsWriter.toString());
	        char[] buffer = new char[512];
	        int leidos=0;
	        while ((leidos=xmlReader.read(buffer))!=-1){
	        	StringBuilder salida = new StringBuilder();
	        	salida.append(buffer, 0, leidos);
	        	// The bytes are UTF-8, the encoding the Transformer declares by default in the
	        	// document, whatever the JVM's default charset.
	        	byte[] bytes = salida.toString().getBytes("UTF-8");
		        out.write(bytes, 0, bytes.length);
	        }
		} catch (Exception e){
			// Any failure, including one from the output stream, is rethrown as DAOLogException
			// carrying only the message. out is left open for the caller.
			throw new DAOLogException (e.getMessage());
		}
	}
}
