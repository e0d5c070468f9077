package es.torrinix.javato.fc.acceso.dao;

import es.torrinix.javato.fc.acceso.entidades.Mensaje;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.util.List;

import org.jdom.Element;

/**
 * Interfaz que declara los m&eacute;todos p&uacute;blicos del
 * patrón DAO (Data Access Object) para realizar las operaciones
 * de acceso a los objetos de tipo Mensaje
 */
public interface DAOMensaje
{
    /**
     * Genera el c&oacute;digo del siguiente mensaje
     *
     * @return Integer
     * @throws DAOLogException
     */
   Integer generarCodigo() throws DAOLogException;

    /**
     * Genera un elemento XML con los datos del mensaje analizado
     *
     * @param mensaje Objeto con los datos del mensaje analizado
     * @return Element Elemento XML con los datos de un mesnaje
     */
    Element getXMLElement(Mensaje mensaje);

    /**
     * Establece los datos del mensaje a partir de un elemento XML
     *
     * @param element Elemento XML a analiza
     * @return Mensaje
     */
    Mensaje setXMLElement(Element element);

    /**
     * Devuelve los mensajes asociados a la aplicaci&oacute;n indicada
     *
     * @param codigo C&oacute;digo del mensaje
     * @param descripcion
     * @return ArrayList
     * @throws DAOLogException
     */
    List getMensajes(String codigo, String descripcion) throws DAOLogException;

    /**
     * Devuelve los mensajes
     *
     * @return ArrayList
     * @throws DAOLogException
     */
    List getMensajes() throws DAOLogException;
}
