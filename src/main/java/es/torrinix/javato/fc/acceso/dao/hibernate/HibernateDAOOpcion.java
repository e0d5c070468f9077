package es.torrinix.javato.fc.acceso.dao.hibernate;

import es.torrinix.javato.fc.acceso.dao.DAOOpcion;
import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.Opcion;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.jdom.Element;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Clase que proporciona la l&oacute;gica de acceso a las opciones de men&uacute; almacenadas
 * en el diccionario de datos del Framework. Cada vez que sea necesario acceder
 * a una opci&oacute;n de men&uacute; en el diccionario de datos del Framework es necesario usar esta
 * clase.
 * 
 */
public class HibernateDAOOpcion extends HibernateDaoSupport
		implements Serializable, DAOOpcion {

	/**
	 * Identificador de la clase para serializaci&oacute;n
	 */
	private static final long serialVersionUID = 1L;	
	
	/**
	 * M&eacute;todo que completa la jerarqu&iacute;a de opciones, asignando a cada una su nivel
	 */
	private List<Opcion> getSubopcionesJerarq(int nivel, Collection opciones) throws DAOLogException {
		// Flattens the tree depth-first, placing each option just before its own subtree and
		// setting nivel on the objects it is given. Example: A with child B, and B with child C,
		// gives [A(1), B(2), C(3)]. Sibling order is the iteration order of the collection passed
		// in.
		try {		
			List<Opcion> nuevas = new LinkedList<Opcion>();
			Iterator iter = opciones.iterator();
			while (iter.hasNext()) {
				Opcion opcion = (Opcion)iter.next();
				opcion.setNivel(nivel);
				nuevas.add(opcion);
				// A null subopciones collection marks a leaf; an empty one adds nothing either.
				if (opcion.getSubopciones() != null)
					nuevas.addAll(getSubopcionesJerarq(nivel + 1, opcion.getSubopciones()));
			}
			return nuevas;
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
	
	/**
	 * M&eacute;todo que retorna la lista de roles que tienen permiso asociado
	 * a una opci&oacute;n de men&uacute;
	 * 
	 * @param opcion opci&oacute;n de la que se quiere obtener la lista de sus roles permitidos
	 * @return Una lista de los roles con permiso sobre la opci&oacute;n de men&uacute;
	 * @throws DAOLogException excepci&oacute;n producida por un error accediendo a la capa base
	 */
	public List getRoles(Opcion opcion) throws DAOLogException {
		try {
			// distinct keeps a role from appearing more than once when several permission rows
			// link it to the option.
			Query query = getSession(false).createQuery(
				"select distinct p.rol from PermisoOpcion p where " +
					"p.opcion.aplicacion = :aplic and " +
					"p.opcion.codigo = :codigo"
			);
			query.setEntity("aplic", opcion.getAplicacion());
			query.setInteger("codigo", opcion.getCodigo());
			
			return query.list();			
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
	
	/**
	 * M&eacute;todo que genera el siguiente c&oacute;digo de opci&oacute;n de una aplicaci&oacute;n
	 * 
	 * @param opcion Opci&oacute;n de la que se quiere obtener su c&oacute;digo
	 * @return Un Objeto de tipo Integer Integer con el codigo de la opci&oacute;n
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public Integer generarCodigo(Opcion opcion) throws DAOLogException {
		try {		
			// Codes are numbered per application: the highest code of that application plus one,
			// or 1 when it has no options yet.
			Query query = getSession(false).createQuery("select nvl(max(o.codigo), 0) from Opcion o " + 
					"where o.aplicacion = :aplic");
			query.setEntity("aplic", opcion.getAplicacion());
			// The aggregate always returns one row, so next() is called directly.
			int max = (Integer)query.iterate().next();
			return new Integer(max + 1);
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
	
	/**
	 * M&eacute;todo que devuelve un objeto Element (XML) formado con los datos de una opci&oacute;n de men&uacute;
	 * 
	 * @param conAplic indica si se debe usar el c&oacute;digo de aplicaci&oacute;n
	 * @param opcion Opci&oacute;n de la que se quiere obtener el Element
	 * @return Un objeto Element construido a partir de los datos de una opci&oacute;n
	 */
	public Element getXMLElement(boolean conAplic, Opcion opcion) {
		// A null orden or padre is written as an empty element; setXMLElement reads empty text
		// back as null, so both sides must keep this convention.
		Element elem = new Element("opcion");
		if (conAplic)
			elem.addContent(
					new Element("aplicacion").setText(opcion.getAplicacion().getCodigo()));		
		elem
			.addContent(
				new Element("codigo").setText(opcion.getCodigo().toString()))
			.addContent(
				new Element("descrip").setText(opcion.getDescrip()))
			.addContent(
				new Element("tipo").setText(opcion.getTipo()+""))
			.addContent(
				opcion.getOrden() == null ?
						new Element("orden") :
						new Element("orden").setText(opcion.getOrden().toString()))
			.addContent(
				new Element("url").setText(opcion.getUrl()))
			.addContent(
				new Element("urlDeveloper").setText(opcion.getUrlDeveloper()))
			.addContent(
				new Element("urlAlternat").setText(opcion.getUrlAlternat()))
			.addContent(
				opcion.getPadre() == null ?
						new Element("padre") :
						new Element("padre").setText(opcion.getPadre().getCodigo().toString()));
		return elem;
	}		
	
	/**
	 * M&eacute;todo que rellena los datos de una opci&oacute;n partiendo de un objeto Element
	 * 
	 * @param aplic aplicaci&oacute;n en la que se busca la opci&oacute;n padre
	 * @param elem Elemento del que se quiere obtener la opci&oacute;n
	 * @throws DAOLogException excepci&oacute;n producida por un error accediendo a la capa base
	 */
	public Opcion setXMLElement(Aplicacion aplic, Element elem) throws DAOLogException {
		Opcion opcion = new Opcion();
		opcion.setAplicacion(aplic);
		opcion.setCodigo(new Integer(elem.getChildText("codigo")));
		opcion.setDescrip(elem.getChildText("descrip"));
		// "tipo" must be non-empty; only its first character is kept.
		opcion.setTipo(elem.getChildText("tipo").charAt(0));
		// "orden" and "padre" must be present, even if empty, because length() is called on their
		// text.
		opcion.setOrden(elem.getChildText("orden").length() == 0 ? 
				null : 
				new Integer(elem.getChildText("orden")));
		opcion.setUrl(elem.getChildText("url"));
		opcion.setUrlDeveloper(elem.getChildText("urlDeveloper"));
		opcion.setUrlAlternat(elem.getChildText("urlAlternat"));
		Integer codigoPadre = elem.getChildText("padre").length() == 0 ? 
				null : 
				new Integer(elem.getChildText("padre"));		
		// The parent is looked up by code inside aplic, so it must already exist there; when it is
		// not found, padre is left null.
		opcion.setPadre(
				codigoPadre == null ?
						null :
						get(aplic, codigoPadre));
		return opcion;
	}
	
	/**
	 * M&eacute;ttodo que devuelve un objeto Opcion partiendo de su codigo
	 * 
	 * @param idAplicacion c&oacute;digo de la aplicación
	 * @param codigo c&oacute;digo de la opci&oacute;n
	 * @return Un objeto Opcion con la opci&oacute;n
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public Opcion get(String idAplicacion, Integer codigo) throws DAOLogException {
		// Returns the first matching option, or null when there is none.
		try { 
		    Query query = getSession(false).createQuery("from Opcion o where o.aplicacion.codigo = :aplic " +
		    		"and o.codigo = :codigo");
		    query.setString("aplic", idAplicacion);
		    query.setInteger("codigo", codigo);
		    Iterator iter = query.iterate();
		    return iter.hasNext() ? (Opcion)iter.next() : null;
	    } catch (NullPointerException e) {
	    	return null;
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}		
	}
	
	/**
	 * M&eacute;ttodo que devuelve un objeto Opcion partiendo de su codigo
	 * 
	 * @param aplicacion Aplicación de la opcion
	 * @param codigo c&oacute;digo de la opci&oacute;n
	 * @return Un objeto Opcion con la opci&oacute;n
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public Opcion get(Aplicacion aplicacion, Integer codigo) throws DAOLogException {
		return get(aplicacion.getCodigo(), codigo);
	}
	
	/** 
	 * M&eacute;ttodo que devuelve un objeto opcion partiendo según la key URL o
	 * cualquiera de las posibles ocurrencias en el campo texto URLAlt.
	 * 
	 * @param idAplicacion Código de la aplicación
	 * @param uri Cadena con el URI.
	 * @return Un objeto Opcion con la opcion
	 * @throws DAOLogException si ocurre algún error en el acceso a la clase base
	 */
	public Opcion getOpcionURI(String idAplicacion, String uri) throws DAOLogException {
		try {
			
			// Matches url exactly, or finds the URI followed by ';' inside urlAlternat. With
			// urlAlternat "/a.do;/b.do;", the URI "/b.do" matches, so each alternate entry must
			// end with ';'.
			Query query = getSession(false).createQuery("from Opcion o " +
					"where o.aplicacion.codigo = :aplic " +
					"and (o.url = :uri or o.urlAlternat like :uriLike)");
			query.setString("aplic", idAplicacion);
			query.setString("uri", uri);
			query.setString("uriLike",  
					"%" + uri +
					";%");
		    Iterator iter = query.iterate();
		    // If several options match, only the first one returned is used.
		    return iter.hasNext() ? (Opcion)iter.next() : null;
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
	
	/**
	 * M&eacute;ttodo que devuelve la lista de opciones completa
	 * 
	 * @param idAplicacion Código de la aplicación
	 * @return un List con todas las opciones jerarquicamente ordenados
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public List<Opcion> getOpcionesJerarq(String idAplicacion) throws DAOLogException {
		try {
			// Only root options (no parent) are queried, ordered by orden and then descrip; their
			// descendants are appended after each root, with roots at level 1.
			Query query = getSession(false).createQuery("from Opcion o " +
					"where o.aplicacion.codigo = :aplic " +
					"and o.codigoPadre is null " +
					"order by o.orden, o.descrip");
			query.setString("aplic", idAplicacion);			
			return getSubopcionesJerarq(1, query.list());
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
	
	/**
	 * M&eacute;ttodo que devuelve la lista de opciones padre (sin opcion padre)
	 * 
	 * @param idAplicacion Código de la aplicación
	 * @return un List con las opciones padre ordenados por orden de mostrar
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public List getOpcionesPadre(String idAplicacion) throws DAOLogException {
		try {
			// Same filter and order as getOpcionesJerarq, but without descendants or level
			// assignment.
			Query query = getSession(false).createQuery("from Opcion o " +
					"where o.aplicacion.codigo = :aplic " +
					"and o.codigoPadre is null " +
					"order by o.orden, o.descrip");
			query.setString("aplic", idAplicacion);			
			return query.list();
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
	
}
