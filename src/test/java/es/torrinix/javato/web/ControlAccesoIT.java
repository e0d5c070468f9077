/*
 * Drives the webapp's access control through the PruebaWeb browser helpers. It checks the landing
 * page and its accepted flag after login, rejection back to the login page, menus limited to each
 * user's roles, and the permissions shown for the chosen option. It also checks a 401 for a page
 * outside the user's permissions, the option's help pages with their file download, and logout
 * ending the session and leaving a log line tagged with the application.
 */
package es.torrinix.javato.web;

import static org.junit.Assert.*;

import es.torrinix.javato.PruebaWeb;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * Control de acceso en la webapp: login de javato, filtro de permisos, menú y salida.
 */
public class ControlAccesoIT extends PruebaWeb {

	@Test
	public void loginCorrectoLlevaALaEntradaConLosRolesDeLaVisita() throws Exception {
		navegador("admin");
		HtmlPage entrada = login("admin", "admin");
		assertEquals("javato - Entrada", entrada.getTitleText());
		assertEquals("admin", texto(entrada, "visita"));
		// admin's visit is accepted, and the same check for usuario below shows false.
		assertEquals("true", texto(entrada, "aceptado"));
		navegador("usuario");
		assertEquals("false", texto(login("usuario", "usuario"), "aceptado"));
	}

	@Test
	public void loginRechazadoVuelveAlLoginConElMensaje() throws Exception {
		navegador("admin");
		HtmlPage error = login("admin", "mala");
		assertEquals("javato - Login", error.getTitleText());
		assertTrue(error.asNormalizedText().contains("Password incorrecto para el usuario: admin"));
		// An unknown user and empty credentials both land back on the login page.
		assertEquals("javato - Login", login("nadie", "x").getTitleText());
		assertEquals("javato - Login", login("", "").getTitleText());
	}

	@Test
	public void menuSoloConLasOpcionesDeLosRolesYPermisosDeLaOpcionElegida() throws Exception {
		navegador("usuario");
		HtmlPage entrada = login("usuario", "usuario");
		// usuario's menu never offers the reports manager option.
		assertFalse(entrada.asXml().contains("Gestor de informes"));
		HtmlPage clientes = elegirOpcion(entrada, "Clientes");
		assertTrue(clientes.getUrl().toString().endsWith("/faces/clientes.jsp"));
		assertEquals("Gestión > Clientes", texto(clientes, "cabecera:ruta"));
		assertEquals("Modificación Consulta", texto(clientes, "cabecera:permisos"));

		navegador("admin");
		HtmlPage gestor = elegirOpcion(login("admin", "admin"), "Gestor de informes");
		assertEquals("Alta Baja Modificación Consulta", texto(gestor, "cabecera:permisos"));
		// La opción actual es la del gestor de informes: el usuario sin permiso sobre ella recibe 401
		navegador("usuario");
		try {
			// HtmlUnit throws on a failing status, so fail() is reached only if the page loads.
			navegador.getPage(URL + "/faces/gestorInformes.jsp");
			fail();
		} catch (FailingHttpStatusCodeException e) {
			assertEquals(401, e.getStatusCode());
		}
	}

	@Test
	public void ayudaDeLaOpcionArbolTextoEImpresion() throws Exception {
		navegador("admin");
		HtmlPage clientes = elegirOpcion(login("admin", "admin"), "Clientes");
		HtmlPage ayuda = clientes.getHtmlElementById("cabecera:ayuda").click();
		// The help link carries the application id EJ and the chosen option's id.
		assertTrue(ayuda.getUrl().toString().endsWith("/faces/ayuda.jsp?idAplicacion=EJ&idOpcion=2"));
		assertTrue(texto(ayuda, "texto").contains("La tabla de clientes se puede exportar"));
		HtmlPage informes = ayuda.getAnchorByText("Informes").click();
		assertTrue(texto(informes, "texto").contains("Los informes se lanzan"));
		HtmlPage guardar = informes.getHtmlElementById("arbolAyuda:guardar").click();
		HtmlForm form = guardar.getFormByName("ayuda");
		// Selects the imprimir entry whose value is "-1" before accepting.
		form.getSelectByName("ayuda:imprimir").setSelectedAttribute("-1", true);
		WebResponse fichero = form.getInputByName("ayuda:aceptar").click().getWebResponse();
		// The saved help comes back as a download named ayuda.html with HTML entities in its text.
		assertEquals("outline; filename=\"ayuda.html\"", fichero.getResponseHeaderValue("Content-disposition"));
		assertTrue(fichero.getContentAsString().contains("El men&uacute; muestra las opciones"));
	}

	@Test
	public void salirTerminaLaSesionYElNdcLlevaLaAplicacion() throws Exception {
		navegador("usuario");
		HtmlPage entrada = login("usuario", "usuario");
		HtmlPage salida = entrada.getHtmlElementById("cabecera:salir").click();
		assertEquals("javato - Login", salida.getTitleText());
		// La sesión nueva no tiene visita autenticada
		assertNull(((HtmlPage) navegador.getPage(URL + "/faces/entrada.jsp")).getElementById("visita"));
		// The log line carries EJ, the application id from the help URL, before the filter's
		// permission check for usuario.
		String log = new String(Files.readAllBytes(Paths.get("target/javato.log")), "UTF-8");
		assertTrue(log.contains("[EJ] ControlAccesoFilter - evaluarPermiso('usuario', '/faces/entrada.jsp')"));
	}
}
