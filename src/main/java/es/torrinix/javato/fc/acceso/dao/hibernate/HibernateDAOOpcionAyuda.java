package es.torrinix.javato.fc.acceso.dao.hibernate;

import es.torrinix.javato.fc.acceso.dao.DAOOpcionAyuda;
import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.OpcionAyuda;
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
 * Clase que proporciona la l&oacute;gica de acceso a las opciones de ayuda almacenadas
 * en el diccionario de datos del Framework. Cada vez que sea necesario acceder
 * a una opci&oacute;n de ayuda en el diccionario de datos del Framework es necesario usar esta
 * clase.
 *  
 */
public class HibernateDAOOpcionAyuda extends HibernateDaoSupport
		implements Serializable, DAOOpcionAyuda {

	/**
	 * Identificador de la clase para serializaci&oacute;n
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * M&eacute;ttodo que generar el siguiente c&oacute;digo de opci&oacute;n de ayuda de una aplicaci&oacute;n
	 * 
	 * @param opcionAyuda Opci&oacute;n de ayuda de la que se quiere obtener su c&oacute;digo
	 * @return Un Objeto de tipo Integer Integer con el codigo de la opci&oacute;n de ayuda
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public Integer generarCodigo(OpcionAyuda opcionAyuda) throws DAOLogException {
		try {		
			// Codes are numbered per application: e.g. a highest code of 7 gives 8, and an
			// application with no help options gets 1.
			Query query = getSession(false).createQuery("select nvl(max(o.codigo), 0) from OpcionAyuda o " +
					"where o.aplicacion = :aplic");
			query.setEntity("aplic", opcionAyuda.getAplicacion());
			// The aggregate always returns one row, so next() is called without checking
			// hasNext().
			int max = (Integer)query.iterate().next();
			return new Integer(max + 1);
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
	
	/**
	 * M&eacute;todo que devuelve un objeto Element (XML) formado con los datos de una opci&oacute;n de ayuda
	 * 
	 * @param conAplic indica si se debe generar el c&oacute;digo de aplicaci&oacute;n
	 * @param opcionAyuda Opci&oacute;n de ayuda de la que se quiere obtener el Element
	 * @return Un objeto Element construido a partir de los datos de una opci&oacute;n de ayuda
	 */
	public Element getXMLElement(boolean conAplic, OpcionAyuda opcionAyuda) {
		// Unlike Opcion, orden is always written with text, so it must be non-null here.
		Element elem = new Element("opcion-ayuda");
		if (conAplic)
			elem.addContent(
					new Element("aplicacion").setText(opcionAyuda.getAplicacion().getCodigo()));		
		elem
		.addContent(
			new Element("codigo").setText(opcionAyuda.getCodigo().toString()))
		.addContent(
			new Element("descrip").setText(opcionAyuda.getDescrip()))
		.addContent(
			new Element("orden").setText(opcionAyuda.getOrden().toString()));
		return elem;
	}		
	
	/**
	 * M&eacute;todo que rellena los datos de una opci&oacute;n de ayuda partiendo de un objeto Element
	 * 
	 * @param aplic aplicaci&oacute;n a la que pertenece la opci&oacute;n de ayuda
	 * @param elem Elemento del que se quiere obtener la opci&oacute;n de ayuda
	 * @return Un objeto Opcion de ayuda con los datos obtenidos desde el Element
	 * @throws DAOLogException excepci&oacute;n producida durante la lectura de los datos de l elemento	 
	 */
	public OpcionAyuda setXMLElement(Aplicacion aplic, Element elem) throws DAOLogException {
		// The application comes from the parameter, so any "aplicacion" child in the element is
		// ignored.
		OpcionAyuda opcionAyuda = new OpcionAyuda();
		opcionAyuda.setAplicacion(aplic);
		// "codigo" and "orden" must both be present and numeric, otherwise the Integer constructor
		// throws NumberFormatException.
		opcionAyuda.setCodigo(new Integer(elem.getChildText("codigo")));
		opcionAyuda.setDescrip(elem.getChildText("descrip"));
		opcionAyuda.setOrden(new Integer(elem.getChildText("orden")));
		
		return opcionAyuda;
	}		
	
	/**
	 * M&eacute;ttodo que devuelve un objeto Opcion de Ayuda partiendo de su codigo de aplicacion y opcion
	 * 
	 * @param aplicacion C&oacute;digo de la aplicaci&oacute;n
	 * @param codigo C&oacute;digo de la opci&oacute;n de ayuda
	 * @return Un objeto Opcion un la opci&oacute;n de ayuda
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public OpcionAyuda get(String aplicacion, Integer codigo) throws DAOLogException {
	    try { 
			Query query = getSession(false).createQuery("from OpcionAyuda o where o.aplicacion.codigo = :aplic " +
					"and o.codigo = :codigo");
			query.setString("aplic", aplicacion);
			query.setInteger("codigo", codigo);
		    Iterator iter = query.iterate();
		    // Returns the first match, or null when the application has no help option with that
		    // code.
		    return iter.hasNext() ? (OpcionAyuda)iter.next() : null;
	    } catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}			
	}
	
	/**
	 * M&eacute;ttodo que devuelve un objeto Opcion de Ayuda partiendo de su codigo de aplicacion y opcion
	 * 
	 * @param aplicacion Aplicaci&oacute;n de la opci&oacute;n de ayuda
	 * @param codigo C&oacute;digo de la opci&oacute;n de ayuda
	 * @return Un objeto Opcion un la opci&oacute;n de ayuda
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public OpcionAyuda get(Aplicacion aplicacion, Integer codigo) throws DAOLogException {
		// aplicacion must be non-null; only its code is used for the lookup.
		return get(aplicacion.getCodigo(), codigo);
	}
	
	/**
	 * M&eacute;ttodo que devuelve la lista de opciones de ayuda completa
	 * 
	 * @param idAplicacion C&oacute;digo de la aplicaci&oacute;n
	 * @return un List con todas las opciones de ayuda ordenados por orden de mostrar
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public List getOpcionesAyuda(String idAplicacion) throws DAOLogException {
		try {
			// Ordered by orden only, so entries with equal orden come back in no fixed order.
			Query query = getSession(false).createQuery("from OpcionAyuda o " +
					"where o.aplicacion.codigo = :aplic " +
					"order by o.orden");
			query.setString("aplic", idAplicacion);			
			return query.list();
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}

}
