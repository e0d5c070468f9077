/*
 * Looks up service beans by name in the Spring web application context, which it reaches through
 * the current JSF FacesContext, and caches each result in this instance's map so repeat lookups
 * skip the container.
 */
package es.torrinix.javato.logica.beans;

import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class CatalogoDeServiciosImpl extends JavatoBean implements CatalogoDeServicios {

	Map servicios = new HashMap();

	private Log log = LogFactory.getLog(this.getClass());
	
	
	public Object getServicio(String nombreServicio) {
		log.debug("Método getServicio() creado...");
		Object servicio = servicios.get(nombreServicio);
		// On a cache miss a FacesContext must be active; an unknown name makes getBean throw, so
		// nothing is cached.
		if (servicio == null) {
			ServletContext context = (ServletContext) FacesContext.getCurrentInstance()
					   .getExternalContext().getContext();
			ApplicationContext appContext = WebApplicationContextUtils.getRequiredWebApplicationContext(context);
			servicio = appContext.getBean(nombreServicio);
			servicios.put(nombreServicio, servicio);
		}
		return servicio;
	}
}
