/*
 * Reads users and their roles through Spring's HibernateDaoSupport: role lookups run as Hibernate
 * filters over the user's own roles collection, and user searches use Criteria or HQL. Two helpers
 * derive a letter from the DNI digits and a login from personal data. enviarEmail sends an HTML
 * message through a mail Session found in JNDI. Hibernate failures in the query methods and any
 * failure in enviarEmail are rethrown as DAOLogException with only the original message.
 */
package es.torrinix.javato.fc.acceso.dao.hibernate;

import es.torrinix.javato.fc.acceso.dao.DAOUsuario;
import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.Rol;
import es.torrinix.javato.fc.acceso.entidades.Usuario;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class HibernateDAOUsuario extends HibernateDaoSupport implements Serializable, DAOUsuario {
	private static final long serialVersionUID = 1L;

	private static final String LETRAS_NIF = "TRWAGMYFPDXBNJZSQVHLCKE";

	public Collection getRolesAplicacion(Aplicacion aplic, Usuario usuario) throws DAOLogException {
		try {
			// createFilter runs the HQL against the user's persistent roles collection, so usuario
			// must be attached to the current session; only roles whose aplicacion equals aplic
			// come back.
			return getSession(false)
				.createFilter(usuario.getRoles(), "where this.aplicacion = :aplicacion")
				.setEntity("aplicacion", aplic)
				.list();
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}

	public boolean tieneAlgunRolAplicacion(Aplicacion aplic, Usuario usuario) throws DAOLogException {
		Collection rolesAplic = getRolesAplicacion(aplic, usuario);
		// En la aplicación CA el rol Usuario no cuenta como rol de la aplicación
		if (aplic.getCodigo().equals(Rol.ROL_USUARIO_APLIC)) {
			// The helper DAO gets this DAO's session factory so getRolUsuario runs on the same
			// Hibernate setup; remove matches the returned role through Rol.equals.
			HibernateDAORol daoRol = new HibernateDAORol();
			daoRol.setSessionFactory(getSessionFactory());
			rolesAplic.remove(daoRol.getRolUsuario());
		}

		return !rolesAplic.isEmpty();
	}

	public Collection getAplicacionesEntrada(Usuario usuario) throws DAOLogException {
		// distinct keeps one entry per application even when the user holds several roles in it,
		// and the list is sorted by application description.
		try {
			// Excluye el rol con código 3 de la aplicación CA
			return getSession(false).
				createFilter(usuario.getRoles(), "select distinct this.aplicacion where "
			+	"this.aplicacion.codigo <> 'CA' or this.codigo <> 3"
			+	" order by this.aplicacion.descrip").
			list();
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}

	/**
	 * Drops one trailing letter if present, parses the rest and indexes the 23-letter table by the
	 * remainder mod 23: 12345678 % 23 is 14, giving 'Z'. Any other non-digit throws
	 * NumberFormatException.
	 */
	public char calcularLetraNif(Usuario usuario) {
		String dni = usuario.getDni();
		if (Character.isLetter(dni.charAt(dni.length() - 1))) {
			dni = dni.substring(0, dni.length() - 1);
		}

		return LETRAS_NIF.charAt(Integer.parseInt(dni) % 23);
	}

	/**
	 * Joins the first letters of nombre, apellido1 and apellido2, the last two DNI characters and
	 * the letra, then lower-cases: initials A, B, C, a DNI ending 78 and letra Z give abc78z.
	 * Without apellido2 the result is null.
	 */
	public String calcularLogin(Usuario usuario) {
		String login = null;

		if (usuario.getApellido2() != null) {
			login = (usuario.getNombre().charAt(0)
			+ String.valueOf(usuario.getApellido1().charAt(0))
			+ String.valueOf(usuario.getApellido2().charAt(0))
			+ usuario.getDni().substring(usuario.getDni().length() - 2)
			+ usuario.getLetra()).toLowerCase();
		}

		return login;
	}

	public boolean enviarEmail(String cabecera, String cuerpo, Usuario usuario) throws DAOLogException {
		try {
			if (usuario.getEmail() != null) {
				// Failures in the JNDI lookup, the address, the message or Transport.send all
				// reach the catch below; true is returned only after send completes.
				Session session = (Session)PortableRemoteObject.narrow(new InitialContext().lookup("java:/comp/env/mail/carm"), Session.class);

				MimeMessage message = new MimeMessage(session);
				Address toAddr = new InternetAddress(usuario.getEmail(), usuario.getNombre());
				message.setRecipient(Message.RecipientType.TO, toAddr);
				message.setSubject(cabecera);
				message.setContent(cuerpo, "text/html; charset=\"iso-8859-1\"");
				message.setSentDate(new Date());

				Transport.send(message);

				return true;
			}
		} catch (Exception ex) {
			throw new DAOLogException(ex.getMessage());
		}

		return false;
	}

	/**
	 * Rellena el dni con ceros a la izquierda hasta completar 8 dígitos.
	 */
	public String normalizarDni(String dni) {
		// Null, empty and values of 8 or more characters come back unchanged; 123 gets five zeros
		// and becomes 00000123.
		if ((dni != null) && (dni.length() > 0) && (dni.length() < 8)) {
			StringBuffer buffer = new StringBuffer(8);
			for (int i = 0; i < 8 - dni.length(); i++) {
				buffer.append('0');
			}
			buffer.append(dni);
			dni = buffer.toString();
		}
		return dni;
	}

	public List getUsuarios(Usuario usuario) throws DAOLogException {
		try {
			Criteria criteria = getSession(false).createCriteria(Usuario.class);

			if ((usuario.getDni() != null) && (usuario.getDni().length() > 0)) {
				criteria.add(Expression.eq("dni", usuario.getDni()));
			}

			if ((usuario.getNombre() != null) && (usuario.getNombre().length() > 0)) {
				// Matches the text anywhere in nombre, apellido1 and apellido2 joined by spaces,
				// so a full name can be searched; {alias} is replaced by the Usuario table alias.
				criteria.add(Expression.sql(
					"{alias}.nombre||' '||{alias}.apellido1||' '||{alias}.apellido2 like ?",
					"%" + usuario.getNombre() + "%", Hibernate.STRING
				));
			}

			if ((usuario.getLogin() != null) && (usuario.getLogin().length() > 0)) {
				// Login matches as a substring, while dni must match exactly.
				criteria.add(Expression.like("login", "%" + usuario.getLogin() + "%"));
			}

			criteria
			.addOrder(Order.asc("apellido1"))
			.addOrder(Order.asc("apellido2"))
			.addOrder(Order.asc("nombre"));

			// Even with no filters at most 51 users come back, sorted by surnames then name.
			criteria.setMaxResults(51);
			return criteria.list();
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}


	public Usuario getUsuarioDni(String dni) throws DAOLogException {
		try {
			Query query = getSession(false).createQuery("from Usuario u where u.dni = :dni");
			query.setString("dni", dni);
			// iterate fetches identifiers first and loads each Usuario as it is read; only the
			// first match is returned, or null when none.
			Iterator iter = query.iterate();
			return iter.hasNext() ? (Usuario)iter.next() : null;
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}

	public Usuario getUsuarioLogin(String login) throws DAOLogException {
		try {
			Query query = getSession(false).createQuery("from Usuario u where u.login = :login");
			query.setString("login", login);
			Iterator iter = query.iterate();
			return iter.hasNext() ? (Usuario)iter.next() : null;
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}

}
