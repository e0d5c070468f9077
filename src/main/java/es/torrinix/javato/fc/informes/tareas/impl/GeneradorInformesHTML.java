/*
 * Produces reports by merging values from a task's XML merge file into an HTML template, where
 * placeholders written as «name» are replaced with text. The merged text is cleaned with
 * HtmlCleaner into a W3C DOM and handed to an exporter chosen by format id. The merge XML comes
 * from the "servicioInformes" bean, so setBeanFactory must run first. getFormatosSalida lists the
 * same three ids that key the exporter map.
 */
package es.torrinix.javato.fc.informes.tareas.impl;

import es.torrinix.javato.fc.excepciones.DAOLogException;
import es.torrinix.javato.fc.informes.FormatoSalida;
import es.torrinix.javato.fc.informes.ServicioInformes;
import es.torrinix.javato.fc.informes.entidades.Informe;
import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;
import es.torrinix.javato.fc.informes.spi.GeneradorInformes;
import es.torrinix.javato.fc.informes.tareas.impl.exporters.AbstractMailMergeExporter;
import es.torrinix.javato.fc.informes.tareas.impl.exporters.HTMLMailMergeExporter;
import es.torrinix.javato.fc.informes.tareas.impl.exporters.PDFMailMergeExporter;
import es.torrinix.javato.fc.informes.tareas.impl.exporters.XLSMailMergeExporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

public class GeneradorInformesHTML implements GeneradorInformes ,BeanFactoryAware{
	private static Map<String,AbstractMailMergeExporter>mmExporterMap = new HashMap<String,AbstractMailMergeExporter>();
	static {
		mmExporterMap.put("HTML", new HTMLMailMergeExporter());		
		mmExporterMap.put("PDF", new PDFMailMergeExporter());
		mmExporterMap.put("XLS", new XLSMailMergeExporter());
	}
	
	/**
	 * When true, the merge XML is read from a fixed local test file instead of from the task's
	 * stored merge record.
	 */
	private Boolean test = false;
	/**
	 * Directory holding the templates, each named <codigo>.html after the report's code.
	 */
	private String ruta;	
	private BeanFactory beanFactory;
	public String getRuta() {
		return ruta;
	}

	public void setRuta(String ruta) {
		this.ruta = ruta;
	}
	
	public BeanFactory getBeanFactory() {
		return beanFactory;
	}

	public void setBeanFactory(BeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}

	

	public void generarInforme(String idTarea, Informe informe,	Map<String, String> params, String idFormato, OutputStream salida) throws Exception {
		//Cargar fichero XML de Mezcla		
		SAXBuilder builder = new SAXBuilder(false);
		//No resolver entidades externas del XML de mezcla
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document xmlMezcla = null;
		if (!test){
			// The service is looked up by name on every call rather than kept in a field.
			ServicioInformes servicioInformes = (ServicioInformes) beanFactory.getBean("servicioInformes");
			TareaInformeMezcla mezcla = servicioInformes.getTareaInformeMezcla(idTarea);		
			// A task with no merge record, or a record with no file, stops the report before the
			// template is read.
			if (mezcla == null || mezcla.getFichero() == null){
				throw new DAOLogException("No se ha podido localizar el fichero de mezcla");
			}
			xmlMezcla=builder.build(mezcla.getCanalFichero());
		} else {
			xmlMezcla=builder.build(new File("/home/usuario/Escritorio/test/javatoTest.xml"));
		}
		
		//Generar HTML Dom	
		File ficheroHTML = new File(ruta + File.separator+ informe.getCodigo()+".html");
		// A missing template file throws FileNotFoundException here. The template is decoded as
		// ISO-8859-1.
		FileInputStream fis = new FileInputStream(ficheroHTML);	
		BufferedReader lector = new BufferedReader(new InputStreamReader(fis,"ISO-8859-1"));
		StringBuilder buffer = new StringBuilder();
		HtmlCleaner cleaner = new HtmlCleaner();
		CleanerProperties props = cleaner.getProperties();
		String linea;
		try {
			// Lines are rejoined with "\n", so any original line breaks all become "\n".
			while ((linea=lector.readLine())!=null){
				buffer.append(linea+"\n");
			}
		} finally {
			// Closing the reader closes the template file too.
			lector.close();
		}
		//Limpiar prologo
		buffer.delete(0,buffer.indexOf("<body"));
		// Everything before "<body" has just been removed, so the template must contain "<body";
		// otherwise indexOf returns -1 and delete throws. A fixed XHTML 1.0 Strict prologue with
		// an empty head takes its place, and the template's own closing tags stay as they are.
		buffer.insert(0,("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"\n"+
				 "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n"+ 
				 "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>\n</head>\n"));

		// Every "o:p" in the text becomes "p" before merging, turning o:p tags into plain p tags.
		// The merged string is then parsed into a tag tree and serialized to a DOM.
		TagNode node = cleaner.clean(mezclar(buffer.toString().replace("o:p", "p"), xmlMezcla));
		org.w3c.dom.Document htmlDom = new DomSerializer(props, true).createDOM(node);	
		AbstractMailMergeExporter exporter = mmExporterMap.get(idFormato);
		// The exporter writes the finished document straight to salida.
		exporter.export(htmlDom,null,salida);
	}
	
