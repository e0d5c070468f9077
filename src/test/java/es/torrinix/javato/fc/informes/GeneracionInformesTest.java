/*
 * Checks that registering a report task stores it as Registrada, and that starting it with batch
 * "N" takes it from En proceso to Disponible with a file whose text holds the data of the login
 * passed as parameter, for each engine and each format it offers. generarCadaFormato drives the
 * engine tests: it picks the gestor's generator from the report's type, then registers, starts and
 * polls one task per format with esperar and reads the file back with texto. Other tests call a
 * generator directly, wrap the storer in a dynamic proxy, count this process's open descriptors
 * under /proc, or run main in a child JVM with another default charset.
 */
package es.torrinix.javato.fc.informes;

import static org.junit.Assert.*;

import es.torrinix.javato.fc.informes.entidades.EstadoEnProceso;
import es.torrinix.javato.fc.informes.entidades.Informe;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;
import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;
import es.torrinix.javato.fc.informes.spi.AlmacenadorInformes;
import es.torrinix.javato.fc.informes.spi.GeneradorInformes;
import es.torrinix.javato.fc.informes.tareas.impl.GestorTareasInformesImpl;
import es.torrinix.javato.fc.informes.tareas.impl.exporters.HTMLMailMergeExporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.hsqldb.jdbc.JDBCBlob;
import org.junit.Assume;
import org.junit.Test;

/**
 * Registro de tareas y generación inmediata (batch "N") con cada motor y cada formato que ofrece:
 * la tarea pasa de En proceso a Disponible con su fichero en ca_ficheros.
 */
public class GeneracionInformesTest extends PruebaInformes {

	@Test
	public void registrarGuardaLaTareaYDaSuURL() {
		TareaInforme tarea = registrar("rolesUsuarioBirt", "PDF", "usuario");
		// Clearing the session drops the cached entity, so getTareaInforme reads what was really
		// stored rather than the object just built.
		sesion().clear();
		TareaInforme guardada = servicio.getTareaInforme(tarea.getCodigo());
		assertEquals("Registrada", guardada.getEstado().getEtiqueta());
		// El tipo de batch es el del informe
		assertEquals("N", guardada.getTipoBatch());
		assertEquals("usuario", guardada.getParamsUsuarios().get("login"));
		assertEquals("/webcomun/faces/gestorInformes.jsp?id=" + tarea.getCodigo(), servicio.getURLTareaInforme(tarea));
	}

	@Test
	public void birtGeneraHtmlPdfXlsYDocConLosDatosDelParametro() throws Exception {
		generarCadaFormato("rolesUsuarioBirt", "DOC HTML PDF XLS");
	}

	@Test
	public void jasperGeneraHtmlPdfYXlsConLosDatosDelParametro() throws Exception {
		generarCadaFormato("rolesUsuarioJasper", "HTML PDF XLS");
	}

	@Test
	public void mezclaDeCorreoGeneraHtmlPdfYXlsConElXmlDeLaTarea() throws Exception {
		generarCadaFormato("cartaUsuario", "HTML PDF XLS");
	}

	/** Lanza el informe en cada formato de su generador y comprueba el fichero de cada tarea */
	private void generarCadaFormato(String informe, String formatos) throws Exception {
		// The generator is chosen from the report's own tipoInforme, so getFormatosSalida on the
		// next line lists that engine's formats.
		gestor.setGeneradorInformes(gestor.getFactoriaDAOInformes().getDAOInforme().cargarInforme(informe).getTipoInforme());
		// The keys go through a TreeSet, so the expected string must list the formats in
		// alphabetical order, as in "DOC HTML PDF XLS".
		assertEquals(formatos, String.join(" ", new TreeSet<String>(servicio.getFormatosSalida().keySet())));
		for (String formato : formatos.split(" ")) {
			TareaInforme tarea = registrar(informe, formato, "usuario");
			tarea.iniciar();
			// iniciar returns with the task already in the shared En proceso state; the work goes
			// on in another thread, which is why esperar polls.
			assertSame(EstadoEnProceso.getInstancia(), tarea.getEstado());
			tarea = esperar(tarea.getCodigo());
			assertEquals(formato, "Disponible", tarea.getEstado().getEtiqueta());
			// The file name is the report code plus the lower-case format, e.g. rolesUsuarioBirt
			// and PDF give rolesUsuarioBirt.pdf.
			assertEquals(informe + "." + formato.toLowerCase(), tarea.getFichero().getNombre());
			String texto = texto(formato, tarea.getFichero().getCargaFichero());
			// Los datos del usuario del parámetro (Luis Pérez, rol Gestor), no los de otro
			for (String dato : Arrays.asList("usuario", "Luis", "P\u00e9rez")) {
				assertTrue(formato + ": " + dato + " en " + texto, texto.contains(dato));
			}
			// "Administrador" must not appear: a report that ignored the login parameter would
			// bring in data other than that user's.
			assertFalse(texto.contains("Administrador"));
		}
	}

	@Test
	public void unDisenoQueFallaDejaLaTareaAbortada() throws Exception {
		Informe roto = new Informe();
		roto.setCodigo("sinDiseno");
		roto.setTipoInforme("BIRT");
		roto.setBatch("N");
		// Flushing writes the report without a design so that registrar finds it.
		gestor.getFactoriaDAOInformes().getDAOInforme().guardarInforme(roto);
		sesion().flush();
		TareaInforme tarea = registrar("sinDiseno", "PDF", "usuario");
		tarea.iniciar();
		// The failure has to end as Abortado; left En proceso, esperar would fail after 600 polls
		// of 100 ms, about a minute.
		assertEquals("Abortado", esperar(tarea.getCodigo()).getEstado().getEtiqueta());
	}

