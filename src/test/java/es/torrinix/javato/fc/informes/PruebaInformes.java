package es.torrinix.javato.fc.informes;

import static org.junit.Assert.*;

import es.torrinix.javato.PruebaConContexto;
import es.torrinix.javato.fc.acceso.ServicioSeguridad;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;
import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;
import es.torrinix.javato.fc.informes.tareas.GestorTareasInformes;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Base de las pruebas de informes en cola: registrar y lanzar tareas con el servicioInformes del
 * contexto, esperar a su hilo y leer el fichero generado según su formato.
 */
public abstract class PruebaInformes extends PruebaConContexto {

	@Autowired
	protected ServicioInformes servicio;

	@Autowired
	protected GestorTareasInformes gestor;

	@Autowired
	protected ServicioSeguridad servicioSeguridad;

	/** Registra una tarea del informe con el parámetro de usuario login, como lo hace la aplicación cliente */
	protected TareaInforme registrar(String informe, String formato, String login) {
		TareaInforme tarea = servicio.crearTareaInforme();
		tarea.setCodInforme(informe);
		tarea.setCodFormato(formato);
		tarea.setLogin("admin");
		tarea.setAplicacion(servicioSeguridad.getAplicacion("EJ"));
		tarea.setParamsInternos(new HashMap<String, String>());
		tarea.setParamsUsuarios(new HashMap<String, String>());
		tarea.addParamUsuario("login", login);
		servicio.registrarTareaInforme(tarea);
		if (informe.equals("cartaUsuario")) {
			TareaInformeMezcla mezcla = new TareaInformeMezcla();
			mezcla.setCodInforme(tarea.getCodigo());
			mezcla.setFichero(Hibernate.createBlob(("<mezcla><campo nombre=\"login\"><valor>" + login
					+ "</valor></campo><campo nombre=\"nombre\"><valor>Luis</valor><valor>P\u00e9rez</valor></campo>"
					+ "<campo nombre=\"fecha\"><valor>1 de enero</valor></campo></mezcla>").getBytes()));
			gestor.getFactoriaDAOInformes().getDAOTareaInformeMezcla().guardar(mezcla);
			sesion().flush();
		}
		return tarea;
	}

	/** La tarea tal como está guardada, una vez que termina su hilo (deja de estar En proceso o En espera) */
	protected TareaInforme esperar(String codigo) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			sesion().clear();
			TareaInforme tarea = servicio.getTareaInforme(codigo);
			if (tarea.getIdEstado().intValue() != 1 && tarea.getIdEstado().intValue() != 5) {
				return tarea;
			}
			Thread.sleep(100);
		}
		fail("La tarea sigue en proceso: " + codigo);
		return null;
	}

	/** Comprueba que los bytes son un fichero del formato y devuelve su texto */
	public static String texto(String formato, byte[] datos) throws Exception {
		String cabecera = new String(datos, 0, Math.min(datos.length, 300), "ISO-8859-1");
		if (formato.equals("PDF")) {
			assertTrue(cabecera.startsWith("%PDF-"));
			PdfReader pdf = new PdfReader(datos);
			StringBuilder texto = new StringBuilder();
			for (int i = 1; i <= pdf.getNumberOfPages(); i++) {
				texto.append(new PdfTextExtractor(pdf).getTextFromPage(i));
			}
			return texto.toString();
		}
		if (formato.equals("HTML")) {
			assertTrue(cabecera, cabecera.toLowerCase().contains("<html"));
			return StringEscapeUtils.unescapeHtml4(new String(datos, "UTF-8"));
		}
		if (formato.equals("XLS") && cabecera.startsWith("\u00d0\u00cf\u0011\u00e0")) {
			// Libro Excel binario (BIFF, contenedor OLE2)
			return new ExcelExtractor(new HSSFWorkbook(new ByteArrayInputStream(datos))).getText();
		}
		// BIRT escribe XLS y DOC como XML de Office 2003 (SpreadsheetML, WordprocessingML)
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		org.w3c.dom.Element raiz = fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(datos)).getDocumentElement();
		assertEquals(formato.equals("XLS") ? "Workbook" : "wordDocument", raiz.getLocalName());
		return raiz.getTextContent();
	}
}
