/*
 * JSF bean behind the report manager list. It loads the logged-in user's tasks and, from a row of
 * the vistaTabla table, cancels, deletes, restarts or removes reuse of a task, passing the
 * per-task state to the injected InformeBean. getInit, read when the page renders, takes the "id"
 * request parameter, loads that task if the user owns it and puts it in the session as
 * "nuevaTarea" for InformeBean. After each row action the bean reloads the session "listaTareas"
 * and redirects to the current view, adding ?id= when nuevoId is set so the chosen task stays
 * open.
 */
package es.torrinix.javato.fc.informes.beans;

import es.torrinix.javato.fc.informes.ServicioInformes;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;
import es.torrinix.javato.logica.beans.JavatoBean;
import es.torrinix.javato.modelo.UtilBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.faces.component.UIData;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class InformesBean extends JavatoBean{

	/**
	 * Name of the request parameter that carries the task code, read by getParametro.
	 */
	public static final String PARAMETRO = "id";

	private List informes;

	/**
	 * Package-private because InformeBean.descargar reads the selected row from it directly.
	 */
	UIData vistaTabla;
	/**
	 * Set by getInit: true for tasks whose application code is not "AWC", which shows the
	 * reused-report panel; false for "AWC".
	 */
	protected boolean lanzador = false;// Muestra / oculta Informe
										// Descargar/reutilizar
	private InformeBean informeBean;

	/**
	 * Task code from the last request's "id" parameter, or null. Every redirect appends it.
	 */
	private String nuevoId;

	/**
	 * Entries of the open task's user parameter map, set in getInit; verInformes starts it as an
	 * empty set.
	 */
	private Set parametros;

	/**
	 * Set by eliminar when the task is reused and so was not deleted; eliminarReutilizado clears
	 * it.
	 */
	private boolean alertaReutilizado = false;
	
	public Set getParametros() {
		return parametros;
	}

	public void setParametros(Set parametros) {
		
		this.parametros = parametros;
	}

	public String getNuevoId() {
		return nuevoId;
	}

	public void setNuevoId(String nuevoId) {
		this.nuevoId = nuevoId;
	}

	/**
	 * Reads the "id" parameter through the application's utilBean instead of directly from the
	 * request.
	 */
	public String getParametro(){
		
		FacesContext contexto = FacesContext.getCurrentInstance();
		ValueBinding valueBinding = contexto.getApplication().createValueBinding("#{utilBean}");
		UtilBean utilBean = (UtilBean) valueBinding.getValue(contexto);

		return utilBean.getParametro(PARAMETRO);
	
	}
	
	public List getInformes() {
		
		return informes;
	}

	public void setInformes(List informes) {
		this.informes = informes;
	}

	public UIData getVistaTabla() {
		return vistaTabla;
	}

	public void setVistaTabla(UIData vistaTabla) {
		this.vistaTabla = vistaTabla;
	}

	public InformeBean getInformeBean() {
		return informeBean;
	}

	public void setInformeBean(InformeBean informeBean) {
		this.informeBean = informeBean;
	}

	public boolean isAlertaReutilizado() {
		return alertaReutilizado;
	}

	public void setAlertaReutilizado(boolean alertaReutilizado) {
		this.alertaReutilizado = alertaReutilizado;
	}

	/**
	 * Makes two separate calls to getTareasInformes, one for the session and one for the informes
	 * field, so the two may hold different list instances.
	 */
	public String verInformes() {
		
		if (parametros == null) {
			parametros = new HashSet();
		}

		FacesContext context = FacesContext.getCurrentInstance();
		ServicioInformes servicioInformes = 
			(ServicioInformes)getCatalogoDeServicios().getServicio("servicioInformes");
		String login = ((HttpServletRequest) context.getExternalContext().getRequest())
				.getUserPrincipal().getName();
		HttpSession session = (HttpSession) context.getExternalContext().getSession(true);
		session.setAttribute("listaTareas", servicioInformes.getTareasInformes(login));
		setInformes(servicioInformes.getTareasInformes(login));

		return "GESTORINFORMES";
	}

	/**
	 * Makes the clicked row's task the InformeBean's informe and attaches the service's task
	 * manager before calling cancelar on it.
	 */
	public void cancelar(ActionEvent event) {

		FacesContext context = FacesContext.getCurrentInstance();
		ServicioInformes servicioInformes = (ServicioInformes) getCatalogoDeServicios()
				.getServicio("servicioInformes");
		HttpSession session = (HttpSession) context.getExternalContext().getSession(true);
		informeBean.setInforme((TareaInforme) vistaTabla.getRowData());
		String login = ((HttpServletRequest) context.getExternalContext().getRequest())
				.getUserPrincipal().getName();
		informeBean.getInforme().setGestorTareasInformes(servicioInformes.getGestorTareasInformes());
		informeBean.getInforme().cancelar();

		HttpServletRequest httpServletRequest = (HttpServletRequest) context.getExternalContext()
				.getRequest();
		httpServletRequest.setAttribute("id", session.getAttribute("id"));

		session.setAttribute("listaTareas", servicioInformes.getTareasInformes(login));
		String viewId = context.getViewRoot().getViewId();
		if (nuevoId != null) {
			viewId = viewId + "?id=" + nuevoId;
		}

		try {
			context.getExternalContext().redirect("/webcomun/faces" + viewId);
		} catch (Exception e) {
		}

		return;
	}

	/**
	 * Acts on informeBean.getInforme(), meaning the task that the preceding eliminar call chose
	 * and flagged with alertaReutilizado. It must therefore run after eliminar.
	 */
	public void eliminarReutilizado(ActionEvent event) {

		alertaReutilizado = false;
		FacesContext context = FacesContext.getCurrentInstance();
		ServicioInformes servicioInformes = (ServicioInformes) getCatalogoDeServicios()
				.getServicio("servicioInformes");
		HttpSession session = (HttpSession) context.getExternalContext().getSession(true);
		String login = ((HttpServletRequest) context.getExternalContext().getRequest())
				.getUserPrincipal().getName();
		servicioInformes.eliminaReutilizado(informeBean.getInforme());

		HttpServletRequest httpServletRequest = (HttpServletRequest) context.getExternalContext()
				.getRequest();
		httpServletRequest.setAttribute("id", session.getAttribute("id"));

		session.setAttribute("listaTareas", servicioInformes.getTareasInformes(login));
		String viewId = context.getViewRoot().getViewId();
		if (nuevoId != null) {
			viewId = viewId + "?id=" + nuevoId;
		}

		try {
			context.getExternalContext().redirect("/webcomun/faces" + viewId);
		} catch (Exception e) {
			System.out.println("Excepcion al eliminar reutilizado" + e.getMessage());
		}

		return;
	}

	/**
	 * When the service reports the row's task as reused, the task is not deleted;
	 * alertaReutilizado is set so the page can warn, and eliminarReutilizado finishes the job. Any
	 * other task is deleted immediately.
	 */
	public void eliminar(ActionEvent event) {

		FacesContext context = FacesContext.getCurrentInstance();
		ServicioInformes servicioInformes = (ServicioInformes) getCatalogoDeServicios()
				.getServicio("servicioInformes");
		HttpSession session = (HttpSession) context.getExternalContext().getSession(true);
		informeBean.setInforme((TareaInforme) vistaTabla.getRowData());
		String login = ((HttpServletRequest) context.getExternalContext().getRequest())
				.getUserPrincipal().getName();
		informeBean.getInforme().setGestorTareasInformes(servicioInformes.getGestorTareasInformes());
		if (servicioInformes.esReutilizado(informeBean.getInforme())) {
			// Pasar un parametro para mostrar otra imagen
			alertaReutilizado = true;
		} else {
			informeBean.getInforme().eliminar();
		}
		HttpServletRequest httpServletRequest = (HttpServletRequest) context.getExternalContext()
				.getRequest();
		httpServletRequest.setAttribute("id", session.getAttribute("id"));

		session.setAttribute("listaTareas", servicioInformes.getTareasInformes(login));
		String viewId = context.getViewRoot().getViewId();
		if (nuevoId != null) {
			viewId = viewId + "?id=" + nuevoId;
		}

		try {
			context.getExternalContext().redirect("/webcomun/faces" + viewId);
		} catch (Exception e) {
		}

		return;
	}

	/**
	 * Saves the row's task, then asks for a reusable one: the task is restarted only when none
	 * exists. Otherwise InformeBean keeps tareaReutilizable for the reuse path. The list is
	 * reloaded again further down in both cases.
	 */
	public void reiniciar(ActionEvent event) {

		FacesContext context = FacesContext.getCurrentInstance();
		ServicioInformes servicioInformes = (ServicioInformes) getCatalogoDeServicios()
				.getServicio("servicioInformes");
		HttpSession session = (HttpSession) context.getExternalContext().getSession(true);
		informeBean.setInforme((TareaInforme) vistaTabla.getRowData());
		String login = ((HttpServletRequest) context.getExternalContext().getRequest())
				.getUserPrincipal().getName();
		informeBean.getInforme().setGestorTareasInformes(servicioInformes.getGestorTareasInformes());
		servicioInformes.modificarTareaImforme(informeBean.getInforme());
		informeBean.setTareaReutilizable(servicioInformes.getTareaReutilizable(informeBean.getInforme()));
		if (informeBean.getTareaReutilizable() == null)
			informeBean.getInforme().iniciar();
		else
			session.setAttribute("listaTareas", servicioInformes.getTareasInformes(login));

		HttpServletRequest httpServletRequest = (HttpServletRequest) context.getExternalContext()
				.getRequest();
		httpServletRequest.setAttribute("id", session.getAttribute("id"));

		session.setAttribute("listaTareas", servicioInformes.getTareasInformes(login));
		String viewId = context.getViewRoot().getViewId();
		if (nuevoId != null) {
			viewId = viewId + "?id=" + nuevoId;
		}

		try {
			context.getExternalContext().redirect("/webcomun/faces" + viewId);
		} catch (Exception e) {
		}

		return;
	}

	/**
	 * Runs as a side effect of a getter bound in the page and always returns "". Tasks that do not
	 * exist or belong to another login are rejected by clearing nuevoId and "nuevaTarea".
	 */
	public String getInit() {
		FacesContext context = FacesContext.getCurrentInstance();
		HttpSession session = (HttpSession) context.getExternalContext().getSession(true);
		String login = ((HttpServletRequest) context.getExternalContext().getRequest())
				.getUserPrincipal().getName();// Volver a cargar
		ServicioInformes servicioInformes = (ServicioInformes) getCatalogoDeServicios()
				.getServicio("servicioInformes");
		InformeBean informe = (InformeBean) context.getApplication().createValueBinding(
				"#{informeBean}").getValue(context);
		nuevoId = (String) (FacesContext.getCurrentInstance()).getExternalContext()
				.getRequestParameterMap().get("id");
		session.setAttribute("listaTareas", servicioInformes.getTareasInformes(login));
		if (nuevoId != null) {
			// Rellenamos el id para la otra pagina
			// Preparamos el objeto informeBean para la pagina nueva
			TareaInforme tarea = servicioInformes.getGestorTareasInformes().getFactoriaDAOInformes()
					.getDAOTareaInforme().cargarTareaInforme(nuevoId);
			// Sólo una tarea existente del usuario conectado
			if (tarea == null || !login.equals(tarea.getLogin())) {
				nuevoId = null;
				session.setAttribute("nuevaTarea", null);
				return "";
			}
			tarea.setGestorTareasInformes(servicioInformes.getGestorTareasInformes());
			// Sets the manager's generator according to the report's type before the task is put
			// in the session.
			tarea.getGestorTareasInformes().setGeneradorInformes(tarea.getInforme().getTipoInforme());
			session.setAttribute("nuevaTarea", tarea);
			informe.setRefrescar(false);
			parametros = tarea.getParamsUsuarios().entrySet();

			// Both branches hide the download button; only lanzador differs, false for application
			// code "AWC" and true for any other.
			if (!(tarea.getAplicacion().getCodigo().equals("AWC"))) {

				lanzador = true;// Muestra informesReutilizado
				informe.setDescargar(false);// Ocultar botones
			} else {
				lanzador = false;// Muestra infoMusina
				informe.setDescargar(false);// Ocultar botones
			}
		} else
			session.setAttribute("nuevaTarea", null);

		return "";
	}

	public boolean isLanzador() {
		return lanzador;
	}

	public void setLanzador(boolean lanzador) {
		this.lanzador = lanzador;
	}

}
