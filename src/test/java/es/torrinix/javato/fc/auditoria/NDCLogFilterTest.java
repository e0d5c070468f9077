/*
 * Checks the NDC context that NDCLogFilter keeps around each request, as seen in the text written
 * through Blog. Before each test, a WriterAppender with the console layout is attached to Blog's
 * logger, and it is detached after the test. peticion then runs a mock request through the filter.
 * Inside the chain it opens a Faces context, logs one message and releases the context. The NDC
 * depth is checked after normal requests and after a request whose chain throws.
 */
package es.torrinix.javato.fc.auditoria;

import static org.junit.Assert.*;

import es.torrinix.javato.FacesPrueba;
import es.torrinix.javato.PruebaConContexto;
import es.torrinix.javato.fc.acceso.Visita;
import es.torrinix.javato.fc.acceso.VisitaBean;

import java.io.StringWriter;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Las líneas de log de una petición, con el formato de log4j.properties (%x): la aplicación
 * que pone NDCLogFilter y el usuario que añade Blog.putMessage.
 */
public class NDCLogFilterTest extends PruebaConContexto {

	@Autowired
	private ApplicationContext contexto;

	/**
	 * Collects every line logged to Blog during one test method; JUnit 4 builds a new test object
	 * per method, so it starts empty each time.
	 */
	private final StringWriter salida = new StringWriter();
	private WriterAppender capturador;

	@Before
	public void capturar() {
		// Takes the layout of the root logger's "consola" appender, so the captured lines follow
		// the configured pattern; without that appender getAppender returns null and this throws.
		capturador = new WriterAppender(Logger.getRootLogger().getAppender("consola").getLayout(), salida);
		Logger.getLogger(Blog.class).addAppender(capturador);
	}

	@After
	public void soltar() {
		// Blog's logger outlives the test, so leaving the appender attached would keep writing
		// later tests' lines into this writer.
		Logger.getLogger(Blog.class).removeAppender(capturador);
	}

	/** Una petición de usuario (null: sin autenticar) cuya página registra mensaje con Blog */
	private static void peticion(NDCLogFilter filtro, ServletContext sc, String usuario, String mensaje) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest(sc);
		VisitaBean visitaBean = new VisitaBean();
		visitaBean.configurar(new Visita());
		if (usuario != null) {
			// The lambda implements Principal.getName, so the request reports usuario as its
			// principal.
			req.setUserPrincipal(() -> usuario);
			visitaBean.setIdentificador(usuario);
			visitaBean.setAutenticado(true);
		}
		req.getSession().setAttribute("visitaBean", visitaBean);
		// The chain runs while the filter's NDC entries are pushed, which is what puts them into
		// the logged line.
		filtro.doFilter(req, new MockHttpServletResponse(), (r, s) -> {
			new FacesPrueba(sc, (HttpServletRequest) r);
			try {
				Blog.putMessage(mensaje);
			} finally {
				// Releasing in finally keeps a failing putMessage from leaving the FacesContext
				// bound to the thread.
				FacesContext.getCurrentInstance().release();
			}
		});
	}

	@Test
	public void lineasConLaAplicacionYElUsuarioDeCadaPeticion() throws Exception {
		ServletContext sc = FacesPrueba.servletContext(contexto);
		NDCLogFilter filtro = new NDCLogFilter();
		filtro.init(new MockFilterConfig(sc));
		peticion(filtro, sc, "admin", "alta de cliente");
		peticion(filtro, sc, "usuario", "consulta de pedidos");
		peticion(filtro, sc, null, "entrada");
		// The (?m) regex drops the first space-delimited token of each line, so only the rest of
		// the pattern is compared; the anonymous request has no "user -->" prefix.
		assertEquals("INFO  [EJ] Blog - admin --> alta de cliente\n"
				+ "INFO  [EJ] Blog - usuario --> consulta de pedidos\n"
				+ "INFO  [EJ] Blog - entrada\n", salida.toString().replaceAll("(?m)^\\S+ ", ""));
		// Depth zero means the filter popped everything it pushed.
		assertEquals(0, NDC.getDepth());

		// When the chain throws, the ServletException must come out of the filter, and the NDC
		// must still be emptied.
		assertThrows(ServletException.class, () -> filtro.doFilter(new MockHttpServletRequest(sc),
				new MockHttpServletResponse(), (r, s) -> { throw new ServletException("fallo"); }));
		assertEquals(0, NDC.getDepth());
	}
}
