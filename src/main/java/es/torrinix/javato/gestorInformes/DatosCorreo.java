package es.torrinix.javato.gestorInformes;

/**
 * Datos del servidor de correo leídos del fichero de configuración:
 * servidor smtp, puerto, remitente, usuario, contraseña y texto del mensaje.
 * Los valores empiezan vacíos, de modo que un elemento ausente se lee como "".
 */
public class DatosCorreo {
	private String smtp="";
	private String puerto="";
	private String from="";
	private String id="";
	private String password="";
	private String mensaje="";

	public String getSmtp() {
		return smtp;
	}
	public void setSmtp(String smtp) {
		this.smtp = smtp;
	}
	public String getPuerto() {
		return puerto;
	}
	public void setPuerto(String puerto) {
		this.puerto = puerto;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getMensaje() {
		return mensaje;
	}
	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}
}
