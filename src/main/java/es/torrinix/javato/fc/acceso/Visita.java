package es.torrinix.javato.fc.acceso;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Clase para la representacion de un usuario autenticado (entendido como una visita).
 *
*/
public class Visita {

	private String identificador;
	private LinkedList roles = new LinkedList();
	private String mensaje;
	
	public String getIdentificador() {
		return identificador;
	}
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}
	public LinkedList getRoles() {
		return roles;
	}
	public void setRoles(LinkedList roles) {
		this.roles = roles;
	}

	/**
	 * Comprueba si el rol pasado esta asociado a la visita.
	 * 
	 * @param rol
	 * 		Rol a comprobar.
	 * @return
	 * 		true si se tiene el rol, false en otro caso.
	 */
	public boolean isRol(String rol) {
		// Every element of roles must be a Rol, or the cast throws. Each role's padre chain is
		// followed to its end, so the chain must not loop.
		for (Iterator it = roles.iterator(); it.hasNext();) {
			Rol element = (Rol) it.next();

			// rol must not be null, and every ancestor must have a non-null nombre.
			if (rol.equals(element.getNombre())) {
				return true;
			}
			while (element.getPadre() != null) {
				element = element.getPadre();
				if (element.getNombre().equals(rol)) {
					return true;
				}
			}

		}
		
		return false;
	}
	public String getMensaje() {
		return mensaje;
	}
	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
	
}
