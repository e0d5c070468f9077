/*
 * Implements DAOTipoInforme with direct calls on the thread-bound Hibernate session, and writes
 * are left for the session to flush.
 */
package es.torrinix.javato.fc.informes.dao.hibernate;

import es.torrinix.javato.fc.informes.dao.DAOTipoInforme;
import es.torrinix.javato.fc.informes.entidades.TipoInforme;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class HibernateDAOTipoInforme extends HibernateDaoSupport implements
		DAOTipoInforme {
	
	public HibernateDAOTipoInforme() {}

	public void actualizarTipoInforme(TipoInforme ti) {
		getSession(false).update(ti);
	}

	public void borrarTipoInforme(TipoInforme ti) {
		getSession(false).delete(ti);
	}

	public TipoInforme cargarTipoInforme(String id) {
		// This uses load rather than get, so an unknown id is not reported as null.
		return (TipoInforme)getSession(false).load(TipoInforme.class, id);
	}

	public TipoInforme cargarTipoInformePorExtension(String extension) {
		Query consulta = getSession(false).createQuery("from TipoInforme ti where ti.extension = :extension");
		consulta.setString("extension",extension);
		
		// uniqueResult returns null when no type has this extension and throws if more than one
		// does.
		return (TipoInforme)consulta.uniqueResult();
	}

	public void guardarTipoInforme(TipoInforme ti) {
		getSession(false).save(ti);
	}


}
