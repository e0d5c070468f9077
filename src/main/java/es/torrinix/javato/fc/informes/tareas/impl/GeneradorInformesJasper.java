/*
 * Builds JasperReports reports from <codigo>.jrxml files in a configured directory. Each call
 * compiles the design and fills it over a JDBC connection described by the report's environment.
 * The result is exported to salida by a fresh exporter of the class registered for idFormato.
 * getFormatosSalida lists the same three ids that key the exporter map.
 */
package es.torrinix.javato.fc.informes.tareas.impl;

import es.torrinix.javato.fc.informes.FormatoSalida;
import es.torrinix.javato.fc.informes.entidades.Informe;
import es.torrinix.javato.fc.informes.spi.GeneradorInformes;
import es.torrinix.javato.fc.util.GeneradorPasswords;

import java.io.File;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;

public class GeneradorInformesJasper implements GeneradorInformes{
	/**
	 * One exporter per format, the model of each call's own exporter: each call sets its print
	 * and stream on a new instance of that class, so calls at the same time do not mix.
	 */
	private static Map<String,JRAbstractExporter>jrExporterMap = new HashMap<String,JRAbstractExporter>();
	static {
		jrExporterMap.put("HTML", new JRHtmlExporter());		
		jrExporterMap.put("PDF", new JRPdfExporter());
		jrExporterMap.put("XLS", new JRXlsExporter());
	}
	
	/**
	 * Directory holding the .jrxml sources.
	 */
	private String ruta;	
	protected String ficheroClave;
	public String getFicheroClave() {
		return ficheroClave;
	}

	public void setFicheroClave(String ficheroClave) {
		this.ficheroClave = ficheroClave;
	}

	public String getRuta() {
		return ruta;
	}

	public void setRuta(String ruta) {
		this.ruta = ruta;
	}
	
	/**
	 * The sequence is compile, connect, fill, close the connection, then export. Any failure
	 * propagates as an exception, and the connection is always closed once filling ends, whether
	 * or not it succeeded.
	 */
	@SuppressWarnings("unchecked")
	public void generarInforme(String idTarea, Informe informe,	Map<String, String> params, String idFormato, OutputStream salida) throws Exception {
		// The design is compiled from source on every call, with no caching; compile errors are
		// thrown from here.
		JasperReport report = JasperCompileManager.compileReport(new StringBuilder(ruta+File.separator+informe.getCodigo()).append(".jrxml").toString());		
		// The driver class is loaded through the thread's context class loader, so it must be
		// visible there. A new instance is registered with DriverManager on every call.
		Class driver = Thread.currentThread().getContextClassLoader().loadClass(informe.getEntorno().getDriverJDBC());
		DriverManager.registerDriver((Driver) driver.newInstance());
		// The stored database password is encrypted and is decrypted with the key file in
		// ficheroClave. The connection is closed once the report is filled.
		Connection conexion = DriverManager.getConnection(
				informe.getEntorno().getUrlBD(),
				informe.getEntorno().getUsuarioBD(), 
				GeneradorPasswords.descifrar(
						informe.getEntorno().getPasswordBD(),
						ficheroClave)
				);
		JasperPrint print;
		try {
			// The caller's string map is passed as the fill parameters, with values unconverted.
			print = JasperFillManager.fillReport(report, params, conexion);
		} finally {
			conexion.close();
		}
				
	    // Any idFormato not in jrExporterMap gives null here and getClass throws
	    // NullPointerException.
	    JRAbstractExporter exporter = jrExporterMap.get(idFormato).getClass().newInstance();
	    // The print and the target stream must both be set before exportReport runs.
	    exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
	    exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, salida);
	    exporter.exportReport();
	}

	/**
	 * A new map is built on each call, and its ids match the keys of jrExporterMap.
	 */
	public Map<String, FormatoSalida> getFormatosSalida() {
		HashMap<String, FormatoSalida> mapa = new HashMap<String, FormatoSalida>();
		FormatoSalida formatoSalida = new FormatoSalida();
		formatoSalida.setEsAttachment(false);
		formatoSalida.setEtiqueta("HTML");
		formatoSalida.setExtension(".html");
		formatoSalida.setId("HTML");
		formatoSalida.setTipoMime("text/html");
		mapa.put("HTML", formatoSalida);

		formatoSalida = new FormatoSalida();
		formatoSalida.setEsAttachment(false);
		formatoSalida.setEtiqueta("PDF");
		formatoSalida.setExtension(".pdf");
		formatoSalida.setId("PDF");
		formatoSalida.setTipoMime("application/pdf");
		mapa.put("PDF", formatoSalida);

		formatoSalida = new FormatoSalida();
		formatoSalida.setEsAttachment(false);
		formatoSalida.setEtiqueta("XLS");
		formatoSalida.setExtension(".xls");
		formatoSalida.setId("XLS");
		formatoSalida.setTipoMime("application/vnd.ms-excel");
		mapa.put("XLS", formatoSalida);
		return mapa;
	}
}
