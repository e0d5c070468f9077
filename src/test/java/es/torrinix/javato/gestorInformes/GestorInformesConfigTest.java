/*
 * Writes variants of gestorInformes.xml into a temporary folder and checks that
 * GestorInformesConfig reads the printers, the XSL-FO table, the generator URL and the mail
 * settings. It also checks that comments and a file with no whitespace are accepted, and that an
 * unknown element makes the constructor throw ParserConfigurationException.
 */
package es.torrinix.javato.gestorInformes;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Lectura de gestorInformes.xml (ParserConfigurationDOM) por GestorInformesConfig.
 */
public class GestorInformesConfigTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * Builds a full configuration with fixed bbdd, impresoras and generador_informes blocks, puts
	 * the given text inside correo, and returns the file's path.
	 */
	private String fichero(String correo) throws Exception {
		File f = carpeta.newFile();
		Files.write(f.toPath(), ("<gestorInformes>\n <bbdd>\n  <contexto>\n   <dataSource>java:comp/env/jdbc/oracle</dataSource>\n"
				+ "  </contexto>\n  <tabla_xsl_fo> XSL_FO </tabla_xsl_fo>\n </bbdd>\n <impresoras>\n  <impresora>laser1</impresora>\n"
				+ "  <impresora>laser 2</impresora>\n </impresoras>\n <generador_informes>\n  <url>http://localhost:8080/g</url>\n"
				+ " </generador_informes>\n <correo>\n" + correo + " </correo>\n</gestorInformes>").getBytes("UTF-8"));
		return f.getPath();
	}

	@Test
	public void leeTodosLosDatosDelFichero() throws Exception {
		GestorInformesConfig config = new GestorInformesConfig(fichero("  <smtp_host>localhost</smtp_host>\n  <puerto>2525</puerto>\n"
				+ "  <id>informes</id>\n  <password></password>\n  <mensaje>Se   adjunta\n el informe</mensaje>\n"));
		// Printers come back in document order and keep the space inside "laser 2".
		assertEquals("[laser1, laser 2]", config.getImpresoras().toString());
		// The value written as " XSL_FO " comes back without the surrounding spaces.
		assertEquals("XSL_FO", config.getTablaXslFO());
		assertEquals("http://localhost:8080/g", config.getGeneradorInformes());
		DatosCorreo correo = config.getDatosCorreo();
		// The empty password element is read as null, and the port 2525 is read from its text.
		assertEquals("localhost 2525 informes null", correo.getSmtp() + " " + correo.getPuerto() + " " + correo.getId() + " " + correo.getPassword());
		// The line break and the runs of spaces inside mensaje collapse to single spaces.
		assertEquals("Se adjunta el informe", correo.getMensaje());
		// Sin id el correo va sin autenticación
		assertNull(new GestorInformesConfig(fichero("  <smtp_host>localhost</smtp_host>\n")).getDatosCorreo().getId());
	}

	@Test
	public void leeUnFicheroSinEspaciosYConComentarios() throws Exception {
		File f = carpeta.newFile();
		Files.write(f.toPath(), ("<gestorInformes><!-- datos --><bbdd><contexto><dataSource>java:comp/env/jdbc/oracle</dataSource></contexto>"
				+ "<tabla_xsl_fo>XSL_FO</tabla_xsl_fo></bbdd><impresoras><impresora>laser1</impresora><!-- otra --><impresora>laser2</impresora>"
				+ "</impresoras><generador_informes><url>http://localhost:8080/g</url></generador_informes>"
				+ "<correo><smtp_host>localhost</smtp_host><puerto>2525</puerto></correo></gestorInformes>").getBytes("UTF-8"));
		GestorInformesConfig config = new GestorInformesConfig(f.getPath());
		// Comments between the elements are skipped, so both printers are still read.
		assertEquals("[laser1, laser2]", config.getImpresoras().toString());
		assertEquals("XSL_FO", config.getTablaXslFO());
		assertEquals("http://localhost:8080/g", config.getGeneradorInformes());
		assertEquals("localhost 2525", config.getDatosCorreo().getSmtp() + " " + config.getDatosCorreo().getPuerto());
	}

	@Test(expected = ParserConfigurationException.class)
	public void unElementoDesconocidoSeRechaza() throws Exception {
		// The servidor element is not a known mail setting, so the constructor must throw.
		new GestorInformesConfig(fichero("  <servidor>localhost</servidor>\n"));
	}
}
