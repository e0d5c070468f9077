package es.torrinix.javato.fc.acceso;

import es.torrinix.javato.fc.errores.SoporteError;

/**
 * Clase para la logica de acceso al aplicativo.
 *
*/
public class LogInBean {
	
	// Mensaje de error en caso de que no hay login.
	private static final String ERROR = "error";
	// Mensaje para la redireccion.
	private static final String EXITO = "exito";
	
	/**
	 * visitaBean and loginImpl are injected through their setters, and login() needs both to be
	 * set.
	 */
	private VisitaBean visitaBean;
	private String identificador;
	private String clave;
	private LogInInterfazBean loginImpl;
	
	public LogInInterfazBean getLoginImpl() {
		return loginImpl;
	}

	public void setLoginImpl(LogInInterfazBean loginImpl) {
		this.loginImpl = loginImpl;
	}

	/**
	 * Cuando un usuario realiza el login es una llamada
	 * a esta funcion.
	 * 
	 * @return Patrón de respuesta.
	 * 			"error" si no se identifica, "exito" en otro caso
	 */
	public String login() {
		Visita visita = null;
		
		// Implementacion de la interfaz, contendrá la función login para
		// que identifica al usuario.
		try {
			//Intento de autenticacion del usuario en la aplicacion
			visita = loginImpl.login(identificador, clave);
		} catch (LogInLogException e) {
			//Cuando se ha perdido la conexión con la bbdd, o se ha producido
			//otro error similar
			SoporteError.mostrarMensaje("LOGIN_ERROR", e.toString());
			// Infrastructure failures show the exception text under "LOGIN_ERROR" and return
			// "error". These two strings must match the navigation rules.
			return ERROR;
		} 
		
		//Cuando el usuario no se ha identificado o error de sintaxis
		if ((visita == null))
			return ERROR;
		//Si el login fue rechazado, se muestra el mensaje con su explicación
		if (visita.getIdentificador() == null){
			// A Visita with no identificador means the login was rejected, and its mensaje
			// explains why. A null Visita also returns "error", but shows no message and leaves
			// autenticado unchanged.
			System.out.println("IDENTIFICADOR --> NULL");
			SoporteError.mostrarMensaje("LOGIN_ERROR",visita.getMensaje());
			visitaBean.setAutenticado(false);
			return ERROR;
		}
		
		// Vista asocia al bean
		visitaBean.configurar(visita);	
		visitaBean.setAutenticado(true);
		return EXITO;
	}
	
	/**
	 * @return VisitaBean asociado al LoginBean
	 */
	public VisitaBean getVisitaBean() {
		return visitaBean;
	}
	
	/**
	 * Establece el VisitaBean para el LoginBean
	 * @param visitaBean
	 */
	public void setVisitaBean(VisitaBean visitaBean) {
		this.visitaBean = visitaBean;
	}
	
	/**
	 * @return Constraseña de acceso
	 */
	public String getClave() {
		// The password stays in this bean as plain text for as long as the bean lives.
		return clave;
	}
	
	/**
	 * Establece la contraseña de acceso
	 * @param Contraseña de acceso
	 */
	public void setClave(String clave) {
		this.clave = clave;
	}
	
	/**
	 * @return Identificiador para el acceso
	 */
	public String getIdentificador() {
		return identificador;
	}

	/**
	 * Establece el identificador para el acceso
	 * @param Identificador
	 */
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}
	

}
