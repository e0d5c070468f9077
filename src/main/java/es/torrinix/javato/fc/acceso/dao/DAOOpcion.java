package es.torrinix.javato.fc.acceso.dao;

import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.Opcion;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.util.List;

import org.jdom.Element;

/**
 * Interfaz que declara los m&eacute;todos p&uacute;blicos del
 * patrón DAO (Data Access Object) para realizar las operaciones
 * de acceso a los objetos de tipo Opcion
 */
public interface DAOOpcion
{
    /**
     * Devuelve un listado con todos los roles que tienen asociada la entidad indicada
     *
     * @param entidad
     * @return ArrayList
     * @throws DAOLogException
     */
    List getRoles(Opcion entidad) throws DAOLogException;

    /**
     * Sugiere un c&oacute;digo de opci&oacute;n consecutivo
     *
     * @param opcion
     * @return Integer
     * @throws DAOLogException
     */
   Integer generarCodigo(Opcion opcion) throws DAOLogException;

    /**
     * Devuelve un Element que representa a la entidad indicada en formato XML.
     * La etiqueta basica es <druid>codigoDruid</druid>
     *
     * @param conAplic Incluir el c&oacute;digo de aplicaci&oacute;n
     * @param entidad
     * @return Element
     */
   Element getXMLElement(boolean conAplic, Opcion entidad);

    /**
     * Actualiza la entidad indicada a partir de un Element en formato XML
     *
     * @param aplicacion
     * @param elem
     * @throws DAOLogException
     */
    Opcion setXMLElement(Aplicacion aplicacion, Element elem) throws DAOLogException;

    /**
     * Devuelve la opci&oacute;n indicada
     *
     * @param codAplicacion
     * @param codOpcion
     * @return Opcion
     * @throws DAOLogException
     */
    Opcion get(String codAplicacion, Integer codOpcion) throws DAOLogException;


    /**
     * Devuelve la opci&oacute;n indicada
     *
     * @param aplicacion
     * @param codOpcion
     * @return Opcion
     * @throws DAOLogException
     */
    Opcion get(Aplicacion aplicacion, Integer codOpcion) throws DAOLogException;

    
    /**
     * Obtiene la opcion de menu de una aplicacion por su uri
     * @param codAplicacion
     * @param uriOpcion
     * @return Opcion
     * @throws DAOLogException
     */
    Opcion getOpcionURI(String codAplicacion, String uriOpcion) throws DAOLogException;
    

    /**
     * Devuelve las opciones de la aplicaci&oacute;n organizadas
     * jerarquicamente de tal manera que las que tienen padre
     * estaran como nodos en su padre y de esta forma solo quedaran
     * los nodos de primer nivel
     *
     * @param codAplicacion
     * @return ArrayList
     * @throws DAOLogException
     */
    List<Opcion> getOpcionesJerarq(String codAplicacion) throws DAOLogException;

    /**
     * Devuelve un listado con las opciones que no tienen padre
     *
     * @param codAplicacion
     * @return ArrayList
     * @throws DAOLogException
     */
    List getOpcionesPadre(String codAplicacion) throws DAOLogException;
}
