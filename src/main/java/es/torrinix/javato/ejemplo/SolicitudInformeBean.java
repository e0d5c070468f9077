package es.torrinix.javato.ejemplo;

import es.torrinix.javato.fc.acceso.ServicioSeguridad;
import es.torrinix.javato.fc.acceso.entidades.Usuario;
import es.torrinix.javato.fc.informes.ServicioInformes;
import es.torrinix.javato.fc.informes.dao.FactoriaDAOInformes;
import es.torrinix.javato.fc.informes.entidades.Informe;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;
import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;
import es.torrinix.javato.logica.beans.JavatoBean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

import org.hibernate.Hibernate;

/**
 * Aplicación de ejemplo (informes.jsp): la llamada de una aplicación cliente a los informes en
 * cola. Registra una tarea del informe elegido con el parámetro de usuario "login" y lleva al
 * usuario a la página de la tarea en el gestor de informes (getURLTareaInforme).
 */
public class SolicitudInformeBean extends JavatoBean {

	/** Código del informe elegido (ca_informes) */
	private String informe;

	/** Valor del parámetro "login" del informe */
	private String login;

	public String getInforme() {
		return informe;
	}

	public void setInforme(String informe) {
		this.informe = informe;
	}

	/** Por defecto, el usuario conectado */
	public String getLogin() {
		return login != null ? login : FacesContext.getCurrentInstance().getExternalContext().getUserPrincipal().getName();
	}

	public void setLogin(String login) {
		this.login = login;
	}

	private ServicioInformes getServicioInformes() {
		return (ServicioInformes) getCatalogoDeServicios().getServicio("servicioInformes");
	}

	/**
	 * Los informes dados de alta, con su tipo
	 */
	public List<SelectItem> getInformes() {
		List<SelectItem> informes = new ArrayList<SelectItem>();
		Iterator<Informe> i = getServicioInformes().getGestorTareasInformes().getFactoriaDAOInformes()
				.getDAOInforme().getInformes().iterator();
		while (i.hasNext()) {
			Informe actual = i.next();
			informes.add(new SelectItem(actual.getCodigo(), actual.getCodigo() + " (" + actual.getTipoInforme() + ")"));
		}
		return informes;
	}

	/**
	 * Registra la tarea y redirige a su página en el gestor de informes, donde el usuario elige
	 * el formato y si se genera ahora o en cola.
	 */
	public String solicitar() throws IOException {
		ExternalContext contexto = FacesContext.getCurrentInstance().getExternalContext();
		ServicioInformes servicio = getServicioInformes();
		ServicioSeguridad seguridad = (ServicioSeguridad) getCatalogoDeServicios().getServicio("servicioSeguridad");
		FactoriaDAOInformes factoria = servicio.getGestorTareasInformes().getFactoriaDAOInformes();

		TareaInforme tarea = servicio.crearTareaInforme();
		tarea.setCodInforme(informe);
		tarea.setLogin(contexto.getUserPrincipal().getName());
		tarea.setAplicacion(seguridad.getAplicacion(seguridad.getIdAplicacionActual()));
		tarea.setParamsInternos(new HashMap<String, String>());
		tarea.setParamsUsuarios(new HashMap<String, String>());
		tarea.addParamUsuario("login", login);
		servicio.registrarTareaInforme(tarea);

		// La combinación de correspondencia (tipo HTML) toma sus datos del XML de mezcla de la
		// tarea: aquí, los del usuario del parámetro (sin usuario no hay datos que combinar)
		Usuario usuario = seguridad.getFactoriaDAOAcceso().getDAOUsuario().getUsuarioLogin(login);
		if (factoria.getDAOInforme().cargarInforme(informe).getTipoInforme().equals("HTML") && usuario != null) {
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mezcla>"
					+ "<campo nombre=\"login\"><valor>" + usuario.getLogin() + "</valor></campo>"
					+ "<campo nombre=\"nombre\"><valor>" + usuario.getNombre() + "</valor><valor>"
					+ usuario.getApellido1() + "</valor></campo>"
					+ "<campo nombre=\"fecha\"><valor>" + new SimpleDateFormat("dd/MM/yyyy").format(new Date())
					+ "</valor></campo></mezcla>";
			TareaInformeMezcla mezcla = new TareaInformeMezcla();
			mezcla.setCodInforme(tarea.getCodigo());
			mezcla.setFichero(Hibernate.createBlob(xml.getBytes("UTF-8")));
			factoria.getDAOTareaInformeMezcla().guardar(mezcla);
			// Escribe ya el XML de mezcla (la sesión de la petición no hace flush por sí sola)
			servicio.modificarTareaImforme(tarea);
		}

		contexto.redirect(servicio.getURLTareaInforme(tarea));
		FacesContext.getCurrentInstance().responseComplete();
		return null;
	}
}
