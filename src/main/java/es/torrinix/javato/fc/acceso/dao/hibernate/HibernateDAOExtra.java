package es.torrinix.javato.fc.acceso.dao.hibernate;

import es.torrinix.javato.fc.acceso.dao.DAOExtra;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.axis.components.logger.LogFactory;
import org.apache.commons.logging.Log;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Clase que realiza operaciones en la base de datos
 * que no tienen nada que ver con las propias del
 * acceso a entidades y que deberían realizarse de forma
 * estándar al potar a un nuevo SGBD
 */
public class HibernateDAOExtra extends HibernateDaoSupport implements Serializable, DAOExtra
{
    private static final Log log = LogFactory.getLog("HibernateDAOExtra");

    private static final long serialVersionUID = 1L;
    
    private SessionFactory aplicacionSessionFactory;

    /**
     * Uses the application factory, not the inherited one, so roles and context apply to that
     * connection; a current session must be bound to it.
     */
    protected Connection getConnection()
    {
        return aplicacionSessionFactory.getCurrentSession().connection();
    }
    
    public void setAplicacionSessionFactory(SessionFactory aplicacionSessionFactory){
        this.aplicacionSessionFactory = aplicacionSessionFactory;
    }

    /**
     * Activa los roles din&aacute;micos indicados en la conexi&oacute;n a la base de datos actual
     * Se trata de una orden set role especial (identified by) que precisa de las contraseñas
     *
     * @param codRoles Array de c&oacute;digos de roles
     * @param passwords Array de contrase&ntilde;as
     * @return String  Devuelve el mensaje de error
     */
    public String activarRolesDinamicos(String[] codRoles, String[] passwords)
    {
        // The prefix "set role " is 9 characters, so the length check below passes only once a
        // role was appended; an empty codRoles skips execution.
        StringBuffer bufferSql = new StringBuffer();
        bufferSql.append("set role ");
        // Roles and passwords are paired by index, so passwords must be at least as long as
        // codRoles. A null password adds the role without identified by. Example: {"A","B"} with
        // {"x",null} gives "set role A identified by x, B".
        for (int i = 0; i < codRoles.length; i++) {
            bufferSql.append(codRoles[i]); //Role
            if (passwords[i] != null) {
                bufferSql.append(" identified by ").append(passwords[i]);
            }
            if ((i + 1) < codRoles.length) bufferSql.append(", ");
        }
        //Ejecutar la orden si contiene algún role dinámico
        if (bufferSql.length() > 9) {
            PreparedStatement pstmt = null;
            try {
                String sqlString = bufferSql.toString();
                // Las contraseñas no se escriben en el log
                if (log.isDebugEnabled()) log.debug("Preparando para ejecutar: " + sqlString.replaceAll(" identified by [^,]+", " identified by ****"));
                pstmt = getConnection().prepareStatement(sqlString);
                pstmt.execute();
            } catch (SQLException ex) {
                // Failures come back as the message rather than being thrown; null means success
                // or nothing to run.
                return ex.getMessage();
            } finally {
                try {
                    if (pstmt != null) pstmt.close();
                } catch (SQLException exs) {
                }
            }
        } else {
            if (log.isDebugEnabled()) log.debug("No hay roles dinámicos => No ejecutar set role");
        }
        return null;
    }

    /**
     * Ejecuta un procedimiento almacenado que establece el contexto
     * en la base de datos para que el trigger de auditoría pueda
     * leer correctamente el login (de forma transparente desde las DTs)
     *
     * @param login Login del usuario
     * @return String  Devuelve el mensaje de error o null si no hay error
     */
    public String setContextoAuditoria(String login)
    {
        CallableStatement cstmt = null;
        try
        {
            if (log.isDebugEnabled()) log.debug("Preparando para ejecutar: set_aplicacion_ctx('" + login + "')");
            // The login is bound as a parameter. Errors are returned as the message, and null
            // means success.
            cstmt = getConnection().prepareCall("{call set_aplicacion_ctx(?)}");
            cstmt.setString(1, login);
            cstmt.execute();
        }
        catch (SQLException ex)
        {
            return ex.getMessage();
        }
        finally
        {
            try { if (cstmt != null) cstmt.close();
            } catch (SQLException exs){ }
        }
        return null;
    }
}
