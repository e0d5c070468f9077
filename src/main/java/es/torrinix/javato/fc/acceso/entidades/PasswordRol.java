/*
 * Pairs a Rol with a database role name and its password. setRol copies the role's code and its
 * application's code into codigo and aplicacion, and those two copies alone decide equals and
 * hashCode.
 */
package es.torrinix.javato.fc.acceso.entidades;

import java.io.Serializable;

public class PasswordRol implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer codigo;
	private String aplicacion;
	private Rol rol;
	private String rolBaseDatos;
	private String password;

	public PasswordRol() {
	}


	public PasswordRol(Rol rol) {
		setRol(rol);
	}

	public int hashCode() {
		// Both fields are joined as text: codigo 3 with application CA hashes 3CA.
		return (codigo + aplicacion).hashCode();
	}

	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof PasswordRol)) {
			return false;
		} else {
			PasswordRol passwordRol = (PasswordRol)obj;

			if (codigo.equals(passwordRol.codigo) && aplicacion.equals(passwordRol.aplicacion)) {
				return true;
			} else {
				return false;
			}
		}
	}

	protected Integer getCodigo() {
		return codigo;
	}

	protected void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	protected String getAplicacion() {
		return aplicacion;
	}

	protected void setAplicacion(String aplicacion) {
		this.aplicacion = aplicacion;
	}

	public Rol getRol() {
		return rol;
	}

	public void setRol(Rol rol) {
		this.rol = rol;
		setCodigo(rol != null ? rol.getCodigo() : null);
		// A role whose aplicacion is null throws NullPointerException; a null rol clears both
		// copied keys.
		setAplicacion(rol != null ? rol.getAplicacion().getCodigo() : null);
	}

	public String getRolBaseDatos() {
		return rolBaseDatos;
	}

	public void setRolBaseDatos(String rolBaseDatos) {
		this.rolBaseDatos = rolBaseDatos;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void cambiarPassword(String password) {
		// Stores the argument unchanged.
		setPassword(password);
	}

}
