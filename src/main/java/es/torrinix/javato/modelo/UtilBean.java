package es.torrinix.javato.modelo;

import es.torrinix.javato.fc.acceso.Permiso;
import es.torrinix.javato.fc.acceso.ServicioSeguridad;
import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.Opcion;
import es.torrinix.javato.logica.beans.JavatoBean;

import java.security.Principal;
import java.util.Date;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Bean que contiene utilidades para el resto de los beans definidos.
 * 
 */

public class UtilBean extends JavatoBean {

     /**
     * Parametros de las Request
     */
    public static final String PERMISO = "permiso";
    public static final String ENTORNO = "ENTORNO";


    /**
     * Devuelve el objeto de tipo <code>Aplicacion</code> de la aplicación actual.
     * 
     * @return <code>Aplicacion</code>
     */
	public Aplicacion getAplicacionActual()
	{
		// The security service is looked up by name on every call, and the current application's
		// id comes from the service itself rather than from the request.
		ServicioSeguridad servicio = (ServicioSeguridad)catalogoDeServicios.getServicio("servicioSeguridad");
        return servicio.getAplicacion(servicio.getIdAplicacionActual());
	}

	/**
	 * Devuelve el login del usuario actualmente logueado en la sesión.
	 * 	
	 * @return Nombre del usuario actual (<code>Login</code>)
	 */
	public String getLoginActual()
	{
		Principal usuario = FacesContext.getCurrentInstance().getExternalContext().getUserPrincipal();
		// Null when no user is authenticated in the current request.
		return (usuario!=null)?usuario.getName():null;
	}

    /**
     * Devuelve la opcion del menu seleccionada. 
     */
    public Opcion getOpcionActual()
    {
        ServicioSeguridad servicio = (ServicioSeguridad)catalogoDeServicios.getServicio("servicioSeguridad");
        // Both the application id and the option id come from the security service, not from the
        // request parameters.
        return servicio.getOpcionMenu(servicio.getIdAplicacionActual(), servicio.getIdOpcionActual());
    }
	
	/**
	 * Devuelve la opcion del menu seleccionada omitiendo la opcion ENTRADA. 
	 */
	public Opcion getOpcionActualNoEntrada()
	{
		ServicioSeguridad servicio = (ServicioSeguridad)catalogoDeServicios.getServicio("servicioSeguridad");
		return servicio.getOpcionMenuNoEntrada(servicio.getIdAplicacionActual(), servicio.getIdOpcionActual());
	}
	

	/**
	 * Devuelve la fecha del sistema.
	 */
	public Date getFechaActual()
	{
		return new Date();
	}


    

	/**
	 * Obtiene el valor de un parametro obtenido en la ultima peticion HTTP
	 * @param param Nombre del parametro
	 * @return Si existe el parametro, devuelve su valor. En caso contrario
	 * devuelve null.
	 */
	public String getParametro(String param) {
		HttpServletRequest request = (HttpServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();
		String valor = request.getParameter(param);
		// An empty value counts as absent, so "?x=" and no x at all both give null.
		return (valor != null && valor.length() > 0) ? valor : null;
	}	

    
    //    GETTERS


    /**
     * Obtiene la URL a su ayuda para la aplicacion.
     */
    public String getURLAyuda()
    {
        Opcion opcion=getOpcionActual();  
        ServicioSeguridad servicio = (ServicioSeguridad)catalogoDeServicios.getServicio("servicioSeguridad");
        // With no current menu option, this falls back to the application-wide help URL.
        return (opcion!=null)?servicio.getURLAyuda(servicio.getIdAplicacionActual(), opcion.getCodigo()):
                              servicio.getURLAyuda(servicio.getIdAplicacionActual());
    }
    
    
    /**
     * Obtiene el objeto de tipo permiso.
     */
    public Permiso getPermiso() {
    	HttpServletRequest request = (HttpServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();
    	// Null unless something earlier in the same request stored a Permiso under the "permiso"
    	// attribute.
        return (Permiso) request.getAttribute(PERMISO);
    }
    /**
     * Obtiene el flag que indica si puede crear
     */
    public boolean getPuedeCrear(){
        // Requires a Permiso in the request; the four getPuede* flags all depend on it.
        return this.getPermiso().tienePermiso('A');
    }
    /**
     * Obtiene el flag que indica si puede borrar
     */
    public boolean getPuedeBorrar(){
        return this.getPermiso().tienePermiso('B');
    }
    /**
     * Obtiene el flag que indica si puede modificar
     */
    public boolean getPuedeModificar(){
        return this.getPermiso().tienePermiso('M');
    }
    /**
     * Obtiene el flag que indica si puede consultar
     */
    public boolean getPuedeConsultar(){
        return this.getPermiso().tienePermiso('C');
    }    
    /**
     * Obtiene la variable de entorno ENTORNO del proceso.
     */
    public String getEntorno(){
        // Null when the variable is not set in the process environment.
        return System.getenv(ENTORNO); 
    }
    
    /**
     * Obtiene la ruta completa de la opcion actual
     */
    public String getRutaCompletaOpcionActual(){
        
        HttpServletRequest request = (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
        try{
            // The entry page shows no path.
            if (request.getRequestURI().contains("/entrada.jsp"))
                return "";
            
            Opcion opt=getOpcionActualNoEntrada();
            String salida="";
            // Walks from the current option up through its parents, prepending each description.
            // It stops at the first option with a null or empty description.
            while(opt!=null && opt.getDescrip()!=null && opt.getDescrip().length()>0){
                salida=opt.getDescrip()+" > "+salida;
                opt=opt.getPadre();
            }
            
            // Drops the last two characters. For example, "A > B > C > " becomes "A > B > C ", and
            // an empty path stays "".
            return salida.substring(0, (salida.length()>1)?salida.length()-2:0);
        }catch(NullPointerException npe){
            // Any null met while building the path, such as a missing option field, yields an
            // empty path instead of an error.
            return "";
        }
    }
    
    
    /**
     * Cierra la sesion del usuario
     */
    public String logoff(){
        HttpServletRequest request = (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();      
        // All session attributes are discarded; a later getSession() creates a new session.
        request.getSession().invalidate();

        // Outcome string handed to JSF navigation.
        return "SALIR";
    }
    
    
    
    
}
