package es.torrinix.javato.fc.acceso.dao.hibernate;

import es.torrinix.javato.fc.acceso.dao.DAOMensaje;
import es.torrinix.javato.fc.acceso.entidades.Mensaje;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.jdom.Element;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 
 * 
 * Clase que proporciona la l&oacute;gica de acceso a los mensajes almacenados
 * en el diccionario de datos del Framework. Cada vez que sea necesario acceder
 * a un mensaje en el diccionario de datos del Framework es necesario usar esta
 * clase.
 * 
 */
public class HibernateDAOMensaje extends HibernateDaoSupport
		implements DAOMensaje {

	
	/**
	 * M&eacute;ttodo que genera el siguiente c&oacute;digo de mensaje de una aplicaci&oacute;n
	 * 
	 * @return Un Objeto de tipo Integer con el codigo del mensaje
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public Integer generarCodigo() throws DAOLogException {
		// nvl turns the null max of an empty table into 0, so the first message gets code 1;
		// otherwise the result is the highest code plus one, e.g. 41 gives 42.
		try {		
			Query query = getSession(false).createQuery("select nvl(max(m.codigo), 0) from Mensaje m"); 
			// An aggregate with no grouping yields exactly one row, so next() is called without
			// checking hasNext().
			int max = (Integer)query.iterate().next();
			return new Integer(max + 1);
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
	
	/**
	 * M&eacute;todo que devuelve un objeto Element (XML) formado con los datos de un mensaje
	 * 
	 * @param mensaje Mensaje del que se quiere obtener el Element
	 * @return Un objeto Element construido a partir de los datos de un mensaje
	 */
	public Element getXMLElement(Mensaje mensaje){
		// Child names here must stay in step with setXMLElement, which reads "codigo" and
		// "descripcion" back by the same names.
		Element elem = new Element("mensaje");
		elem
			.addContent(
				new Element("codigo").setText(mensaje.getCodigo().toString()))
			.addContent(
				new Element("descripcion").setText(mensaje.getDescripcion()));
		return elem;
	}		
	
	/**
	 * M&eacute;todo que rellena los datos de un mensaje partiendo de un objeto Element
	 * 
	 * @param elem Elemento del que se quiere obtener el mensaje
	 * @return Un objeto Mensaje
	 */
	public Mensaje setXMLElement(Element elem){
		Mensaje mensaje = new Mensaje();
		// "codigo" must be present and numeric, otherwise the Integer constructor throws
		// NumberFormatException.
		mensaje.setCodigo(new Integer(elem.getChildText("codigo")));
		mensaje.setDescripcion(elem.getChildText("descripcion"));
		return mensaje;
	}
	
	/**
	 * M&eacute;ttodo que devuelve la lista de los mensajes seg&uacute;n un criterio de busqueda
	 * 
	 * @param codigo c&oacute;digo del mensaje por el que filtrar (opci&oacute;nal)
	 * @param descripcion clave a buscar en la descripci&oacute;n del mensaje (opcional)
	 * @return Un List con los mensajes
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public List getMensajes(String codigo, String descripcion)
			throws DAOLogException {
		String sentencia = "";
		// Both arguments must be non-null; a blank value means "no filter", and with both blank
		// every message is returned ordered by code.
		if (codigo.trim().length()>0)
			sentencia += " m.codigo = :codigo ";
		if (descripcion.trim().length()>0) {
			// "and" is only needed when both conditions are present.
			if (codigo.trim().length()>0) sentencia += "and ";
			sentencia += " lower(m.descripcion) like lower(:descripcion) ";
		}
			
		
		try { 
			if (sentencia != "")
				sentencia = " where "+sentencia;
			sentencia = sentencia + " order by m.codigo";
		String consulta = "from Mensaje m "+sentencia;
		Query query = getSession(false).createQuery(consulta);
		
		// Parameters are bound under the same tests that added their clauses, so every bound name
		// exists in the query text.
		if (codigo.trim().length()>0) 			
			query.setString("codigo", codigo);
		// Wrapping in % gives a substring match, and lower() on both sides makes it
		// case-insensitive: "error" matches "Error de acceso".
		if (descripcion.trim().length()>0) 
			query.setString("descripcion", "%"+descripcion+"%");
		return query.list();
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
	
	/**
	 * M&eacute;ttodo que devuelve la lista de los mensajes sin filtro
	 * 
	 * @return Un List con los mensajes
	 * @throws DAOLogException si ocurre alg&uacute;n error en el acceso a la clase base
	 */
	public List getMensajes() throws DAOLogException {
		
		try { 
			String sentencia = "from Mensaje m";
			sentencia = sentencia + " order by m.codigo";
		Query query = getSession(false).createQuery(sentencia);
			return query.list();
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}
}
