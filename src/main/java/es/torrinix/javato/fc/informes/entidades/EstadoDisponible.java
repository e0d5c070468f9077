/*
 * Singleton state with id 4, label Disponible, which the inherited completar sets and saves once a
 * task finishes. Together with Reutilizado, it is one of the two states whose puedeDescargar
 * returns true. It also allows eliminar and reiniciar, but refuses iniciar and cancelar.
 */
package es.torrinix.javato.fc.informes.entidades;

public class EstadoDisponible extends EstadoTareaInforme {
	private EstadoDisponible() {} //NO INSTANCIAR

	/**
	 * Set when this class initialises. EstadoTareaInforme reads getInstancia() only on its first
	 * getEstado, so ref is never read before it is set.
	 */
	private static EstadoDisponible ref = new EstadoDisponible();
	/**
	 * getEstado finds this singleton by this id, so the value must be unique among the states.
	 */
	private Integer id = new Integer(4);
	private String etiqueta = "Disponible";
	private boolean eliminar = true;
	private boolean iniciar = false;
	private boolean reiniciar = true;
	private boolean cancelar = false;
	/**
	 * Mirrors the puede* literals only by hand, since those methods never read these flags. A
	 * setter on this shared instance changes isDescargar and the others for every available task.
	 */
	private boolean descargar = true;
	

	public static EstadoDisponible getInstancia() { return ref; }

	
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

	public boolean puedeDescargar() { return true; }

	public boolean isDescargar() {
		return descargar;
	}

	public void setDescargar(boolean descargar) {
		this.descargar = descargar;
	}
}
