/*
 * Builds a Hibernate Criteria search over Sesion records from an example Sesion whose filled-in
 * fields become conditions: application code, start day, end day, user login and client IP. Null
 * or empty fields add no condition, except a null end, which limits the search to sessions with no
 * end recorded. Rows come newest start first, then newest end, at most 51 of them. Hibernate
 * failures are rethrown as DAOLogException carrying the same message.
 */
package es.torrinix.javato.fc.acceso.dao.hibernate;

import es.torrinix.javato.fc.acceso.dao.DAOSesion;
import es.torrinix.javato.fc.acceso.entidades.Sesion;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class HibernateDAOSesion extends HibernateDaoSupport implements DAOSesion {
	public List getSesiones(Sesion sesion) throws DAOLogException {
		// One formatter per call: SimpleDateFormat is not safe to share between threads.
		SimpleDateFormat fechaFormat = new SimpleDateFormat("dd/MM/yyyy");
		try {
			// getSession(false) uses the Session bound to the current thread and does not open a
			// new one, so the call needs a surrounding transactional session.
			Criteria criteria = getSession(false).createCriteria(Sesion.class);

			if ((sesion.getAplicacion() != null) && (sesion.getAplicacion().getCodigo().length() > 0)) {
				criteria.add(Expression.eq("aplicacion.codigo", sesion.getAplicacion().getCodigo()));
			}

			if (sesion.getFechaInicio() != null) {
				try {
					// Formatting to dd/MM/yyyy and parsing back drops the time, so a start of
					// 14:30 becomes midnight of that day and every session begun on or after that
					// day matches.
					Date fecha = fechaFormat.parse(fechaFormat.format(sesion.getFechaInicio()));
					criteria.add(Expression.ge("fechaInicio", fecha));
				} catch (ParseException e) {
				}
			}

			if (sesion.getFechaFin() == null) {
				criteria.add(Expression.isNull("fechaFin"));
			} else {
				try {
					GregorianCalendar cal = new GregorianCalendar();
					// The end is cut to midnight and moved one day on, so sessions ending at any
					// time on the chosen day still pass the le test.
					cal.setTime(fechaFormat.parse(fechaFormat.format(sesion.getFechaFin())));
					cal.add(GregorianCalendar.DAY_OF_MONTH, 1);

					criteria.add(Expression.le("fechaFin", cal.getTime()));
				} catch (ParseException e) {
				}
			}

			if ((sesion.getUsuario() != null) && (sesion.getUsuario().getLogin() != null) && (sesion.getUsuario().getLogin().length() > 0)) {
				criteria.add(Expression.eq("usuario.login", sesion.getUsuario().getLogin()));
			}

			if ((sesion.getIpCliente() != null) && (sesion.getIpCliente().length() > 0)) {
				criteria.add(Expression.eq("ipCliente", sesion.getIpCliente()));
			}

			criteria.addOrder(Order.desc("fechaInicio")).addOrder(Order.desc("fechaFin"));
			criteria.setMaxResults(51);

			return criteria.list();
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
}
