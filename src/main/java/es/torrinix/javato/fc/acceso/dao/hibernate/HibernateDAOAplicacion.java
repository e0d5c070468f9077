package es.torrinix.javato.fc.acceso.dao.hibernate;

import es.torrinix.javato.fc.acceso.dao.DAOAplicacion;
import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.excepciones.DAOLogException;
import es.torrinix.javato.fc.util.Utils;

import java.io.Serializable;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.jdom.Element;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Clase de acceso a datos correspondiente a la entidad Aplicacion
 */
public class HibernateDAOAplicacion
    extends HibernateDaoSupport
    implements Serializable, DAOAplicacion
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Devuelve el URI del icono procesado, que pueda ser utilizado por el cliente
     *
     * @param aplicacion Datos de la aplicaci&oacute;n relacionada con el icono
     * @param contextPath RAIZ de la aplicaci&oacute;n web que permite procesar URIs relativas
     * @return String    Devuelve el URI proceado
     */
    public String getUrlIconoProcesada(Aplicacion aplicacion, String contextPath)
    {
        // With no icon URL the result is an empty string, never null, so callers can write it out
        // directly; otherwise the URI is processed against contextPath.
        return (aplicacion.getUrlIcono() != null) ? Utils.procesarUri(contextPath, aplicacion.getUrlIcono()) : "";
    }


    /**
     * Devuelve un Element que representa a la entidad indicada en formato XML.
     * La etiqueta basica es <aplicacion>
     *
     * @param entidad     Entidad Aplicacion a procesar
     * @return Element
     */
    public Element getXMLElement(Aplicacion entidad)
    {
        // Child names must match those read in setXMLElement so that a round trip keeps all four
        // fields.
        Element aplicacion = new Element("aplicacion");

        aplicacion.addContent(new Element("codigo").setText(entidad.getCodigo()));
        aplicacion.addContent(new Element("descrip").setText(entidad.getDescrip()));
        aplicacion.addContent(new Element("urlMenu").setText(entidad.getUrlMenu()));
        aplicacion.addContent(new Element("urlIcono").setText(entidad.getUrlIcono()));
        return aplicacion;
    }

    /**
     * Actualiza la entidad indicada a partir de un Element en formato XML
     *
     * @param dato     Elemento XML con los datos de la entidad
     * @return Aplicacion    Entidad actualizada con los datos de la entidad Aplicacion
     */
    public Aplicacion setXMLElement(Element dato)
    {
        Aplicacion aplicacion = new Aplicacion();

        // getChildText returns null for a missing child, so absent fields stay null, not empty;
        // only these four fields are read.
        aplicacion.setCodigo(dato.getChildText("codigo"));
        aplicacion.setDescrip(dato.getChildText("descrip"));
        aplicacion.setUrlMenu(dato.getChildText("urlMenu"));
        aplicacion.setUrlIcono(dato.getChildText("urlIcono"));
        return aplicacion;
    }

    /**
     * Devuelve un listado de las aplicaciones existentes
     * @return List   Listado de objetos de tipo Aplicacion
     * @throws DAOLogException  Excepci&oacute;n de Hibernate
     */
    public List getAplicaciones() throws DAOLogException
    {
        try {
            // getSession(false) needs a session already bound to the current transaction. Without
            // one, Spring throws instead of opening a session, and that exception is not the
            // HibernateException caught here.
            Query q = getSession(false).createQuery("from Aplicacion a order by a.codigo");
            return q.list();
        } catch (HibernateException ex) {
            throw new DAOLogException(ex.getMessage());
        }
    }

    /**
     * Devuelve una entidad de tipo Aplicacion
     *
     * @param codAplicacion   Código de la Aplicacion
     * @return Aplicacion
     * @throws DAOLogException  Excepci&oacute;n de Hibernate
     */
    public Aplicacion getAplicacion(String codAplicacion) throws DAOLogException
    {
        try {
            // load may return an uninitialised proxy without querying, so an unknown code may only
            // fail on first access, outside this catch.
            return (Aplicacion) getSession(false).load(Aplicacion.class, codAplicacion);
        } catch (Exception ex) {
            throw new DAOLogException(ex.getMessage());
        }
    }
}
