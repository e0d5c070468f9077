/*
 * Tests the DAOGenerico bean daoUsuariosTablas with UsuariosTablas permissions built from existing
 * users, environment 1 and tables 1 or 2. It covers create, read, update and delete by entity and
 * by id, listing, batch creation, and search and delete by example, including through
 * associations. borrarPermisos empties the table after each test. Clearing the session between
 * calls makes each read reload from the database.
 */
package es.torrinix.javato.fc.genericos.dao.impl;

import static org.junit.Assert.*;

import es.torrinix.javato.PruebaConContexto;
import es.torrinix.javato.fc.acceso.entidades.Entornos;
import es.torrinix.javato.fc.acceso.entidades.Usuario;
import es.torrinix.javato.fc.dbEditor.entidades.Tablas;
import es.torrinix.javato.fc.dbEditor.entidades.UsuariosTablas;
import es.torrinix.javato.fc.genericos.dao.DAOGenerico;

import java.util.Arrays;

import org.hibernate.Session;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

/**
 * El DAO genérico de UsuariosTablas tal como lo monta el contexto (bean daoUsuariosTablas),
 * transaccional por su interfaz.
 */
public class HibernateDAOGenericoTest extends PruebaConContexto {

	@Autowired
	@Qualifier("daoUsuariosTablas")
	private DAOGenerico<UsuariosTablas, Integer> dao;

	private Session sesionAplicacion() {
		// With allowCreate false, this reuses the session bound by the test context.
		return SessionFactoryUtils.getSession(aplicacionSessionFactory, false);
	}

	/** Permiso del usuario sobre la tabla del entorno 1; flags "S"/"N" por letras "ABMC" */
	private UsuariosTablas permiso(String login, int tabla, String abmc) {
		UsuariosTablas ut = new UsuariosTablas();
		ut.setUsuario((Usuario) sesionAplicacion().get(Usuario.class, login));
		ut.setEntorno((Entornos) sesionAplicacion().get(Entornos.class, 1));
		ut.setTabla((Tablas) sesionAplicacion().get(Tablas.class, tabla));
		ut.setAlta1(abmc.contains("A"));
		ut.setBaja1(abmc.contains("B"));
		ut.setModificacion1(abmc.contains("M"));
		ut.setConsulta1(abmc.contains("C"));
		return ut;
	}

	@After
	public void borrarPermisos() {
		// The example has every field null, so it matches all rows and leaves the table empty for
		// the next test.
		dao.deleteByExample(new UsuariosTablas());
	}

	@Test
	public void crudPorEntidadYPorId() {
		UsuariosTablas ut = permiso("admin", 1, "ABMC");
		dao.create(ut);
		// Clearing makes read reload the row instead of returning the instance that was just
		// saved.
		sesionAplicacion().clear();
		UsuariosTablas leido = dao.read(ut.getId());
		assertEquals("admin", leido.getUsuario().getLogin());
		assertTrue(leido.getTieneAlgunPermiso());
		leido.setBaja1(false);
		dao.update(leido);
		sesionAplicacion().clear();
		// setBaja1(false) is stored as "N".
		assertEquals("N", dao.read(ut.getId()).getBaja());
		assertEquals(1, dao.getList().size());
		dao.delete(dao.read(ut.getId()));
		// Reading a deleted id gives null rather than an exception.
		assertNull(dao.read(ut.getId()));

		dao.create(permiso("usuario", 2, "C"));
		dao.delete(dao.getList().get(0).getId());
		assertTrue(dao.getList().isEmpty());
	}

	@Test
	public void buscarYBorrarPorEjemploConAsociaciones() {
		dao.createAll(Arrays.asList(permiso("admin", 1, "ABMC"), permiso("admin", 2, "C"), permiso("usuario", 2, "C")));
		UsuariosTablas ejemplo = new UsuariosTablas();
		ejemplo.setConsulta("S");
		// All three rows have consulta S.
		assertEquals(3, dao.findByExample(ejemplo).size());
		ejemplo.setTabla((Tablas) sesionAplicacion().get(Tablas.class, 2));
		// Adding table 2 leaves admin's and usuario's rows on that table: 2.
		assertEquals(2, dao.findByExample(ejemplo).size());
		Usuario soloLogin = new Usuario(); // los campos nulos del hijo no filtran
		soloLogin.setLogin("admin");
		ejemplo.setUsuario(soloLogin);
		assertEquals("admin", dao.findByExample(ejemplo).get(0).getUsuario().getLogin());
		sesionAplicacion().clear(); // un proxy sin cargar, como el de una asociación perezosa
		// After clear, load returns an uninitialized proxy, so the search must read the login
		// through it.
		ejemplo.setUsuario((Usuario) sesionAplicacion().load(Usuario.class, "usuario"));
		assertEquals("usuario", dao.findByExample(ejemplo).get(0).getUsuario().getLogin());
		// Only usuario's row on table 2 matches, so 3 − 1 = 2 remain.
		dao.deleteByExample(ejemplo);
		assertEquals(2, dao.getList().size());
	}
}
