/*
 * Implements DAOInforme with direct calls on the session returned by getSession(false), which does
 * not open a standalone session, so a session must already be bound to the thread or to a running
 * transaction. None of these methods flushes; writes reach the database when the session is
 * flushed.
 */
package es.torrinix.javato.fc.informes.dao.hibernate;

import es.torrinix.javato.fc.informes.dao.DAOInforme;
import es.torrinix.javato.fc.informes.entidades.Cola;
import es.torrinix.javato.fc.informes.entidades.Informe;

import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class HibernateDAOInforme extends HibernateDaoSupport implements
		DAOInforme {
	
	public HibernateDAOInforme() {}

	public void actualizarInforme(Informe informe) {
		getSession(false).update(informe);
	}

	public void borrarInforme(Informe informe) {
		getSession(false).delete(informe);
	}

	public Informe cargarInforme(String idInforme) {
		// get returns null when no Informe has this id.
		return (Informe)getSession(false).get(Informe.class, idInforme);
	}

	public void guardarInforme(Informe informe) {
		getSession(false).save(informe);
	}

	public List<Informe> getInformesCola(Cola cola) {
		// Matches on the cola's idCola, so only the id of the passed Cola is used.
		Query consulta = getSession(false).createQuery("from Informe i where i.cola.idCola = :idCola");
		consulta.setString("idCola",cola.getIdCola());
		return consulta.list();
	}

	public List<Informe> getInformes() {
		Query consulta = getSession(false).createQuery("from Informe");
		return consulta.list();
	}

}
