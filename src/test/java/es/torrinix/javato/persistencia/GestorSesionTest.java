/*
 * Runs GestorSesion against the Spring test context, with a mock Faces context built before each
 * test and released after it together with the session. The tests cover the rules for opening,
 * committing and rolling back transactions, writes outside a transaction, Criteria, HQL and SQL
 * queries, locks, and stored procedure and function calls. Results are read back through
 * gestor.getConexion() with plain JDBC, and the rows created with ids 80 to 84 are deleted before
 * their test ends.
 */
package es.torrinix.javato.persistencia;

import static org.junit.Assert.*;

import es.torrinix.javato.FacesPrueba;
import es.torrinix.javato.PruebaConContexto;
import es.torrinix.javato.fc.dbEditor.entidades.Tablas;
import es.torrinix.javato.fc.excepciones.LogicaBDLogException;
import es.torrinix.javato.fc.logicabd.FuncionAlmacenada;
import es.torrinix.javato.fc.logicabd.ProcedimientoAlmacenado;

import java.sql.ResultSet;
import java.sql.Types;

import javax.faces.context.FacesContext;

import org.hibernate.LockMode;
import org.hibernate.criterion.Restrictions;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * GestorSesion como lo crea la webapp (#{gestorSesionBBDDBean}): su propia sesión de Hibernate
 * sobre la plantilla plantillaHibernate, con las tablas DB_TABLAS y las rutinas de esquema.sql.
 */
public class GestorSesionTest extends PruebaConContexto {

	@Autowired
	private ApplicationContext contexto;

	private GestorSesion gestor;

	@Before
	public void crearGestor() {
		// The Faces context is built first; cerrarGestor releases it through
		// FacesContext.getCurrentInstance().
		new FacesPrueba(FacesPrueba.servletContext(contexto), new MockHttpServletRequest());
		gestor = new GestorSesion();
	}

	@After
	public void cerrarGestor() {
		gestor.cerrarSesion();
		FacesContext.getCurrentInstance().release();
	}

	private static Tablas tabla(int id, String nombre) {
		Tablas t = new Tablas();
		t.setId(id);
		t.setNombre(nombre);
		return t;
	}

	private String nombreEnBD(int id) throws Exception {
		ResultSet rs = gestor.getConexion().createStatement()
				.executeQuery("SELECT nombre FROM db_tablas WHERE id_tabla = " + id);
		// Returns null when no row has that id, which is how deletions are checked.
		return rs.next() ? rs.getString(1) : null;
	}

	@Test
	public void transaccionesYEscrituras() throws Exception {
		assertTrue(gestor.abrirTransaccion());
		// A second abrirTransaccion while one is open returns false instead of opening another.
		assertFalse(gestor.abrirTransaccion());
		gestor.save(tabla(80, "FACTURAS"));
		gestor.persist(tabla(81, "ALBARANES"));
		gestor.commitTransaccion();
		assertEquals("ALBARANES", nombreEnBD(81));
		// Once committed there is no open transaction, so both commit and rollback throw
		// TransaccionLogException.
		assertThrows(TransaccionLogException.class, gestor::commitTransaccion);
		assertThrows(TransaccionLogException.class, gestor::rollbackTransaccion);

		gestor.abrirTransaccion();
		((Tablas) gestor.get(Tablas.class, 80)).setNombre("CAMBIADA");
		gestor.delete(gestor.load(Tablas.class, 81));
		gestor.rollbackTransaccion();
		// After the rollback, clear drops the changed object so later reads go to the database.
		gestor.clear();
		assertEquals("FACTURAS", nombreEnBD(80));
		assertEquals("ALBARANES", nombreEnBD(81));

		// Sin transacción, cada escritura se vuelca al momento
		Tablas t80 = (Tablas) gestor.get(Tablas.class, 80);
		t80.setNombre("FACTURAS_2024");
		gestor.update(t80);
		assertEquals("FACTURAS_2024", nombreEnBD(80));
		gestor.merge(tabla(81, "ALBARANES_2024"));
		assertEquals("ALBARANES_2024", nombreEnBD(81));
		gestor.persist(Tablas.class.getName(), tabla(82, "RECIBOS"));
		assertEquals("RECIBOS", nombreEnBD(82));
		// The change is made over JDBC, outside Hibernate; refresh must reload it into t80.
		gestor.getConexion().createStatement().executeUpdate("UPDATE db_tablas SET nombre = 'OTRO' WHERE id_tabla = 80");
		gestor.refresh(t80);
		assertEquals("OTRO", t80.getNombre());
		gestor.delete(t80);
		// The entity merged earlier is still attached in the session and is deleted without being
		// reloaded.
		gestor.delete(gestor.get(Tablas.class, 81));
		gestor.delete(gestor.get(Tablas.class, 82));
		assertNull(nombreEnBD(80));
		assertNull(nombreEnBD(81));
	}

	@Test
	public void rollbackOlvidaLoDescartado() throws Exception {
		gestor.abrirTransaccion();
		gestor.save(tabla(83, "DESCARTADA"));
		((Tablas) gestor.get(Tablas.class, 1)).setNombre("CAMBIADA");
		gestor.rollbackTransaccion();
		// After the rollback the unflushed row 83 is no longer returned by get.
		assertNull(gestor.get(Tablas.class, 83));
		gestor.abrirTransaccion();
		gestor.save(tabla(84, "GUARDADA"));
		gestor.commitTransaccion();
		assertNull(nombreEnBD(83));
		// The commit of row 84 does not carry the name change on row 1 that was rolled back, so it
		// stays CLIENTES.
		assertEquals("CLIENTES", nombreEnBD(1));
		assertEquals("GUARDADA", nombreEnBD(84));
		gestor.delete(gestor.get(Tablas.class, 84));
	}

	@Test
	public void consultasYBloqueos() throws Exception {
		// CLIENTES and PEDIDOS are both in the starting data, so the IN restriction matches 2
		// rows.
		assertEquals(2, gestor.createCriteria(Tablas.class).add(Restrictions.in("nombre",
				new String[] { "CLIENTES", "PEDIDOS" })).list().size());
		assertEquals("PEDIDOS", ((Tablas) gestor.createQuery("from Tablas where id = :id")
				.setInteger("id", 2).uniqueResult()).getNombre());
		assertEquals("CLIENTES", gestor.createSQLQuery("SELECT nombre FROM db_tablas WHERE id_tabla = 1").uniqueResult());

		gestor.abrirTransaccion();
		Tablas t = (Tablas) gestor.get(Tablas.class, 1);
		gestor.bloquear(t);
		// bloquear leaves the entity with LockMode.UPGRADE within the open transaction.
		assertEquals(LockMode.UPGRADE, gestor.getCurrentLockMode(t));
		gestor.bloquearSinEspera(gestor.get(Tablas.class, 2));
		gestor.commitTransaccion();
	}

	@Test
	public void procedimientoYFuncionAlmacenados() throws Exception {
		ProcedimientoAlmacenado p = gestor.nuevoProcedimiento("calcular_total");
		p.setInt(1, 250);
		p.setInt(2, 4);
		p.registraOutParametro(3, Types.INTEGER);
		p.prepara();
		p.ejecuta();
		// Inputs 250 and 4 give 1000 in output parameter 3, their product.
		assertEquals(1000, p.getInt(3));
		p.close();

		FuncionAlmacenada f = gestor.nuevaFuncion("aplicar_descuento");
		f.registraOutParametro(1, Types.INTEGER);
		f.setInt(2, 1000);
		f.setInt(3, 10);
		f.prepara();
		f.ejecuta();
		// Parameter 1 is the function's return value: 1000 and 10 give 900, which is 1000 less 10
		// percent.
		assertEquals(900, f.getInt(1));
		f.close();

		// Calling ejecuta on a procedure that has not been prepared throws LogicaBDLogException.
		assertThrows(LogicaBDLogException.class, gestor.nuevoProcedimiento("calcular_total")::ejecuta);
	}
}
