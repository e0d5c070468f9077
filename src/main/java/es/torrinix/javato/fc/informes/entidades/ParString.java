package es.torrinix.javato.fc.informes.entidades;

import java.io.Serializable;

/**
 * Par clave/valor de cadenas: un parámetro de una tarea de informe.
 */
public class ParString implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
