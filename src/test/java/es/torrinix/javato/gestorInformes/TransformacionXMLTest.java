/*
 * Checks that TransformacionXML applies a text-output XSL stylesheet to an XML file (transformar)
 * or to XML content (transformarDirect). Content goes through an auxiliary file that must be
 * removed afterwards and must not touch a file named ficheroXML in the working directory; a wrong
 * stylesheet or wrong XML gives null.
 */
package es.torrinix.javato.gestorInformes;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TransformacionXML: un XML (fichero o contenido) y una hoja XSL dan el texto transformado.
 */
public class TransformacionXMLTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private static final String PEDIDO = "<pedido numero=\"7\"><cliente>Ferreteria Lopez</cliente></pedido>";

	private String fichero(String nombre, String contenido) throws Exception {
		File f = carpeta.newFile(nombre);
		Files.write(f.toPath(), contenido.getBytes("UTF-8"));
		return f.getPath();
	}

	private String xsl() throws Exception {
		// The stylesheet writes "Pedido ", the numero attribute, ": " and the cliente text, so
		// PEDIDO gives "Pedido 7: Ferreteria Lopez".
		return fichero("pedido.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/pedido\">Pedido <xsl:value-of select=\"@numero\"/>: "
				+ "<xsl:value-of select=\"cliente\"/></xsl:template></xsl:stylesheet>");
	}

	@Test
	public void transformaUnFicheroOUnContenidoXml() throws Exception {
		String xsl = xsl();
		assertEquals("Pedido 7: Ferreteria Lopez", TransformacionXML.transformar(fichero("pedido.xml", PEDIDO), xsl));
		assertEquals("Pedido 7: Ferreteria Lopez", TransformacionXML.transformarDirect(PEDIDO, xsl));
		// El fichero auxiliar se borra
		assertFalse(new File("ficheroXML").exists());
	}

	@Test
	public void cadaLlamadaUsaSuPropioFicheroAuxiliar() throws Exception {
		// el fichero de otra llamada en curso ni se pisa ni se borra
		String xsl = xsl();
		File otra = new File("ficheroXML");
		// A ficheroXML holding order 8 stands for another call's auxiliary file; reading it
		// afterwards must still give 8.
		Files.write(otra.toPath(), PEDIDO.replace("7", "8").getBytes("UTF-8"));
		try {
			assertEquals("Pedido 7: Ferreteria Lopez", TransformacionXML.transformarDirect(PEDIDO, xsl));
			assertEquals("Pedido 8: Ferreteria Lopez", TransformacionXML.transformar(otra.getPath(), xsl));
		} finally {
			otra.delete();
		}
	}

	@Test
	public void unaHojaOUnXmlErroneosDanNull() throws Exception {
		// A stylesheet with no version or templates makes the transformation fail and return null.
		assertNull(TransformacionXML.transformar(fichero("pedido.xml", PEDIDO), fichero("mala.xsl", "<xsl:stylesheet/>")));
		try {
			assertNull(TransformacionXML.transformarDirect("<pedido>", xsl()));
		} finally {
			// Removes any ficheroXML the unclosed "<pedido>" may have left in the working
			// directory.
			new File("ficheroXML").delete();
		}
	}
}
