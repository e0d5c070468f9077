/*
 * Tests the access counter that FactoriaContadoresAcceso builds from servlet context parameters.
 * The counter records accesses with and without a user and role. It is queried by resource
 * pattern, by user and role, and by date range. contador sets up JNDI and a FacesPrueba with the
 * given parameters, then asks the factory for the web counter. The last test covers configurations
 * that give no counter, fail when built, or fail only when recording.
 */
package es.torrinix.javato.fc.contadoraccesos;

import static org.junit.Assert.*;

import es.torrinix.javato.FacesPrueba;
import es.torrinix.javato.PruebaConContexto;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.faces.context.FacesContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Contador de accesos de la webapp sobre la tabla ACCESOS y la secuencia SEQ_ACCESOS.
 */
public class FactoriaContadoresAccesoTest extends PruebaConContexto {

	@Autowired
	private ApplicationContext contexto;

	/**
	 * Running both before and after each test clears the factory's cached counter. Without it, a
	 * counter built by an earlier test would be returned instead of one built from this test's
	 * parameters.
	 */
	@Before
	@After
	public void sinContador() throws Exception {
		// The name must match the private field in FactoriaContadoresAcceso, or getDeclaredField
		// throws.
		Field f = FactoriaContadoresAcceso.class.getDeclaredField("contadorAccesos");
		f.setAccessible(true);
		f.set(null, null);
		if (FacesContext.getCurrentInstance() != null) {
			FacesContext.getCurrentInstance().release();
		}
	}

	/**
	 * parametros are name/value pairs for the servlet context, such as "TIPO_CONT_ACCESOS_CONF",
	 * "ORACLE".
	 */
	private ContadorAccesos contador(String... parametros) throws Exception {
		FacesPrueba.jndi();
		new FacesPrueba(FacesPrueba.servletContext(contexto, parametros), new MockHttpServletRequest());
		return FactoriaContadoresAcceso.getContadorAccesosWeb();
	}

	/** "recurso usuario rol" de cada acceso */
	private static List<String> resumen(Collection accesos) {
		List<String> lineas = new ArrayList<String>();
		for (Object elemento : accesos) {
			Acceso acceso = (Acceso) elemento;
			lineas.add(acceso.getRecurso() + " " + acceso.getUsuario() + " " + acceso.getRol());
		}
		return lineas;
	}

	@Test
	public void registraYConsultaAccesos() throws Exception {
		ContadorAccesos c = contador(FacesPrueba.WEB_XML);
		c.registrarAcceso("/faces/pedidos.jsp", "admin", "Administrador");
		c.registrarAcceso("/faces/pedidos.jsp", "usuario", "Gestor");
		// The one-argument form stores the access with no user and no role.
		c.registrarAcceso("/faces/pedidos.jsp");
		c.registrarAcceso("/faces/facturas.jsp", "usuario", "Gestor");

		// The % works as a wildcard, so all four accesses on both pages match.
		List<Acceso> todos = new ArrayList<Acceso>(c.getAccesosRecurso("/faces/%"));
		assertEquals(4, todos.size());
		// Ids must be consecutive in the returned order. If the first is n, the fourth is n + 3.
		for (int i = 1; i < todos.size(); i++) {
			assertEquals(todos.get(0).getId() + i, todos.get(i).getId());
		}
		assertEquals("[/faces/pedidos.jsp admin Administrador, /faces/pedidos.jsp usuario Gestor, "
				+ "/faces/pedidos.jsp null null]", resumen(c.getAccesosRecurso("/faces/pedidos.jsp")).toString());
		// The filter takes the role before the user, the reverse of registrarAcceso.
		assertEquals("[/faces/pedidos.jsp usuario Gestor]",
				resumen(c.getAccesosRecurso("/faces/pedidos.jsp", "Gestor", "usuario")).toString());
		assertEquals("[/faces/pedidos.jsp usuario Gestor, /faces/facturas.jsp usuario Gestor]",
				resumen(c.getAccesosUsuario("Gestor", "usuario")).toString());

		Date hoy = new Date();
		// One day back: 24 * 3600 * 1000 = 86,400,000 ms, computed as long.
		Date ayer = new Date(hoy.getTime() - 24L * 3600 * 1000);
		assertEquals(3, c.getAccesosRecurso("/faces/pedidos.jsp", ayer, hoy).size());
		// hoy is taken after the accesses are recorded, yet the range hoy..hoy still returns all
		// three, so the dates are matched by whole day rather than by instant.
		assertEquals(3, c.getAccesosRecurso("/faces/pedidos.jsp", hoy, hoy).size());
		assertEquals(0, c.getAccesosRecurso("/faces/pedidos.jsp", ayer, ayer).size());
		assertEquals(1, c.getAccesosRecurso("/faces/pedidos.jsp", "Gestor", "usuario", hoy, hoy).size());
		assertEquals(0, c.getAccesosRecurso("/faces/pedidos.jsp", "Gestor", "usuario", ayer, ayer).size());
	}

	@Test
	public void configuracionesQueNoDanContador() throws Exception {
		// The FICHERO type gives a null counter rather than an exception.
		assertNull(contador("TIPO_CONT_ACCESOS_CONF", "FICHERO", "LOCALIZACION_CONT_ACCESOS_CONF", "accesos.txt"));
		// The location has three parts separated by colons. Pointing it at LISTA_CONF makes
		// building the counter fail, because that table has no third column.
		FalloInicializacionException e = assertThrows(FalloInicializacionException.class, () -> contador(
				"TIPO_CONT_ACCESOS_CONF", "ORACLE", "LOCALIZACION_CONT_ACCESOS_CONF", "BORMDESA:LISTA_CONF:SEQ_ACCESOS"));
		assertTrue(e.getMessage(), e.getMessage().endsWith("la tabla LISTA_CONF no tiene tercera columna."));
		// A missing sequence is not detected when the counter is built; only recording an access
		// fails.
		ContadorAccesos sinSecuencia = contador("TIPO_CONT_ACCESOS_CONF", "ORACLE",
				"LOCALIZACION_CONT_ACCESOS_CONF", "BORMDESA:ACCESOS:SEQ_NO_EXISTE");
		assertThrows(FalloRegistroContadorException.class, () -> sinSecuencia.registrarAcceso("/faces/pedidos.jsp"));
	}
}
