package es.torrinix.javato;

import java.util.Iterator;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseStream;
import javax.faces.context.ResponseWriter;
import javax.faces.render.RenderKit;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

import org.apache.myfaces.application.ApplicationImpl;
import org.apache.myfaces.context.servlet.ServletExternalContextImpl;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

import stubs.oracle.DataSourceOracleHsqldb;

/**
 * FacesContext mínimo de las pruebas, y actual desde que se crea hasta release(): el
 * ExternalContext y la Application (#{bean} en los ámbitos de la petición) son los de MyFaces
 * sobre los objetos simulados de Spring.
 */
public class FacesPrueba extends FacesContext {

	/** Los parámetros de contexto del web.xml de la webapp */
	public static final String[] WEB_XML = { "TIPO_PARAM_CONF", "PROPERTIES",
			"LOCALIZACION_PARAM_CONF", "/WEB-INF/configuracion.properties",
			"TIPO_CONT_ACCESOS_CONF", "ORACLE",
			"LOCALIZACION_CONT_ACCESOS_CONF", "BORMDESA:ACCESOS:SEQ_ACCESOS" };

	private final ExternalContext externo;
	private final Application aplicacion = new ApplicationImpl();

	public FacesPrueba(javax.servlet.ServletContext sc, HttpServletRequest peticion) {
		externo = new ServletExternalContextImpl(sc, peticion, new MockHttpServletResponse());
		setCurrentInstance(this);
	}

	/**
	 * ServletContext de la webapp: raíz src/main/webapp (getRealPath), los parámetros dados
	 * (nombre, valor, ...) y el contexto Spring como contexto raíz de la aplicación web.
	 */
	public static MockServletContext servletContext(ApplicationContext spring, String... parametros) {
		MockServletContext sc = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		for (int i = 0; i < parametros.length; i += 2) {
			sc.addInitParameter(parametros[i], parametros[i + 1]);
		}
		GenericWebApplicationContext web = new GenericWebApplicationContext(sc);
		web.setParent(spring);
		web.refresh();
		sc.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, web);
		return sc;
	}

	/** JNDI java:comp/env/jdbc/oracle: el DataSource sustituto, como lo declara la webapp */
	public static void jndi() throws NamingException {
		DataSourceOracleHsqldb ds = new DataSourceOracleHsqldb();
		ds.setUrl("jdbc:oraclehsqldb:mem:javato;sql.syntax_ora=true");
		SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/env/jdbc/oracle", ds);
	}

	public Application getApplication() { return aplicacion; }
	public ExternalContext getExternalContext() { return externo; }
	public void release() { setCurrentInstance(null); }

	public Iterator getClientIdsWithMessages() { return null; }
	public FacesMessage.Severity getMaximumSeverity() { return null; }
	public Iterator getMessages() { return null; }
	public Iterator getMessages(String clientId) { return null; }
	public RenderKit getRenderKit() { return null; }
	public boolean getRenderResponse() { return false; }
	public boolean getResponseComplete() { return false; }
	public ResponseStream getResponseStream() { return null; }
	public void setResponseStream(ResponseStream rs) { }
	public ResponseWriter getResponseWriter() { return null; }
	public void setResponseWriter(ResponseWriter rw) { }
	public UIViewRoot getViewRoot() { return null; }
	public void setViewRoot(UIViewRoot root) { }
	public void addMessage(String clientId, FacesMessage m) { }
	public void renderResponse() { }
	public void responseComplete() { }
}
