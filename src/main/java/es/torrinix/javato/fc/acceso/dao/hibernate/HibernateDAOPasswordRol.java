package es.torrinix.javato.fc.acceso.dao.hibernate;

import es.torrinix.javato.fc.acceso.dao.DAOPasswordRol;
import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.PasswordRol;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.io.Serializable;
import java.util.Iterator;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 
 * Clase que proporciona la l&oacute;gica de acceso a las contrase&ntilde;as de roles almacenadas
 * en el diccionario de datos del Framework. Cada vez que sea necesario acceder
 * a una contrase&ntilde;a de rol en el diccionario de datos del Framework es necesario usar esta
 * clase.
 * 
 */
public class HibernateDAOPasswordRol extends HibernateDaoSupport
		implements Serializable, DAOPasswordRol {
	/**
	 * Identificador de la clase para serializaci&oacute;n
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * M&eacute;ttodo que devuelve un objeto PasswordRol partiendo de su codigo de aplicacion y rol
	 * 
	 * @param aplicacion C&oacute;digo de la aplicaci&oacute;n de Seguridad asociada
	 * @param codigo C&oacute;digo del rol
	 * @return Un objeto PasswordRol con el rol de la aplicacion
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public PasswordRol get(String aplicacion, Integer codigo) throws DAOLogException{
		// p.aplicacion is compared directly with the code string, not through aplicacion.codigo as
		// the other lookups are.
		try {
			Query query = getSession(false).createQuery("from PasswordRol p where p.aplicacion = :aplic " +
					"and p.codigo = :codigo");
			query.setString("aplic", aplicacion);
			query.setInteger("codigo", codigo);
		    Iterator iter = query.iterate();
		    // Returns the first match, or null when none exists.
		    return iter.hasNext() ? (PasswordRol)iter.next() : null;
	    } catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}	
	}
	
	/**
	 * M&eacute;ttodo que devuelve un objeto PasswordRol partiendo de su codigo de aplicacion y rol
	 * 
	 * @param aplicacion Aplicaci&oacute;n de seguridad asociada
	 * @param codigo C&oacute;digo del rol
	 * @return Un objeto PasswordRol con el rol de la aplicacion
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public PasswordRol get(Aplicacion aplicacion, Integer codigo) throws DAOLogException{
		// aplicacion must be non-null; only its code is passed on.
		return get(aplicacion.getCodigo(), codigo);
	}
	
}
