package es.torrinix.javato.fc.acceso.impl;

import es.torrinix.javato.fc.acceso.ServidorRolesRequest;
import es.torrinix.javato.fc.configuracion.FactoriaLectores;
import es.torrinix.javato.fc.configuracion.FalloLecturaException;
import es.torrinix.javato.fc.configuracion.LectorParam;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Clase que se encarga de comprobar si la request es aceptable.
 * <p/>
 * Tomara como base la url que tenemos del servlet donde se encuentra el
 * acceso. Con esa url mirara el fichero recursos.properties para comprobar
 * si la url esta en el. Si esta tomara el valor, que sera una lista de roles
 * de aplicacion separados por comas y montara una lista con ellos. Tambien
 * obtendra la lista de roles mantenidos por el usuario y los comparara. Si
 * alguno de los roles de la lista obtenida de la url coincide con algun
 * rol de la lista del usuario, se considera que tiene acceso. De lo
 * contrario se considera que no tiene acceso.
 *
 */


public class ServidorRolesRequestProperties extends ServidorRolesRequest {

    /**
     * Dado un javax.servlet.http.HttpServletRequest proporciona la lista de roles
     * soportados para ese request. Se accedera al conocimiento del ServletContext
     * desde aqui.
     * Para esta implementcion se consultan los recursos en el recursos.properties
     * @param request request
     * @return roles
     */
    @Override
    public Collection getRolesSoportados (HttpServletRequest request) {
	LectorParam lector = null;
	LinkedList roles = null;
	String valor;
	try {
	    // Ruta real del contexto para localizar recursos.properties
		String realContextPath = getServletContext().getRealPath("");
	    lector =
		FactoriaLectores.getLectorProperties(realContextPath +
							"/WEB-INF/recursos.properties");
	    
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	    return null;
	}

	try {
	    valor = lector.getValor(request.getServletPath());
	    if (valor == null)
	        return null;

	    String rol;
	    roles = new LinkedList();
	    StringTokenizer stringToken = new StringTokenizer(valor, ",");
	    while (stringToken.hasMoreTokens()) {
		rol = stringToken.nextToken();
		roles.add(rol);
	    }
	} catch (FalloLecturaException e) {
	    e.printStackTrace();
	    return null;
	}

	return roles;
    }

    /**
     * Proporciona el nombre de la pagina donde se desea redirigir en
     * caso de error. Ese nombre sera de la forma "Pag1.jsp"
     * @return page
     */
    @Override
    public String getResponseError() {
        return "/error.jsf";
    }

    /**
     * Proporciona el nombre de la pagina donde se desea redirigir en
     * caso de que el usuario no tenga permiso de acceso.
     * Ese nombre sera de la forma "Pag1.jsp".
     * @return page
     */
    @Override
    public String getAutorizacionError() {
        return "/error.jsf";
    }
}
