/*
 * Runs BIRT report designs named <codigo>.rptdesign from a configured directory through an
 * injected report engine. Values from the supplied map are copied onto the design's parameters,
 * including those inside parameter groups, and the report is rendered to salida in the format
 * given by idFormato. renderOptions is passed as the task's application context. getFormatosSalida
 * offers HTML, PDF, XLS and DOC.
 */
package es.torrinix.javato.fc.informes.tareas.impl;

import es.torrinix.javato.fc.informes.FormatoSalida;
import es.torrinix.javato.fc.informes.entidades.Informe;
import es.torrinix.javato.fc.informes.spi.GeneradorInformes;

import java.io.File;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IGetParameterDefinitionTask;
import org.eclipse.birt.report.engine.api.IParameterDefnBase;
import org.eclipse.birt.report.engine.api.IParameterGroupDefn;
import org.eclipse.birt.report.engine.api.IParameterSelectionChoice;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.IScalarParameterDefn;
import org.springframework.core.io.FileSystemResource;

public class GeneradorInformesImpl implements GeneradorInformes {
	/**
	 * Used for opening designs and creating both the run task and the parameter task, so it must
	 * be injected before generarInforme is called.
	 */
	private IReportEngine reportEngine;
	/**
	 * Passed unchanged as the run task's application context on every call.
	 */
	@SuppressWarnings("rawtypes")
	private Map renderOptions;
	/**
	 * Directory holding the .rptdesign files.
	 */
	private String ruta;
	public String getRuta() {
		return ruta;
	}

	public void setRuta(String ruta) {
		this.ruta = ruta;
	}

	@SuppressWarnings("unchecked")
	public void generarInforme(String idTarea, Informe informe,
			Map<String, String> parametros, String idFormato, OutputStream salida) throws Exception {
		// The design is opened on each call. A missing file makes getInputStream throw IOException
		// before any task is created.
		IReportRunnable runnable = reportEngine.openReportDesign(new FileSystemResource(ruta + File.separator+ informe.getCodigo()+".rptdesign").getInputStream());
		IRunAndRenderTask runAndRenderTask = reportEngine.createRunAndRenderTask(runnable);		
		
		// This render option object is used for every format. idFormato is passed unchanged as the
		// output format name, so it must be a name the engine accepts.
		HTMLRenderOption htmlRenderOption = new HTMLRenderOption();
		htmlRenderOption.setOutputFormat(idFormato);
		htmlRenderOption.setOutputStream(salida);
		
		runAndRenderTask.setAppContext(renderOptions);
		
		// A separate task reads the design's parameter definitions. It is closed before the report
		// runs.
		IGetParameterDefinitionTask paramTask = reportEngine.createGetParameterDefinitionTask(runnable);
		// With grouping on, top-level entries are either single parameters or groups holding
		// parameters, so the loop below goes down only one level.
		Collection params = paramTask.getParameterDefns(true); //Esto devuelve lo parametros en forma de arbol		
		Iterator iter = params.iterator();
		while (iter.hasNext())
		{
			IParameterDefnBase param = (IParameterDefnBase) iter.next();
			if (param instanceof IParameterGroupDefn)
			{
				IParameterGroupDefn group = (IParameterGroupDefn) param;
				Iterator iContenido = group.getContents().iterator();
				while(iContenido.hasNext()){
					// Every group member is cast to a scalar definition, so a member of any other
					// kind throws ClassCastException.
					IScalarParameterDefn scalar = (IScalarParameterDefn) iContenido.next();
					String parametro  =parametros.get(scalar.getName());
					// Values are set as plain strings, and only for names present in the map;
					// other parameters are left unset.
					if (parametro != null){
						runAndRenderTask.setParameterValue(scalar.getName(),parametro);						
					}					
				}
			}
			else
			{
				// Top-level entries that are not groups are treated as scalar parameters and set
				// in the same way as group members.
				IScalarParameterDefn scalar = (IScalarParameterDefn) param;
				//Se informa el valor si viene en los parametros
				String parametro  =parametros.get(param.getName());
				if (parametro != null){
					runAndRenderTask.setParameterValue(param.getName(),parametro);											
				}
				//Si el parametro es una lista seleccionable se recorren sus opciones
				if (scalar.getControlType() == IScalarParameterDefn.LIST_BOX)
				{
					Collection selectionList = paramTask.getSelectionList(param.getName());
					if (selectionList != null)
					{
						Iterator sliter = selectionList.iterator();
						while(sliter.hasNext()){
							IParameterSelectionChoice selectionItem = (IParameterSelectionChoice) sliter.next();
							String value = (String)selectionItem.getValue(); //El valor							
							String label = selectionItem.getLabel();	//La etiqueta
						}
					}
				}
			}
		}
		paramTask.close(); 		
		// The render option is attached after all parameters are set, just before running.
		runAndRenderTask.setRenderOption(htmlRenderOption);					
		// Runs the report and renders it into salida in a single step.
		runAndRenderTask.run();	
	}

	/**
	 * A new map is built on each call; it adds DOC to the three formats offered elsewhere.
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

		formatoSalida = new FormatoSalida();
		formatoSalida.setEsAttachment(false);
		formatoSalida.setEtiqueta("DOC");
		formatoSalida.setExtension(".doc");
		formatoSalida.setId("DOC");
		formatoSalida.setTipoMime("application/msword");
		mapa.put("DOC", formatoSalida);
		return mapa;
	}

	@SuppressWarnings("rawtypes")
	public Map getRenderOptions() {
		return renderOptions;
	}

	@SuppressWarnings("rawtypes")
	public void setRenderOptions(Map renderOptions) {
		this.renderOptions = renderOptions;
	}

	public IReportEngine getReportEngine() {
		return reportEngine;
	}

	public void setReportEngine(IReportEngine reportEngine) {
		this.reportEngine = reportEngine;
	}
}
