/*
 * Represents one option of an application with a padre reference, a set of subopciones, and orden,
 * tipo, URLs and permisos describing it. Identity is the pair codigo and aplicacion, used by both
 * equals and hashCode. nivel drives getDescripIndent, which prefixes the description with HTML
 * non-breaking spaces, and ayuda holds an attached Fichero.
 */
package es.torrinix.javato.fc.acceso.entidades;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Opcion implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer codigo;
	private Aplicacion aplicacion;
	private String descrip;
	private Integer codigoPadre; // Es atributo calculado a partir de padre
	private Opcion padre;
	private Integer orden;
	/**
	 * Primitive char, so an option with no type set holds the zero character.
	 */
	private char tipo;
	private String url;
	private String urlDeveloper;
	private String urlAlternat;
	private Set subopciones;
	private Set permisos;


	/* Atributos derivados no representados en base de datos*/
	private int nivel;
	private Fichero ayuda;

	/*
	 * Implementación internal de hashCode.
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The application code is a String, so this hashes the joined text: codigo 5 in
		// application CA hashes 5CA. A null aplicacion throws NullPointerException.
		return (codigo + aplicacion.getCodigo()).hashCode();
	}

	/*
	 * Implementación internal de equals.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof Opcion)) {
			return false;
		} else {
			Opcion opcion = (Opcion)obj;

			// Needs a non-null codigo; aplicacion is compared with Aplicacion.equals.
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

	private Integer getCodigoPadre() {
		return codigoPadre;
	}

	private void setCodigoPadre(Integer codigoPadre) {
		this.codigoPadre = codigoPadre;
	}

	public Opcion getPadre() {
		return padre;
	}

	public void setPadre(Opcion padre) {
		this.padre = padre;
		// Keeps codigoPadre in step with padre; clearing padre clears it too.
		setCodigoPadre(padre != null ? padre.getCodigo() : null);
	}


	public Integer getOrden() {
		return orden;
	}

	public void setOrden(Integer orden) {
		this.orden = orden;
	}

	public char getTipo() {
		return tipo;
	}

	public void setTipo(char tipo) {
		this.tipo = tipo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlDeveloper() {
		return urlDeveloper;
	}

	public void setUrlDeveloper(String urlDeveloper) {
		this.urlDeveloper = urlDeveloper;
	}

	public String getUrlAlternat() {
		return urlAlternat;
	}

	public void setUrlAlternat(String urlAlternat) {
		this.urlAlternat = urlAlternat;
	}

	public Set getSubopciones() {
		if (subopciones == null) {
			// Creates and stores an empty set on first access, so callers can add to the returned
			// set directly and later calls return that same set.
			setSubopciones(new HashSet());
		}
		return subopciones;
	}

	public void setSubopciones(Set subopciones) {
		this.subopciones = subopciones;
	}

	public Set getPermisos() {
		if (permisos == null) {
			setPermisos(new HashSet());
		}
		return permisos;
	}

	public void setPermisos(Set permisos) {
		this.permisos = permisos;
	}

	public int getNivel() {
		return nivel;
	}

	public void setNivel(int nivel) {
		this.nivel = nivel;
	}

	/**
	 * Level 1 gets no indent; each further level adds three &nbsp;, so level 3 gives six.
	 */
	public String getDescripIndent() {
		String indentada = "";
		// A nivel of 1 or less adds nothing, and a null descrip is appended as the text null.
		for (int i = 1; i < nivel; i++)
			indentada += "&nbsp;&nbsp;&nbsp;";
		indentada += descrip;
		return indentada;
	}

	public Fichero getAyuda() {
		return ayuda;
	}

	public void setAyuda(Fichero ayuda) {
		this.ayuda = ayuda;
	}



}
