package es.torrinix.javato;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Base de las pruebas sobre el contexto Spring de javato y la base de datos sembrada:
 * abre una sesión de cada SessionFactory ligada al hilo durante cada prueba, como hace
 * el filtro OpenSessionInView en la webapp.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class PruebaConContexto {

	@Autowired @Qualifier("sessionFactory")
	protected SessionFactory sessionFactory;

	@Autowired @Qualifier("aplicacionSessionFactory")
	protected SessionFactory aplicacionSessionFactory;

	@Before
	public void abrirSesiones() {
		abrir(sessionFactory);
		abrir(aplicacionSessionFactory);
	}

	@After
	public void cerrarSesiones() {
		cerrar(sessionFactory);
		cerrar(aplicacionSessionFactory);
	}

	private static void abrir(SessionFactory sf) {
		TransactionSynchronizationManager.bindResource(sf, new SessionHolder(sf.openSession()));
	}

	private static void cerrar(SessionFactory sf) {
		SessionHolder holder = (SessionHolder) TransactionSynchronizationManager.unbindResource(sf);
		SessionFactoryUtils.closeSession(holder.getSession());
	}

	/** La sesión del marco ligada al hilo */
	protected Session sesion() {
		return SessionFactoryUtils.getSession(sessionFactory, false);
	}
}
