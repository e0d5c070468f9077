package es.torrinix.javato.fc.auditoria;

import es.torrinix.javato.fc.acceso.ServicioSeguridad;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.NDC;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Servlet filter that tags every log line written during a request with the application
 * identifier, through the log4j NDC.
 */
public class NDCLogFilter implements Filter {

  /**
   * Set once in init, then only read by all request threads.
   */
  private String idAplicacionActual;

  /**
   * No hay que destruir nada en este m®odulo
   */
	public void destroy() {
		
	}

  /**
   * Al inicar la aplicaci®on, obtenemos el identificador de la misma de la
   * lista de aplicaciones de ServicioSeguridad
   */
	public void init(FilterConfig fConfig) throws ServletException {
		
    ServletContext servletContext = fConfig.getServletContext();
    // Throws IllegalStateException when no Spring root context is registered, so a missing context
    // stops the filter at startup, not per request.
    ApplicationContext ac = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
    
    // Obtenemos el servicioSeguridad como un bean de spring
    ServicioSeguridad servicioSeguridad = (ServicioSeguridad)ac.getBean ("servicioSeguridad");
    
    this.idAplicacionActual = servicioSeguridad.getIdAplicacionActual();
	}

  /**
   * En cada petición, añade el identificador de la aplicación al contexto NDC
   * de log4j mientras dura el procesamiento y lo retira al terminar.
   * @param request
   * @param response
   * @param chain
   */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		
		// Pushed before the chain so that everything logged downstream carries the identifier.
		NDC.push(this.idAplicacionActual);
		
    try {
      chain.doFilter(request, response);
    } finally {
      // Runs even when the chain throws, so a pooled thread does not carry the identifier into its
      // next request.
      NDC.pop();
      NDC.remove();
    }
	}

}
