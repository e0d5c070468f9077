package es.torrinix.javato.logica.beans;

/**
 * 
 * Esta clase representa un "Catalogo de servicios", desde el que un bean puede 
 * obtener referencias a otros beans de servicio. Esto permite accervder desde
 * una clase a otra clase de servicio sin "crear", y por supuesto sin importar,
 * la otra clase
 *
 */
public interface CatalogoDeServicios {
	/**
	 * Returns the service bean registered under the given name; callers cast the result.
	 */
	public Object getServicio(String nombre);
}
