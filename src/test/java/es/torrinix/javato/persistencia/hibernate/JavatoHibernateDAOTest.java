/*
 * Runs a DAO built on JavatoHibernateDAO the way the webapp calls it, with no transaction and over
 * the request's Hibernate session set to manual flush. The test builds a faces context over a mock
 * request and stores a fresh GestorSesion in that request's HTTP session as gestorSesionBBDDBean.
 * It then counts, saves, renames, reloads and deletes one Tablas row. The finally block closes the
 * manager's session and releases the faces context even when an assertion fails.
 */
package es.torrinix.javato.persistencia.hibernate;

import static org.junit.Assert.*;

import es.torrinix.javato.FacesPrueba;
import es.torrinix.javato.PruebaConContexto;
import es.torrinix.javato.fc.dbEditor.entidades.Tablas;
import es.torrinix.javato.persistencia.GestorSesion;

import javax.faces.context.FacesContext;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

/**
 * Un DAO de la aplicación sobre JavatoHibernateDAO, con el GestorSesion de la petición en
 * #{gestorSesionBBDDBean}, llamado como en la webapp: sin transacción, sobre la sesión de la
 * petición que abre OpenSessionInView (FlushMode.MANUAL).
 */
public class JavatoHibernateDAOTest extends PruebaConContexto {

	/** El DAO de una aplicación */
	static class DAOTablas extends JavatoHibernateDAO {
		void guardar(Tablas t) { saveOrUpdate(t); }
		void borrar(Tablas t) { delete(t); }
		Tablas buscar(int id) { return (Tablas) find(Tablas.class, id); }
		int contar() { return findAll(Tablas.class).size(); }
	}

	@Autowired
	private ApplicationContext contexto;

	@Test
	public void guardarBuscarYBorrarConLaPlantillaDelGestor() {
		// With allowCreate false, Spring only hands back a session already bound to the thread or
		// transaction, the one the request would have, and throws otherwise.
		Session sesionPeticion = SessionFactoryUtils.getSession(aplicacionSessionFactory, false);
		// Under MANUAL, Hibernate does not flush before queries, so the count rising to antes + 1
		// shows the DAO's own path writes the row.
		sesionPeticion.setFlushMode(FlushMode.MANUAL);
		MockHttpServletRequest peticion = new MockHttpServletRequest();
		new FacesPrueba(FacesPrueba.servletContext(contexto), peticion);
		GestorSesion gestor = new GestorSesion();
		peticion.getSession().setAttribute("gestorSesionBBDDBean", gestor);
		try {
			DAOTablas dao = new DAOTablas();
			int antes = dao.contar();
			Tablas t = new Tablas();
			t.setId(90);
			t.setNombre("PROVEEDORES");
			dao.guardar(t);
			assertEquals(antes + 1, dao.contar());
			t.setNombre("ACREEDORES");
			dao.guardar(t);
			// Clearing evicts the renamed instance, so buscar(90) must read the stored name
			// instead of returning the object changed in memory.
			sesionPeticion.clear();
			assertEquals("ACREEDORES", dao.buscar(90).getNombre());
			dao.borrar(dao.buscar(90));
			assertEquals(antes, dao.contar());
		} finally {
			gestor.cerrarSesion();
			FacesContext.getCurrentInstance().release();
		}
	}
}
