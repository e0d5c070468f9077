package es.torrinix.javato.fc.errores;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * Muestra mensajes de error en la página JSF.
 * 
 * The message is kept in the session until a page is rendered, and added to the
 * FacesContext there under its key (a client id such as TipoErrores.LOGIN_ERROR or a
 * form id). This way it survives the redirect that JavatoNavigationHandler sends after
 * every navigation. Registered as a phase listener in faces-config.
 */
public class SoporteError implements PhaseListener {
	private static final long serialVersionUID = 1L;

	private static final String MENSAJES = SoporteError.class.getName();

	/**
	 * Muestra el texto como mensaje de error bajo la clave indicada.
	 * @param clave Identificador de cliente al que se asocia el mensaje
	 * @param texto Texto del mensaje
	 */
	public static void mostrarMensaje(String clave, String texto) {
		Map sesion = FacesContext.getCurrentInstance().getExternalContext().getSessionMap();
		List mensajes = (List) sesion.get(MENSAJES);
		if (mensajes == null) {
			mensajes = new LinkedList();
		}
		mensajes.add(new String[] { clave, texto });
		sesion.put(MENSAJES, mensajes);
	}

	public void beforePhase(PhaseEvent event) {
		FacesContext contexto = event.getFacesContext();
		List mensajes = (List) contexto.getExternalContext().getSessionMap().remove(MENSAJES);
		if (mensajes != null) {
			for (Iterator it = mensajes.iterator(); it.hasNext();) {
				String[] mensaje = (String[]) it.next();
				contexto.addMessage(mensaje[0], new FacesMessage(FacesMessage.SEVERITY_ERROR, mensaje[1], mensaje[1]));
			}
		}
	}

	public void afterPhase(PhaseEvent event) {
	}

	public PhaseId getPhaseId() {
		return PhaseId.RENDER_RESPONSE;
	}
}
