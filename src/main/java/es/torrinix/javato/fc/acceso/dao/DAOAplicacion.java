package es.torrinix.javato.fc.acceso.dao;

import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.util.List;

import org.jdom.Element;

/**
 * Interfaz DAO para consultar aplicaciones que est&aacute;n activas
 */
public interface DAOAplicacion
{
    /**
     * Devuelve el URI del icono procesado, que pueda ser utilizado por el cliente
     *
     * @param aplicacion Datos de la aplicaci&oacute;n
     * @param contextPath RAIZ de la aplicaci&oacute;n web que permite procesar URIs relativas
     * @return String    Devuelve el URI proceado
     */
    String getUrlIconoProcesada(Aplicacion aplicacion, String contextPath);

    /**
     * Genera un elemento XML basado en una aplicaci&oacute;n
     *
     * @param aplicacion Objeto con los datos de la aplicaci&oacute;n
     * @return Element   Propio del formato XML de jdom
     */
    Element getXMLElement(Aplicacion aplicacion);
    
    /**
     * Genera una aplicaci&oacute;n a partir de un elemento XML
     *
     * @param element    Elemento XML con una o varias aplicaciones
     * @return Aplicacion
     */
    Aplicacion setXMLElement(Element element);
    
    /**
     * Devuelve un ArrayList con todas las aplicaciones registradas en la base de datos
     *
     * @return ArrayList
     * @throws DAOLogException
     */
    List getAplicaciones() throws DAOLogException;

    /**
     * Consulta una aplicaci&oacute;n por su c&oacute;digo (clave primaria)
     *
     * @param codAplicacion
     * @return Aplicacion
     * @throws DAOLogException
     */
    Aplicacion getAplicacion(String codAplicacion) throws DAOLogException;
}
