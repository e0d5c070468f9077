/*
 * Singleton state with id 5, label En espera, for a task that is waiting to run; the base iniciar
 * chooses it when tipoBatch is not "N". It allows eliminar and iniciar and refuses reiniciar,
 * cancelar and descargar. It overrides iniciar, so starting a waiting task moves it directly to En
 * proceso.
 */
package es.torrinix.javato.fc.informes.entidades;

public class EstadoEnEspera extends EstadoTareaInforme {
	private EstadoEnEspera() {} //NO INSTANCIAR

	/**
	 * Set when this class initialises. EstadoTareaInforme reads getInstancia() only on its first
	 * getEstado, so ref is never read before it is set.
	 */
	private static EstadoEnEspera ref = new EstadoEnEspera();
	private Integer id = new Integer(5);
	private String etiqueta = "En espera";
	private boolean eliminar = true;
	private boolean iniciar = true;
	private boolean reiniciar = false;
	private boolean cancelar = false;
	/**
	 * These flags are seen only through is*, and puede* returns literals. The instance is shared
	 * by every waiting task, so changing one flag affects them all.
	 */
	private boolean descargar = false;

	public static EstadoEnEspera getInstancia() { return ref; }

	
	public Integer getId() { return id; }

	public String getEtiqueta() { return etiqueta; }
	
	public boolean puedeCancelar() { return false; }

	public boolean puedeEliminar() { return true; }

	public boolean puedeIniciar() { return true; }
	
	public boolean puedeReiniciar() { return false; }
	
	/**
	 * Unlike the base version, this one does not read tipoBatch. The task always becomes En
	 * proceso and the change is saved; only then does the gestor's lanzar run it by codigo.
	 * Because this override is public, it is reachable more widely than the protected base method.
	 */
	public void iniciar(TareaInforme tarea) {
		tarea.setEstado(EstadoEnProceso.getInstancia());
		tarea.getGestorTareasInformes().getFactoriaDAOInformes().getDAOTareaInforme().actualizarTareaInforme(tarea);
		tarea.getGestorTareasInformes().lanzar(tarea.getCodigo());
	}

	public boolean isCancelar() {
		return cancelar;
	}

	public void setCancelar(boolean cancelar) {
		this.cancelar = cancelar;
	}

	public boolean isEliminar() {
		return eliminar;
	}

	public void setEliminar(boolean eliminar) {
		this.eliminar = eliminar;
	}

	public boolean isIniciar() {
		return iniciar;
	}

	public void setIniciar(boolean iniciar) {
		this.iniciar = iniciar;
	}

	public boolean isReiniciar() {
		return reiniciar;
	}

	public void setReiniciar(boolean reiniciar) {
		this.reiniciar = reiniciar;
	}

	public boolean puedeDescargar() { return false; }

	public boolean isDescargar() {
		return descargar;
	}

	public void setDescargar(boolean descargar) {
		this.descargar = descargar;
	}
}
