/*
 * Builds reports in three steps: it loads a stylesheet stored as text in a database table by its
 * name, transforms the caller's XML into XSL-FO with it, and then either returns that FO or
 * renders it with FOP into PDF, TXT, PS or PCL bytes. The constructor must run inside an Axis
 * request, because it reaches the servlet through the current message context. From there it reads
 * the init parameters for the data source JNDI name and the stylesheet table, and the web
 * application's temp folder. generar, subirXsl and eliminarXsl share those fields and each opens
 * and closes its own connection.
 */
package es.torrinix.javato.gestorInformes;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXSource;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.FOPException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class GeneradorInformes {

	/**
	 * Constantes a utilizar
	 */
	// Formato de salida
	public static final String PDF = "PDF";
	public static final String RTF = "RTF";
	public static final String TXT = "TXT";
	public static final String CSV = "CSV";
	public static final String PCL = "PCL";
	public static final String PS = "PS";
	public static final String XSL_FO = "XSL_FO";
	
	// Parametros de inicializacion del servlet
	public static final String CONTEXT_DATA_SOURCE = "Context_DataSource"; 
	public static final String TABLA_XSL = "Tabla_XSL"; 
	
	// Columnas en la tabla
	public static final String COLUMNA_XSL = "xsl";
	
	private DataSource dataSource;
	
	private String tablaXSL;
	
	private java.io.File carpetaTemporal;
	
	/**
	 * If the JNDI lookup fails, the error is only printed and dataSource stays null, so later
	 * calls fail when they reach getConnection.
	 */
	public GeneradorInformes(){
		
		super();
		
		// Obtenemos Servlet, Servlet Context y parametros de inicializacion
		javax.servlet.http.HttpServlet sv = (javax.servlet.http.HttpServlet) (MessageContext.getCurrentContext().getProperty (HTTPConstants.MC_HTTP_SERVLET));
		
		javax.servlet.ServletContext sc= sv.getServletContext();
		
		String contextDS = sc.getInitParameter(CONTEXT_DATA_SOURCE);
		
		// Obtenemos el dataSource para la conexion a la base de datos
		Context ctx;
		try {
			ctx = new InitialContext();
			this.dataSource = (DataSource) ctx.lookup(contextDS);
		} catch (NamingException e) {
			e.printStackTrace();
		}
		
		// Obtenemos el nombre de la tabla de XSLs
		this.tablaXSL = sc.getInitParameter(TABLA_XSL);	
		
		// Obtenemos la carpeta temporal de la aplicacion web
		this.carpetaTemporal = (java.io.File) sc.getAttribute("javax.servlet.context.tempdir");
		
	}
	
	/**
	 * Namespace awareness is needed for the parser to see the xsl namespace of stylesheets.
	 * External general and parameter entities are switched off for both the stylesheet and the
	 * input XML. Parser setup failures are rewrapped so callers only handle
	 * TransformerConfigurationException.
	 */
	private static Source crearFuente(InputStream is) throws TransformerConfigurationException {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLReader reader = spf.newSAXParser().getXMLReader();
			return new SAXSource(reader, new InputSource(is));
		} catch (ParserConfigurationException e) {
			throw new TransformerConfigurationException(e);
		} catch (SAXException e) {
			throw new TransformerConfigurationException(e);
		}
	}
	
	/**
	 * Returns the FO bytes when tipo is XSL_FO and the rendered bytes otherwise. It returns null
	 * if the stylesheet does not compile or FOP fails. It throws IllegalArgumentException when no
	 * row has that name or when tipo is RTF, CSV or unknown. tipo is compared case-sensitively.
	 */
	public byte[] generar(String xml,String idXsl,String tipo) {
		
		// Obtenemos el XSL a utilizar
		String xsl = null;
		// Pdf que sera enviado.
		byte xslFO[] = null;
		byte fichero[] = null;
		
		java.sql.Connection con = null;

		try {

			// Obtenemos la conexion
			con = this.dataSource.getConnection();

			// The table name comes from the init parameter and is concatenated because identifiers
			// cannot be bound. Only the name value is a bind parameter.
			PreparedStatement stmt = con.prepareStatement("SELECT * FROM " + this.tablaXSL
					+ " WHERE " + " nombre=?");
			stmt.setString(1, idXsl);

			ResultSet rs = stmt.executeQuery();

			// Existe el identificador?
			if (rs.next()) {

				Clob clob = rs.getClob(COLUMNA_XSL);

				java.io.Reader isr = clob.getCharacterStream();

				java.io.BufferedReader bf = new java.io.BufferedReader(isr);

				String linea = null;

				// xsl becomes non-null only when a row exists, so a null afterwards means a
				// missing row or an SQL failure, and the check below turns either into an
				// exception.
				xsl = "";

				try {

					// Recorremos linea a linea todo el clob procedente de la
					// tabla.
					while ((linea = bf.readLine()) != null) {
						// readLine drops line terminators, so each line is rejoined with a
						// newline; for example "a\r\nb" becomes "a\nb\n".
						xsl += linea + "\n";
					}
				} catch (java.io.IOException e1) {

					e1.printStackTrace();

				}

			}

		} catch (SQLException e) {

			e.printStackTrace();

		} finally {
			// con is null if getConnection threw, and the catch-all swallows the resulting
			// exception from close.
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		
		if (xsl == null) {
			throw new IllegalArgumentException("No se ha podido leer la XSL " + idXsl);
		}
		
		// Escribimos el xsl en la carpeta temporal de la aplicacion web
		java.io.FileOutputStream fos;
		try {
			// The copy always goes to the fixed name prueba.xsl and is overwritten on every call.
			// Write errors are only printed, and generation goes on.
			fos = new java.io.FileOutputStream(new java.io.File(this.carpetaTemporal, "prueba.xsl"));
			fos.write(xsl.getBytes());
			fos.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Preparamos el outStream en donde se escribira el xsl-fo generado.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();

		try {

			// XSL -> XSL-FO
			javax.xml.transform.TransformerFactory factory = javax.xml.transform.TransformerFactory
					.newInstance();

			javax.xml.transform.Transformer transformer = null;

			try {

				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

				java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(
						xsl.getBytes());

				// A stylesheet that fails to compile makes the method return null instead of
				// throwing.
				transformer = factory
						.newTransformer(crearFuente(bis));

			} catch (TransformerConfigurationException e1) {

				e1.printStackTrace();
				return null;
			}

			Source src;

			java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(
					xml.getBytes());

			Result res = new javax.xml.transform.stream.StreamResult(out);

			try {

				src = crearFuente(bis);

				transformer.transform(src, res);

			} catch (javax.xml.transform.TransformerException e) {

				e.printStackTrace();
				// Transformation errors leave as unchecked exceptions, and the finally block still
				// runs first.
				throw new RuntimeException(e);

			}

		} finally {


			// Captured in finally, so xslFO holds whatever the transformer wrote before the stream
			// is closed.
			xslFO = out.toByteArray();
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
		
		if(!tipo.equals(XSL_FO)){
			
			// Creamos el objeto Driver a traves del
			// cual obtendremos nuestro pdf
			Driver driver = new Driver();
			
			if(tipo.equals(PDF)){
				driver.setRenderer(Driver.RENDER_PDF);
			}else if (tipo.equals(TXT)){
				driver.setRenderer(Driver.RENDER_TXT);
			}else if (tipo.equals(PS)){
				driver.setRenderer(Driver.RENDER_PS);
			}else if (tipo.equals(PCL)){
				driver.setRenderer(Driver.RENDER_PCL);				
			}else{
				// FOP no tiene renderizador de RTF ni de CSV
				throw new IllegalArgumentException("Tipo de salida no soportado: " + tipo);
			}
			
			// A new stream keeps the rendered output separate from the FO bytes already captured.
			out = new java.io.ByteArrayOutputStream();

			driver.setOutputStream(out);
			
			InputStream inXslFO = new java.io.ByteArrayInputStream(xslFO);
			driver.setInputSource(new InputSource(inXslFO));
			
			try {

				driver.run();
				// fichero is only set after run completes, so an IOException or FOPException
				// leaves the result null.
				fichero = out.toByteArray();

			} catch (java.io.IOException e) {

				e.printStackTrace();

			} catch (FOPException e) {
				e.printStackTrace();
			}finally{

				try {
					inXslFO.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}else{
			
			// Si es xsl-fo devolvemos el xsl
			fichero = xslFO;
			
		}		
		
		return fichero;
			
	}
	
	/**
	 * The new IDENT is MAX(IDENT)+1. On an empty table MAX gives SQL NULL, getInt reads it as 0,
	 * and the first row gets 1. The positional INSERT assumes the column order ident, name,
	 * stylesheet text. SQL errors are printed and then rethrown.
	 */
	public void subirXsl(String identXsl, String xsl) throws SQLException{
		
		java.sql.Connection con = null;
		// Obtenemos el siguiente identificador a asignar 
		try {
			
			// Obtenemos la conexion
			con = this.dataSource.getConnection();

			java.sql.Statement stmt = con.createStatement();

			ResultSet rs = stmt.executeQuery("SELECT MAX(IDENT) FROM "+ this.tablaXSL);
			
			int maxInd = 1;
			
			// Existe el identificador?
			if (rs.next()) {
			
				maxInd = rs.getInt(1);
			
			}	
			
			PreparedStatement pStmt = con.prepareStatement("INSERT INTO "+ this.tablaXSL + " VALUES (?,?,?)");
		
			pStmt.setInt(1, maxInd + 1);
			pStmt.setString(2, identXsl);
			pStmt.setString(3, xsl);
			pStmt.execute();
			
			
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				con.close();
			} catch (Exception e) {
			}
		}
				
	}
	
	/**
	 * Deletes every row with that name. Matching no row passes silently, and SQL errors are only
	 * printed, never thrown.
	 */
	public void eliminarXsl(String identXsl){
		
		java.sql.Connection con = null;
		// Eliminamos el XSL con el nombre indicado
		try {
			
			// Obtenemos la conexion
			con = this.dataSource.getConnection();

			PreparedStatement stmt = con.prepareStatement("DELETE FROM "+ this.tablaXSL + " WHERE NOMBRE=?");
			stmt.setString(1, identXsl);

			stmt.executeUpdate();
					
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		
	}
}
