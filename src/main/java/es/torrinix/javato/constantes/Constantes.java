package es.torrinix.javato.constantes;

/**
 * Esta clase contiene las constantes globales que se utilizan en las diferentes capas de la aplicación.
 * 
 * @project Javato
 *
 */
public class Constantes {

	//Tipo y localizacion del fichero de Paramentros de Configuracion
	/* ************************************************************** */
	public static final String TIPO_PARAM_CONF = "TIPO_PARAM_CONF";
	/**
	 * The three values a TIPO_PARAM_CONF setting can name. They are matched as exact strings, so
	 * changing one changes what the configuration must contain.
	 */
	public static final String PROPERTIES = "PROPERTIES";
	public static final String XML = "XML";
	public static final String ORACLE = "ORACLE";
	
	/**
	 * This and TIPO_PARAM_CONF are keys to look up, not values.
	 */
	public static final String LOCALIZACION_PARAM_CONF= "LOCALIZACION_PARAM_CONF";
	/* ************************************************************** */
	

	//Constantes de los Beans de Sesion y Visita
	/* ************************************************************** */
	public static final String VISITA_BEAN = "visitaBean";
	
	public static final String SESION_BEAN = "sesionBean";
	/**
	 * Expands to "#{sesionBean}". AutorizacionPeticiones resolves this expression to reach the
	 * session bean, so renaming SESION_BEAN changes the lookup as well.
	 */
	public static final String SESION_BINDING = "#{"+ SESION_BEAN + "}";
	
	public static final String GESTOR_SESION_BBDD = "gestorSesionBBDDBean";
	public static final String GESTOR_SESION_BBDD_BINDING = "#{"+ GESTOR_SESION_BBDD + "}";
	
	public static final String LOGIN_BEAN = "loginBean";
	
	/**
	 * FiltroDeAutorizacion stores the servlet path under this key, and
	 * AutorizacionPeticiones.getPeticion reads it back under the same key.
	 */
	public static final String PET_RECURSO = "petRecurso";
	/* ************************************************************** */
	
	//Tipo y localizacion del fichero de Contadores de Accesos
	/* ************************************************************** */
	public static final String TIPO_CONT_ACCESOS_CONF = "TIPO_CONT_ACCESOS_CONF";
	public static final String LOCALIZACION_CONT_ACCESOS_CONF = "LOCALIZACION_CONT_ACCESOS_CONF";
	/* ************************************************************** */
}
