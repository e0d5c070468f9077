package es.torrinix.javato.fc.acceso;

/**
 * Clase para la representacion de los roles que puede tener un usuario,
 * de tal forma que un rol especifico tiene como padre otro rol:
 * 							jefe -> tecnico -> invitado
 * 								 -> gestor  ->
 *								 
 * Ejemplo:
 * Un rol jefe prevale sobre los demas, por lo que si un usuario deberia de tener el
 * rol de jefe y tecnico, con el primero solo seria suficiente (ya que jefe es el padre de tecnico).
 * La composicion de la herencia de los roles viene por parte del Adminiustrador.
 * 
 * jefe
 *   tecnico
 * 	   gestor
 *       invitado (tecnico prevale sobre gestor)
 *   
 *
 *
*/
public class Rol {

	private String nombre = null;
	private Rol padre = null;
	
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public Rol getPadre() {
		return padre;
	}
	public void setPadre(Rol padre) {
		this.padre = padre;
	}
	
	/**
	 * Retorna verdadero si el identificador pasado es igual
	 * al rol o padres del rol
	 * 
	 * @param identificador
	 * @return True si coincide el rol, False en otro caso
	 */
	public boolean isRol( final String identificador ) {
		// Checks this role, then each ancestor through padre. Example: "tecnico" with padre "jefe"
		// answers true for "tecnico" and "jefe". identificador must not be null, and a padre cycle
		// without a match never ends.
		if ( identificador.equals(nombre ) )
			return true;
		else {
			Rol ancestro = padre;
			while ( ancestro!= null ) {
				if ( ancestro.getNombre().equals(identificador) )
					return true;
				ancestro = ancestro.getPadre();
			}
			return false;
		}	
	}
}
