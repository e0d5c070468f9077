package es.torrinix.javato.modelo;

import java.io.Serializable;

/**
 * Cuenta Corriente Cliente: el texto original y sus cuatro partes
 * (entidad, oficina, dígitos de control y cuenta).
 */
public class CCC implements Serializable {
	private static final long serialVersionUID = 1L;

	private String original;
	private String entidad;
	private String oficina;
	private String dc;
	private String cuenta;

	/**
	 * Las cuatro partes separadas por '-', p.ej. "2100-0418-45-0200051332".
	 */
	public String toString() {
		return entidad + "-" + oficina + "-" + dc + "-" + cuenta;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getEntidad() {
		return entidad;
	}

	public void setEntidad(String entidad) {
		this.entidad = entidad;
	}

	public String getOficina() {
		return oficina;
	}

	public void setOficina(String oficina) {
		this.oficina = oficina;
	}

	public String getDc() {
		return dc;
	}

	public void setDc(String dc) {
		this.dc = dc;
	}

	public String getCuenta() {
		return cuenta;
	}

	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}
}
