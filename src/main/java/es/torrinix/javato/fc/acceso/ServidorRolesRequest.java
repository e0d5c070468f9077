package es.torrinix.javato.fc.acceso;

import java.util.Collection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Servidor abstracto de los roles asociados a una peticion.
 *
*/
public abstract class ServidorRolesRequest {

    /**
     * Null until setServletContext is called, so subclasses cannot rely on it before that.
     */
    private ServletContext servletContext;

    // Devuelve una coleccion con todos los roles en la petición
    public abstract Collection getRolesSoportados(HttpServletRequest request);

    // Indica que no se puede validar
    public abstract String getResponseError();

    // Path para sacar la pantalla de autorización
    public abstract String getAutorizacionError();
    
    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }
    
    public ServletContext getServletContext() {
     return servletContext;
    }

}
