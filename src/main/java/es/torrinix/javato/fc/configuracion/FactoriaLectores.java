package es.torrinix.javato.fc.configuracion;

import es.torrinix.javato.constantes.Constantes;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.faces.context.FacesContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

/**
 * Static factory choosing the LectorParam implementation; getLectorWeb keeps its result in lectorWeb.
 */
public class FactoriaLectores {

	/**
	 * The only value getLectorBBDD accepts; any other tipoBBDD yields null.
	 */
	public final static int BBDD_ORACLE = 0;
  /**
   * Set by getLectorWeb on success; afterwards the context parameters are no longer read.
   */
  private static LectorParam lectorWeb;

	/**
	 * 
	 * @param fichero
	 * Ruta del fichero de propiedades. Si el fichero existe, se construir®a un 
	 * LectorParamProperties (ver).
	 * 
	 * @return Una referencia al lector creado.
	 * @throws FileNotFoundException
	 */
	public static LectorParam getLectorProperties(String fichero)
	throws FileNotFoundException {

		// A null path gives null rather than an exception, so callers must check.
		if (fichero == null) {
			return null;
		}

		
		// setURI loads the file immediately, so a missing file shows up here as
		// FileNotFoundException.
		LectorParamProperties lector = new LectorParamProperties();

		lector.setURI(fichero);

		return lector;
	}
    
	/**
	 * Permite leer un fichero de propiedades que est® dentro del directorio web-root
	 * de nuestra aplicaci®n para acceso desde el forntEnd (una vista jsf).
	 * Si el fichero existe, se construir®a un 
	 * LectorParamProperties (ver).
	 * 
	 * @param fichero
	 * Ruta relativa al directorio web-root. 
     * Ejemplo: path real deseado = /mywebapp/WEB-INF/descripPaypal.properties
     * fichero = WEB-INF/descripPaypal.properties
	 * 
     * @return Una referencia al lector creado.
	 * @throws FileNotFoundException
	 */
	public LectorParam getLectorPropertiesWeb(String fichero) 
	throws FileNotFoundException {
		
		// Instance method, unlike the static factories; it also needs a current FacesContext.
		if (fichero == null) {
			return null;
		}
		
		//Obtenemos true path relativo al directorio web-root
		ServletContext sContext = (ServletContext)FacesContext.getCurrentInstance().getExternalContext().getContext();
		
		// Maps a web-root-relative path such as WEB-INF/a.properties to its filesystem location
		// under the deployed application.
		fichero = sContext.getRealPath(fichero);
        
		LectorParamProperties lector = new LectorParamProperties();

		lector.setURI(fichero);

		return lector;
	}
   	
	
	/**
	 * Devuelve un lector de par®ametros de una cierta tabla y nombre de
	 * servicio de una base de datos ORACLE.
	 * 
	 * @param ds Fuente de datos con conexiones.
	 * @param tablaConf Nombre de la tabla que cont®endra los par®ametros en 
	 * la base de datos.
	 * @param nombreServicio Nombre del servicio al que pertenecen la tabla.
	 * @param tipoBBDD Tipo de base de datos; sólo se admite BBDD_ORACLE.
	 * @return Una referencia del lector de la configuraci®n.
	 * @throws SQLException
	 */
	public static LectorParam getLectorBBDD(DataSource ds, 
	  String tablaConf, String nombreServicio, int tipoBBDD)
	throws SQLException {

		if (tipoBBDD == BBDD_ORACLE) {

			LectorParamBBDD lector = new LectorParamBBDD();

			lector.setDataSource(ds);
			// Must follow setDataSource, because setTablaConf reads table metadata through the
			// data source.
			lector.setTablaConf(tablaConf);

			return lector;
		}

		return null;
	}

	
	/**
	 * Dado la direcci®on en red de un fichero xml devuelve un lector de
	 * sus par®ametros.
	 * 
	 * @param fichero Ruta del fichero de propiedades.
	 * @return Un LectorParam para leer un fichero XML desde direcci®on propocionada.
	 * @throws FileNotFoundException
	 */
	public static LectorParam getLectorXML(String fichero)
	throws FileNotFoundException {

		if (fichero == null) {
			return null;
		}

		LectorParamXML lector = new LectorParamXML();

		lector.setURI(fichero);

		return lector;
	}
	
	
	/**
	 * Permite leer un fichero de par[ametros xml que est® dentro del directorio web-root
	 * de nuestra aplicaci®n para acceso desde el forntEnd (una vista jsf).
	 * Si el fichero existe, se construir®a un 
	 * LectorParamXML (ver).
	 * 
	 * @param fichero
	 * Ruta relativa al directorio web-root. 
     * Ejemplo: path real deseado = /mywebapp/WEB-INF/descripPaypal.properties
     * fichero = WEB-INF/descripPaypal.properties
	 * 
     * @return Una referencia al lector creado.
	 * @throws FileNotFoundException
	 */
	public LectorParam getLectorXMLWeb(String fichero) 
	throws FileNotFoundException {
		
		// Instance method, unlike the static factories; it also needs a current FacesContext.
		if (fichero == null) {
			return null;
		}
		
		//Obtenemos true path relativo al directorio web-root
		ServletContext sContext = (ServletContext)FacesContext.getCurrentInstance().getExternalContext().getContext();
		fichero = sContext.getRealPath(fichero);
		
		LectorParamXML lector = new LectorParamXML();

		lector.setURI(fichero);

		return lector;
	}   
	
