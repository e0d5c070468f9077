package es.torrinix.javato.fc.acceso.entidades;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Clase de tipo POJO que mapea una fila de la tabla de roles
 */

public class Rol implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String ROL_USUARIO_APLIC = "CA";
	public static final int ROL_USUARIO_CODIGO = 3;
	
	// CLAVE PRIMARIA rol
	private Integer codigo;

	// CLAVE AJENA de la aplicacion a la q pertenece este rol
	private Aplicacion aplicacion;
	
	private String descrip;

	private Set permisos;

	public Rol() {
	}

	@Override
	public int hashCode() {
		return String.valueOf(
				codigo + aplicacion.getCodigo()).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && (obj instanceof Rol)) {
			Rol rol = (Rol) obj;

			if (codigo.equals(rol.codigo) && aplicacion.equals(rol.aplicacion))
				return true;
			else
				return false;

		} else
			return false;
	}


	/**
	 * Metodos GETTERS Y SETTERS de propiedades persistentes
	 */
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

	public Set getPermisos() {
		if (permisos == null)
			this.setPermisos(new HashSet());

		return permisos;
	}

	public void setPermisos(Set permisos) {
		this.permisos = permisos;
	}

	/**
	 * Fin Metodos GETTERS Y SETTERS de propiedades persistentes
	 */
}
