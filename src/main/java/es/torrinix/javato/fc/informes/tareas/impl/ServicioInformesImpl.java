package es.torrinix.javato.fc.informes.tareas.impl;

import es.torrinix.javato.fc.acceso.ServicioSeguridad;
import es.torrinix.javato.fc.informes.FormatoSalida;
import es.torrinix.javato.fc.informes.ServicioInformes;
import es.torrinix.javato.fc.informes.dao.FactoriaDAOInformes;
import es.torrinix.javato.fc.informes.entidades.EstadoRegistrada;
import es.torrinix.javato.fc.informes.entidades.EstadoTareaInforme;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;
import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;
import es.torrinix.javato.fc.informes.tareas.GestorTareasInformes;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.safehaus.uuid.UUIDGenerator;

/**
 * Implementación del servicio de informes.
 * @see ServicioInformes
 */
public class ServicioInformesImpl implements ServicioInformes {

	/**
	 * State id that comparaTareas requires of a stored task before it can be reused. A stored task
	 * in any other state never matches.
	 */
	private static final int ESTADO_DISPONIBLE = 4;

	/**
	 * Factoria DAO para los informes.
	 */
	private FactoriaDAOInformes factoriaDAOInformes;

	/**
	 * Gestor de tareas informes.
	 */
	private GestorTareasInformes gestorTareasInformes;

	/**
	 * Servicio de seguridad.
	 */
	private ServicioSeguridad servicioSeguridad;

	/**
	 * @return the factoriaDAOInformes
	 */
	public FactoriaDAOInformes getFactoriaDAOInformes() {
		return this.factoriaDAOInformes;
	}

	/**
	 * @param factoriaDAOInformes
	 *            the factoriaDAOInformes to set
	 */
	public void setFactoriaDAOInformes(
			final FactoriaDAOInformes factoriaDAOInformes) {
		this.factoriaDAOInformes = factoriaDAOInformes;
	}

	/**
	 * @return mapa de formatos de salida soportados por el gestor de informes
	 * @see es.torrinix.javato.fc.informes.ServicioInformes#getFormatosSalida()
	 */
	public Map<String, FormatoSalida> getFormatosSalida() {
		return this.gestorTareasInformes.getFormatosSalida();
	}

	/**
	 * @return URL del gestor de informe.
	 * @see es.torrinix.javato.fc.informes.ServicioInformes#getURLGestor()
	 */
	public String getURLGestor() {
		// String.valueOf turns a null common URL into the text "null" instead of failing, which
		// gives "null/faces/gestorInformes.jsp".
		return new StringBuilder(String.valueOf(getServicioSeguridad().getURLComun()))
				.append("/faces/gestorInformes.jsp").toString();
	}

	/**
	 * @return nueva tarea de informe creada y registrada.
	 * @see es.torrinix.javato.fc.informes.ServicioInformes#crearTareaInforme()
	 */
	public TareaInforme crearTareaInforme() {
		// The task is only built here, not saved; registrarTareaInforme persists it. Every task
		// this service hands out gets the manager attached, whether it was created, loaded by id
		// or listed.
		TareaInforme tarea = new TareaInforme();
		tarea.setEstado(EstadoRegistrada.getInstancia());
		tarea.setGestorTareasInformes(this.gestorTareasInformes);
		return tarea;
	}

	/**
	 * @param id
	 *            un id de la tarea informe
	 * @return la tarea informe con el id id.
	 * @see es.torrinix.javato.fc.informes.ServicioInformes#getTareaInforme(java.lang.String)
	 */
	public TareaInforme getTareaInforme(final String id) {
		TareaInforme tarea = this.factoriaDAOInformes.getDAOTareaInforme()
				.cargarTareaInforme(id);
		if (tarea == null) {
			return null;
		}
		// The state object is derived from the stored numeric id, so the loaded task always acts
		// on its saved state.
		tarea.setEstado(EstadoTareaInforme.getEstado(tarea.getIdEstado()));
		tarea.setGestorTareasInformes(this.gestorTareasInformes);
		return tarea;
	}

