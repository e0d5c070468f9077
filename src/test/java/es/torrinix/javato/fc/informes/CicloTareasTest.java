/*
 * Tests the life cycle of report tasks using PruebaInformes helpers: registrar creates a task,
 * esperar returns it once finished, and sesion, servicio and gestor are shared. It covers listing
 * per user, download, start, cancel, restart, delete, and reusing an earlier equal task. Clearing
 * the session between steps makes each check reload from the database. Other cases check four
 * things. The in-process state is stored before the thread starts. A state singleton is the same
 * object whichever class loads first. A thread's session is unbound even when its flush fails.
 * InformeBean and Informe ordering are also covered.
 */
package es.torrinix.javato.fc.informes;

import static org.junit.Assert.*;

import es.torrinix.javato.fc.excepciones.DAOLogException;
import es.torrinix.javato.fc.informes.beans.InformeBean;
import es.torrinix.javato.fc.informes.dao.DAOTareaInforme;
import es.torrinix.javato.fc.informes.entidades.EstadoEnProceso;
import es.torrinix.javato.fc.informes.entidades.EstadoTareaInforme;
import es.torrinix.javato.fc.informes.entidades.Informe;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;

import es.torrinix.javato.fc.informes.tareas.GestorTareasInformes;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Ciclo de vida de las tareas según la tabla de estados (TareaInforme, Estado*): lista del
 * usuario, descarga, cancelar, reiniciar, eliminar y reutilizar una tarea igual anterior.
 */
public class CicloTareasTest extends PruebaInformes {

	/** Una tarea lanzada y terminada */
	private TareaInforme generada(String informe, String login) throws Exception {
		// The arguments are report name, output format and login; the task is then started and
		// awaited until it finishes.
		TareaInforme tarea = registrar(informe, "HTML", login);
		tarea.iniciar();
		return esperar(tarea.getCodigo());
	}

