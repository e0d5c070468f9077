/*
 * JSF backing bean that carries one report task through its life: creating and registering it,
 * choosing format and batch mode, starting, cancelling, downloading, and reusing a report that was
 * already generated. Between requests the task lives in the HTTP session under "nuevaTarea", which
 * InformesBean.getInit fills, and each action reloads the session's "listaTareas" for the
 * logged-in user. The flags reutilizar, descargar, iniciado and refrescar decide which buttons the
 * page shows. preIniciar either starts the task at once or offers a reusable report; on the reuse
 * path, reutilizarInforme and then descargarReutilizable complete it.
 */
package es.torrinix.javato.fc.informes.beans;

import es.torrinix.javato.fc.errores.SoporteError;
import es.torrinix.javato.fc.informes.FormatoSalida;
import es.torrinix.javato.fc.informes.ServicioInformes;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;
import es.torrinix.javato.fc.informes.tareas.impl.GeneradorInformesImpl;
import es.torrinix.javato.logica.beans.JavatoBean;

import java.util.Map;

import javax.faces.component.UISelectOne;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class InformeBean extends JavatoBean {

	private TareaInforme informe;

	private TareaInforme tareaReutilizable = null;

	/**
	 * The getters keep reutilizar and descargar from both being true: reading either flag as true
	 * clears the other.
	 */
	protected boolean reutilizar = false;// Muestra / oculta botones
											// Descargar/Reutilizar informe
	protected boolean descargar = false;// Muestra / oculta botones
										// Descargar/Reutilizar informe
	protected boolean iniciado = false;// Muestra / oculta botones Iniciar /
										// Cancelar
	protected boolean refrescar = false;// Recarga la pagina
	
	
	/**
	 * @return the refrescar
	 */
	public boolean isRefrescar() {
		return refrescar;
	}

	/**
	 * @param refrescar the refrescar to set
	 */
	public void setRefrescar(boolean refrescar) {
		
		this.refrescar = refrescar;
	}

	/**
	 * @return the descargar
	 */
	public boolean isDescargar() {
		// Reading descargar as true clears reutilizar, so after reutilizarInforme sets descargar
		// the page shows the download button instead of the reuse one.
		if (this.descargar)
			this.reutilizar = false;
		return descargar;
	}

	/**
	 * @param descargar the descargar to set
	 */
	public void setDescargar(boolean descargar) {
		this.descargar = descargar;
	}

	/**
	 * @return the reutilizar
	 */
	public boolean isReutilizar() {
		
		if (this.reutilizar)
			this.descargar = false;
		return reutilizar;
	}

	/**
	 * @param reutilizar the reutilizar to set
	 */
	public void setReutilizar(boolean reutilizar) {
		this.reutilizar = reutilizar;
	}

	public TareaInforme getInforme() {
		return informe;
	}

	public void setInforme(TareaInforme informe) {
		this.informe = informe;
	}

	public TareaInforme getTareaReutilizable() {
		return tareaReutilizable;
	}

	public void setTareaReutilizable(TareaInforme tareaReutilizable) {
		this.tareaReutilizable = tareaReutilizable;
	}

	/**
	 * Asks the service for a fresh task and registers it before navigating to the manager view.
	 */
	public String nuevoInforme() {
		ServicioInformes servicioInformes = (ServicioInformes) getCatalogoDeServicios()
				.getServicio("servicioInformes");
		TareaInforme tarea = servicioInformes.crearTareaInforme();
		servicioInformes.registrarTareaInforme(tarea);

		return "GESTORINFORMES";
	}

	/**
	 * Reads the values of the components gestorInformes:formato and gestorInformes:batch, stores
	 * them on the session task and saves it. If the service finds a reusable task, this task is
	 * not started: reutilizar becomes true and the redirect keeps the id query parameter.
	 * Otherwise the task starts at once and InformesBean.nuevoId is cleared, so the redirect drops
	 * the id.
	 */
	public void preIniciar(ActionEvent event) {

		FacesContext context = FacesContext.getCurrentInstance();
		UISelectOne selectorFormato = (UISelectOne) context.getViewRoot().findComponent("gestorInformes:formato");
		UISelectOne selectorBatch = (UISelectOne) context.getViewRoot().findComponent("gestorInformes:batch");
		String formato = (String) selectorFormato.getValue();
		String batch = (String) selectorBatch.getValue();
		HttpSession session = (HttpSession) context.getExternalContext().getSession(true);
		ServicioInformes servicioInformes = (ServicioInformes) getCatalogoDeServicios()
				.getServicio("servicioInformes");
		InformesBean informes = (InformesBean) context.getApplication().createValueBinding(
				"#{informesBean}").getValue(context);
		String viewId = new String();
		String login = ((HttpServletRequest) context.getExternalContext().getRequest())
				.getUserPrincipal().getName();

		// Precondition: getInit must have stored "nuevaTarea" in the session; without it informe
		// is null and the next line fails.
		informe = (TareaInforme) session.getAttribute("nuevaTarea");
		informe.setCodFormato(formato);
		informe.setTipoBatch(batch);
		servicioInformes.modificarTareaImforme(informe);
		tareaReutilizable = servicioInformes.getTareaReutilizable(informe);
		session.setAttribute("listaTareas", servicioInformes.getTareasInformes(login));

		this.refrescar = true;// Refresh
		if (tareaReutilizable == null) {
			informe.iniciar();
			viewId = context.getViewRoot().getViewId();
			informes.setNuevoId(null);
			reutilizar = false;
		} else {
			HttpServletRequest httpServletRequest = (HttpServletRequest) context.getExternalContext()
					.getRequest();
			// Copies the session "id" into the request so the redirected view can read it.
			httpServletRequest.setAttribute("id", session.getAttribute("id"));

			viewId = context.getViewRoot().getViewId();
			if (informes.getNuevoId() != null) {
				viewId = viewId + "?id=" + informes.getNuevoId();
			}
			reutilizar = true;
		}
		try {
			// Builds the redirect URL as "/webcomun/faces" plus the view id. For example, view
			// /informes.jsp with nuevoId 42 gives /webcomun/faces/informes.jsp?id=42.
			context.getExternalContext().redirect("/webcomun/faces" + viewId);
		} catch (Exception e) {
		}

		return;
	}

	/**
	 * Starts the session task, or informe (set by preIniciar) when the session holds none. It then
	 * clears "nuevaTarea" and tareaReutilizable so the next render shows no pending task. The
	 * iniciado flag set here is read once through isIniciado.
	 */
	public String iniciar() {

		FacesContext context = FacesContext.getCurrentInstance();
		HttpSession session = (HttpSession) context.getExternalContext().getSession(true);
		ServicioInformes servicioInformes = (ServicioInformes) getCatalogoDeServicios()
				.getServicio("servicioInformes");

		TareaInforme tarea = (TareaInforme) session.getAttribute("nuevaTarea");

		this.iniciado = true;
		this.refrescar = true;// Refresh
		if (tarea == null)
			tarea = informe;
		tarea.iniciar();

		// Actualiza la sesion con la lista modificada
		String login = ((HttpServletRequest) context.getExternalContext().getRequest())
				.getUserPrincipal().getName();// Volver a cargar

		session.setAttribute("listaTareas", servicioInformes.getTareasInformes(login));
		session.setAttribute("nuevaTarea", null);
		tareaReutilizable = null;
		// Ocultar botones
		reutilizar = false;
		return "GESTORINFORMES";
	}

	/**
	 * Deletes the session task through eliminar, so "nuevaTarea" must be present, then reloads the
	 * user's task list.
	 */
	public String cancelar() {

		FacesContext context = FacesContext.getCurrentInstance();
		HttpSession session = (HttpSession) context.getExternalContext().getSession(true);
		ServicioInformes servicioInformes = (ServicioInformes) getCatalogoDeServicios()
				.getServicio("servicioInformes");

		TareaInforme tarea = (TareaInforme) session.getAttribute("nuevaTarea");

		tarea.eliminar();

		// Actualiza la sesion con la lista modificada
		String login = ((HttpServletRequest) context.getExternalContext().getRequest())
				.getUserPrincipal().getName();// Volver a cargar

		session.setAttribute("listaTareas", servicioInformes.getTareasInformes(login));// Actualiza

		return "GESTORINFORMES";
	}

	/**
	 * Streams the file of the table row that was clicked, read through InformesBean.vistaTabla.
	 * When the row reuses another task, that task supplies the MIME type and file name, but only
	 * if its state id equals 4; otherwise an error message is shown on gestorInformes.
	 * responseComplete stops JSF from rendering a page after the streamed bytes.
	 */
	public void descargar(ActionEvent event) {

		// En tarea rellenaremos el apartado de nuevaTarea
		// En informe rellenaremos el apartado de infoFichero
		try {
			FacesContext context = FacesContext.getCurrentInstance();
			InformesBean informes = (InformesBean) context.getApplication().createValueBinding(
					"#{informesBean}").getValue(context);
			TareaInforme tarea = (TareaInforme) informes.vistaTabla.getRowData();

			HttpServletResponse response = (HttpServletResponse) context.getExternalContext()
					.getResponse();

			if ((tarea.getTareaReutilizada() == null)
					|| (tarea.getTareaReutilizada().getIdEstado().intValue() == 4)) {
				response.setContentType((tarea.getTareaReutilizada() == null ? tarea : tarea.getTareaReutilizada()).getFichero().getTipoMime());

				String filename = (tarea.getTareaReutilizada() == null ? tarea : tarea.getTareaReutilizada()).getFichero().getNombre();
				response.setHeader("Content-disposition", "outline; filename=\"" + filename + "\"");
				tarea.descargar(response.getOutputStream());
				context.responseComplete();
			} else {
				SoporteError.mostrarMensaje("gestorInformes", "El informe original no es v\u00e1lido");
				return;
			}

		} catch (Exception e) {
			System.out.println("Excepcion al descargar" + e.getMessage());
		}
	}

	/**
	 * Moves the page from the reuse buttons to the download button, the step that comes before
	 * descargarReutilizable.
	 */
	public void reutilizarInforme() {
		reutilizar = false;
		descargar = true;
	}

	/**
	 * Links informe to tareaReutilizable, then streams it using the MIME type and extension of the
	 * output format whose code matches the reusable task's format. That format comes from a newly
	 * created GeneradorInformesImpl. Afterwards it reloads the task list and clears
	 * tareaReutilizable. It always returns an empty outcome, and any exception is only printed.
	 */
	public String descargarReutilizable(ActionEvent event) {

		// En tarea rellenaremos el apartado de nuevaTarea
		// En informe rellenaremos el apartado de infoFichero
		try {

			FacesContext context = FacesContext.getCurrentInstance();
			HttpSession session = (HttpSession) context.getExternalContext().getSession(true);
			ServicioInformes servicioInformes = (ServicioInformes) getCatalogoDeServicios()
					.getServicio("servicioInformes");

			informe.reutilizar(tareaReutilizable);// Reutiliza el informe

			HttpServletResponse response = (HttpServletResponse) context.getExternalContext()
					.getResponse();

			GeneradorInformesImpl generadorInformes = new GeneradorInformesImpl();
			Map<String, FormatoSalida> mapa = generadorInformes.getFormatosSalida();
			FormatoSalida formato = mapa.get(tareaReutilizable.getCodFormato());
			response.setContentType(formato.getTipoMime());
			String filename = "prueba" + formato.getExtension();

			response.setHeader("Content-disposition", "outline; filename=\"" + filename + "\"");
			informe.descargar(response.getOutputStream());
			context.responseComplete();

			// Actualiza la sesion con la lista modificada
			String login = ((HttpServletRequest) context.getExternalContext().getRequest())
					.getUserPrincipal().getName();// Volver a cargar
			session.setAttribute("listaTareas", servicioInformes.getTareasInformes(login));// Actualiza
			tareaReutilizable = null;

		} catch (Exception e) {
			System.out.println("Error al descargar");
		}
		return "";
	}

	/**
	 * One-shot flag: it returns true once after iniciar and resets itself, so the next read
	 * returns false.
	 */
	public boolean isIniciado() {
		if (this.iniciado) {
			this.iniciado = false;
			return true;
		} 
		return this.iniciado;
	}

	public void setIniciado(boolean iniciado) {
		this.iniciado = iniciado;
	}
}
