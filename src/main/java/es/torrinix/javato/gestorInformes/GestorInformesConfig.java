package es.torrinix.javato.gestorInformes;

import java.util.LinkedList;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.sql.DataSource;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * Objetos que contiene la informacion de la configuracion del proyecto.
 *
 */
public class GestorInformesConfig {
	
	private static String FICHERO_CONFIG="/WEB-INF/gestorInformes.xml";
	
	/**
	 * Lista con los identificadores de las impresoras disponibles para imprimir informes.
	 */
	private LinkedList impresoras;
	
	/**
	 * El nombre de la tabla en la que se guardarán los xls-fo.
	 */
	private String tablaXslFO;
	
	/**
	 * Fuente de datos donde se va a realizar la consulta.
	 */
	private DataSource dataSource;
	
	/**
	 * Servicio web que genera los informes.
	 */
	private String generadorInformes;
	
	/**
	 * Datos para el envío de correos.
	 */
	private DatosCorreo datosCorreo;
	
	/**
	 * Constuctor por defecto.Obtiene los datos del fichero de configuración. 
	 */
	public GestorInformesConfig(){
		HttpServlet sv=(HttpServlet)MessageContext.getCurrentContext().getProperty(HTTPConstants.MC_HTTP_SERVLET);
		ServletContext sc=sv.getServletContext();
		String realPath=sc.getRealPath(FICHERO_CONFIG);
		ParserConfigurationDOM parser=new ParserConfigurationDOM(realPath);
		this.impresoras=parser.getImpresoras();
		this.tablaXslFO=parser.getTablaXSLFO();
		this.generadorInformes=parser.getGeneradorInformes();
		this.datosCorreo=parser.getDatosCorreo();
		try {
			Context ctx=new InitialContext();
			this.dataSource=(DataSource)ctx.lookup(parser.getCtxDataSource());
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Obtiene los datos del fichero de configuración especificado por el parámetro
	 * pathFicheroConfiguracion 
	 */
	public GestorInformesConfig(String pathFicheroConfiguracion){
		ParserConfigurationDOM parser=new ParserConfigurationDOM(pathFicheroConfiguracion);
		this.impresoras=parser.getImpresoras();
		this.tablaXslFO=parser.getTablaXSLFO();
		this.generadorInformes=parser.getGeneradorInformes();
		this.datosCorreo=parser.getDatosCorreo();
		try {
			Context ctx=new InitialContext();
			this.dataSource=(DataSource)ctx.lookup(parser.getCtxDataSource());
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}
	
	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public LinkedList getImpresoras() {
		return impresoras;
	}

	public void setImpresoras(LinkedList impresoras) {
		this.impresoras = impresoras;
	}

	public String getTablaXslFO() {
		return tablaXslFO;
	}

	public void setTablaXslFO(String tablaXslFO) {
		this.tablaXslFO = tablaXslFO;
	}


	public String getGeneradorInformes() {
		return generadorInformes;
	}


	public void setGeneradorInformes(String generadorInformes) {
		this.generadorInformes = generadorInformes;
	}


	public DatosCorreo getDatosCorreo() {
		return datosCorreo;
	}

	
}
