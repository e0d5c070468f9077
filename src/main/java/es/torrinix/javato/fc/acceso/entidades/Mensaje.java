package es.torrinix.javato.fc.acceso.entidades;

import java.io.Serializable;

/**
 * Clase de tipo POJO que mapea una fila de la tabla de mensajes.
 */
public class Mensaje implements Serializable {
	private static final long serialVersionUID = 1L;

	// CLAVE PRIMARIA mensaje
	private Integer codigo;
	private String descripcion;

	public Mensaje() {
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
