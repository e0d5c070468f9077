/*
 * Holds a user's password record keyed by login, with a cambiado flag; generarPassword and
 * cambiarPassword set the stored password through GeneradorPasswords.
 */
package es.torrinix.javato.fc.acceso.entidades;

import es.torrinix.javato.fc.util.GeneradorPasswords;

public class PasswordUsuario {

	private String login;
	private String password;
	private char cambiado;
	/*Atributos derivados no representados en base de datos*/
	private Usuario usuario;

	public PasswordUsuario() {
	}


	public PasswordUsuario(Usuario usuario) {
		setUsuario(usuario);
	}


	protected String getLogin() {
		return login;
	}

	protected void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public char getCambiado() {
		return cambiado;
	}

	public void setCambiado(char cambiado) {
		this.cambiado = cambiado;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
		// The login is copied once, so a later change to the user's login is not reflected here.
		setLogin(usuario != null ? usuario.getLogin() : null);
	}

	public void cambiarPassword(String password) {
		// Stores the result of resumirPassword, not the argument itself, and sets cambiado to 'N'.
		setPassword(es.torrinix.javato.fc.util.GeneradorPasswords.resumirPassword(password));
		setCambiado('N');
	}

	/**
	 * @return la contraseña generada, sin resumir
	 */
	public String generarPassword() {
		String generada = es.torrinix.javato.fc.util.GeneradorPasswords.generarPassword(8);
		generada = es.torrinix.javato.fc.util.GeneradorPasswords.mejorarPassword(generada,2,2);
		// cambiarPassword runs on the improved text, so the returned value is the one whose result
		// was stored.
		cambiarPassword(generada);
		return generada;
	}



}
