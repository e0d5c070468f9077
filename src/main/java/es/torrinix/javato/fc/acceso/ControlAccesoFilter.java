/*
 * Servlet filter that asks the ServicioSeguridad bean for the Permiso of the current login on the
 * normalized request path. A granted request gets the Permiso as the request attribute "permiso",
 * optionally activates dynamic roles and the audit context, then continues down the chain. A null
 * result ends the request with HTTP 401. init must run before doFilter, because it sets the
 * service and both patterns.
 */
package es.torrinix.javato.fc.acceso;

import java.io.IOException;
import java.security.Principal;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis.components.logger.LogFactory;
import org.apache.commons.logging.Log;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Implementación de Filter para el acceso securizado desde un JSP
 *
*/
public class ControlAccesoFilter implements Filter {

    protected static final Log log = LogFactory.getLog("ControlAccesoFilter");

    private boolean rolesDinamicos;
    private boolean contextoAuditoria;
    private ServicioSeguridad servicio;
    private Pattern filtroBarras;
    private Pattern filtroFaces;

    /**
     * Joins the servlet path and path info, replaces each "//" with "/", then collapses repeated
     * "/faces"; for example "/faces/faces" plus "//x.jsp" becomes "/faces/x.jsp".
     */
    private String construirPath(HttpServletRequest httpRequest) {
        String path = httpRequest.getServletPath();

        if (httpRequest.getPathInfo() != null) {
            path = path + httpRequest.getPathInfo();
        }
        path = filtroBarras.matcher(path).replaceAll("/");
        return filtroFaces.matcher(path).replaceAll("/faces");
    }

    public void init(FilterConfig config) throws ServletException {
        // init-params
        String param = config.getInitParameter("rolesDinamicos");

        // Only the exact value "true" turns the flag on; a missing or different value leaves it
        // off.
        rolesDinamicos = (param != null && param.equals("true"));

        param = config.getInitParameter("contextoAuditoria");

        contextoAuditoria = (param != null && param.equals("true"));

        ServletContext servletContext = config.getServletContext();
        // Throws IllegalStateException when no root Spring context is registered, so the filter
        // fails to start.
        ApplicationContext ctx = WebApplicationContextUtils
                .getRequiredWebApplicationContext(servletContext);

        servicio = (ServicioSeguridad) ctx.getBean("servicioSeguridad");
        filtroBarras = Pattern.compile("//");
        filtroFaces = Pattern.compile("(/faces)+");
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        // Obtiene el principal (null si la peticion no esta autenticada)
        Principal principal = httpRequest.getUserPrincipal();
        // An unauthenticated request passes a null login, which the service contract treats as
        // public access.
        String login = principal != null ? principal.getName() : null;
        String path = construirPath(httpRequest);
        // Obtiene el Permiso en el objeto ServicioSeguridad:
        Permiso permiso = servicio.evaluarPermiso(login, path);

        if (permiso != null) {
            if (log.isDebugEnabled()) {
                log.debug("evaluarPermiso('" + login + "', '" + path
                        + "') = '" + permiso.getPermisos() + "'");
            }
            // Later filters and pages can read the evaluated Permiso from the request under
            // "permiso".
            httpRequest.setAttribute("permiso", permiso);

            if (rolesDinamicos) {
                // Errors here and in the audit step are only logged; the request still proceeds.
                String error = servicio.activarRolesDinamicos(permiso);

                if (error != null) {
                    log.info("ERROR: activarRolesDinamicos('" + login + "'): "
                            + error);
                }
            }
            if (contextoAuditoria) {
                String error = servicio.setContextoAuditoria(permiso);

                if (error != null) {
                    log.info("ERROR: setContextoAuditoria('" + login + "'): "
                            + error);
                }
            }
            chain.doFilter(request, response);
        } else {
            if (log.isDebugEnabled()) {
                log.debug("evaluarPermiso(" + login + ", " + path
                        + ") = null => ERROR HTTP 401");
            }
            // The chain is not called, so nothing further down it runs for this request.
            httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED,
            "No dispone de permisos para acceder al recurso solicitado");
        }
    }
}
