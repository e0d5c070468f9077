/*
 * Logs in through the browser helpers and works the clients page. Each export button is checked by
 * parsing its XLS, PDF, XML or ODS file back into TABLA. The popup finder is checked for
 * filtering, the page's where clause, quote escaping and column checks. The datos form checks the
 * CCC converter and each validator's message. The four parallel arrays are indexed by field:
 * enviar fills the inputs and mensajes reads the messages in CAMPOS order.
 */
package es.torrinix.javato.web;

import static org.junit.Assert.*;

import es.torrinix.javato.PruebaWeb;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;
import org.w3c.dom.NodeList;

import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Componentes en la página de clientes: exportación de la tabla, buscador en popup, convertidor CCC
 * y validadores.
 */
public class ComponentesIT extends PruebaWeb {

	/** La tabla de clientes.jsp: cabecera y los usuarios de ca_usuarios */
	private static final List<List<String>> TABLA = Arrays.asList(
			Arrays.asList("Login", "Nombre", "Apellido", "Correo"),
			Arrays.asList("admin", "Ana", "García", "admin@localhost"),
			Arrays.asList("usuario", "Luis", "Pérez", "usuario@localhost"));

	/** Campos del formulario datos, valores válidos e inválidos de cada uno y el mensaje del inválido */
	private static final String[] CAMPOS = { "ccc", "nif", "cif", "fiscal", "n28f1", "n28f2", "n28f3", "nrrp" };
	/**
	 * Position i holds a value accepted in field CAMPOS[i]. On the page the N28 format 3 amount is
	 * written with a comma, as in 12,50.
	 */
	private static final String[] VALIDOS = { "2100-0418-45-0200051332", "12345678Z", "B12345690", "X1234567L",
			"731300 001 600D 123456 8", "123456 001 000002 00003 0004 010 9", "123456 001 000002 00003 0004 010 12,50 4", "AC12345X" };
	/**
	 * Each entry differs from the valid one at the same index only in a part the validator checks,
	 * such as the CCC control digits 45 versus 46.
	 */
	private static final String[] INVALIDOS = { "2100-0418-46-0200051332", "12345678A", "B12345691", "Y1234567A",
			"731300 001 600D 123456 9", "123456 001 000002 00003 0004 010 8", "123456 001 000002 00003 0004 010 12,50 5", "EG12345X" };
	/**
	 * Expected text of each field's message when INVALIDOS is submitted, in CAMPOS order.
	 */
	private static final String[] MENSAJES = { "Cuenta Corriente Cliente (C.C.C.) no valida",
			"Número de Identificación Fiscal (N.I.F.) no valido.", "Código de Identificación Fiscal (C.I.F.) no valido.",
			"Número de Identificación de Extranjero (N.I.E.) no valido.", "Código N28 Formato 1 no valido",
			"Código N28 Formato 1 no valido", "Código N28 Formato 3 no valido",
			"Número de Registro Regional Personal (N.R.R.P.) no valido." };

	/**
	 * Opens a browser for the user, logs in with the login as password and picks the Clientes menu
	 * option.
	 */
	private HtmlPage clientes(String login) throws Exception {
		navegador(login);
		return elegirOpcion(login(login, login), "Clientes");
	}

	/** Pulsa el botón de exportar: la ventana que abre trae el fichero clientes.<tipo> */
	private InputStream exportar(HtmlPage pagina, String tipo) throws Exception {
		pagina.getHtmlElementById("clientes:" + tipo).click();
		// The click opens a new current window, so the file's response is read from that window
		// and not from pagina.
		WebResponse fichero = navegador.getCurrentWindow().getEnclosedPage().getWebResponse();
		assertEquals("attachment;filename=\"clientes." + tipo + "\"", fichero.getResponseHeaderValue("Content-disposition"));
		return fichero.getContentAsStream();
	}

