package es.torrinix.javato.fc.informes;

import static org.junit.Assert.*;

import es.torrinix.javato.fc.informes.entidades.EstadoEnProceso;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;

import es.torrinix.javato.fc.informes.tareas.GestorTareasInformes;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Ciclo de vida de las tareas según la tabla de estados (TareaInforme, Estado*): lista del
 * usuario, descarga, cancelar, reiniciar, eliminar y reutilizar una tarea igual anterior.
 */
public class CicloTareasTest extends PruebaInformes {

	/** Una tarea lanzada y terminada */
	private TareaInforme generada(String informe, String login) throws Exception {
		TareaInforme tarea = registrar(informe, "HTML", login);
		tarea.iniciar();
		return esperar(tarea.getCodigo());
	}

	private static byte[] descargar(TareaInforme tarea) throws Exception {
		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		tarea.descargar(respuesta.getOutputStream());
		return respuesta.getContentAsByteArray();
	}

	@Test
	public void laListaDelUsuarioLlevaSusTareasConSuEstadoYLaDescargaDaSuFichero() throws Exception {
		TareaInforme disponible = generada("rolesUsuarioJasper", "admin");
		TareaInforme registrada = registrar("rolesUsuarioJasper", "PDF", "admin");
		sesion().clear();
		Map<String, String> estados = new java.util.HashMap<String, String>();
		for (TareaInforme t : servicio.getTareasInformes("admin")) {
			estados.put(t.getCodigo(), t.getEstado().getEtiqueta());
			assertSame(gestor, t.getGestorTareasInformes());
		}
		assertEquals("Disponible", estados.get(disponible.getCodigo()));
		// Las tareas aún Registradas no se listan
		assertFalse(estados.containsKey(registrada.getCodigo()));
		assertTrue(servicio.getTareasInformes("nadie").isEmpty());
		assertArrayEquals(disponible.getFichero().getCargaFichero(), descargar(servicio.getTareaInforme(disponible.getCodigo())));
	}

	@Test
	public void elEstadoEnProcesoSeGuardaAntesDeArrancarElHilo() throws Exception {
		final TareaInforme tarea = registrar("rolesUsuarioBirt", "HTML", "admin");
		final List<Integer> guardadoAlLanzar = new ArrayList<Integer>();
		// El gestor del contexto, anotando el estado guardado de la tarea cuando se lanza su hilo
		tarea.setGestorTareasInformes((GestorTareasInformes) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { GestorTareasInformes.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method metodo, Object[] args) throws Throwable {
						if (metodo.getName().equals("lanzar")) {
							guardadoAlLanzar.add(((Number) sesion().createSQLQuery("select id_estado from ca_tareas_informe where cod_tarea = ?")
									.setString(0, tarea.getCodigo()).uniqueResult()).intValue());
						}
						return metodo.invoke(gestor, args);
					}
				}));
		tarea.iniciar();
		assertEquals(Arrays.asList(EstadoEnProceso.getInstancia().getId()), guardadoAlLanzar);
		assertEquals("Disponible", esperar(tarea.getCodigo()).getEstado().getEtiqueta());
	}

	@Test
	public void cancelarSoloEnProcesoYReiniciarLaVuelveALanzar() throws Exception {
		TareaInforme tarea = registrar("rolesUsuarioBirt", "PDF", "admin");
		tarea.setEstado(EstadoEnProceso.getInstancia());
		servicio.modificarTareaImforme(tarea);
		tarea.cancelar();
		sesion().clear();
		tarea = servicio.getTareaInforme(tarea.getCodigo());
		assertEquals("Cancelado", tarea.getEstado().getEtiqueta());
		// Cancelado: se puede reiniciar (no iniciar) y se genera de nuevo
		tarea.iniciar();
		tarea = esperar(tarea.getCodigo());
		assertEquals("Disponible", tarea.getEstado().getEtiqueta());
		assertTrue(texto("PDF", tarea.getFichero().getCargaFichero()).contains("Administrador"));
		// Disponible no se cancela; y se reinicia otra vez (el hilo anterior ya terminó)
		tarea.cancelar();
		tarea.iniciar();
		assertEquals("Disponible", esperar(tarea.getCodigo()).getEstado().getEtiqueta());
	}

	@Test
	public void eliminarBorraLaTareaSalvoEnProceso() throws Exception {
		TareaInforme tarea = generada("rolesUsuarioBirt", "admin");
		tarea.eliminar();
		sesion().clear();
		assertNull(sesion().get(TareaInforme.class, tarea.getCodigo()));
		TareaInforme enProceso = registrar("rolesUsuarioBirt", "PDF", "admin");
		enProceso.setEstado(EstadoEnProceso.getInstancia());
		servicio.modificarTareaImforme(enProceso);
		enProceso.eliminar();
		sesion().clear();
		assertNotNull(sesion().get(TareaInforme.class, enProceso.getCodigo()));
	}

	@Test
	public void unaTareaIgualAnteriorSeReutilizaYDescargaSuFichero() throws Exception {
		TareaInforme anterior = generada("cartaUsuario", "reutilizado");
		TareaInforme nueva = registrar("cartaUsuario", "HTML", "reutilizado");
		assertEquals(anterior, servicio.getTareaReutilizable(nueva));
		// Con otros parámetros no hay tarea igual
		assertNull(servicio.getTareaReutilizable(registrar("cartaUsuario", "HTML", "otro")));
		nueva.reutilizar(servicio.getTareaReutilizable(nueva));
		sesion().clear();
		nueva = servicio.getTareaInforme(nueva.getCodigo());
		assertEquals("Reutilizado", nueva.getEstado().getEtiqueta());
		assertNull(nueva.getFichero());
		byte[] fichero = anterior.getFichero().getCargaFichero();
		assertArrayEquals(fichero, descargar(nueva));
		// Al eliminar la anterior, la que la reutiliza pasa a ser la principal con su fichero
		assertTrue(servicio.esReutilizado(anterior));
		servicio.eliminaReutilizado(servicio.getTareaInforme(anterior.getCodigo()));
		sesion().clear();
		nueva = servicio.getTareaInforme(nueva.getCodigo());
		assertEquals(Arrays.asList("Disponible", null), Arrays.asList(nueva.getEstado().getEtiqueta(), nueva.getTareaReutilizada()));
		assertArrayEquals(fichero, descargar(nueva));
	}
}
