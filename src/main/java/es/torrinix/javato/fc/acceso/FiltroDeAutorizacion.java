package es.torrinix.javato.fc.acceso;

import es.torrinix.javato.constantes.Constantes;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Clase Filtra peticiones HTTP de un usuario autenticado,
 * asocia la visita del usuario a la petición (en VisitaBean)
 * y guarda en que un lugar accesible el path referente a la
 * petición que se procesa.
  *
*/
public class FiltroDeAutorizacion implements Filter {
	
	/** Nombre del parametro del fichero de configuración web.xml
	 *  para la clase que implementa la interfaz AutorizacionPeticiones.
	 */ 
	private static final String AUTORIZACION_PETICIONES = "AutorizacionPeticiones";
	
	// Configuración de filtro
	private FilterConfig config = null;
	
	// Implementación de autorización de peticiones que usara
	// este filtro.
	private  AutorizacionPeticiones autorizacionPet;
	
	/**
	 * Builds the class named by the "AutorizacionPeticiones" init-param and registers it in the
	 * static ServicioAutorizacion. If the param is missing or the class cannot be created, init
	 * still returns normally and nothing is registered.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		config = filterConfig;
		
		// Obtiene el nombre de la clase que implementa la autorización de las peticiones.
		String claseImpl= config.getInitParameter(AUTORIZACION_PETICIONES);
		if (claseImpl == null){
			// destroy() is empty, so this amounts to returning.
			destroy();
			return;
		}
		try {
			Class impl = Class.forName(claseImpl);
			// The class needs an accessible no-argument constructor. If it is not an
			// AutorizacionPeticiones, the ClassCastException is not caught and propagates out of
			// init.
			autorizacionPet = (AutorizacionPeticiones) impl.newInstance();
			// Le pasa al ServiciosAutorizacion la implementación.
			ServicioAutorizacion.setAutorizacionPeticiones(autorizacionPet);
		} catch (InstantiationException ex) {
			ex.printStackTrace();
			destroy();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
			destroy();
		} catch (ClassNotFoundException e) {
			System.err.println("Error Filtro de Autorizacion: la clase implementación de " +
					 "AutorizacionPeticiones, " + claseImpl + ", no ha sido encontrada.");
			e.printStackTrace();
			destroy();
		}
		
		
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response; 
		// getSession() creates a session when none exists, so every filtered request ends up with
		// one.
		HttpSession session = httpRequest.getSession();

		// Obtiene el VisitaBean almacenado en la sesion del usuario.
		VisitaBean visitaBean = (VisitaBean) session.getAttribute(Constantes.VISITA_BEAN);
			
		// Obtener el path referente a la peticion actual
		String peticion = httpRequest.getServletPath();
		
		// Guardamos la petición en la propia petición, para que sea 
		// accesible por la interfaz de autorización
		httpRequest.setAttribute(Constantes.PET_RECURSO, peticion);
		
		// The path is stored before the request is passed on, so code further down reads this
		// request's path, whatever other requests of the same session are doing.
		chain.doFilter(request, response);
		
	}

	public void destroy() {
		
	}
	
	

}