	/**
	 * Walks each child of the root element. Its "valor" children are joined with single spaces,
	 * and any other child is expanded by mezclaRecursivo at level 1. Every «nombre» occurrence,
	 * where nombre is the element's attribute, is then replaced with that text. For example, an
	 * element with nombre="X" holding valor "a" and valor "b" turns «X» into "a b". Elements are
	 * applied in document order, so placeholders left inside inserted values can be replaced by
	 * later elements.
	 */
	private String mezclar(String origen, Document mezcla){
		Iterator iElementos = mezcla.getRootElement().getChildren().iterator();
		String salida = origen;
		while(iElementos.hasNext()){			
			Element elementoActual = (Element) iElementos.next();
			Iterator iValores = elementoActual.getChildren().iterator();
			StringBuilder valores = new StringBuilder();
			while (iValores.hasNext()){
				Element valorActual = (Element) iValores.next();
				if (valorActual.getName().equals("valor")){
					if (valores.length()>0){
						valores.append(" ");					
					}
					valores.append(valorActual.getText());
				} else {
					// Existen varios niveles de recursividad
					valores.append(mezclaRecursivo(valorActual,1,""));
				}
			}
			// An element without a nombre attribute gives null here, so the searched text becomes
			// «null».
			salida = salida.replace("\u00AB"+elementoActual.getAttributeValue("nombre")+ "\u00BB", valores.toString());
		}	
		return salida;
	}
	
	
	/**
	 * Each nested level starts on a new line with "<br>", and its values are indented by 8 &nbsp;
	 * per level, so level 2 gets 16.
	 */
	private String mezclaRecursivo(Element raiz, int tabulacion, String origen){
		Iterator iValores = raiz.getChildren().iterator();
		StringBuilder valores = new StringBuilder();
		// Because of this "<br>", valores is never empty, so the check below always adds a space
		// before each value.
		valores.append("<br>");
		while (iValores.hasNext()){
			Element valorActual = (Element) iValores.next();
			if (valorActual.getName().equals("valor")){
				if (valores.length()>0){
					valores.append(" ");					
				}							
				// The inner loop adds 8 &nbsp; for each level. At level 1, a value "a" becomes
				// "<br> " plus 8 &nbsp; plus "a".
				for (int i=0;i<tabulacion;i++){
					for (int j=0;j<8;j++){
						valores.append("&nbsp;");
					}
				}
				valores.append(valorActual.getText());
			} else {
				// The nested result, with its own leading "<br>", is appended one level deeper. A
				// child holding "b" under a level-1 element adds "<br> " plus 16 &nbsp; plus "b".
				valores.append(mezclaRecursivo(valorActual, tabulacion +1,valores.toString()));
			}
		}
		return valores.toString();
	}
	
	/**
	 * A new map is built on each call. The ids match the exporter map keys, and none of the
	 * formats is marked as an attachment.
	 */
	public Map<String, FormatoSalida> getFormatosSalida() {
		HashMap<String, FormatoSalida> mapa = new HashMap<String, FormatoSalida>();
		FormatoSalida formatoSalida = new FormatoSalida();
		formatoSalida.setEsAttachment(false);
		formatoSalida.setEtiqueta("HTML");
		formatoSalida.setExtension(".html");
		formatoSalida.setId("HTML");
		formatoSalida.setTipoMime("text/html");
		mapa.put("HTML", formatoSalida);

		formatoSalida = new FormatoSalida();
		formatoSalida.setEsAttachment(false);
		formatoSalida.setEtiqueta("PDF");
		formatoSalida.setExtension(".pdf");
		formatoSalida.setId("PDF");
		formatoSalida.setTipoMime("application/pdf");
		mapa.put("PDF", formatoSalida);

		formatoSalida = new FormatoSalida();
		formatoSalida.setEsAttachment(false);
		formatoSalida.setEtiqueta("XLS");
		formatoSalida.setExtension(".xls");
		formatoSalida.setId("XLS");
		formatoSalida.setTipoMime("application/vnd.ms-excel");
		mapa.put("XLS", formatoSalida);
		return mapa;
	}
}