	/**
	 * Devuelve un LectorParam seg®un se haya configurado el web.xml de
	 * la aplicaci®on web.
	 * 
	 * Las posibles configuraciones son las siguientes.
	 * 
     * <context-param>
     * 	 <param-name>TIPO_PARAM_CONF</param-name>
     *   <param-value>PROPERTIES</param-value>
     * </context-param>
     * <context-param>
     * 	 <param-name>LOCALIZACION_PARAM_CONF</param-name>
     *   <param-value>/WEB-INF/descripcion.properties</param-value>
     * </context-param>
     * 
	 * TIPO_PARAM_CONF valdr®a PROPERTIES, XML u ORACLE seg®un se use un fichero de 
	 * propiedades java (.properties), un fichero xml o una fuente de datos de 
	 * Oracle para almacenar los parameter conf. Para estos valores se usar®a las 
	 * clases LectorParamProperties, LectorParmXML y LectorParamBBDD respectivamente.
	 * 
	 * LOCALIZACION_PARAM_CONF contendr®a informaci®on adicional seg®un el valor de 
	 * TIPO_PARAM_CONF. Si TIPO_PARAM_CONF vale PROPERTIES o XML, LOCALIZACION_PARAM_CONF
	 * contendr®a la ruta relativa al fichero con la configuraci®n (.properties o .xml, respectivamente). 
	 * En caso de que TIPO_PARAM_CONF=ORACLE, LOCALIZACION_PARAM_CONF contendr®a el nombre
	 * de la conexi®n configurada previamente en el tag Resource del web.xml para ser 
	 * la JNDI del Datasource y el nombre de la tabla que almacena los valores seg®un se 
	 * indica a continuaci®n
	 * 		<context-param>
     * 	 		<param-name>LOCALIZACION_PARAM_CONF</param-name>
     *   		<param-value>NOMBRE_JNDI:NOMBRE_TABLA</param-value>
     * 		</context-param>
     * 
     * <resource-ref>
     *      <description>Conexion a BBDD oracle</description>
     *      <res-ref-name>jdbc/oracle</res-ref-name>
     *      <res-type>javax.sql.DataSource</res-type>
     *      <res-auth>Container</res-auth>
     * </resource-ref>
     * 
     * De modo que si NOMBRE_JNDI=jdbc/oracle:LISTA_CONF se usar®a un datasource de nombre
     * jdbc/oracle en el java-context-naming del servidor y se recuperar®a los par®ametros
     * de una tabla LISTA_CONF que ya existe en el esquema del datasource.
     * 
     * @return Un LectorParam de parametros.
     * @throws FileNotFoundException
     * @throws SQLException
	 */
	public static LectorParam getLectorWeb() 
	throws FileNotFoundException, SQLException {
		
		// Once a reader is cached, every later call gets it, whatever the request.
		if (lectorWeb != null) {
			return lectorWeb;
		}
		
		//Obtenemos el servletContext con acceso a los parametros
		ServletContext sContext = (ServletContext)FacesContext.getCurrentInstance().getExternalContext().getContext();

		String tipo = sContext.getInitParameter(Constantes.TIPO_PARAM_CONF);
		String valor = sContext.getInitParameter(Constantes.LOCALIZACION_PARAM_CONF);

		// Nothing is cached on this path, so the next call reads the parameters again.
		if (tipo == null || valor == null) {
			return null;
		}

		// Comparison is case-sensitive: "properties" falls through to the final null.
		if (tipo.equals(Constantes.PROPERTIES)) {
			valor = sContext.getRealPath(valor);
			lectorWeb = FactoriaLectores.getLectorProperties(valor);
			return lectorWeb;
		} 
		else if (tipo.equals(Constantes.XML)) {
			valor = sContext.getRealPath(valor);
			lectorWeb = FactoriaLectores.getLectorXML(valor);
			return lectorWeb;
		} 
		else if (tipo.equals(Constantes.ORACLE)) {

			// Splits on ':', e.g. "jdbc/oracle:LISTA_CONF" gives nombreServicio "jdbc/oracle" and
			// tabla "LISTA_CONF".
			StringTokenizer st = new StringTokenizer(valor, ":");

			String nombreServicio = st.nextToken();
			String tabla = st.nextToken();

			if (nombreServicio == null || tabla == null) {
				return null;
			}

			DataSource fuenteDatos = null;
			try {
				Context ctx = new InitialContext();
				fuenteDatos = (DataSource) ctx.lookup("java:comp/env/" + nombreServicio);
			} 
			catch (NamingException e) {
				e.printStackTrace();
			}

			lectorWeb = FactoriaLectores.getLectorBBDD(fuenteDatos, tabla, nombreServicio, BBDD_ORACLE);
			return lectorWeb;
		}
	
		// Unknown tipo: null, and nothing is cached.
		return null;
	}      

}
