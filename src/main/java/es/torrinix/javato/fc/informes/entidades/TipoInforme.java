package es.torrinix.javato.fc.informes.entidades;

import java.io.Serializable;

/**
 * Tipo de informe (motor que lo genera), identificado por su código y
 * asociado a la extensión de sus ficheros de diseño.
 */
public class TipoInforme implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String extension;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
}