	private static byte[] descargar(TareaInforme tarea) throws Exception {
		// The download is written into a mock response, so its bytes can be compared with the
		// stored file.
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
			// Each listed task must come back with the same gestor instance the test uses.
			assertSame(gestor, t.getGestorTareasInformes());
		}
		assertEquals("Disponible", estados.get(disponible.getCodigo()));
		// Las tareas aún Registradas no se listan
		assertFalse(estados.containsKey(registrada.getCodigo()));
		assertTrue(servicio.getTareasInformes("nadie").isEmpty());
		// A task fetched again by code must download exactly the bytes stored in its file.
		assertArrayEquals(disponible.getFichero().getCargaFichero(), descargar(servicio.getTareaInforme(disponible.getCodigo())));
	}

	@Test
	public void elEstadoEnProcesoSeGuardaAntesDeArrancarElHilo() throws Exception {
		final TareaInforme tarea = registrar("rolesUsuarioBirt", "HTML", "admin");
		final List<Integer> guardadoAlLanzar = new ArrayList<Integer>();
		// El gestor del contexto, anotando el estado guardado de la tarea cuando se lanza su hilo
		tarea.setGestorTareasInformes((GestorTareasInformes) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { GestorTareasInformes.class }, new InvocationHandler() {
					// The proxy forwards every call to the real gestor. On lanzar, it first reads
					// the task's id_estado with SQL, recording the state stored at the moment the
					// thread is launched.
					public Object invoke(Object proxy, Method metodo, Object[] args) throws Throwable {
						if (metodo.getName().equals("lanzar")) {
							guardadoAlLanzar.add(((Number) sesion().createSQLQuery("select id_estado from ca_tareas_informe where cod_tarea = ?")
									.setString(0, tarea.getCodigo()).uniqueResult()).intValue());
						}
						return metodo.invoke(gestor, args);
					}
				}));
		tarea.iniciar();
		// Exactly one launch is seen, and the stored state was already EnProceso at that point.
		assertEquals(Arrays.asList(EstadoEnProceso.getInstancia().getId()), guardadoAlLanzar);
		assertEquals("Disponible", esperar(tarea.getCodigo()).getEstado().getEtiqueta());
	}

	@Test
	public void cancelarSoloEnProcesoYReiniciarLaVuelveALanzar() throws Exception {
		TareaInforme tarea = registrar("rolesUsuarioBirt", "PDF", "admin");
		// The task is set to EnProceso without a running thread, so cancelar has a task it can act
		// on.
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
		// eliminar on an EnProceso task leaves its row in place, as the next lookup shows.
		enProceso.eliminar();
		sesion().clear();
		assertNotNull(sesion().get(TareaInforme.class, enProceso.getCodigo()));
	}

	@Test
	public void unaTareaIgualAnteriorSeReutilizaYDescargaSuFichero() throws Exception {
		TareaInforme anterior = generada("cartaUsuario", "reutilizado");
		TareaInforme nueva = registrar("cartaUsuario", "HTML", "reutilizado");
		// The same report, format and login give an equal earlier task.
		assertEquals(anterior, servicio.getTareaReutilizable(nueva));
		// Con otros parámetros, o en otro formato, no hay tarea igual
		assertNull(servicio.getTareaReutilizable(registrar("cartaUsuario", "HTML", "otro")));
		assertNull(servicio.getTareaReutilizable(registrar("cartaUsuario", "PDF", "reutilizado")));
		// The reusing task gets state Reutilizado and no file of its own, yet its download returns
		// the earlier task's bytes.
		nueva.reutilizar(servicio.getTareaReutilizable(nueva));
		sesion().clear();
		nueva = servicio.getTareaInforme(nueva.getCodigo());
		assertEquals("Reutilizado", nueva.getEstado().getEtiqueta());
		assertNull(nueva.getFichero());
		byte[] fichero = anterior.getFichero().getCargaFichero();
		assertArrayEquals(fichero, descargar(nueva));
		// Al eliminar la anterior, la que la reutiliza pasa a ser la principal con su fichero
		assertTrue(servicio.esReutilizado(anterior));
		// Removing the reused task promotes the one that reuses it: Disponible, with no link, and
		// the same downloaded bytes.
		servicio.eliminaReutilizado(servicio.getTareaInforme(anterior.getCodigo()));
		sesion().clear();
		nueva = servicio.getTareaInforme(nueva.getCodigo());
		assertEquals(Arrays.asList("Disponible", null), Arrays.asList(nueva.getEstado().getEtiqueta(), nueva.getTareaReutilizada()));
		assertArrayEquals(fichero, descargar(nueva));
	}

	@Test
	public void unaTareaQueNoExisteNoSeCarga() {
		// The service returns null for an unknown code, while the DAO's blocking load throws
		// DAOLogException.
		assertNull(servicio.getTareaInforme("no-existe"));
		try {
			gestor.getFactoriaDAOInformes().getDAOTareaInforme().cargarTareaInformeBloqueante("no-existe");
			fail("Sin error para una tarea que no existe");
		} catch (DAOLogException e) {
		}
	}

	@Test
	public void cualquierEstadoPuedeUsarseElPrimeroYSuInstanciaEsUnica() throws Exception {
		String paquete = EstadoTareaInforme.class.getPackage().getName() + ".";
		for (String estado : Arrays.asList("EstadoEnEspera", "EstadoRegistrada")) {
			// Las clases de los estados cargadas de nuevo, aún sin usar
			ClassLoader clases = new URLClassLoader(new URL[] { EstadoTareaInforme.class.getProtectionDomain().getCodeSource().getLocation() }, null);
			// Each state is first touched through its own getInstancia. Looking it up by id
			// through EstadoTareaInforme.getEstado must then return that same object.
			Object primero = clases.loadClass(paquete + estado).getMethod("getInstancia").invoke(null);
			Object id = primero.getClass().getMethod("getId").invoke(primero);
			assertSame(estado, primero, clases.loadClass(paquete + "EstadoTareaInforme").getMethod("getEstado", Integer.class).invoke(null, id));
		}
	}

	@Test
	public void cerrarLaSesionDelHiloLaSueltaAunqueFalleSuEscritura() throws Exception {
		final String codigo = registrar("rolesUsuarioBirt", "PDF", "usuario").getCodigo();
		final DAOTareaInforme dao = gestor.getFactoriaDAOInformes().getDAOTareaInforme();
		final List<Object> resultado = new ArrayList<Object>();
		// A separate thread has its own thread-bound resources, apart from the test's session.
		Thread hilo = new Thread() {
			public void run() {
				dao.abrirSesionHilo();
				// Un formato más largo que su columna: falla al escribirse
				dao.cargarTareaInforme(codigo).setCodFormato("FORMATO_LARGO");
				try {
					dao.cerrarSesionHilo();
				} catch (Exception e) {
					resultado.add("error");
				}
				// false means the session factory's binding was removed from the thread even
				// though closing threw.
				resultado.add(TransactionSynchronizationManager.hasResource(sessionFactory));
			}
		};
		hilo.start();
		hilo.join();
		// The expected order is: close throws first, then the binding is found gone.
		assertEquals(Arrays.asList("error", false), resultado);
	}

	@Test
	public void iniciadoSoloTrasIniciarYUnInformeSinMedirVaPrimero() {
		InformeBean bean = new InformeBean();
		assertFalse(bean.isIniciado());
		bean.setIniciado(true);
		assertTrue(bean.isIniciado());
		Informe medido = new Informe();
		medido.setMedio(10);
		Informe sinMedir = new Informe();
		List<Informe> informes = new ArrayList<Informe>(Arrays.asList(medido, sinMedir));
		// Informe is Comparable; one without medio sorts before one with medio 10.
		Collections.sort(informes);
		assertSame(sinMedir, informes.get(0));
	}
}
