package es.torrinix.javato.fc.informes;

import static org.junit.Assert.*;

import es.torrinix.javato.fc.informes.entidades.Cola;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;
import es.torrinix.javato.fc.informes.tareas.HiloProgramador;

import java.lang.reflect.Method;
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
}
