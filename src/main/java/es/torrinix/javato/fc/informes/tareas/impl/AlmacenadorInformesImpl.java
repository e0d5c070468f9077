/*
 * Stores generated reports as file records linked to their report tasks, using DAOs obtained from
 * two injected factories. almacenarInforme saves a new file record and attaches it to the task.
 * getOutputStream then reloads that task and opens its file content for writing, and
 * getInputStream reads the content back through the task. Both factories must be set before any
 * method that uses them runs.
 */
package es.torrinix.javato.fc.informes.tareas.impl;

import es.torrinix.javato.fc.acceso.dao.FactoriaDAOAcceso;
import es.torrinix.javato.fc.acceso.entidades.Fichero;
import es.torrinix.javato.fc.informes.dao.FactoriaDAOInformes;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;
import es.torrinix.javato.fc.informes.spi.AlmacenadorInformes;

import java.io.InputStream;
import java.io.OutputStream;

public class AlmacenadorInformesImpl implements AlmacenadorInformes{
	private FactoriaDAOAcceso factoriaDAOAcceso;
	private FactoriaDAOInformes factoriaDAOInformes;
	public FactoriaDAOInformes getFactoriaDAOInformes() {
		return factoriaDAOInformes;
	}
	public void setFactoriaDAOInformes(FactoriaDAOInformes factoriaDAOInformes) {
		this.factoriaDAOInformes = factoriaDAOInformes;
	}
	public FactoriaDAOAcceso getFactoriaDAOAcceso() {
		return factoriaDAOAcceso;
	}
	public void setFactoriaDAOAcceso(FactoriaDAOAcceso factoriaDAOAcceso) {
		this.factoriaDAOAcceso = factoriaDAOAcceso;
	}
	
	
	/**
	 * The file record is saved before the task is loaded, so the task is updated to point at a
	 * stored file. The name joins the two strings as given, e.g. "R1" + ".pdf" gives "R1.pdf", so
	 * extension must carry its own dot.
	 */
	public void almacenarInforme(String idTarea, String idInforme,	String extension, String tipoMime) {
		Fichero fichero = new Fichero();
		fichero.setTipoMime(tipoMime);
		fichero.setTipo(Fichero.TIPO);		
		fichero.setNombre(idInforme + extension);		
		factoriaDAOAcceso.getDAOFichero().guardarFichero(fichero);
		// The task is reloaded by id rather than passed in, then saved back with the new file
		// attached.
		TareaInforme tarea = factoriaDAOInformes.getDAOTareaInforme().cargarTareaInforme(idTarea);
		tarea.setFichero(fichero);
		factoriaDAOInformes.getDAOTareaInforme().actualizarTareaInforme(tarea);
	}
	
	public void eliminarInforme(String idTarea) {
		
	}
	
	/**
	 * Reads from the file already attached to the given task object, without reloading it.
	 */
	public InputStream getInputStream(TareaInforme tarea) {
		return tarea.getFichero().getCanalFichero();
	}
	/**
	 * Reloads the task by id to pick up the file linked by almacenarInforme, then lets the file
	 * DAO open that file's content for writing.
	 */
	public OutputStream getOutputStream(String idTarea) {
		TareaInforme tarea = factoriaDAOInformes.getDAOTareaInforme().cargarTareaInforme(idTarea);
		return factoriaDAOAcceso.getDAOFichero().inicializarBlob(tarea.getFichero());
	}

}
