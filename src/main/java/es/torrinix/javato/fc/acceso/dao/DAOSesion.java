package es.torrinix.javato.fc.acceso.dao;

import es.torrinix.javato.fc.acceso.entidades.Sesion;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.util.List;

/**
 * Interfaz que declara los m&eacute;todos p&uacute;blicos del
 * patr&oacute;n DAO (Data Access Object) para realizar las operaciones
 * de acceso a los objetos de tipo Sesion de usuario
 */
public interface DAOSesion
{
    /**
     * Devuelve un listado de entidades
     *
     * @param sesion
     * @return ArrayList
     * @throws DAOLogException
     */
   List getSesiones(Sesion sesion) throws DAOLogException;
}
