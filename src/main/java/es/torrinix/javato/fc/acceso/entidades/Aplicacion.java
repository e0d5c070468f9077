package es.torrinix.javato.fc.acceso.entidades;

import java.io.Serializable;

/**
 * Clase de tipo POJO que mapea una fila de la tabla de aplicaciones.
 * Equality and hash depend only on codigo, read through the getter so that
 * Hibernate proxies compare equal to the loaded entity.
 */
public class Aplicacion implements Serializable {
	private static final long serialVersionUID = 1L;

	// CLAVE PRIMARIA aplicacion
	private String codigo;
	private String descrip;
	private String urlMenu;
	private String urlIcono;

	public Aplicacion() {
	}

	public int hashCode() {
		return String.valueOf(getCodigo()).hashCode();
	}

	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof Aplicacion)) {
			return false;
		}
		return String.valueOf(getCodigo()).equals(((Aplicacion) obj).getCodigo());
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public String getUrlMenu() {
		return urlMenu;
	}

	public void setUrlMenu(String urlMenu) {
		this.urlMenu = urlMenu;
	}

	public String getUrlIcono() {
		return urlIcono;
	}

	public void setUrlIcono(String urlIcono) {
		this.urlIcono = urlIcono;
	}
}
