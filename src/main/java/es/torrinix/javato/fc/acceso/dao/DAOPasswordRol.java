package es.torrinix.javato.fc.acceso.dao;

import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.PasswordRol;
import es.torrinix.javato.fc.excepciones.DAOLogException;

/**
 * Interfaz que declara los m&eacute;todos p&uacute;blicos del
 * patr&oacute;n DAO (Data Access Object) para realizar las operaciones
 * de acceso a los objetos de tipo PasswordRol
 */
public interface DAOPasswordRol
{
    /**
     * Devuelve un password desencriptado de rol indicado,
     * correspondiente a un determinado usuario
     *
     * @param codAplicacion
     * @param codRol
     * @return PasswordRol
     * @throws DAOLogException
     */
    PasswordRol get(String codAplicacion, Integer codRol) throws DAOLogException;

    /**
     * Devuelve un password de rol
     *
     * @param aplicacion
     * @param codRol
     * @return PasswordRol
     * @throws DAOLogException
     */
    PasswordRol get(Aplicacion aplicacion, Integer codRol) throws DAOLogException;
}
