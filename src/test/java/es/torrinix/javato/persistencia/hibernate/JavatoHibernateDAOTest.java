package es.torrinix.javato.persistencia.hibernate;

import static org.junit.Assert.*;

import es.torrinix.javato.FacesPrueba;
import es.torrinix.javato.PruebaConContexto;
import es.torrinix.javato.fc.dbEditor.entidades.Tablas;
import es.torrinix.javato.persistencia.GestorSesion;

import javax.faces.context.FacesContext;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Un DAO de la aplicación sobre JavatoHibernateDAO, con el GestorSesion de la petición en
 * #{gestorSesionBBDDBean}.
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

	/** Las escrituras van en una transacción, como en la webapp (OpenSessionInView: FlushMode.MANUAL) */
	@Autowired
	private PlatformTransactionManager transactionManager;

	private void enTransaccion(final Runnable escritura) {
		new TransactionTemplate(transactionManager).execute(estado -> {
			escritura.run();
			return null;
		});
	}

	@Test
	public void guardarBuscarYBorrarConLaPlantillaDelGestor() {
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
			enTransaccion(() -> dao.guardar(t));
			assertEquals(antes + 1, dao.contar());
			assertEquals("PROVEEDORES", dao.buscar(90).getNombre());
			t.setNombre("ACREEDORES");
			enTransaccion(() -> dao.guardar(t));
			assertEquals("ACREEDORES", dao.buscar(90).getNombre());
			enTransaccion(() -> dao.borrar(t));
			assertEquals(antes, dao.contar());
		} finally {
			gestor.cerrarSesion();
			FacesContext.getCurrentInstance().release();
		}
	}
}
