package es.torrinix.javato.web;

import static org.junit.Assert.*;

import es.torrinix.javato.PruebaWeb;
import es.torrinix.javato.fc.informes.PruebaInformes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlOption;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSubmitInput;

/**
 * El gestor de informes en la webapp: la aplicación de ejemplo (Informes) registra una tarea y
 * lleva al usuario a su página, donde la lanza; la lista de sus tareas con su estado, la descarga
 * del fichero, reutilizar, eliminar, en cola y reiniciar.
 */
public class InformesEnColaIT extends PruebaWeb {

	/** Solicita el informe desde la opción Informes (el usuario de la visita) y devuelve la página de la tarea */
	private HtmlPage solicitar(String informe, String login) throws Exception {
		HtmlForm form = elegirOpcion(login("usuario", "usuario"), "Informes")
				.getFormByName("solicitud");
		form.getSelectByName("solicitud:informe").setSelectedAttribute(informe, true);
		form.getInputByName("solicitud:login").setValueAttribute(login);
		HtmlPage tarea = form.getInputByName("solicitud:solicitar").click();
		assertTrue(tarea.getUrl().toString(), tarea.getUrl().toString().matches(".*/webcomun/faces/gestorInformes\\.jsp\\?id=[-0-9a-f]{36}"));
		assertEquals(informe, texto(tarea, "gestorInformes:informe"));
		return tarea;
	}

	private static String id(HtmlPage tarea) {
		return tarea.getUrl().getQuery().substring(3);
	}

	/** Elige formato y generación (N ahora, S en cola) y pulsa Iniciar */
	private static HtmlPage iniciar(HtmlPage tarea, String formato, String batch) throws Exception {
		HtmlForm form = tarea.getFormByName("gestorInformes");
		form.getSelectByName("gestorInformes:formato").setSelectedAttribute(formato, true);
		form.getSelectByName("gestorInformes:batch").setSelectedAttribute(batch, true);
		return form.getInputByName("gestorInformes:iniciar").click();
	}

	/** La fila de la tarea en la lista ("gestorInformes:tareas:N:"), o null si no está */
	private static String fila(HtmlPage lista, String id) {
		for (int i = 0; lista.getElementById("gestorInformes:tareas:" + i + ":codigo") != null; i++) {
			if (texto(lista, "gestorInformes:tareas:" + i + ":codigo").equals(id)) {
				return "gestorInformes:tareas:" + i + ":";
			}
		}
		return null;
	}

	/** Recarga la lista hasta que la tarea deja de estar En proceso */
	private HtmlPage esperar(String id) throws Exception {
		for (int i = 0; i < 300; i++) {
			HtmlPage lista = navegador.getPage(URL + "/faces/gestorInformes.jsp");
			if (!texto(lista, fila(lista, id) + "estado").equals("En proceso")) {
				return lista;
			}
			Thread.sleep(200);
		}
		fail("La tarea sigue en proceso: " + id);
		return null;
	}

	private static Page pulsar(HtmlPage lista, String id, String boton) throws Exception {
		return ((HtmlSubmitInput) lista.getElementById(fila(lista, id) + boton)).click();
	}

