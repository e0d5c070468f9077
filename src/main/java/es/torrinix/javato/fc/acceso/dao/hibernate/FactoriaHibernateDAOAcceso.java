package es.torrinix.javato.fc.acceso.dao.hibernate;

import es.torrinix.javato.fc.acceso.dao.DAOAplicacion;
import es.torrinix.javato.fc.acceso.dao.DAOExtra;
import es.torrinix.javato.fc.acceso.dao.DAOFichero;
import es.torrinix.javato.fc.acceso.dao.DAOMensaje;
import es.torrinix.javato.fc.acceso.dao.DAOOpcion;
import es.torrinix.javato.fc.acceso.dao.DAOOpcionAyuda;
import es.torrinix.javato.fc.acceso.dao.DAOPasswordRol;
import es.torrinix.javato.fc.acceso.dao.DAOPermisoOpcion;
import es.torrinix.javato.fc.acceso.dao.DAORol;
import es.torrinix.javato.fc.acceso.dao.DAOSesion;
import es.torrinix.javato.fc.acceso.dao.DAOTipoProceso;
import es.torrinix.javato.fc.acceso.dao.DAOUsuario;
import es.torrinix.javato.fc.acceso.dao.FactoriaDAOAcceso;

import org.hibernate.SessionFactory;

/**
 * Factoria DAOs con Hibernate
 */
public class FactoriaHibernateDAOAcceso implements FactoriaDAOAcceso
{
    /**
     * Every DAO built here gets this factory when it is created, so it must be set before any
     * getDAO call.
     */
    private SessionFactory sessionFactory;
    /**
     * Only the DAOExtra receives this second factory; it runs its statements on the connection of
     * that factory's current session.
     */
    private SessionFactory aplicacionSessionFactory;

    public void setSessionFactory(SessionFactory sessionFactory){
        this.sessionFactory = sessionFactory;
    }
    
    public void setAplicacionSessionFactory(SessionFactory aplicacionSessionFactory){
        this.aplicacionSessionFactory = aplicacionSessionFactory;
    }

    /**
     * Devuelve un objeto del tipo DAOAplicacion
     *
     * @return DAOAplicacion
     */
    public DAOAplicacion getDAOAplicacion()
    {
        // A new DAO is built on each call and nothing is cached. Each DAO keeps the factory this
        // object referenced at the moment it was created, so setting a factory later does not
        // affect DAOs already handed out.
        HibernateDAOAplicacion dao =  new HibernateDAOAplicacion();
        dao.setSessionFactory(sessionFactory);
        return dao; 
    }

    /**
     * Devuelve un objeto del tipo DAOMensaje
     *
     * @return DAOMensaje
     */
    public DAOMensaje getDAOMensaje()
    {
        HibernateDAOMensaje dao =  new HibernateDAOMensaje();
        dao.setSessionFactory(sessionFactory);
        return dao; 
    }
    
    /**
     * Devuelve un objeto del tipo DAOOpcionAyuda
     *
     * @return DAOOpcionAyuda
     */
    public DAOOpcionAyuda getDAOOpcionAyuda()
    {
        HibernateDAOOpcionAyuda dao =  new HibernateDAOOpcionAyuda();
        dao.setSessionFactory(sessionFactory);
        return dao; 
    }
    
    /**
     * Devuelve un objeto del tipo DAOOpcion
     *
     * @return DAOOpcion
     */
    public DAOOpcion getDAOOpcion()
    {
        HibernateDAOOpcion dao =  new HibernateDAOOpcion();
        dao.setSessionFactory(sessionFactory);
        return dao; 
    }
    
    /**
     * Devuelve un objeto del tipo DAOPasswordRol
     *
     * @return DAOPasswordRol
     */
    public DAOPasswordRol getDAOPasswordRol()
    {
        HibernateDAOPasswordRol dao =  new HibernateDAOPasswordRol();
        dao.setSessionFactory(sessionFactory);
        return dao; 
    }

    /**
     * Devuelve un objeto del tipo DAOPermisoOpcion
     *
     * @return DAOPermisoOpcion
     */
    public DAOPermisoOpcion getDAOPermiso()
    {
        HibernateDAOPermisoOpcion dao =  new HibernateDAOPermisoOpcion();
        dao.setSessionFactory(sessionFactory);
        return dao; 
    }

    /**
     * Devuelve un objeto del tipo DAORol
     *
     * @return DAORol
     */
    public DAORol getDAORol()
    {
        HibernateDAORol dao =  new HibernateDAORol();
        dao.setSessionFactory(sessionFactory);
        return dao;
    }

    /**
     * Devuelve un objeto del tipo DAOSesion
     *
     * @return DAOSesion
     */
    public DAOSesion getDAOSesion()
    {
        HibernateDAOSesion dao =  new HibernateDAOSesion();
        dao.setSessionFactory(sessionFactory);
        return dao;
    }

    /**
     * Devuelve un objeto del tipo DAOTipoProceso
     *
     * @return DAOTipoProceso
     */
    public DAOTipoProceso getDAOTipoProceso()
    {
        HibernateDAOTipoProceso dao =  new HibernateDAOTipoProceso();
        dao.setSessionFactory(sessionFactory);
        return dao;
    }

    /**
     * Devuelve un objeto del tipo DAOUsuario
     *
     * @return DAOUsuario
     */
    public DAOUsuario getDAOUsuario()
    {
        HibernateDAOUsuario dao = new HibernateDAOUsuario();
        dao.setSessionFactory(sessionFactory);
        return dao;
    }
    
    /**
     * Devuelve un objeto del tipo DAOFichero
     *
     * @return DAOFichero
     */
    public DAOFichero getDAOFichero()
    {
        HibernateDAOFichero dao = new HibernateDAOFichero();
        dao.setSessionFactory(sessionFactory);
        return dao;
    }

    /**
     * Devuelve un objeto del tipo DAOExtra
     *
     * @return DAOExtra
     */
    public DAOExtra getDAOExtra()
    {
        // DAOExtra needs both factories. It inherits the first, and getConnection uses the
        // application one for set role and the audit context call. Leaving the second unset makes
        // those calls fail.
        HibernateDAOExtra dao =  new HibernateDAOExtra();
        dao.setSessionFactory(sessionFactory);
        dao.setAplicacionSessionFactory(aplicacionSessionFactory);
        return dao; 
    }

}
