package es.torrinix.javato.fc.acceso.dao.hibernate;

import es.torrinix.javato.fc.acceso.dao.DAORol;
import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.Rol;
import es.torrinix.javato.fc.acceso.entidades.Usuario;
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
 * Clase que proporciona la l&oacute;gica de acceso a los roles almacenados
 * en el diccionario de datos del Framework. Cada vez que sea necesario acceder
 * a un rol en el diccionario de datos del Framework es necesario usar esta
 * clase.
 * 
 */
public class HibernateDAORol extends HibernateDaoSupport
		implements Serializable, DAORol {
	/**
	 * Identificador de la clase para serializaci&oacute;n
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * M&eacute;todo que retorna la lista de opciones de men&uacute; que tienen
	 * asociado el rol indicado
	 * 
	 * @param rol Rol del que se quiere obtener la lista de opciones permitidas
	 * @return Una lista de las opciones de men&uacute; asociadas al rol
	 * @throws DAOLogException excepci&oacute;n producida por un error accediendo a la capa base
	 */
	public List getOpciones(Rol rol) throws DAOLogException {
		try {
			// distinct collapses an option reached through more than one permission row of the
			// role.
			Query query = getSession(false).createQuery(
				"select distinct p.opcion from PermisoOpcion p where " +
					"p.rol.aplicacion = :aplic and " +
					"p.rol.codigo = :codigo"
			);
			query.setEntity("aplic", rol.getAplicacion());
			query.setInteger("codigo", rol.getCodigo());
			
			return query.list();			
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}

	/**
	 * M&eacute;todo que retorna la lista de usuarios que tienen
	 * asociado el rol indicado
	 * 
	 * @param rol Rol del que se quiere obtener la lista de usuarios
	 * @return Una lista de los usuarios asociados al rol
	 * @throws DAOLogException excepci&oacute;n producida por un error accediendo a la capa base
	 */
	public List getUsuarios(Rol rol) throws DAOLogException {
		try {
			// Native SQL: Hibernate expands {u.*} and {u} into the Usuario columns and alias, and
			// addEntity maps the rows to Usuario. exists returns each user at most once, sorted by
			// both surnames and then by name.
			String query = "select {u.*} "
					+ "from ca_usuarios {u} "
					+ " where exists (select * "
					+ " from ca_roles_usuarios cru "
					+ " where {u}.login = cru.login "
					+ "   and cru.cod_aplicacion = :aplic "
					+ "   and cru.cod_rol = :codigo) "
					+ "order by {u}.apellido1, {u}.apellido2, {u}.nombre"; 
			Query q = getSession(false).createSQLQuery( query )
					.addEntity("u", Usuario.class);
			q.setString("aplic", rol.getAplicacion().getCodigo());
			q.setInteger("codigo", rol.getCodigo());
			return q.list();
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
	
	/**
	 * M&eacute;todo que devuelve un objeto Element (XML) formado con los datos de un rol
	 * 
	 * @param conAplic indica si se debe usar el c&oacute;digo de aplicaci&oacute;n
	 * @param rol Rol del que se quiere obtener el Element
	 * @throws DAOLogException excepci&oacute;n producida por un error accediendo a la capa base
	 */
	public Element getXMLElement(boolean conAplic, Rol rol) throws DAOLogException {
		// Child names must stay in step with setXMLElement; "aplicacion" is written only when
		// conAplic is true.
		Element elem = new Element("rol");
		if (conAplic)
			elem.addContent(
					new Element("aplicacion").setText(rol.getAplicacion().getCodigo()));
		elem
			.addContent(
				new Element("codigo").setText(rol.getCodigo().toString()))
			.addContent(
				new Element("descrip").setText(rol.getDescrip()));
		return elem;
	}		
	
	/**
	 * M&eacute;todo que rellena los datos de un rol partiendo de un objeto Element
	 * 
	 * @param aplic La aplicacion del rol
	 * @param elem Elemento del que se quiere obtener el rol
	 * @return Un objeto Rol
	 * @throws DAOLogException excepci&oacute;n producida por un error accediendo a la capa base
	 */
	public Rol setXMLElement(Aplicacion aplic, Element elem) throws DAOLogException {
		Rol rol = new Rol();
		// The application comes from the parameter; only "codigo" and "descrip" are read from the
		// element, and "codigo" must be numeric.
		rol.setAplicacion(aplic);
		rol.setCodigo(new Integer(elem.getChildText("codigo")));
		rol.setDescrip(elem.getChildText("descrip"));
		return rol;
	}
	
	/**
	 * M&eacute;ttodo que devuelve un objeto Rol partiendo de su codigo de aplicacion y rol
	 * 
	 * @param aplicacion Está en terminos de modelo BBDD Código de la aplicaci&oacute;n 
	 * @param codigo C&oacute;digo del rol
	 * @return Un objeto Rol con el rol de la aplicacion
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public Rol get(String aplicacion, Integer codigo) throws DAOLogException{
		try { 		
		    Query query = getSession(false).createQuery("from Rol r where r.aplicacion.codigo = :aplic " +
		    		"and r.codigo = :codigo");
		    query.setString("aplic", aplicacion);
		    query.setInteger("codigo", codigo);
		    Iterator iter = query.iterate();
		    // Returns the first match, or null when none exists.
		    return iter.hasNext() ? (Rol)iter.next() : null;
	    } catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}	
	}

	/**
	 * M&eacute;ttodo que devuelve un objeto Rol partiendo de su codigo de aplicacion y rol
	 * 
	 * @param aplicacion C&oacute;digo de la aplicaci&oacute;n
	 * @param codigo C&oacute;digo del rol
	 * @return Un objeto Rol con el rol de la aplicacion
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public Rol get(Aplicacion aplicacion, Integer codigo) throws DAOLogException {
		return get(aplicacion.getCodigo(), codigo);
	}

	/**
	 * M&eacute;ttodo que devuelve el rol de usuario de la aplicaci&oacute;n "CA"
	 * 
	 * @return Un objeto Rol con el rol de usuario
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public Rol getRolUsuario() throws DAOLogException {
		// Looks up the role with code 3 in application "CA"; it returns null if that role is
		// absent.
		return get(Rol.ROL_USUARIO_APLIC, new Integer(Rol.ROL_USUARIO_CODIGO));
	}

	/**
	 * M&eacute;ttodo que devuelve la lista completa de roles
	 * 
	 * @param idAplicacion La aplicacion cuyos roles hay que buscar
	 * @return un List con todos los roles
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public List getRoles(String idAplicacion) throws DAOLogException {
		try {
			Query query = getSession(false).createQuery("from Rol r " +
					"where r.aplicacion.codigo = :aplic " +					
					"order by r.codigo");
			query.setString("aplic", idAplicacion);			
			return query.list();
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}			
	}
	
	/**
	 * M&eacute;ttodo que devuelve la lista de roles para un usuario
	 * 
	 * @param idAplicacion La aplicacion cuyos roles hay que buscar
	 * @param login El usuario cuyos roles hay que buscar
	 * @return un List con todos los roles del usuario
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public List getRoles(String idAplicacion, String login) throws DAOLogException {
		try {
			// The application code is bound twice, under :aplic and :aplica. The user's role codes
			// are taken from this application, and the outer filter then keeps only roles of the
			// same application, so a matching code from another application is left out.
			String query = "select {r.*} "
					+ "from ca_roles {r} "
					+ " where {r}.cod_rol IN " 
					+ " (select cru.cod_rol " 
					+ " from ca_roles_usuarios cru "
					+ " where cru.login = :login "
					+ "   and cru.cod_aplicacion = :aplic)"
					+ " and {r}.cod_aplicacion = :aplica ";
			Query q = getSession(false).createSQLQuery( query )
					.addEntity("r", Rol.class);
			q.setString("login", login);
			q.setString("aplic", idAplicacion);
			q.setString("aplica", idAplicacion);
			return q.list();
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
	
	/**
	 * M&eacute;ttodo que devuelve la lista de roles filtrada por aplicacion y descripcion
	 * @param aplicacion La aplicaci&oacute;n cuyos roles hay que filtrar y obtener
	 * @param descripcion Cadena con la descripci&oacute;n
	 * @return La lista de roles cuya descripcion coincida con "des" y cuya aplicacion coincida con "apli"
	 * @throws DAOLogException si ocurre algun error al acceder a las bases de datos
	 */
	public List<Rol> get(String aplicacion, String descripcion) throws DAOLogException{
		
		// descrip must match exactly, and aplicacion is compared with a string. Unlike the other
		// methods, a HibernateException is not wrapped here and reaches the caller as is.
		String query ="FROM Rol where " +
				"descrip=:des AND aplicacion=:apli" ; 
		
		Query q = getSession(false).createQuery(query).
		setString("des", descripcion).
		setString("apli", aplicacion);
		return q.list();
		
	}
	
}
