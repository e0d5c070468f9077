package es.torrinix.javato.fc.auditoria;

import es.torrinix.javato.fc.acceso.VisitaBean;

import javax.faces.context.FacesContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase con métodos estáticos que permite escribir en una línea la traza en log junto con
 * la autenticación del usuario o sin ella.
 *
 */
public class Blog {

	/**
	 * putMessage resolves visitaBean through the current FacesContext on every call, so it must be
	 * used inside a JSF request.
	 */
	private static Log log = LogFactory.getLog(Blog.class);
	
    /**
     * Constructor vacío, clase no instanciable
     */
    private Blog() {};
    
	/**
	 * Escribe en el archivo de log un mensaje indicando el user-id usado.
	 * 
	 * @param mensaje Cadena a añadir al log.
	 */
	public static void putMessage (String mensaje){

		// Obtenemos una referencia al backing bean de gestión de la visita del usuario (de sesión:
		// en cada llamada, para que cada petición registre su propio usuario)
		VisitaBean visitaBean = (VisitaBean) FacesContext.getCurrentInstance().getApplication()
		.createValueBinding ("#{visitaBean}").getValue(FacesContext.getCurrentInstance());

		// Authenticated users get their identifier prefixed: id 42 with "alta" logs "42 --> alta".
		if (visitaBean.isAutenticado()) {
			// En caso de que halla un usuario autenticado, incluimos su id en el mensaje 
			log.info(
			     new StringBuilder(String.valueOf(visitaBean.getIdentificador()))
						            .append(" --> ")
						            .append(mensaje)
						            .toString()
			);
		}
		else {
			// En caso contrario, escribimos simplemento el mensaje
			log.info(mensaje);
		}
	}
	
	
    
}