	@Test
	public void cadaBotonExportaLaCabeceraYTodasLasFilasDeLaTabla() throws Exception {
		HtmlPage pagina = clientes("admin");
		List<List<String>> xls = new ArrayList<List<String>>();
		// Each row of the first sheet becomes a list of cell strings. A non-text cell would make
		// getStringCellValue throw.
		for (Row fila : new HSSFWorkbook(exportar(pagina, "xls")).getSheetAt(0)) {
			List<String> celdas = new ArrayList<String>();
			for (Cell celda : fila) celdas.add(celda.getStringCellValue());
			xls.add(celdas);
		}
		assertEquals(TABLA, xls);

		String pdf = new PdfTextExtractor(new PdfReader(exportar(pagina, "pdf"))).getTextFromPage(1);
		// A row's toString, such as [admin, Ana, García, admin@localhost], loses its brackets and
		// commas, and "admin Ana García admin@localhost" must then appear in page 1's text.
		for (List<String> fila : TABLA) assertTrue(pdf, pdf.contains(fila.toString().replaceAll("[\\[\\],]", "")));

		List<List<String>> xml = new ArrayList<List<String>>();
		// The XML has no header element, so an empty first row is added and filled from the nombre
		// attributes of the first fila's columns.
		xml.add(new ArrayList<String>());
		for (Object fila : new SAXBuilder().build(exportar(pagina, "xml")).getRootElement().getChildren("fila")) {
			List<String> celdas = new ArrayList<String>();
			for (Object columna : ((Element) fila).getChildren("columna")) {
				// xml.size() is 1 only while the first fila is read, so later rows do not repeat
				// the header.
				if (xml.size() == 1) xml.get(0).add(((Element) columna).getAttributeValue("nombre"));
				celdas.add(((Element) columna).getText());
			}
			xml.add(celdas);
		}
		assertEquals(TABLA, xml);

		ZipInputStream ods = new ZipInputStream(exportar(pagina, "ods"));
		// Skips entries until content.xml, leaving the stream on that entry for the parser. If the
		// entry is absent, getNextEntry returns null and the loop throws.
		for (ZipEntry e = ods.getNextEntry(); !e.getName().equals("content.xml"); e = ods.getNextEntry());
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		// Namespace awareness plus the "*" wildcard matches table-row whatever prefix the file
		// uses.
		fabrica.setNamespaceAware(true);
		NodeList filas = fabrica.newDocumentBuilder().parse(ods).getElementsByTagNameNS("*", "table-row");
		List<List<String>> hoja = new ArrayList<List<String>>();
		for (int i = 0; i < filas.getLength(); i++) {
			List<String> celdas = new ArrayList<String>();
			// Each child node of a row is taken as one cell's text, so the sheet must hold no
			// other nodes between cells.
			for (int j = 0; j < filas.item(i).getChildNodes().getLength(); j++) celdas.add(filas.item(i).getChildNodes().item(j).getTextContent());
			hoja.add(celdas);
		}
		assertEquals(TABLA, hoja);

		// La página sigue funcionando después
		navegador.setCurrentWindow(pagina.getEnclosingWindow());
		// The window was switched back first because the last export left the download window as
		// current.
		assertEquals("Gestión > Clientes", texto(elegirOpcion(pagina, "Clientes"), "cabecera:ruta"));
	}

	/** Filas de la tabla de registros del popup, cada una como texto */
	private static List<String> registros(HtmlPage popup) {
		// Splits the registros element's text on newlines, giving one entry per row with
		// tab-separated columns.
		return Arrays.asList(texto(popup, "registros").split("\n"));
	}

	@Test
	public void elBuscadorFiltraSinDistinguirMayusculasYDevuelveElRegistroElegido() throws Exception {
		HtmlPage pagina = clientes("usuario");
		HtmlPage popup = pagina.getHtmlElementById("buscar").click();
		// The finder's URL carries schema, table and semicolon-separated columns, and the popup
		// keeps the opener form's id.
		assertTrue(popup.getUrl().toString().contains("/faces/JavatoBuscador/buscador.jsf?esquema=PUBLIC&tabla=CA_USUARIOS&campos=LOGIN;NOMBRE"));
		assertEquals("datos", popup.executeJavaScript("window.openerFormId").getJavaScriptResult());
		assertEquals(Arrays.asList("Login\tNombre", "admin\tAna", "usuario\tLuis"), registros(popup));

		((HtmlInput) popup.getHtmlElementById("LOGIN")).setValueAttribute("USU");
		// Filtering LOGIN by "USU" still finds "usuario", which shows the match ignores case.
		assertEquals(Arrays.asList("Login\tNombre", "usuario\tLuis"), registros(popup = popup.getHtmlElementById("buscar").click()));
		((HtmlInput) popup.getHtmlElementById("LOGIN")).setValueAttribute("");
		((HtmlInput) popup.getHtmlElementById("NOMBRE")).setValueAttribute("an");
		popup = popup.getHtmlElementById("buscar").click();
		// NOMBRE "an" matches Ana but not Luis, and the emptied LOGIN filter no longer restricts.
		assertEquals(Arrays.asList("Login\tNombre", "admin\tAna"), registros(popup));

		// Choosing a row closes the popup and copies its login and name into the opener's datos
		// fields.
		popup.getAnchorByText("admin").click();
		assertTrue(popup.getEnclosingWindow().isClosed());
		assertEquals("admin", ((HtmlInput) pagina.getHtmlElementById("datos:login")).getValueAttribute());
		assertEquals("Ana", ((HtmlInput) pagina.getHtmlElementById("datos:nombre")).getValueAttribute());
	}

