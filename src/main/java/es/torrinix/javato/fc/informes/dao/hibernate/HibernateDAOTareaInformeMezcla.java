/*
 * Implements DAOTareaInformeMezcla with direct calls on the thread-bound Hibernate session, and
 * none of the writes flushes. cargar uses load, so an unknown codigo may yield a proxy that fails
 * only when first used.
 */
package es.torrinix.javato.fc.informes.dao.hibernate;

import es.torrinix.javato.fc.informes.dao.DAOTareaInformeMezcla;
import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class HibernateDAOTareaInformeMezcla extends HibernateDaoSupport
		implements DAOTareaInformeMezcla {

	public HibernateDAOTareaInformeMezcla() {}
	
	
	public void actualizar(TareaInformeMezcla mezcla) {
		getSession(false).update(mezcla);
	}

	public void borrar(TareaInformeMezcla mezcla) {
		getSession(false).delete(mezcla);
	}

	public TareaInformeMezcla cargar(String codigo) {
		return (TareaInformeMezcla)getSession(false).load(TareaInformeMezcla.class, codigo);
	}

	public void guardar(TareaInformeMezcla mezcla) {
		getSession(false).save(mezcla);
	}

	

}
