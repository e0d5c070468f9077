/*
 * Bean for one row of the users table whose identity, for hashCode and equals, is only the login,
 * read through the getter rather than the field. The roles set, an untyped Set, is created empty
 * on first read when none was set.
 */
package es.torrinix.javato.fc.acceso.entidades;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Clase de tipo POJO que mapea una fila de la tabla de usuarios (ca_usuarios).
 * Los roles se relacionan a través de ca_roles_usuarios.
 */
public class Usuario implements Serializable {
	private static final long serialVersionUID = 1L;

	// CLAVE PRIMARIA usuario
	private String login;
	private String dni;
	private String nombre;
	private String apellido1;
	private String apellido2;
	private String email;
	private Character letra;
	private Set roles;

	public Usuario() {
	}

	/**
	 * String.valueOf turns a null login into the text "null" before hashing, so hashCode does not
	 * throw when the login is unset.
	 */
	public int hashCode() {
		return String.valueOf(getLogin()).hashCode();
	}

	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof Usuario)) {
			return false;
		}
		return String.valueOf(getLogin()).equals(((Usuario) obj).getLogin());
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getDni() {
		return dni;
	}

	public void setDni(String dni) {
		this.dni = dni;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApellido1() {
		return apellido1;
	}

	public void setApellido1(String apellido1) {
		this.apellido1 = apellido1;
	}

	public String getApellido2() {
		return apellido2;
	}

	public void setApellido2(String apellido2) {
		this.apellido2 = apellido2;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Character getLetra() {
		return letra;
	}

	public void setLetra(Character letra) {
		this.letra = letra;
	}

	public Set getRoles() {
		// The lazy creation means getRoles never returns null and callers can add to the returned
		// set directly; a set passed to setRoles is stored as given.
		if (roles == null)
			this.setRoles(new HashSet());

		return roles;
	}

	public void setRoles(Set roles) {
		this.roles = roles;
	}
}