	/**
	 * @param login
	 *            login del usuario
	 * @return lista de tareas informes asociadas al usuario login.
	 * @see es.torrinix.javato.fc.informes.ServicioInformes#getTareasInformes(java.lang.String)
	 */
	public List<TareaInforme> getTareasInformes(final String login) {
		List <TareaInforme> informes = this.factoriaDAOInformes
				.getDAOTareaInforme().getTareasInformes(login);
		// Tasks are updated in place and the DAO's own list is returned. An empty list comes back
		// as is.
		Iterator iInformes = informes.iterator();
		while (iInformes.hasNext()){
			TareaInforme informeActual = (TareaInforme)iInformes.next();
			informeActual.setGestorTareasInformes(this.gestorTareasInformes);
		}
		return informes;
	}

	/**
	 * Registra la tarea informe tarea.
	 * @param tarea
	 *            tarea a registrar.
	 * @see es.torrinix.javato.fc.informes.ServicioInformes#registrarTareaInforme(es.torrinix.javato.fc.informes.entidades.TareaInforme)
	 */
	public void registrarTareaInforme(final TareaInforme tarea) {
		// Codigo, registration date and batch type must all be set before guardarTareaInforme
		// stores the task. codInforme must already be set, since it selects the report whose batch
		// type is copied. This random codigo is also the value getURLTareaInforme puts after
		// "?id=".
		tarea.setCodigo(UUIDGenerator.getInstance().generateRandomBasedUUID()
				.toString());
		tarea.setFechaRegistro(new Date());
		tarea
				.setTipoBatch(this.factoriaDAOInformes.getDAOInforme().cargarInforme(tarea.getCodInforme()).getBatch());
		this.factoriaDAOInformes.getDAOTareaInforme().guardarTareaInforme(tarea);
	}

	/**
	 * Modifica la tarea informe tarea.
	 * @param tarea
	 *            tarea a modificar.
	 * @see es.torrinix.javato.fc.informes.ServicioInformes#modificarTareaImforme(es.torrinix.javato.fc.informes.entidades.TareaInforme)
	 */
	public void modificarTareaImforme(final TareaInforme tarea) {
		this.factoriaDAOInformes.getDAOTareaInforme()
				.actualizarTareaInforme(tarea);
	}

	/**
	 * @param tarea
	 *            tarea sobre la que obtener la URL.
	 * @return URL de la página para la ejecución de esta tarea.
	 * @see es.torrinix.javato.fc.informes.ServicioInformes#getURLTareaInforme(es.torrinix.javato.fc.informes.entidades.TareaInforme)
	 */
	public String getURLTareaInforme(final TareaInforme tarea) {
		// This is only meaningful after registrarTareaInforme has assigned codigo, e.g. "<URL
		// comun>/faces/gestorInformes.jsp?id=<codigo>". Before that the id reads "null".
		return new StringBuilder(String.valueOf(getURLGestor())).append("?id=").append(
				tarea.getCodigo()).toString();
	}

	/**
	 * @return the gestorTareasInformes
	 */
	public GestorTareasInformes getGestorTareasInformes() {
		return this.gestorTareasInformes;
	}

	/**
	 * @param gestorTareasInformes
	 *            the gestorTareasInformes to set
	 */
	public void setGestorTareasInformes(
			final GestorTareasInformes gestorTareasInformes) {
		this.gestorTareasInformes = gestorTareasInformes;
	}

	/**
	 * @return the servicioSeguridad
	 */
	public ServicioSeguridad getServicioSeguridad() {
		return this.servicioSeguridad;
	}

	/**
	 * @param servicioSeguridad
	 *            the servicioSeguridad to set
	 */
	public void setServicioSeguridad(
			final ServicioSeguridad servicioSeguridad) {
		this.servicioSeguridad = servicioSeguridad;
	}

