package es.torrinix.javato.fc.informes;

import static org.junit.Assert.*;

import es.torrinix.javato.fc.informes.dao.DAOCola;
import es.torrinix.javato.fc.informes.entidades.Cola;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;
import es.torrinix.javato.fc.informes.tareas.HiloProgramador;
import es.torrinix.javato.fc.informes.tareas.impl.GestorTareasInformesImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Tareas en cola (batch "S"): esperan En espera hasta que una pasada del hilo programador las
 * arranca en la hora de inicio de su cola, con tantos hilos como dice la cola.
 */
public class ColasInformesTest extends PruebaInformes {

	/** Lo que hace el run() del hilo programador tras dormir una hora: ejecutar las colas activas */
	private static void ejecutarColas(HiloProgramador programador) throws Exception {
		Method ejecutarColas = HiloProgramador.class.getDeclaredMethod("ejecutarColas");
		ejecutarColas.setAccessible(true);
		ejecutarColas.invoke(programador);
	}

	@Test
	public void enColaEsperaHastaLaHoraDeSuColaYTerminaDisponibleConSusHilos() throws Exception {
		String[] formatos = { "PDF", "XLS", "HTML" };
		TareaInforme[] tareas = new TareaInforme[formatos.length];
		for (int i = 0; i < formatos.length; i++) {
			tareas[i] = registrar("rolesUsuarioBirt", formatos[i], "usuario");
			tareas[i].setTipoBatch("S");
			tareas[i].iniciar();
		}
		HiloProgramador programador = gestor.getHiloProgramador();
		assertTrue(programador.isAlive());
		// Una pasada del programador (su run() duerme una hora antes) con la cola fuera de su hora:
		// recarga las colas de la base de datos con sus tareas en espera y no arranca nada
		Calendar otraHora = Calendar.getInstance();
		otraHora.add(Calendar.HOUR_OF_DAY, 12);
		sesion().createSQLQuery("update ca_colas set fecha_inicio = ? where id_cola = 'NOCTURNA'")
				.setTimestamp(0, otraHora.getTime()).executeUpdate();
		programador.mezclarColas(gestor.getFactoriaDAOInformes().getDAOCola().getColas());
		ejecutarColas(programador);
		Cola cola = programador.getCola("NOCTURNA");
		assertEquals(formatos.length, cola.getInformes().size());
		sesion().clear();
		for (TareaInforme tarea : tareas) {
			assertEquals("En espera", servicio.getTareaInforme(tarea.getCodigo()).getEstado().getEtiqueta());
		}
		// En la hora de inicio de la cola, la pasada arranca sus hilos
		cola.setFechaInicio(new Date());
		ejecutarColas(programador);
		for (int i = 0; i < formatos.length; i++) {
			TareaInforme tarea = esperar(tareas[i].getCodigo());
			assertEquals("Disponible", tarea.getEstado().getEtiqueta());
			assertTrue(texto(formatos[i], tarea.getFichero().getCargaFichero()).contains("Luis"));
		}
		// Arrancaron tantos hilos como la cola (2) y cada uno se descontó al acabar
		assertEquals(2, cola.getNumHilos().intValue());
		for (int i = 0; i < 100 && cola.getNumHilosActivos().intValue() != 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, cola.getNumHilosActivos().intValue());
		// Lanzar ya (batch "N") sigue generando en su propio hilo aunque haya hilo programador
		TareaInforme ya = registrar("rolesUsuarioBirt", "PDF", "usuario");
		ya.iniciar();
		assertEquals("Disponible", esperar(ya.getCodigo()).getEstado().getEtiqueta());
	}

	/** Una tarea del informe puesta en cola (En espera) */
	private TareaInforme enCola(String formato) {
		TareaInforme tarea = registrar("rolesUsuarioBirt", formato, "usuario");
		tarea.setTipoBatch("S");
		tarea.iniciar();
		return tarea;
	}

	/** La cola NOCTURNA de un programador nuevo (sin arrancar) tras cargar las colas, ya fuera de la sesión */
	private Cola nocturna(HiloProgramador programador) {
		programador.mezclarColas(gestor.getFactoriaDAOInformes().getDAOCola().getColas());
		sesion().clear();
		return programador.getCola("NOCTURNA");
	}

	private static void esperarHilos(Cola cola) throws InterruptedException {
		for (int i = 0; i < 100 && cola.getNumHilosActivos().intValue() != 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, cola.getNumHilosActivos().intValue());
	}

	@Test
	public void unaPasadaQueNoArrancaHilosDejaRecargarLaColaConSusTareasNuevas() throws Exception {
		HiloProgramador programador = new HiloProgramador(gestor);
		Cola cola = nocturna(programador);
		// En su hora, pero sin tareas: no arranca hilos
		cola.getInformes().clear();
		cola.setFechaInicio(new Date());
		ejecutarColas(programador);
		assertEquals(0, cola.getNumHilosActivos().intValue());
		// La pasada siguiente recarga la cola con la tarea puesta en cola entre tanto
		TareaInforme tarea = enCola("PDF");
		assertEquals(Arrays.asList(tarea.getCodigo()), nocturna(programador).getInformes());
		tarea.eliminar();
	}

	@Test
	public void unaTareaBorradaDeLaColaNoDetieneASuHilo() throws Exception {
		TareaInforme borrada = enCola("PDF");
		TareaInforme tarea = enCola("HTML");
		HiloProgramador programador = new HiloProgramador(gestor);
		Cola cola = nocturna(programador);
		cola.setInformes(new ArrayList<String>(Arrays.asList(borrada.getCodigo(), tarea.getCodigo())));
		borrada.eliminar();
		cola.setNumHilos(1);
		cola.setFechaInicio(new Date());
		ejecutarColas(programador);
		assertEquals("Disponible", esperar(tarea.getCodigo()).getEstado().getEtiqueta());
		esperarHilos(cola);
	}

	@Test
	public void elProgramadorTerminaAlInterrumpirloYLaSiguienteTareaEnColaArrancaOtro() throws Exception {
		HiloProgramador parado = new HiloProgramador(gestor);
		parado.start();
		for (int i = 0; i < 100 && parado.getState() != Thread.State.TIMED_WAITING; i++) {
			Thread.sleep(50);
		}
		parado.interrupt();
		parado.join(5000);
		assertFalse(parado.isAlive());
		((GestorTareasInformesImpl) gestor).setHiloProgramador(parado);
		TareaInforme tarea = enCola("PDF");
		assertNotSame(parado, gestor.getHiloProgramador());
		assertTrue(gestor.getHiloProgramador().isAlive());
		tarea.eliminar();
	}

	@Test
	public void lasColasDesdeUnaFechaSonLasQueEmpiezanEnElla() {
		DAOCola colas = gestor.getFactoriaDAOInformes().getDAOCola();
		Date inicio = ((Cola) colas.getColas().get(0)).getFechaInicio();
		assertEquals(1, colas.getColas(new Date(inicio.getTime() - 60000)).size());
		assertEquals(1, colas.getColas(inicio).size());
		assertEquals(0, colas.getColas(new Date(inicio.getTime() + 60000)).size());
	}
}
