package es.torrinix.javato.fc.acceso;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementa phase listener para la autorizacion de peticiones.
 * Una instancia de esta clase phase listener saltara en la fase RENDER_RESPONSE
 * del ciclo de vida de JSF, invocando el metodo beforePhase() y el metodo afterPhase().
 *
*/
public class PhaseAutorizacion implements PhaseListener {

	/**
	 * PhaseListener is Serializable, hence the fixed version id.
	 */
	private static final long serialVersionUID = -2876742375918477903L;
	
	/**
	 * Both callbacks run only around RENDER_RESPONSE. Requests ended with responseComplete, such
	 * as JavatoNavigationHandler redirects, never reach them.
	 */
	public PhaseId getPhaseId() {
		return PhaseId.RENDER_RESPONSE;
	}

	public void beforePhase(PhaseEvent e) {
		FacesContext context = e.getFacesContext();
	}

	public void afterPhase(PhaseEvent e) {
		FacesContext context = e.getFacesContext();
      
		HttpServletResponse response = (HttpServletResponse) context.getExternalContext().getResponse();
    }

}
