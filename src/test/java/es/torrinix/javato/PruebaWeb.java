package es.torrinix.javato;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;

import com.gargoylesoftware.htmlunit.DefaultCredentialsProvider;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * Base de las pruebas que recorren la webapp tal como la arranca Jetty (mvn verify:
 * jetty:start antes de las pruebas *IT), con un navegador HtmlUnit autenticado.
 */
public abstract class PruebaWeb {

	/** URL de la webapp: propiedad url.webapp que pone failsafe */
	protected static final String URL = System.getProperty("url.webapp", "http://localhost:8080/webcomun");

	protected WebClient navegador;

	/** Un navegador con el usuario del contenedor indicado (BASIC) */
	protected WebClient navegador(String login) {
		navegador = new WebClient();
		navegador.getOptions().setThrowExceptionOnScriptError(false);
		navegador.getOptions().setCssEnabled(false);
		((DefaultCredentialsProvider) navegador.getCredentialsProvider()).addCredentials(login, login);
		return navegador;
	}

	@After
	public void cerrarNavegador() {
		if (navegador != null) navegador.close();
	}

	/** Login de javato (#{loginBean.login}) con el formulario de login.jsp */
	protected HtmlPage login(String identificador, String clave) throws Exception {
		HtmlForm form = ((HtmlPage) navegador.getPage(URL + "/faces/login.jsp")).getFormByName("login");
		form.getInputByName("login:identificador").setValueAttribute(identificador);
		form.getInputByName("login:clave").setValueAttribute(clave);
		return form.getInputByName("login:entrar").click();
	}

	/** Elige una opción del menú jscookmenu como lo hace su JavaScript: jscook_action y envío */
	protected HtmlPage elegirOpcion(HtmlPage pagina, String descripcion) throws Exception {
		Matcher m = Pattern.compile("'" + descripcion + "', '([^']*)'").matcher(pagina.asXml());
		m.find();
		pagina.executeJavaScript("var f = document.forms['cabecera']; f.elements['jscook_action'].value = '"
				+ m.group(1) + "'; f.submit();");
		return (HtmlPage) navegador.getCurrentWindow().getEnclosedPage();
	}

	/** Texto de un elemento de la página por su id */
	protected static String texto(HtmlPage pagina, String id) {
		return pagina.getHtmlElementById(id).asNormalizedText();
	}
}
