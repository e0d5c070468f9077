/*
 * Tests the configuration readers from FactoriaLectores. They are built from a .properties file
 * and an XML file, each given as a path and as a file: URL, and from the LISTA_CONF table. A
 * further test builds the reader that getLectorWeb selects from the TIPO_PARAM_CONF and
 * LOCALIZACION_PARAM_CONF servlet parameters. Every reader must yield the same three keys.
 * olvidarLector runs after each test and inside the getLectorWeb loop, so each case builds its own
 * reader. The error tests keep three failures apart: a missing source throws
 * FileNotFoundException, an unreadable URL or a malformed document throws FalloLecturaException,
 * and a missing table throws SQLException.
 */
package es.torrinix.javato.fc.configuracion;

import static org.junit.Assert.*;

import es.torrinix.javato.FacesPrueba;
import es.torrinix.javato.PruebaConContexto;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.faces.context.FacesContext;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Lectores de configuración sobre los ficheros de WEB-INF y la tabla LISTA_CONF, que guardan
 * las mismas tres claves.
 */
public class FactoriaLectoresTest extends PruebaConContexto {

	/**
	 * Relative path, resolved against the working directory, so the tests must run from the
	 * project root.
	 */
	private static final String WEB_INF = "src/main/webapp/WEB-INF/";

	@Autowired
	private ApplicationContext contexto;

	@Autowired
	private DataSource dataSource;

	/** getLectorWeb guarda su lector en un campo estático: cada caso empieza sin él */
	@After
	public void olvidarLector() throws Exception {
		// The name must match the private field in FactoriaLectores, or getDeclaredField throws
		// NoSuchFieldException.
		Field lectorWeb = FactoriaLectores.class.getDeclaredField("lectorWeb");
		lectorWeb.setAccessible(true);
		lectorWeb.set(null, null);
		// Only the tests that build a FacesPrueba leave a current FacesContext; the others skip
		// the release.
		if (FacesContext.getCurrentInstance() != null) {
			FacesContext.getCurrentInstance().release();
		}
	}

	/**
	 * fuente labels each assertion with the source under test. The pairs go into a TreeSet so the
	 * reader's order does not matter, and they compare as one sorted string: aplicacion.nombre,
	 * aplicacion.version, correo.servidor.
	 */
	private static void compruebaConfiguracion(String fuente, LectorParam lector) {
		assertEquals(fuente, "Aplicación de ejemplo", lector.getValor("aplicacion.nombre"));
		assertNull(fuente, lector.getValor("no.existe"));
		Set<String> claves = new TreeSet<String>();
		for (Object p : lector.getListaParametros()) {
			// getListaParametros yields raw elements, hence the casts to Parametro.
			claves.add(((Parametro) p).getNombre() + "=" + ((Parametro) p).getValor());
		}
		assertEquals(fuente, "[aplicacion.nombre=Aplicación de ejemplo, aplicacion.version=1.0, "
				+ "correo.servidor=localhost]", claves.toString());
	}

	@Test
	public void lectoresDeFicheroRutaOURLYDeTabla() throws Exception {
		compruebaConfiguracion("properties", FactoriaLectores.getLectorProperties(WEB_INF + "configuracion.properties"));
		// toURI turns the relative File into an absolute file: URL, so the same factory method is
		// exercised through its URL input.
		compruebaConfiguracion("properties URL", FactoriaLectores.getLectorProperties(
				new File(WEB_INF + "configuracion.properties").toURI().toString()));
		compruebaConfiguracion("xml", FactoriaLectores.getLectorXML(WEB_INF + "configuracion.xml"));
		compruebaConfiguracion("xml URL", FactoriaLectores.getLectorXML(
				new File(WEB_INF + "configuracion.xml").toURI().toString()));
		compruebaConfiguracion("tabla", FactoriaLectores.getLectorBBDD(dataSource, "lista_conf", "BORMDESA",
				FactoriaLectores.BBDD_ORACLE));
	}

	@Test
	public void getLectorWebSegunElTipoDelWebXml() throws Exception {
		FacesPrueba.jndi();
		// Each pair is a type and its location. For ORACLE the location is a JNDI name, a colon,
		// then the table name.
		for (String[] tipo : Arrays.asList(new String[] { "PROPERTIES", "/WEB-INF/configuracion.properties" },
				new String[] { "XML", "/WEB-INF/configuracion.xml" }, new String[] { "ORACLE", "jdbc/oracle:LISTA_CONF" })) {
			new FacesPrueba(FacesPrueba.servletContext(contexto, "TIPO_PARAM_CONF", tipo[0],
					"LOCALIZACION_PARAM_CONF", tipo[1]), new MockHttpServletRequest());
			compruebaConfiguracion(tipo[0], FactoriaLectores.getLectorWeb());
			// Without this reset the XML and ORACLE iterations would get the cached PROPERTIES
			// reader and pass without testing their own source.
			olvidarLector();
		}
	}

	/** ORACLE con otro nombre JNDI que jdbc/oracle: se usa la fuente de datos de ese nombre */
	@Test
	public void getLectorWebOracleConOtroNombreJndi() throws Exception {
		// emptyActivatedContextBuilder activates a JNDI context with no prior bindings, so only
		// jdbc/configuration resolves here.
		SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/env/jdbc/configuracion", dataSource);
		new FacesPrueba(FacesPrueba.servletContext(contexto, "TIPO_PARAM_CONF", "ORACLE",
				"LOCALIZACION_PARAM_CONF", "jdbc/configuracion:LISTA_CONF"), new MockHttpServletRequest());
		compruebaConfiguracion("ORACLE jdbc/configuracion", FactoriaLectores.getLectorWeb());
	}

	/** Un error al leer la URL o un XML mal formado no deja un lector vacío */
	@Test
	public void erroresDeLecturaDeUnaURL() throws Exception {
		// Nothing is expected to answer on localhost port 1, so the connection fails and must
		// surface as FalloLecturaException.
		assertThrows(FalloLecturaException.class,
				() -> FactoriaLectores.getLectorProperties("http://localhost:1/configuracion.properties"));
		assertThrows(FalloLecturaException.class,
				() -> FactoriaLectores.getLectorXML("http://localhost:1/configuracion.xml"));
		// A properties file parsed as XML is the malformed-document case.
		assertThrows(FalloLecturaException.class, () -> FactoriaLectores.getLectorXML(
				new File(WEB_INF + "configuracion.properties").toURI().toString()));
	}

	@Test
	public void fuentesQueNoExisten() throws Exception {
		final String falta = WEB_INF + "no-existe.properties";
		// A missing file, given either as a path or as a file: URL, must throw
		// FileNotFoundException rather than FalloLecturaException.
		assertThrows(FileNotFoundException.class, () -> FactoriaLectores.getLectorProperties(falta));
		assertThrows(FileNotFoundException.class,
				() -> FactoriaLectores.getLectorProperties(new File(falta).toURI().toString()));
		assertThrows(FileNotFoundException.class,
				() -> FactoriaLectores.getLectorXML(new File(falta).toURI().toString()));
		assertThrows(FileNotFoundException.class, () -> FactoriaLectores.getLectorXML(falta));
		// The message shows the table name upper-cased, though it was given as no_existe.
		SQLException e = assertThrows(SQLException.class,
				() -> FactoriaLectores.getLectorBBDD(dataSource, "no_existe", null, FactoriaLectores.BBDD_ORACLE));
		assertEquals("Error, no existe la tabla NO_EXISTE.", e.getMessage());
	}
}