	@Test
	public void laTareaSeLanzaSeListaSeDescargaSeReutilizaYSeElimina() throws Exception {
		navegador("usuario");
		HtmlPage tarea = solicitar("rolesUsuarioJasper", "admin");
		// Solo los formatos del tipo del informe (Jasper no da DOC)
		List<String> formatos = new ArrayList<String>();
		for (HtmlOption opcion : tarea.getFormByName("gestorInformes").getSelectByName("gestorInformes:formato").getOptions()) {
			formatos.add(opcion.getValueAttribute());
		}
		java.util.Collections.sort(formatos);
		assertEquals("[HTML, PDF, XLS]", formatos.toString());
		String primera = id(tarea);
		HtmlPage lista = iniciar(tarea, "PDF", "N");
		assertTrue(lista.getUrl().toString().endsWith("/faces/gestorInformes.jsp"));
		lista = esperar(primera);
		assertEquals("Disponible", texto(lista, fila(lista, primera) + "estado"));
		WebResponse fichero = pulsar(lista, primera, "descargar").getWebResponse();
		assertEquals("application/pdf", fichero.getContentType());
		byte[] pdf = IOUtils.toByteArray(fichero.getContentAsStream());
		assertTrue(PruebaInformes.texto("PDF", pdf).contains("Administrador"));

		// Otra tarea igual: se ofrece reutilizar la anterior, que queda Reutilizado con su fichero
		tarea = iniciar(solicitar("rolesUsuarioJasper", "admin"), "PDF", "N");
		String segunda = id(tarea);
		assertNotNull(tarea.getElementById("gestorInformes:reutilizable"));
		fichero = ((HtmlSubmitInput) tarea.getElementById("gestorInformes:reutilizar")).click().getWebResponse();
		assertArrayEquals(pdf, IOUtils.toByteArray(fichero.getContentAsStream()));
		lista = navegador.getPage(URL + "/faces/gestorInformes.jsp");
		assertEquals("Reutilizado", texto(lista, fila(lista, segunda) + "estado"));
		assertArrayEquals(pdf, IOUtils.toByteArray(pulsar(lista, segunda, "descargar").getWebResponse().getContentAsStream()));

		// Eliminar la primera, que reutiliza la segunda, pide confirmación; la segunda pasa a Disponible
		lista = (HtmlPage) pulsar(lista, primera, "eliminar");
		lista = ((HtmlSubmitInput) lista.getElementById("gestorInformes:eliminarReutilizado")).click();
		assertNull(fila(lista, primera));
		assertEquals("Disponible", texto(lista, fila(lista, segunda) + "estado"));
		lista = (HtmlPage) pulsar(lista, segunda, "eliminar");
		assertNull(fila(lista, segunda));
	}

	@Test
	public void enColaQuedaEnEsperaYSePuedeEliminar() throws Exception {
		navegador("usuario");
		HtmlPage tarea = solicitar("cartaUsuario", "usuario");
		String id = id(tarea);
		HtmlPage lista = iniciar(tarea, "XLS", "S");
		assertEquals("En espera", texto(lista, fila(lista, id) + "estado"));
		// En espera solo se puede eliminar
		assertNull(lista.getElementById(fila(lista, id) + "reiniciar"));
		lista = (HtmlPage) pulsar(lista, id, "eliminar");
		assertNull(fila(lista, id));
	}

	@Test
	public void unaTareaAbortadaSeReinicia() throws Exception {
		navegador("usuario");
		// Sin usuario "nadie" no hay XML de mezcla: la combinación de correspondencia aborta
		HtmlPage tarea = solicitar("cartaUsuario", "nadie");
		String id = id(tarea);
		iniciar(tarea, "HTML", "N");
		HtmlPage lista = esperar(id);
		assertEquals("Abortado", texto(lista, fila(lista, id) + "estado"));
		String inicio = texto(lista, fila(lista, id) + "inicio");
		Thread.sleep(1100);
		pulsar(lista, id, "reiniciar");
		for (int i = 0; i < 100 && inicio.equals(texto(lista, fila(lista, id) + "inicio")); i++) {
			Thread.sleep(200);
			lista = esperar(id);
		}
		assertNotEquals(inicio, texto(lista, fila(lista, id) + "inicio"));
		assertEquals("Abortado", texto(lista, fila(lista, id) + "estado"));
	}

	@Test
	public void laPaginaNoMuestraLaTareaDeOtroUsuarioNiUnaQueNoExiste() throws Exception {
		navegador("usuario");
		String ajena = id(solicitar("cartaUsuario", "usuario"));
		navegador.close();
		navegador("admin");
		login("admin", "admin");
		for (String id : new String[] { ajena, "no-existe" }) {
			HtmlPage pagina = navegador.getPage(URL + "/faces/gestorInformes.jsp?id=" + id);
			assertNotNull(pagina.getElementById("gestorInformes"));
			assertNull(id, pagina.getElementById("gestorInformes:nuevaTarea"));
		}
	}
}
