/*
 * Saves a UsuariosTablas linking a user, environment 1 and table 2, then reloads it. The test
 * checks the raw S/N column and the resolved associations, then deletes the row.
 */
package es.torrinix.javato.fc.dbEditor.entidades;

import static org.junit.Assert.*;

import es.torrinix.javato.PruebaConContexto;
import es.torrinix.javato.fc.acceso.entidades.Entornos;
import es.torrinix.javato.fc.acceso.entidades.Usuario;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

/**
 * UsuariosTablas con su usuario, entorno y tabla, guardado y leído de DB_USUARIOS_TABLAS.
 */
public class UsuariosTablasTest extends PruebaConContexto {

	@Test
	public void guardarYLeerConSusPermisosSN() {
		// With allowCreate false, this needs a session already bound to the thread by the test
		// context.
		Session s = SessionFactoryUtils.getSession(aplicacionSessionFactory, false);
		UsuariosTablas ut = new UsuariosTablas();
		ut.setUsuario((Usuario) s.get(Usuario.class, "usuario"));
		ut.setEntorno((Entornos) s.get(Entornos.class, 1));
		ut.setTabla((Tablas) s.get(Tablas.class, 2));
		ut.setAlta1(true);
		ut.setConsulta1(true);
		// A lowercase s is stored as given; getModificacion1 below reads it as false.
		ut.setModificacion("s");
		Integer id = (Integer) s.save(ut);
		s.flush();
		// Flushing writes the row; clearing drops the cached instance, so get below reloads it
		// from the database.
		s.clear();
		// String.valueOf accepts the column value whether the driver returns it as a String or a
		// Character.
		assertEquals("S", String.valueOf(s.createSQLQuery("SELECT alta FROM db_usuarios_tablas WHERE id = " + id).uniqueResult()));

		UsuariosTablas leido = (UsuariosTablas) s.get(UsuariosTablas.class, id);
		assertEquals("Luis", leido.getUsuario().getNombre());
		assertEquals("Desarrollo", leido.getEntorno().getDesEntorno());
		assertEquals("PEDIDOS", leido.getTabla().getNombre());
		assertTrue(leido.getAlta1());
		assertTrue(leido.getConsulta1());
		assertFalse(leido.getModificacion1());
		// The order matters: baja loads as null, and after getBaja1 is called, getBaja returns N.
		assertNull(leido.getBaja());
		assertFalse(leido.getBaja1());
		assertEquals("N", leido.getBaja());
		assertTrue(leido.getTieneAlgunPermiso());
		// Deleting the row leaves the table as the test found it.
		s.delete(leido);
		s.flush();
	}
}
