/*
 * Singleton state with id 6, label Registrada. Its puede* methods allow iniciar and eliminar and
 * refuse cancelar, reiniciar and descargar. It does not override iniciar, so starting it uses the
 * base version, which branches on tipoBatch and then calls programarOLanzar.
 */
package es.torrinix.javato.fc.informes.entidades;

public class EstadoRegistrada extends EstadoTareaInforme {
	private EstadoRegistrada() {} //NO INSTANCIAR
	
	private static EstadoRegistrada ref = new EstadoRegistrada();
	/**
	 * getEstado stores and finds this singleton under this id, so no other state may reuse it.
	 */
	private Integer id = new Integer(6);
	private String etiqueta = "Registrada";
	private boolean eliminar = false;
	private boolean iniciar = true;
	private boolean reiniciar = false;
	private boolean cancelar = false;
	private boolean descargar = false;

	/**
	 * ref is set when this class initialises, and EstadoTareaInforme reads getInstancia() only on
	 * its first getEstado, so the null check never creates a second instance.
	 */
	public static EstadoRegistrada getInstancia() { 
		if (ref == null)
			ref = new EstadoRegistrada();
		return ref;
	}
	
	public Integer getId() { return id; }

	public String getEtiqueta() { return etiqueta; }
	
	public boolean puedeCancelar() { return false; }

	public boolean puedeEliminar() { return true; }

	/**
	 * The base iniciar does not check this itself, so callers must. Returning true here is what
	 * makes a registered task startable.
	 */
	public boolean puedeIniciar() { return true; }
	
	public boolean puedeReiniciar() { return false; }

	/**
	 * These getters and setters work on per-instance flags that the puede* methods never read. The
	 * instance is shared by every registered task.
	 */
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
