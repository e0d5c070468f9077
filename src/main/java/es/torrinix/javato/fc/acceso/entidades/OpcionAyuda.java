/*
 * Holds an entry of an application with code, description and display order, plus an attached
 * Fichero in ayuda. Identity follows the same rule as Opcion: the pair codigo and aplicacion.
 */
package es.torrinix.javato.fc.acceso.entidades;

import java.io.Serializable;

public class OpcionAyuda implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer codigo;
	private Aplicacion aplicacion;
	private String descrip;
	private Integer orden;

	/* Atributos derivados no representados en base de datos*/
	private Fichero ayuda;

	/*
	 * Implementación internal de hashCode.
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Hashes the joined text of codigo and the application code, as Opcion does; a null
		// aplicacion throws NullPointerException.
		return (codigo + aplicacion.getCodigo()).hashCode();
	}

	/*
	 * Implementación internal de equals.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof OpcionAyuda)) {
			return false;
		} else {
			OpcionAyuda opcion = (OpcionAyuda)obj;

			// A null codigo throws NullPointerException here.
			if (codigo.equals(opcion.codigo) && aplicacion.equals(opcion.aplicacion)) {
				return true;
			} else {
				return false;
			}
		}
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public Aplicacion getAplicacion() {
		return aplicacion;
	}

	public void setAplicacion(Aplicacion aplicacion) {
		this.aplicacion = aplicacion;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public Integer getOrden() {
		return orden;
	}

	public void setOrden(java.lang.Integer value) {
		this.orden = value;
	}

	public Fichero getAyuda() {
		return ayuda;
	}

	public void setAyuda(Fichero value) {
		this.ayuda = value;
	}

}