	private GeneradorInformes generador(String tipo) {
		// This changes the gestor's current generator, which later calls in the same test also
		// see.
		gestor.setGeneradorInformes(tipo);
		return gestor.getGeneradorInformes();
	}

	private Informe informe(String codigo) {
		return gestor.getFactoriaDAOInformes().getDAOInforme().cargarInforme(codigo);
	}

	@Test
	public void jasperCierraLaConexionConLaQueRellenaElInforme() throws Exception {
		// Counts the sessions of database user INFORMES in HSQLDB's system view; the same count
		// before and after shows the fill left no connection open.
		String sesiones = "select count(*) from information_schema.system_sessions where user_name = 'INFORMES'";
		Number antes = (Number) sesion().createSQLQuery(sesiones).uniqueResult();
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// A null task code is passed, and the parameters are copied into a HashMap so the
		// generator gets a modifiable map.
		generador("Jasper").generarInforme(null, informe("rolesUsuarioJasper"), new HashMap<String, String>(Collections.singletonMap("login", "usuario")), "PDF", salida);
		assertTrue(texto("PDF", salida.toByteArray()).contains("Luis"));
		assertEquals(antes, sesion().createSQLQuery(sesiones).uniqueResult());
	}

	@Test
	public void cadaHiloGeneraConElGeneradorDeSuInforme() throws Exception {
		final GestorTareasInformesImpl impl = (GestorTareasInformesImpl) gestor;
		// The real storer is kept so the finally block can put it back; otherwise later tests
		// would keep the proxy.
		final AlmacenadorInformes almacenador = impl.getAlmacenadorInformes();
		// Cuando la tarea pide su salida, otro hilo ya ha dejado en el gestor el generador de otro tipo
		impl.setAlmacenadorInformes((AlmacenadorInformes) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AlmacenadorInformes.class }, new InvocationHandler() {
					// Every call is forwarded to the real storer; only getOutputStream first
					// switches the gestor's generator to HTML, as another thread could do
					// mid-task.
					public Object invoke(Object proxy, Method metodo, Object[] args) throws Throwable {
						if (metodo.getName().equals("getOutputStream")) {
							impl.setGeneradorInformes("HTML");
						}
						return metodo.invoke(almacenador, args);
					}
				}));
		try {
			TareaInforme tarea = registrar("rolesUsuarioBirt", "PDF", "usuario");
			tarea.iniciar();
			// Disponible shows the task kept the generator of its own report instead of the HTML
			// one set while it ran.
			assertEquals("Disponible", esperar(tarea.getCodigo()).getEstado().getEtiqueta());
		} finally {
			impl.setAlmacenadorInformes(almacenador);
		}
	}

	/** Cuántos descriptores abiertos de este proceso son el fichero */
	private static int abiertos(String fichero) throws IOException {
		int n = 0;
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			// Each entry of /proc/self/fd is a link to an open file; getCanonicalPath resolves it
			// so the name can be matched by its ending.
			if (descriptor.getCanonicalPath().endsWith(fichero)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void laMezclaCierraSuPlantillaYEscribeEnSuBlob() throws Exception {
		// Where /proc/self/fd does not exist the test is skipped rather than failed.
		Assume.assumeTrue(new File("/proc/self/fd").isDirectory());
		TareaInforme tarea = registrar("cartaUsuario", "HTML", "usuario");
		int antes = abiertos("cartaUsuario.html");
		generador("HTML").generarInforme(tarea.getCodigo(), informe("cartaUsuario"), tarea.getUnionParams(), "HTML", new ByteArrayOutputStream());
		// An equal count before and after generation means the template opened for the merge was
		// closed again.
		assertEquals(antes, abiertos("cartaUsuario.html"));
		// El canal de escritura del XML de mezcla empieza en la primera posición del blob
		TareaInformeMezcla mezcla = new TareaInformeMezcla();
		// The empty anonymous subclass gives an empty blob that accepts writes.
		mezcla.setFichero(new JDBCBlob() {}); // vacío y que se puede escribir, como el de Connection.createBlob()
		OutputStream canal = mezcla.getCanalSalidaFichero();
		canal.write("<mezcla/>".getBytes("UTF-8"));
		// The stream is closed before reading; cargarFichero must then give back exactly the nine
		// bytes written, with nothing before or after.
		canal.close();
		assertEquals("<mezcla/>", mezcla.cargarFichero());
	}

	/** Exporta a HTML un documento con acentos por la salida estándar (laMezclaEnHtmlSaleEnUtf8... la lanza en otra JVM) */
	public static void main(String[] args) throws Exception {
		org.w3c.dom.Document documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// "Ł" cannot be encoded in ISO-8859-1, so it shows which charset the output really used.
		documento.appendChild(documento.createElement("html")).appendChild(documento.createElement("body")).setTextContent("\u0141ukasz P\u00e9rez");
		new HTMLMailMergeExporter().export(documento, null, System.out);
		// Flushing before main returns lets the parent process read every byte.
		System.out.flush();
	}

	@Test
	public void laMezclaEnHtmlSaleEnUtf8ConOtroJuegoDeCaracteres() throws Exception {
		// Runs this class's main with the same Java binary and classpath, but with ISO-8859-1 as
		// default encoding.
		Process java = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Dfile.encoding=ISO-8859-1", "-cp", System.getProperty("java.class.path"), getClass().getName()).start();
		// All output is read before waitFor, so a full pipe cannot leave the child blocked.
		String salida = new String(IOUtils.toByteArray(java.getInputStream()), "UTF-8");
		assertEquals(0, java.waitFor());
		assertTrue(salida, salida.contains("\u0141ukasz"));
	}
}
