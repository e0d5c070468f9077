package es.torrinix.javato.fc.acceso.dao;

import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.OpcionAyuda;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.util.List;

import org.jdom.Element;

/**
 * Interfaz que declara los m&eacute;todos p&uacute;blicos del
 * patrón DAO (Data Access Object) para realizar las operaciones
 * de acceso a los objetos de tipo Opcion de Ayuda
 */
public interface DAOOpcionAyuda
{
    /**
     * Devuelve el siguiente c&oacute;digo de opci&oacute;n específico para la ayuda
     *
     * @param opcionAyuda
     * @return Integer
     * @throws DAOLogException
     */
   Integer generarCodigo(OpcionAyuda opcionAyuda) throws DAOLogException;

    /**
     * Devuelve un Element que representa a la entidad indicada en formato XML.
     * La etiqueta basica es <druid>codigoDruid</druid>
     *
     * @param conAplic Incluir el c&oacute;digo de aplicaci&oacute;n
     * @param entidad
     * @return Element
     */
   Element getXMLElement(boolean conAplic, OpcionAyuda entidad);

    /**
     * Actualiza la entidad indicada a partir de un Element en formato XML
     *
     * @param aplicacion
     * @param elem
     * @return OpcionAyuda
     * @throws DAOLogException
     */
    OpcionAyuda setXMLElement(Aplicacion aplicacion, Element elem) throws DAOLogException;


    /**
     * Devuelve la opci&oacute;n de ayuda indicada
     *
     * @param codAplicacion
     * @param codOpcion
     * @return OpcionAyuda
     * @throws DAOLogException
     */
    OpcionAyuda get(String codAplicacion, Integer codOpcion) throws DAOLogException;


    /**
     * Devuelve la opci&oacute;n de ayuda indicada
     *
     * @param aplicacion
     * @param codOpcion
     * @return OpcionAyuda
     * @throws DAOLogException
     */
    OpcionAyuda get(Aplicacion aplicacion, Integer codOpcion) throws DAOLogException;

    /**
     * Devuelve un array con todas las opciones de ayuda asociadas a la aplicaci&oacute;n
     *
     * @param codAplicacion
     * @return List
     * @throws DAOLogException
     */
    List getOpcionesAyuda(String codAplicacion) throws DAOLogException;
}
