/*
 * Builds a JSCookMenu navigation model from the menu options of the logged-in user and records
 * which option the user clicks. getMenu builds the item list once, using menuR to mirror the
 * option hierarchy. Each item carries its option code as its value and routes clicks to
 * accionListener. That listener stores the code in the security service as the current option.
 */
package es.torrinix.javato.modelo;

import es.torrinix.javato.fc.acceso.ServicioSeguridad;
import es.torrinix.javato.fc.acceso.entidades.Opcion;
import es.torrinix.javato.logica.beans.CatalogoDeServicios;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.myfaces.custom.navmenu.NavigationMenuItem;
import org.apache.myfaces.custom.navmenu.jscookmenu.HtmlCommandJSCookMenu;

public class MenuMyFaces {

	private Log log = LogFactory.getLog(this.getClass());

	UISelectItems opcionActual;
	
	CatalogoDeServicios catalogoDeServicios;
	
	List<NavigationMenuItem> menu;

	public UISelectItems getOpcionActual() {
		return opcionActual;
	}

	public void setOpcionActual(UISelectItems opcionActual) {
		this.opcionActual = opcionActual;
	}
	
	public CatalogoDeServicios getCatalogoDeServicios() {
		return catalogoDeServicios;
	}

	public void setCatalogoDeServicios(CatalogoDeServicios catalogoDeServicios) {
		this.catalogoDeServicios = catalogoDeServicios;
	}

	public List<NavigationMenuItem> getMenu() {
		if (menu == null) {
			FacesContext context = FacesContext.getCurrentInstance();	
			String login = ((HttpServletRequest)context.getExternalContext().getRequest()).getUserPrincipal().getName();
			menu = new LinkedList<NavigationMenuItem>();
			ServicioSeguridad servicio = (ServicioSeguridad)catalogoDeServicios.getServicio("servicioSeguridad");
			// The application id comes from the service's current application, not from a request
			// parameter.
			menu = menuR(servicio.getMenu(login, servicio.getIdAplicacionActual()));
		}

		return menu;
	}

	public void setMenu(List<NavigationMenuItem> menu) {
		this.menu = menu;
	}
	
	/**
	 * Converts one level of options into items and recurses into subopciones. A null collection
	 * returns null, so leaf items get no submenu list. Every item after the first in a level is
	 * marked split; with three siblings, the first gets false and the second and third get true.
	 */
	private List<NavigationMenuItem> menuR(Collection<Opcion> opciones) {
		List<NavigationMenuItem> nueva = null;
		Iterator it = null;
		int ind = 0;
		
		if(opciones != null) {
			nueva = new LinkedList<NavigationMenuItem>();
			for (it = opciones.iterator(); it.hasNext(); ) {
				Opcion opcion = (Opcion)it.next();
				NavigationMenuItem item = new NavigationMenuItem(opcion.getDescrip(), opcion.getUrl(), null, false);
				item.setValue(String.valueOf(opcion.getCodigo().intValue()));
				item.setActionListener("#{menuMyFaces.accionListener}");
				item.setNavigationMenuItems(menuR(opcion.getSubopciones()));
				if(ind > 0) {
				   item.setSplit(true); 
				}
				nueva.add(item);
				ind++;
			}
		}
		return nueva;
	}
	     
	public void accionListener(ActionEvent evento) {
	    // Reads the value of the menu component and parses it as an Integer, expecting the option
	    // codigo string set in menuR; a non-numeric value makes Integer.valueOf throw
	    // NumberFormatException.
	    String outcome = (String)((HtmlCommandJSCookMenu)evento.getComponent()).getValue();
	    ServicioSeguridad servicio = (ServicioSeguridad) catalogoDeServicios.getServicio("servicioSeguridad");
	    servicio.setIdOpcionActual(Integer.valueOf(outcome));
	}
}
