package es.torrinix.javato.fc.acceso.dao;

import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.Rol;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.util.List;

import org.jdom.Element;

/**
 * Interfaz que declara los m&eacute;todos p&uacute;blicos del
 * patrón DAO (Data Access Object) para realizar las operaciones
 * de acceso a los objetos de tipo Rol
 */
public interface DAORol
{
    /**
     * Devuelve un listado de las opciones asociadas a un determinado rol de esta aplicación
     *
     * @param rol Objeto de tipor Rol
     * @return ArrayList
     * @throws DAOLogException
     */
    List getOpciones(Rol rol) throws DAOLogException;

    /**
     * Devuelve un listado de los usuarios de la aplicaci&oacute;n que tienen asociado un rol
     *
     * @param rol Objeto de tipor Rol
     * @return ArrayList
     * @throws DAOLogException
     */
    List getUsuarios(Rol rol) throws DAOLogException;

    /**
     * Genera un elemento XML con los datos del rol indicado
     *
     * @param conAplic Incluir el c&oacute;digo de aplicaci&oacute;n
     * @param rol Objeto de tipor Rol
     * @return Element Elemento XML con los datos del rol
     * @throws DAOLogException
     */
    Element getXMLElement(boolean conAplic, Rol rol) throws DAOLogException;

    /**
     * Genera un objeto de tipo Rol a partir de los datos indicados en el elemento XML
     *
     * @param aplicacion
     * @param elem
     * @return Rol
     * @throws DAOLogException
     */
    Rol setXMLElement(Aplicacion aplicacion, Element elem) throws DAOLogException;


    /**
     * Devuelve un objeto del tipo Rol con la descripci&oacute;n indicada
     * y la aplicaci&oacute;n que lo engloba
     *
     * @param codAplicacion
     * @param codRol
     * @return Rol
     * @throws DAOLogException
     */
    Rol get(String codAplicacion, Integer codRol) throws DAOLogException;

    /**
     * Obtiene una lista de roles por su nombre (like)
     * @param codAplicacion
     * @param nombre
     * @return List de Rol
     * @throws DAOLogException
     */
    List<Rol> get(String codAplicacion, String nombre) throws DAOLogException;
    
    /**
     * Devuelve un objeto del tipo Rol con la descripci&oacute;n indicada
     * y la aplicaci&oacute;n que lo engloba
     *
     * @param aplicacion
     * @param codRol
     * @return Rol
     * @throws DAOLogException
     */
    Rol get(Aplicacion aplicacion, Integer codRol) throws DAOLogException;


    /**
     * Devuelve el rol del usuario
     *
     * @return Rol
     * @throws DAOLogException
     */
    Rol getRolUsuario() throws DAOLogException;

    /**
     * Devuelve un ArrayList con los roles activos de la aplicaci&oacute;n,
     * sin duplicados
     *
     * @param codAplicacion
     * @return ArrayList
     * @throws DAOLogException
     */
    List getRoles(String codAplicacion) throws DAOLogException;

    /**
     * Devuelve un ArrayList con los roles DISPONIBLES de un usuario
     * Si se indica login se devuelven los roles de ese usuario y no los del usuario logueado
     *
     * @param codAplicacion
     * @param login
     * @return ArrayList
     * @throws DAOLogException
     */
    List getRoles(String codAplicacion, String login) throws DAOLogException;
    
}
