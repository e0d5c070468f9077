package es.torrinix.javato.fc.acceso.entidades;

import java.io.Serializable;

/**
 * Clase de tipo POJO que mapea una fila de la tabla de relacion entre las
 * confecciones de Rol, Aplicacion y Opcion
 */

public class PermisoOpcion implements Serializable {

	private static final long serialVersionUID = 1L;

	private Opcion opcion;
	private Integer codigoRol;
	private Rol rol;

	private String permisos;

	/** Constructor vacio */
	public PermisoOpcion() {
		// No hay nada que hacer
	}

	/**
	 * Funcion hashcode
	 * 
	 * @return hashCode de este objeto
	 */
	@Override
	public int hashCode() {
		return String.valueOf(
				opcion.getCodigo() + opcion.getAplicacion().getCodigo() + codigoRol).hashCode();
	}

	/**
	 * Compara este objeto con otro para ver si son iguales
	 * 
	 * @param obj objeto a comparar
	 * @return iguales = true; distintos = false
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && (obj instanceof PermisoOpcion)) {
			PermisoOpcion perm = (PermisoOpcion) obj;

			if (opcion.equals(perm.opcion) && codigoRol.equals(perm.codigoRol))
				return true;
			else
				return false;

		} else
			return false;
	}


	/**
	 * Metodos GETTERS Y SETTERS de propiedades persistentes
	 */

	public Opcion getOpcion() {
		return opcion;
	}

	public void setOpcion(Opcion opcion) {
		this.opcion = opcion;
	}

	public Integer getCodigoRol() {
		return codigoRol;
	}
	
	// El codigo de rol solo se establece a traves de setRol
    private void setCodigoRol(Integer codigoRol) {
		this.codigoRol = codigoRol;
	}

	public Rol getRol() {
		return rol;
	}

	public void setRol(Rol rol) {
		this.rol = rol;
		this.setCodigoRol(rol != null ? rol.getCodigo() : null);
	}

	public String getPermisos() {
		return permisos;
	}

	public void setPermisos(String permisos) {
		this.permisos = permisos;
	}

	/**
	 * Fin Metodos GETTERS Y SETTERS de propiedades persistentes
	 */
}
