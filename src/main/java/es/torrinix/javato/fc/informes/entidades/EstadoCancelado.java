/*
 * Singleton state with id 3, label Cancelado, which the inherited cancelar sets after calling
 * invocarCancelar on a running task. It allows eliminar and reiniciar and refuses iniciar,
 * cancelar and descargar, so calling cancelar again on a cancelled task leaves it unchanged.
 */
package es.torrinix.javato.fc.informes.entidades;

public class EstadoCancelado extends EstadoTareaInforme {
	private EstadoCancelado() {} //NO INSTANCIAR

	/**
	 * Set when this class initialises. EstadoTareaInforme reads getInstancia() only on its first
	 * getEstado, so ref is never read before it is set.
	 */
	private static EstadoCancelado ref = new EstadoCancelado();
	/**
	 * Key for this singleton in getEstado's map, so it must stay distinct from the other state
	 * ids.
	 */
	private Integer id = new Integer(3);
	private String etiqueta = "Cancelado";
	/**
	 * Only the is* getters read these flags, and puede* never consults them. The instance is
	 * shared by every cancelled task, so a setter call affects all of them.
	 */
	private boolean eliminar = true;
	private boolean iniciar = false;
	private boolean reiniciar = true;
	private boolean cancelar = false;
	private boolean descargar = false;

	public static EstadoCancelado getInstancia() { return ref; }


	public Integer getId() { return id; }

	public String getEtiqueta() { return etiqueta; }

	public boolean puedeCancelar() { return false; }

	public boolean puedeEliminar() { return true; }

	public boolean puedeIniciar() { return false; }

	public boolean puedeReiniciar() { return true; }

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
