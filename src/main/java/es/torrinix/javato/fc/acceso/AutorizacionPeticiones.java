package es.torrinix.javato.fc.acceso;

import es.torrinix.javato.constantes.Constantes;

import javax.faces.context.FacesContext;

/**
 * Clase abstracta para concretar las forma de autorización
 * de las diferentes peticiones.
 * Por peticiones se entiende los casos de uso de una aplicación, las acciones de los 
 * beans o llamadas a los diferentes custodio.
 *
*/
public abstract class AutorizacionPeticiones {

	/**
	 * Recoge la Petición de la petición en curso.
	 * @return Petición
	 */
	protected String getPeticion(){
        // Obtener los ValueBinding de los beans
	    FacesContext facesContext  = FacesContext.getCurrentInstance();
	    // The expression is resolved on every call. It needs a current FacesContext, so this only
	    // works inside a JSF request.
	    // Returns the path stored under PET_RECURSO, which FiltroDeAutorizacion sets before the
	    // request reaches JSF.
	    return (String)facesContext.getExternalContext().getRequestMap().get(Constantes.PET_RECURSO);
	}
	
	/**
	 * Recoge la Visita
	 * @return Visita
	 */
	protected Visita getVisita(){
		FacesContext facesContext  = FacesContext.getCurrentInstance();
	    // The entry under VISITA_BEAN must be a VisitaBean, or this cast throws
	    // ClassCastException.
	    return ((VisitaBean)facesContext.getExternalContext().getSessionMap().get(Constantes.VISITA_BEAN)).getVisita();
	}
	
	/**
	 * Funcion que decirme si una petición es autorizada.
	 * @param peticion 
	 * @return True si es autorizada, False en cualquier otro caso
	 */
	protected abstract boolean isAutorizadoCaso(String peticion);
	
	/**
	 * Funcion que decirme si una petición es autorizada.
	 * @param managedBean
	 * @param accion
	 * @return True si es autorizada, False en cualquier otro caso
	 */
	protected abstract boolean isAutorizadoAccion(String managedBean, String accion);
}
