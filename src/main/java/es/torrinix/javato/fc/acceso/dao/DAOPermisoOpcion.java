package es.torrinix.javato.fc.acceso.dao;

import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.Opcion;
import es.torrinix.javato.fc.acceso.entidades.PermisoOpcion;
import es.torrinix.javato.fc.acceso.entidades.Rol;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.util.List;

import org.jdom.Element;

/**
 * Interfaz que declara los m&eacute;todos p&uacute;blicos del
 * patrón DAO (Data Access Object) para realizar las operaciones
 * de acceso a los objetos de tipo Permiso
 */
public interface DAOPermisoOpcion
{
    /**
     * Devuelve un Element que represente a la entidad indicada en formato XML.
     * La etiqueta basica es <permiso>
     *
     * @param conAplic Incluir el c&oacute;digo de aplicaci&oacute;n
     * @param entidad
     * @return Element
     */
    Element getXMLElement(boolean conAplic, PermisoOpcion entidad);

    /**
     * Actualiza la entidad indicada a partir de un Element en formato XML
     *
     * @param aplicacion
     * @param elem
     * @return PermisoOpcion
     * @throws DAOLogException
     */
    PermisoOpcion setXMLElement(Aplicacion aplicacion, Element elem) throws DAOLogException;

    /**
     * Devuelve un PermisoOpcion con las opciones adicionales (descripci&oacute;n del rol)
     *
     * @param opcion
     * @param rol
     * @return PermisoOpcion
     * @throws DAOLogException
     */
    PermisoOpcion get(Opcion opcion, Rol rol) throws DAOLogException;

    /**
     * Devuelve un listado con las entidades del tipo PermisoOpcion, incluye otros datos adicionales
     * No filtra por los roles del usuario logueado
     * @param codAplicacion
     * @return ArrayList
     * @throws DAOLogException
     */
    List getPermisos(String codAplicacion) throws DAOLogException;

    /**
     * Devuelve un listado con las entidades del tipo PermisoOpcion, incluye otros datos adicionales
     * filtra por los roles del usuario logueado
     * Si se indica rol, filtra por ese rol
     *
     * @param codAplicacion
     * @param codOpcion
     * @param login
     * @return ArrayList
     */
    List getPermisos(String codAplicacion, Integer codOpcion, String login);
}
