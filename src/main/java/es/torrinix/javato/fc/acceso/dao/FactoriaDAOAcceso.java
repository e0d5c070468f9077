/*
 * Declares one getter for each DAO interface of the access layer, so callers reach every
 * data-access object through one factory, whatever its implementation.
 */
package es.torrinix.javato.fc.acceso.dao;

public interface FactoriaDAOAcceso
{

    DAOAplicacion getDAOAplicacion();

    DAOMensaje getDAOMensaje();

    DAOOpcionAyuda getDAOOpcionAyuda();

    DAOOpcion getDAOOpcion();

    DAOPasswordRol getDAOPasswordRol();

    /**
     * Returns the DAOPermisoOpcion type, despite the shorter method name.
     */
    DAOPermisoOpcion getDAOPermiso();

    DAORol getDAORol();

    DAOSesion getDAOSesion();

    DAOTipoProceso getDAOTipoProceso();

    DAOUsuario getDAOUsuario();

    DAOFichero getDAOFichero();

    DAOExtra getDAOExtra();

}
