package es.torrinix.javato.logica.beans;

import es.torrinix.javato.constantes.Constantes;
import es.torrinix.javato.persistencia.GestorSesion;

import java.util.HashMap;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * Esta clase es la que gestiona las sesiones dentro del proyecto.
 * Todos los beans pueden aprovechar este para guardar datos concretos de la secion
 *
 */
public class SesionBean extends JavatoBean {

	private HashMap valores = new HashMap();
	
	public static SesionBean getSesionActual() {
    	FacesContext context = FacesContext.getCurrentInstance();
        Application app = context.getApplication();
        // Needs a current FacesContext. The instance comes from the EL name sesionBean, not from a
        // new object.
        ValueBinding binding = app.createValueBinding(Constantes.SESION_BINDING);
        return (SesionBean) binding.getValue(context);
	}
	
	public SesionBean() {
		// Needs a current FacesContext, so this bean can only be built during a JSF request.
		FacesContext context = FacesContext.getCurrentInstance();
		Application app = context.getApplication();
		ValueBinding gestorBinding = app.createValueBinding(Constantes.GESTOR_SESION_BBDD_BINDING);
		GestorSesion gestorSesion = (GestorSesion) gestorBinding.getValue(context);
		// Stored as an ordinary value, so getValor with this key returns it and setValor with the
		// same key replaces it.
		valores.put(Constantes.GESTOR_SESION_BBDD, gestorSesion); 
	}
	
	/*
	 * (non-Javadoc)
	 * @see es.torrinix.javato.logica.beans.JavatoBean#inicio()
	 */
	@Override
	protected void inicio() {
			
	}

	/**
	 * setValor
	 *
	 * @param clave
	 * @param valor
	 */
	public void setValor(String clave, Object valor) {
		// HashMap accepts null keys and values, so getValor returns null both for a missing key
		// and for a stored null.
		this.valores.put(clave, valor);
	}
	
	public Object getValor(String clave) {
		return this.valores.get(clave);
	}
}
