package es.torrinix.javato.gestorInformes;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Autenticador para el servidor de correo: responde con el usuario y la
 * contraseña de la configuración.
 */
public class Autenticador extends Authenticator {
	private String id;
	private String password;

	public Autenticador(String id, String password) {
		this.id = id;
		this.password = password;
	}

	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(id, password);
	}
}
