package es.torrinix.javato.fc.acceso;

/**
 * Interfaz utilizada para la gestion de los permisos por usuario. ( 
 * Con la implementacion de la misma se puede autentificar al 
 * usuario de la manera mas conveniente de los prevenientes a nivel 
 * del contenedor, aplicativo, etc....)
 * 
 * 
 *
*/
public interface LogInInterfazBean {

	/**
	 * Return null, or a Visita without identificador, to reject. Only the latter's mensaje is
	 * shown.
	 */
	public Visita login(String idUsuario, String password);
}
