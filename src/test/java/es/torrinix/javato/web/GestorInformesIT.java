/*
 * Calls the Axis SOAP services under /services as an outside client would, through llamar, which
 * builds a fresh dynamic call per invocation. Report bytes are read as text to look for format
 * markers, and procesarConsulta results come back as XML strings. Tests cover storing and removing
 * an XSL, each output type, faults that leave the service usable, connections and files cleaned up
 * after calls, printing to named printers, mailing with GreenMail, stored FO, and the audit
 * context left by the web filter.
 */
package es.torrinix.javato.web;

import static org.junit.Assert.*;

import es.torrinix.javato.PruebaWeb;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.junit.Test;

import stubs.impresoras.ImpresoraFichero;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Servicios SOAP de gestorInformes (Axis en /services/*) llamados como un cliente SOAP:
 * GeneradorInformes (XSL de la tabla XSL_FO + FOP) y GestorInformes (el generador por su
 * URL, impresoras, correo, consultas).
 */
public class GestorInformesIT extends PruebaWeb {

	/**
	 * The order every generate call transforms. Its client, quantity and price are what the
	 * assertions look for.
	 */
	private static final String PEDIDO = "<pedido numero=\"7\"><cliente>Ferreteria Lopez</cliente><fecha>2024-03-01</fecha>"
			+ "<linea><articulo>Tornillos</articulo><cantidad>100</cantidad><precio>0.05</precio></linea></pedido>";

	/** Hoja con los atributos en varias líneas, como se suele escribir */
	private static final String XSL = "<xsl:stylesheet version=\"1.0\"\n  xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n"
			+ "  xmlns:fo=\"http://www.w3.org/1999/XSL/Format\">\n<xsl:template match=\"/pedido\"><fo:root><fo:layout-master-set>"
			+ "<fo:simple-page-master master-name=\"p\"><fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
			+ "<fo:page-sequence master-reference=\"p\"><fo:flow flow-name=\"xsl-region-body\"><fo:block>Para\n"
			+ "<xsl:value-of select=\"cliente\"/></fo:block><fo:block>Envío urgente</fo:block></fo:flow></fo:page-sequence></fo:root></xsl:template></xsl:stylesheet>";

	private static Object llamar(String servicio, String operacion, Object... argumentos) throws Exception {
		// A new Service and Call per invocation means no state is shared between calls. Arguments
		// go positionally, and the result is whatever Axis deserializes: byte[] for reports,
		// String for queries.
		Call call = (Call) new Service().createCall();
		call.setTargetEndpointAddress(new URL(URL + "/services/" + servicio));
		call.setOperationName(operacion);
		return call.invoke(argumentos);
	}

	private static String texto(Object bytes) throws Exception {
		return new String((byte[]) bytes, "ISO-8859-1");
	}

	private static String consulta(String sql) throws Exception {
		return (String) llamar("GestorInformes", "procesarConsulta", sql);
	}

	@Test
	public void xslSeGuardaConSuNombreYSeElimina() throws Exception {
		llamar("GeneradorInformes", "subirXsl", "prueba7", XSL);
		assertTrue(consulta("select nombre from xsl_fo where nombre = 'prueba7'").contains("<NOMBRE>prueba7</NOMBRE>"));
		// XSL_FO returns the FO made by the stored sheet, so the newline after "Para" survives
		// into the output.
		byte[] fo = (byte[]) llamar("GeneradorInformes", "generar", PEDIDO, "prueba7", "XSL_FO");
		assertTrue(texto(fo).contains("Para\nFerreteria Lopez"));
		assertTrue(new String(fo, "UTF-8").contains("Envío urgente"));
		llamar("GeneradorInformes", "eliminarXsl", "prueba7");
		assertFalse(consulta("select nombre from xsl_fo where nombre = 'prueba7'").contains("<fila>"));
	}

	@Test
	public void generaCadaTipoConLosDatosDelXml() throws Exception {
		byte[] pdf = (byte[]) llamar("GeneradorInformes", "generar", PEDIDO, "pedido", "PDF");
		assertTrue(texto(pdf).startsWith("%PDF-"));
		// FOP coloca cada palabra: el texto extraído no lleva espacios
		assertTrue(new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1).contains("Cliente:FerreteriaLopez"));
		String txt = texto(llamar("GeneradorInformes", "generar", PEDIDO, "pedido", "TXT"));
		// (?s) lets . cross lines, and " +" accepts whatever padding the text layout adds.
		assertTrue(txt.matches("(?s).*Pedido +7.*Cliente: +Ferreteria +Lopez.*100 +x Tornillos +a +0.05.*"));
		String ps = texto(llamar("GeneradorInformes", "generar", PEDIDO, "pedido", "PS"));
		assertTrue(ps.startsWith("%!PS-Adobe") && ps.contains("Ferreteria"));
		String pcl = texto(llamar("GeneradorInformes", "generar", PEDIDO, "pedido", "PCL"));
		// PCL output begins with an ESC byte.
		assertTrue(pcl.startsWith("\u001b") && pcl.contains("Tornillos"));
		String fo = texto(llamar("GeneradorInformes", "generar", PEDIDO, "pedido", "XSL_FO"));
		assertTrue(fo.contains("<fo:root") && fo.contains("Cliente: Ferreteria Lopez"));
	}

	@Test
	public void xslDesconocidaDaUnFaultYElServicioSigue() throws Exception {
		try {
			llamar("GeneradorInformes", "generar", PEDIDO, "noExiste", "PDF");
			fail();
		} catch (AxisFault e) {
			// The fault code's local part starts with Server, and the message names the missing
			// sheet.
			assertTrue(e.getFaultCode().getLocalPart().startsWith("Server"));
			assertTrue(e.getFaultString().contains("noExiste"));
		}
		// El gestor pasa el fallo del generador
		try {
			llamar("GestorInformes", "generar", PEDIDO, "noExiste", "PDF");
			fail();
		} catch (AxisFault e) {
			assertTrue(e.getFaultString().contains("noExiste"));
		}
		// A valid call after the faults still works, so the service remains usable.
		assertNotNull(llamar("GeneradorInformes", "generar", PEDIDO, "pedido", "TXT"));
	}

	@Test
	public void unXmlMalFormadoOUnTipoSinRenderizadorDanUnFault() throws Exception {
		for (Object[] argumentos : new Object[][] { { "<pedido>", "pedido", "XSL_FO" }, { PEDIDO, "pedido", "RTF" } }) {
			try {
				// An Object[] passed to the varargs parameter becomes the three arguments
				// directly.
				llamar("GeneradorInformes", "generar", argumentos);
				fail(Arrays.toString(argumentos));
			} catch (AxisFault e) {
				assertTrue(e.getFaultCode().getLocalPart().startsWith("Server"));
			}
		}
	}

	/** generarYAlmacenar del pedido con XSL; borra el .fo que deja en la carpeta de trabajo */
	private static void almacenar(String nombre) throws Exception {
		File xml = new File("target/pedido.xml"), xslt = new File("target/pedido.xsl");
		// generarYAlmacenar is given absolute paths, so these files are written under target
		// first.
		Files.write(xml.toPath(), PEDIDO.getBytes("UTF-8"));
		Files.write(xslt.toPath(), XSL.getBytes("UTF-8"));
		try {
			llamar("GestorInformes", "generarYAlmacenar", xml.getAbsolutePath(), xslt.getAbsolutePath(), nombre);
		} finally {
			// The service leaves <nombre>.fo in the working directory, and it is deleted even when
			// the call faults.
			new File(nombre + ".fo").delete();
		}
	}

	private static int sesiones() throws Exception {
		// Replacing the whole XML with the captured group turns "...<N>3</N>..." into "3". If
		// there is no N element, parseInt throws.
		return Integer.parseInt(consulta("select count(*) n from information_schema.system_sessions").replaceAll("(?s).*<N>(\\d+)</N>.*", "$1"));
	}

	@Test
	public void cadaLlamadaCierraSuConexionYNoDejaFicheros() throws Exception {
		File xsl = new File("prueba.xsl");
		// Deleted first so its absence at the end shows none of these calls left it behind.
		xsl.delete();
		int antes = sesiones();
		// A query on a missing table returns null rather than a fault.
		assertNull(consulta("select nombre from noExiste"));
		llamar("GeneradorInformes", "subirXsl", "prueba8", XSL);
		llamar("GeneradorInformes", "generar", PEDIDO, "prueba8", "XSL_FO");
		llamar("GeneradorInformes", "eliminarXsl", "prueba8");
		almacenar("pedido8");
		llamar("GeneradorInformes", "eliminarXsl", "pedido8");
		// An unchanged session count shows every call closed its database connection.
		assertEquals(antes, sesiones());
		// la XSL usada no queda en la carpeta de trabajo
		assertFalse(xsl.exists());
	}

	@Test
	public void unFalloAlGuardarLlegaAlCliente() throws Exception {
		// new char[101] holds 101 '\0' chars, and replace turns them into 101 'x', one over the
		// column's length.
		String nombre = new String(new char[101]).replace('\0', 'x'); // la columna NOMBRE tiene 100
		try {
			llamar("GeneradorInformes", "subirXsl", nombre, XSL);
			fail();
		} catch (AxisFault e) {
		}
		try {
			almacenar(nombre);
			fail();
		} catch (AxisFault e) {
		}
	}

	@Test
	public void gestorGeneraLosMismosBytesPorElGenerador() throws Exception {
		for (String tipo : new String[] { "TXT", "XSL_FO" }) {
			assertArrayEquals((byte[]) llamar("GeneradorInformes", "generar", PEDIDO, "pedido", tipo),
					(byte[]) llamar("GestorInformes", "generar", PEDIDO, "pedido", tipo));
		}
	}

	/** Imprime y devuelve las impresoras que han recibido el PCL del pedido */
	private static String impresas(Object... argumentos) throws Exception {
		String impresas = "";
		// Earlier output files are removed so a file that exists afterwards comes from this call.
		for (String nombre : new String[] { "laser1", "laser2", "laser3" }) ImpresoraFichero.fichero(nombre).delete();
		llamar("GestorInformes", "imprimir", argumentos);
		for (String nombre : new String[] { "laser1", "laser2", "laser3" }) {
			File f = ImpresoraFichero.fichero(nombre);
			if (f.exists()) {
				// Each printed file must hold the PCL escape sequence the pedido sheet writes
				// before "Cliente:".
				assertTrue(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("\u001b&a386h845VCliente:"));
				impresas += nombre + " ";
			}
		}
		return impresas.trim();
	}

	@Test
	public void imprimeEnLasImpresorasNombradas() throws Exception {
		// With no names, laser1 and laser2 print. With names, only the existing ones print, and
		// noExiste is skipped. The result follows the loop's fixed order, not the order given.
		assertEquals("laser1 laser2", impresas(PEDIDO, "pedido"));
		assertEquals("laser3", impresas(PEDIDO, "pedido", "laser3"));
		assertEquals("laser1 laser3", impresas(PEDIDO, "pedido", new String[] { "laser3", "laser1", "noExiste" }));
	}

	@Test
	public void enviaElInformePorCorreo() throws Exception {
		// The port comes from javato.smtp.port, defaulting to 2525.
		GreenMail smtp = new GreenMail(new ServerSetup(Integer.parseInt(System.getProperty("javato.smtp.port", "2525")),
				"localhost", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			llamar("GestorInformes", "enviarCorreo", PEDIDO, "pedido", "TXT", new String[] { "ana@localhost", "luis@localhost" },
					new String[] { "jefe@localhost" });
			// Waits up to ten seconds for three messages: two To and one Cc. GreenMail keeps one
			// copy per recipient.
			assertTrue(smtp.waitForIncomingEmail(10000, 3));
			MimeMessage correo = smtp.getReceivedMessages()[0];
			assertEquals(3, smtp.getReceivedMessages().length); // una copia por destinatario
			assertEquals("[ana@localhost, luis@localhost]", Arrays.toString(correo.getRecipients(Message.RecipientType.TO)));
			assertEquals("[jefe@localhost]", Arrays.toString(correo.getRecipients(Message.RecipientType.CC)));
			assertEquals("informes@localhost", correo.getFrom()[0].toString());
			assertEquals("Informe: pedido", correo.getSubject());
			Multipart partes = (Multipart) correo.getContent();
			assertEquals("Se adjunta el informe solicitado.", partes.getBodyPart(0).getContent());
			assertEquals("pedido.txt", partes.getBodyPart(1).getFileName());
			// The attachment must match a fresh TXT generation byte for byte.
			assertArrayEquals((byte[]) llamar("GeneradorInformes", "generar", PEDIDO, "pedido", "TXT"),
					org.apache.commons.io.IOUtils.toByteArray(partes.getBodyPart(1).getInputStream()));
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void consultaEnXmlYFoAlmacenado() throws Exception {
		// Rows come as fila elements under ResultadoConsulta, with uppercase column tags indented
		// by tabs.
		assertTrue(consulta("select cod_mensaje, descripcion from ca_mensajes order by 1").contains(
				"<ResultadoConsulta>\n\t<fila>\n\t\t<COD_MENSAJE>1</COD_MENSAJE>\n\t\t<DESCRIPCION>Error de acceso a la base de datos</DESCRIPCION>\n\t</fila>\n\t<fila>"));
		File xml = new File("target/pedido7.xml"), xslt = new File("target/pedido7.xsl"), fo = new File("pedido7.fo");
		Files.write(xml.toPath(), PEDIDO.getBytes("UTF-8"));
		Files.write(xslt.toPath(), XSL.getBytes("UTF-8"));
		try {
			llamar("GestorInformes", "generarYAlmacenar", xml.getAbsolutePath(), xslt.getAbsolutePath(), "pedido7");
			assertTrue(new String(Files.readAllBytes(fo.toPath()), "UTF-8").contains("Para\nFerreteria Lopez"));
			// Una columna CLOB sale como el toString() del Clob: se lee como VARCHAR2
			assertTrue(consulta("select cast(xsl as varchar2(4000)) fo from xsl_fo where nombre = 'pedido7'").contains("Para\nFerreteria Lopez"));
		} finally {
			// Cleanup runs whether or not the assertions pass, removing both the FO file and the
			// stored sheet.
			fo.delete();
			llamar("GeneradorInformes", "eliminarXsl", "pedido7");
		}
	}

	// control de acceso: contexto de auditoría
	@Test
	public void elFiltroDejaElContextoDeAuditoriaDelUsuario() throws Exception {
		// Loading a page with admin's browser passes through the access filter, which must leave
		// admin's login in ca_contexto_auditoria.
		navegador("admin").getPage(URL + "/faces/entrada.jsp");
		assertTrue(consulta("select login from ca_contexto_auditoria").contains("<LOGIN>admin</LOGIN>"));
	}
}
