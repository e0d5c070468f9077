package es.torrinix.javato.demonios;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * MetodoDemonio invoca el método nombrado de su objeto, con sus argumentos, en un hilo demonio.
 */
public class MetodoDemonioTest {

	@Test
	public void invocaElMetodoEnUnHiloDemonio() throws Exception {
		List<Object> cola = new Vector<Object>();
		MetodoDemonio demonio = new MetodoDemonio(cola, "add", new Class[] { Object.class }, new Object[] { "informe 7" });
		assertTrue(demonio.isDaemon());
		demonio.start();
		demonio.join(5000);
		assertEquals("[informe 7]", cola.toString());

		// Un método que no existe se registra y el hilo termina sin más
		MetodoDemonio inexistente = new MetodoDemonio(cola, "encolar", new Class[] { Object.class }, new Object[] { "x" });
		inexistente.start();
		inexistente.join(5000);
		assertFalse(inexistente.isAlive());
		assertEquals(1, cola.size());
	}
}
