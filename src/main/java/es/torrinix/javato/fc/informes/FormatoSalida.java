package es.torrinix.javato.fc.informes;

import java.io.Serializable;

/**
 * Formato de salida que ofrece un generador de informes: su código,
 * la etiqueta que se muestra, la extensión del fichero (".pdf"), su
 * tipo MIME y si se descarga como adjunto.
 */
public class FormatoSalida implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String etiqueta;
	private String extension;
	private String tipoMime;
	private boolean esAttachment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEtiqueta() {
		return etiqueta;
	}

	public void setEtiqueta(String etiqueta) {
		this.etiqueta = etiqueta;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getTipoMime() {
		return tipoMime;
	}

	public void setTipoMime(String tipoMime) {
		this.tipoMime = tipoMime;
	}

	public boolean isEsAttachment() {
		return esAttachment;
	}

	public void setEsAttachment(boolean esAttachment) {
		this.esAttachment = esAttachment;
	}
}
