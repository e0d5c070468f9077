package es.torrinix.javato.fc.acceso.dao.hibernate;

import es.torrinix.javato.fc.acceso.dao.DAOPermisoOpcion;
import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.Opcion;
import es.torrinix.javato.fc.acceso.entidades.PermisoOpcion;
import es.torrinix.javato.fc.acceso.entidades.Rol;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.jdom.Element;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 
 * Clase que proporciona la l&oacute;gica de acceso a los permisos almacenados
 * en el diccionario de datos del Framework. Cada vez que sea necesario acceder
 * a un permiso en el diccionario de datos del Framework es necesario usar esta
 * clase.
 * 
 * 
 */
public class HibernateDAOPermisoOpcion extends HibernateDaoSupport
		implements Serializable, DAOPermisoOpcion {
	
	/**
	 * Identificador de la clase para serializaci&oacute;n
	 */
	private static final long serialVersionUID = 1L;	
	
	/**
	 * M&eacute;todo que devuelve un objeto Element (XML) formado con los datos de un permiso
	 * 
	 * @param conAplic indica si se debe usar el c&oacute;digo de aplicaci&oacute;n
	 * @param permiso Permiso del que se quiere obtener el Element
	 */
	public Element getXMLElement(boolean conAplic, PermisoOpcion permiso) {
		// The application code is taken from the permission's option, so opcion and rol must both
		// be non-null.
		Element elem = new Element("permiso");
		if (conAplic)
			elem.addContent(
					new Element("aplicacion").setText(permiso.getOpcion().getAplicacion().getCodigo()));
		elem
			.addContent(
				new Element("opcion").setText(permiso.getOpcion().getCodigo().toString()))
			.addContent(
				new Element("rol").setText(permiso.getRol().getCodigo().toString()))
			.addContent(
				new Element("permisos").setText(permiso.getPermisos()));
		return elem;
	}		
	
	/**
	 * M&eacute;todo que rellena los datos de un permiso partiendo de un objeto Element
	 * 
	 * @param aplic aplicaci&oacute;n en la que se buscan la opci&oacute;n y el rol del permiso
	 * @param elem Elemento del que se quiere obtener el permiso
	 * @return Un objeto PermisoOpcion
	 * @throws DAOLogException excepci&oacute;n producida por un error accediendo a la capa base
	 */
	public PermisoOpcion setXMLElement(Aplicacion aplic, Element elem) throws DAOLogException {
		PermisoOpcion permiso = new PermisoOpcion();
		// The option and the role are resolved by code inside aplic; when either is not found,
		// that field is left null.
		HibernateDAOOpcion daoOpcion = new HibernateDAOOpcion();
		daoOpcion.setSessionFactory(getSessionFactory());
		permiso.setOpcion(daoOpcion.get(aplic, new Integer(elem.getChildText("opcion"))));		
		Integer codigoRol = new Integer(elem.getChildText("rol"));
		HibernateDAORol daoRol = new HibernateDAORol();
		daoRol.setSessionFactory(getSessionFactory());
		permiso.setRol(daoRol.get(aplic, codigoRol));
		permiso.setPermisos(elem.getChildText("permisos"));

		return permiso;
	}
	
	/**
	 * Obtiene el permiso a partir de sus datos de la opcion y de rol
	 * @param opcion Opcion en la que buscar el permiso
	 * @param rol Rol a la que está asociado el permiso
	 * @return Devuelve un objeto PermisoOpcion o null si no lo encuentra
	 * @throws DAOLogException si se produce algún error a nivel de acceso a base de datos
	 */
	public PermisoOpcion get(Opcion opcion, Rol rol) throws DAOLogException {
		try { 
		    // The role is matched through the codigoRol column, and the application only through
		    // the option, so the option must carry its application.
		    Query query = getSession(false).createQuery("from PermisoOpcion p where p.opcion.codigo = :opc " +
		    		"and p.opcion.aplicacion.codigo = :aplic " +
		    		"and p.codigoRol = :rol");
		    query.setInteger("opc", opcion.getCodigo());
		    query.setString("aplic", opcion.getAplicacion().getCodigo());
		    query.setInteger("rol", rol.getCodigo());
		    Iterator iter = query.iterate();
		    // Returns the first match, or null when the role has no permission on the option.
		    return iter.hasNext() ? (PermisoOpcion)iter.next() : null;
	    } catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}		
	}
	
	/**
	 * M&eacute;ttodo que devuelve la lista completa de permisos
	 * 
	 * @param idAplicacion La aplicacion cuyos permisos hay que buscar
	 * @return un List con todos los permisos
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public List getPermisos(String idAplicacion) throws DAOLogException {
		try {
			// Ordered by the option's orden only; permissions of the same option come in no fixed
			// order.
			Query query = getSession(false).createQuery("from PermisoOpcion p " +
					"where p.opcion.aplicacion.codigo = :aplic " +					
					"order by p.opcion.orden");
			query.setString("aplic", idAplicacion);			
			return query.list();
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}			
		
	}
	
	/**
	 * M&eacute;ttodo que devuelve la lista (para un usuario) de permisos para una opcion de una aplicacion
	 * 
	 * @param idAplicacion La aplicacion cuyos permisos hay que buscar
	 * @param idOpcion La opcion de la aplicacion para la que se quiere obtener los permisos
	 * @param login El usuario para el que se quieren obtener los permisos
	 * @return un List con todos los permisos del usuario para la opcion
	 */
	public List getPermisos(String idAplicacion, Integer idOpcion, String login) {
		try {
		// :aplic appears twice and is bound once, so the role must belong to the same application
		// as the option, and it must be one held by the user with this login.
		Query query = getSession(false).createQuery("from PermisoOpcion p " 
				+"where p.opcion.aplicacion.codigo = :aplic " 
				+"and p.opcion.codigo = :opcion "
				+"and p.codigoRol in (select r.codigo from Usuario u join u.roles r "
					+"where r.aplicacion.codigo = :aplic "
					+"and  u.login = :login)");
		
			query.setString("aplic", idAplicacion);
			query.setInteger("opcion", idOpcion);
			query.setString("login", login);
		
			return query.list();
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
	
}
