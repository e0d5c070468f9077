/*
 * Runs two queries over TipoProceso: the next free code, and the process types of one application
 * ordered by code; Hibernate failures become DAOLogException.
 */
package es.torrinix.javato.fc.acceso.dao.hibernate;

import es.torrinix.javato.fc.acceso.dao.DAOTipoProceso;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class HibernateDAOTipoProceso extends HibernateDaoSupport implements DAOTipoProceso {
	public HibernateDAOTipoProceso() {
	}

	public Integer generarCodigo() throws DAOLogException {
		try {
			Query query = getSession(false).createQuery("select nvl(max(tp.codigo), 0) from TipoProceso tp");
			// nvl turns the null maximum of an empty table into 0, so the first code is 1; with a
			// highest code of 41 the result is 42.
			int max = ((Integer)query.iterate().next()).intValue();
			return new Integer(max + 1);
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}

	public List getTiposProceso(String aplic) throws DAOLogException {
		try {
			Query query = getSession(false).createQuery("from TipoProceso p "
			+	" where p.aplicacion.codigo = :aplicacion "
			+	"order by p.codigo");
			// The application code is bound as a named parameter rather than joined into the HQL
			// text.
			query.setString("aplicacion",aplic);
			return query.list();
		} catch (HibernateException ex) {
			throw new DAOLogException(ex.getMessage());
		}
	}
}
