package es.torrinix.javato.fc.informes.entidades;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the task states. Each transition sets the new state on the task and then persists it
 * through the DAO.
 */
public abstract class EstadoTareaInforme {

	public abstract Integer getId();
	
	public abstract String getEtiqueta();
	
	/**
	 * When puedeEliminar is false the call does nothing and reports nothing back.
	 */
	protected void eliminar(TareaInforme tarea) {
		if (puedeEliminar())
			tarea.getGestorTareasInformes().getFactoriaDAOInformes().getDAOTareaInforme().borrarTareaInforme(tarea);
	}
	
	/**
	 * This does not check puedeIniciar, so callers must. With tipoBatch "N" the state becomes
	 * En proceso, otherwise En espera. As in EstadoEnEspera, the new state is persisted before
	 * programarOLanzar starts the thread, which then leaves its own final state.
	 */
	protected void iniciar(TareaInforme tarea) {
		if (tarea.getTipoBatch().equals("N"))	
			tarea.setEstado(EstadoEnProceso.getInstancia());
		else
			tarea.setEstado(EstadoEnEspera.getInstancia());
		tarea.getGestorTareasInformes().getFactoriaDAOInformes().getDAOTareaInforme().actualizarTareaInforme(tarea);
		tarea.programarOLanzar();
	}
	
	/**
	 * invocarCancelar runs before the state change. If it throws, the task keeps its old state and
	 * nothing is persisted.
	 */
	protected void cancelar(TareaInforme tarea) {
		if (puedeCancelar()) {
			tarea.invocarCancelar();
			tarea.setEstado(EstadoCancelado.getInstancia());
			tarea.getGestorTareasInformes().getFactoriaDAOInformes().getDAOTareaInforme().actualizarTareaInforme(tarea);
		}
	}

	/**
	 * completar, abortar and reutilizar check no puedeX flag and apply from any state.
	 */
	protected void completar(TareaInforme tarea){
		tarea.setEstado(EstadoDisponible.getInstancia());
		tarea.getGestorTareasInformes().getFactoriaDAOInformes().getDAOTareaInforme().actualizarTareaInforme(tarea);
	}

	protected void abortar(TareaInforme tarea){
		tarea.setEstado(EstadoAbortado.getInstancia());
		tarea.getGestorTareasInformes().getFactoriaDAOInformes().getDAOTareaInforme().actualizarTareaInforme(tarea);
	}

	protected void reutilizar(TareaInforme tarea) {
		tarea.setEstado(EstadoReutilizado.getInstancia());
		tarea.getGestorTareasInformes().getFactoriaDAOInformes().getDAOTareaInforme().actualizarTareaInforme(tarea);
	}

	public abstract boolean puedeEliminar();

	public abstract boolean puedeIniciar();

	public abstract boolean puedeReiniciar();

	public abstract boolean puedeCancelar();
	
	public abstract boolean puedeDescargar();
	
	/**
	 * Keyed by getId(). Two states with the same id would overwrite each other here. It is filled
	 * on the first getEstado, not while this class initialises, so any state class may be used
	 * first: each getInstancia() then returns its own singleton.
	 */
	private static Map<Integer, EstadoTareaInforme> estados = new HashMap<Integer, EstadoTareaInforme>();
	private static synchronized void cargarEstados() {
		if (!estados.isEmpty())
			return;
		estados.put(EstadoEnProceso.getInstancia().getId(), EstadoEnProceso.getInstancia());
		estados.put(EstadoAbortado.getInstancia().getId(), EstadoAbortado.getInstancia());
		estados.put(EstadoCancelado.getInstancia().getId(), EstadoCancelado.getInstancia());
		estados.put(EstadoDisponible.getInstancia().getId(), EstadoDisponible.getInstancia());
		estados.put(EstadoEnEspera.getInstancia().getId(), EstadoEnEspera.getInstancia());
		estados.put(EstadoRegistrada.getInstancia().getId(), EstadoRegistrada.getInstancia());
		estados.put(EstadoReutilizado.getInstancia().getId(), EstadoReutilizado.getInstancia());
	}
	
	/**
	 * Returns null for any id outside 1–7 and for a null id.
	 */
	public static EstadoTareaInforme getEstado(Integer id) {
		cargarEstados();
		return estados.get(id);
	}
}