	@Test
	public void elBuscadorAplicaLaClausulaWhereDeLaPaginaYEscapaLasComillasDelFiltro() throws Exception {
		HtmlPage popup = clientes("usuario").getHtmlElementById("buscarOtros").click();
		// The buscarOtros button applies the page's own condition, which here leaves only usuario.
		assertEquals(Arrays.asList("Login\tNombre", "usuario\tLuis"), registros(popup));
		((HtmlInput) popup.getHtmlElementById("LOGIN")).setValueAttribute("a");
		// "a" also matches admin, yet only usuario comes back, so the page's condition is combined
		// with the filter.
		assertEquals(Arrays.asList("Login\tNombre", "usuario\tLuis"), registros(popup = popup.getHtmlElementById("buscar").click()));
		((HtmlInput) popup.getHtmlElementById("LOGIN")).setValueAttribute("o'b");
		// A quote in the filter returns just the header row and not an error page, so the value
		// reaches the query escaped.
		assertEquals(Arrays.asList("Login\tNombre"), registros(popup.getHtmlElementById("buscar").click()));

		// Una cláusula where escrita en la URL no se aplica
		String buscador = URL + "/faces/JavatoBuscador/buscador.jsf?esquema=PUBLIC&tabla=CA_USUARIOS&campos=LOGIN&tituloCampos=Login"
				+ "&camposRetorno=LOGIN&idComponentesRetorno=login&idForm=datos&cwhere=LOGIN%3C%3E'admin'";
		// The cwhere parameter would exclude admin, yet both users come back.
		assertEquals(Arrays.asList("Login", "admin", "usuario"), registros((HtmlPage) navegador.getPage(buscador)));
	}

	@Test
	public void elBuscadorSoloAdmiteColumnasDeLaTablaYUnFalloEsUnErrorNoUnaListaVacia() throws Exception {
		clientes("usuario");
		String buscador = URL + "/faces/JavatoBuscador/buscador.jsf?esquema=PUBLIC&tabla=CA_USUARIOS&tituloCampos=Login;Nombre"
				+ "&camposRetorno=LOGIN&idComponentesRetorno=login&idForm=datos&campos=LOGIN;";
		// An unknown column and a function expression each get an error page with no registros
		// table, not an empty list.
		for (String campo : new String[] { "NOMBRES", "UPPER(NOMBRE)" }) {
			HtmlPage error = navegador.getPage(buscador + campo);
			assertTrue(campo, error.getTitleText().startsWith("Error"));
			assertNull(campo, error.getElementById("registros"));
		}
	}

	/** Rellena el formulario datos con los valores (en el orden de CAMPOS) y lo envía */
	private static HtmlPage enviar(HtmlPage pagina, String... valores) throws Exception {
		HtmlForm form = pagina.getFormByName("datos");
		// valores must have at least CAMPOS.length entries, matched to fields by index.
		for (int i = 0; i < CAMPOS.length; i++) form.getInputByName("datos:" + CAMPOS[i]).setValueAttribute(valores[i]);
		return form.getInputByName("datos:validar").click();
	}

	/** Mensajes de los campos, null en los que no tienen */
	private static List<String> mensajes(HtmlPage pagina) {
		List<String> mensajes = new ArrayList<String>();
		for (String campo : CAMPOS) {
			// A field without a message element yields null, keeping the list aligned with CAMPOS.
			DomElement mensaje = pagina.getElementById("datos:m_" + campo);
			mensajes.add(mensaje != null ? mensaje.asNormalizedText() : null);
		}
		return mensajes;
	}

	@Test
	public void elCCCSeConvierteYSeMuestraIgualYSinCuatroPartesEsErrorDeConversion() throws Exception {
		HtmlPage pagina = enviar(clientes("usuario"), VALIDOS);
		// An all-null list of CAMPOS.length entries means no field got a message.
		assertEquals(Arrays.asList(new String[CAMPOS.length]), mensajes(pagina));
		// The converter renders the CCC back with its hyphens, and entidad shows its first part.
		assertEquals("2100-0418-45-0200051332", ((HtmlInput) pagina.getHtmlElementById("datos:ccc")).getValueAttribute());
		assertEquals("2100", texto(pagina, "datos:entidad"));

		String[] valores = VALIDOS.clone();
		// Without hyphens the CCC cannot be split into four parts, and the conversion failure
		// shows the CCC message.
		valores[0] = "21000418450200051332";
		assertEquals(MENSAJES[0], mensajes(enviar(pagina, valores)).get(0));
	}

	@Test
	public void cadaValidadorRechazaSuValorInvalidoConSuMensaje() throws Exception {
		// Every field is invalid at once, and each reports only its own message.
		assertEquals(Arrays.asList(MENSAJES), mensajes(enviar(clientes("usuario"), INVALIDOS)));
	}

	@Test
	public void nifKLMYCifConControlCeroOJSonValidos() throws Exception {
		String[] valores = VALIDOS.clone();
		// A NIF starting with K, a CIF whose control is a letter, and a CIF in the fiscal field
		// all pass with no message.
		valores[1] = "K1234567D";
		valores[2] = "B1234569J";
		valores[3] = "B12345690";
		assertEquals(Arrays.asList(new String[CAMPOS.length]), mensajes(enviar(clientes("usuario"), valores)));
	}
}