	/**
	 * @return una tarea informe de tarea origen susceptible de ser reutilizada
	 * @see es.torrinix.javato.fc.informes.ServicioInformes#getTareaReutilizable(es.torrinix.javato.fc.informes.entidades.TareaInforme)
	 */
	public TareaInforme getTareaReutilizable(TareaInforme tareaOrigen) {
		// Candidates are the tasks of the same report. The first match in DAO order wins, and null
		// means no task can be reused.
		List <TareaInforme> tareas = this.factoriaDAOInformes
				.getDAOTareaInforme()
				.getTareasAsociadasInforme(tareaOrigen.getCodInforme());
		Iterator iTareas = tareas.iterator();
		while (iTareas.hasNext()){
			TareaInforme tareaActual = (TareaInforme)iTareas.next();
			if (comparaTareas(tareaOrigen,tareaActual)) return tareaActual;
		}
		return null;
	}

	/**
	 * @param tareaOrigen
	 *            tarea para la que se busca una tarea reutilizable.
	 * @param tareaRepositorio
	 *            tarea que está en el repositorio
	 * @return true si son la misma tarea y la del repositorio está disponible.
	 */
	private boolean comparaTareas(TareaInforme tareaOrigen,
			TareaInforme tareaRepositorio) {
		// Parameters are compared with equals called on the origin's values, so those must be
		// non-null. Only the stored task's state is checked; the origin's state plays no part.
		// The output format must be the same too.
		if (tareaOrigen.getParamsInternos().equals(tareaRepositorio.getParamsInternos())
				&& tareaOrigen.getParamsUsuarios().equals(tareaRepositorio.getParamsUsuarios())
				&& tareaOrigen.getCodInforme().equals(tareaRepositorio.getCodInforme())
				&& tareaRepositorio.getIdEstado().intValue()==ESTADO_DISPONIBLE
				&& tareaRepositorio.getCodFormato().equals(tareaOrigen.getCodFormato())){
			return true;
		}
		return false;
	}

	/**
	 * @param tarea
	 *            una tarea
	 * @return true si la tarea pasada está siendo reutilizada.
	 * @see es.torrinix.javato.fc.informes.ServicioInformes#esReutilizado(es.torrinix.javato.fc.informes.entidades.TareaInforme)
	 */
	public boolean esReutilizado(TareaInforme tarea) {
		return this.factoriaDAOInformes
		.getDAOTareaInforme()
		.esReutilizado(tarea);
	}

	/**
	 * Cuando una tarea es eliminada y hay otras que la reutilizan se las deja
	 * a estas como principales.
	 * @param tarea tarea a eliminar.
	 * @see es.torrinix.javato.fc.informes.ServicioInformes#eliminaReutilizado(es.torrinix.javato.fc.informes.entidades.TareaInforme)
	 */
	public void eliminaReutilizado(TareaInforme tarea) {
		List <TareaInforme> tareas = this.factoriaDAOInformes.getDAOTareaInforme()
				.getTareasReutilizadoras(tarea);
		Iterator iTareas = tareas.iterator();
		TareaInforme primeraTarea = null;
		// index only tells the first reusing task apart from the rest.
		int index = 1;
		while (iTareas.hasNext()){
			TareaInforme tareaActual = (TareaInforme)iTareas.next();
			if (index==1){
				// La primera pasa a ser principal.
				tareaActual.setTareaReutilizada(null);
				// The promoted task inherits the file, state id and state object of the task being
				// deleted, so these are read from tarea while it still exists.
				tareaActual.setFichero(tarea.getFichero());
				tareaActual.setIdEstado(tarea.getIdEstado());
				tareaActual.setEstado(tarea.getEstado());
				primeraTarea = tareaActual;
			} else {
				// El resto pasan a ser reutilizadoras de la primera.
				tareaActual.setTareaReutilizada(primeraTarea);
			}
			index++;
		}
		// Deletion comes after promotion because promotion copies data from this task. When no
		// task reuses it, the task is simply deleted.
		tarea.eliminar();
	}

	/**
	 * @param idTarea tarea a sacar la tarea mezcla asociada.
	 * @return la tarea mezcla asociada a la tarea
	 */
	public TareaInformeMezcla getTareaInformeMezcla(String idTarea) {
		return this.getFactoriaDAOInformes().getDAOTareaInformeMezcla().cargar(idTarea);
	}

}
