package es.torrinix.javato.fc.acceso;

/**
 * Clase con funciones estaticas que permite evaluar
 * las peticiones de una petición.
 *
*/
public class ServicioAutorizacion {
	
	/**
	 * One implementation is shared by every caller in the class loader. Whichever
	 * FiltroDeAutorizacion init ran last sets it.
	 */
	private static AutorizacionPeticiones autorizacionPeticiones;
	
	/**
	 * Constructor de la clase privado.
	 */
	private ServicioAutorizacion(){
		
	}
	
	/**
	 * Establece la autorización de peticiones referidas al caso.
	 * @param autorizacionPeticiones Implementación que concreta las
	 * forma de autorización de peticiones referentes a casos.
	 */
	protected static void setAutorizacionPeticiones(AutorizacionPeticiones autorizacionPeticiones){
		ServicioAutorizacion.autorizacionPeticiones = autorizacionPeticiones;
	}
	
	/**
	 * Evalua si una petición referida a un caso, 
	 * es permitida o no.
	 * @param peticion de tipo caso.
	 * @return true, si es autorizada. false 
	 * en cualquier otro caso.
	 */
	public static boolean isAutorizadoCaso(String peticion){
		// Until an implementation is registered this field is null, and calling it throws
		// NullPointerException.
		return autorizacionPeticiones.isAutorizadoCaso(peticion);
	}
	
	/**
	 * Evalua si una petición referida a una acción es permitida o no.
	 * @param jsfBean Managed Bean referente a la acción despachada
	 * @param accion Nombre de la accion despachada.
	 * @return true, si es autorizada. false 
	 * en cualquier otro caso.
	 */
	protected boolean isAutorizadoAccion(String jsfBean, String accion){
		return autorizacionPeticiones.isAutorizadoAccion(jsfBean,accion);
	}
}
