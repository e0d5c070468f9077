/*
 * Singleton state with id 1, label En proceso, for a running task. Among the seven states it is
 * the only one whose puedeCancelar returns true, so the inherited cancelar acts only here: it
 * calls invocarCancelar, switches to Cancelado and saves. It refuses eliminar, iniciar, reiniciar
 * and descargar.
 */
package es.torrinix.javato.fc.informes.entidades;

public class EstadoEnProceso extends EstadoTareaInforme {
	/**
	 * Set when this class initialises. EstadoTareaInforme reads getInstancia() only on its first
	 * getEstado, so instancia is never read before it is set.
	 */
	private static EstadoEnProceso instancia = new EstadoEnProceso();
	/**
	 * Lookup key in getEstado's map, so it must stay unique among the state ids.
	 */
	private Integer id = new Integer(1);
	private String etiqueta = "En proceso";
	/**
	 * These flags are kept in step with the puede* literals only by hand. One instance serves
	 * every running task, so a setter affects all of them.
	 */
	private boolean eliminar = false;
	private boolean iniciar = false;
	private boolean reiniciar = false;
	private boolean cancelar = true;
	private boolean descargar = false;
	
	public static EstadoEnProceso getInstancia() { return instancia; }
	private EstadoEnProceso() {} //NO INSTANCIAR

	public Integer getId() { return id; }

	public String getEtiqueta() { return etiqueta; }

	public boolean puedeCancelar() { return true; }

	public boolean puedeEliminar() { return false; }

	public boolean puedeIniciar() { return false; }
	
	public boolean puedeReiniciar() { return false; }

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
