/*
 * Reads Cola entities through the Hibernate session tied to the current thread. getColas() returns
 * every cola. getColas(Date) loads that full list, empties each cola's informes and keeps the
 * colas starting on or after the date, so the filtering happens in memory rather than in the
 * query.
 */
package es.torrinix.javato.fc.informes.dao.hibernate;

import es.torrinix.javato.fc.informes.dao.DAOCola;
import es.torrinix.javato.fc.informes.entidades.Cola;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class HibernateDAOCola extends HibernateDaoSupport implements DAOCola {

	public HibernateDAOCola() {}
	
	/**
	 * @see es.torrinix.javato.fc.informes.dao.DAOCola#getColas(java.util.Date)
	 */
	public List getColas(Date fechaInicio) {
		List colas = getColas();
		List salida =  new LinkedList();

		Iterator iColas = colas.iterator();
		Calendar inicio = Calendar.getInstance();
		inicio.setTime(fechaInicio);

		while (iColas.hasNext()) {
			Cola colaActual = (Cola)iColas.next();
			Calendar fechaCola = Calendar.getInstance();
			fechaCola.setTime(colaActual.getFechaInicio());

			// This runs for every cola, including ones the date check drops.
			colaActual.setInformes(new LinkedList());

			// Only the colas starting at fechaInicio or later.
			if (!fechaCola.before(inicio)) {
				salida.add(colaActual);
			}
		}

		return salida;
	}

	public List getColas() {
		return getSession(false).createQuery("from Cola c").list();
	}

}
