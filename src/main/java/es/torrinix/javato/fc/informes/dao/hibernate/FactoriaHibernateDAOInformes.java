/*
 * Builds the Hibernate-backed DAOs for informes, tareas, mezclas, colas and tipos. The only state
 * is the SessionFactory given to setSessionFactory. Each getter creates a new DAO on every call
 * and passes it that same factory, so setSessionFactory has to run before any getter. DAOs handed
 * out earlier keep the factory they were given.
 */
package es.torrinix.javato.fc.informes.dao.hibernate;

import es.torrinix.javato.fc.informes.dao.DAOCola;
import es.torrinix.javato.fc.informes.dao.DAOInforme;
import es.torrinix.javato.fc.informes.dao.DAOTareaInforme;
import es.torrinix.javato.fc.informes.dao.DAOTareaInformeMezcla;
import es.torrinix.javato.fc.informes.dao.DAOTipoInforme;
import es.torrinix.javato.fc.informes.dao.FactoriaDAOInformes;

import org.hibernate.SessionFactory;

public class FactoriaHibernateDAOInformes implements FactoriaDAOInformes {

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * @see es.torrinix.javato.fc.informes.dao.FactoriaDAOInformes#getDAOInforme()
	 */
	public DAOInforme getDAOInforme() {
		// Nothing is cached: two calls return distinct DAO objects, which share sessions only
		// through the common SessionFactory.
		HibernateDAOInforme dao = new HibernateDAOInforme();
		dao.setSessionFactory(this.sessionFactory);
		return dao;
	}

	/**
	 * @see es.torrinix.javato.fc.informes.dao.FactoriaDAOInformes#getDAOTareaInforme()
	 */
	public DAOTareaInforme getDAOTareaInforme() {
		HibernateDAOTareaInforme dao = new HibernateDAOTareaInforme();
		dao.setSessionFactory(sessionFactory);
		return dao;
	}

	public DAOCola getDAOCola() {
		HibernateDAOCola dao = new HibernateDAOCola();
		dao.setSessionFactory(sessionFactory);
		return dao;
	}

	public DAOTipoInforme getDAOTipoInforme() {
		HibernateDAOTipoInforme dao = new HibernateDAOTipoInforme();
		dao.setSessionFactory(sessionFactory);
		return dao;
	}

	public DAOTareaInformeMezcla getDAOTareaInformeMezcla() {
		HibernateDAOTareaInformeMezcla dao = new HibernateDAOTareaInformeMezcla();
		dao.setSessionFactory(sessionFactory);
		return dao;
	}


}
