package es.torrinix.javato.fc.dbEditor.entidades;

import java.io.Serializable;

/**
 * Tablas entity: una tabla de la base de datos editable desde dbEditor.
 */
public class Tablas implements Serializable {
	private static final long serialVersionUID = 1L;

	// primary key
	private Integer id;
	private String nombre;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNombre() {
		return this.nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
