package es.torrinix.javato.fc.informes.tareas.impl;

import es.torrinix.javato.fc.excepciones.InformeLogException;
import es.torrinix.javato.fc.informes.FormatoSalida;
import es.torrinix.javato.fc.informes.dao.FactoriaDAOInformes;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;
import es.torrinix.javato.fc.informes.spi.AlmacenadorInformes;
import es.torrinix.javato.fc.informes.spi.GeneradorInformes;
import es.torrinix.javato.fc.informes.tareas.GestorTareasInformes;
import es.torrinix.javato.fc.informes.tareas.HiloProgramador;
import es.torrinix.javato.fc.informes.tareas.HiloTareaInforme;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * Keeps one HiloTareaInforme per task code and a single scheduler thread, started on first use.
 */
public class GestorTareasInformesImpl implements GestorTareasInformes,BeanFactoryAware {
	private GeneradorInformes generadorInformes;
	private AlmacenadorInformes almacenadorInformes;
	private FactoriaDAOInformes factoriaDAOInformes;
	private HashMap<String,HiloTareaInforme> hilosTareaInforme = new HashMap<String,HiloTareaInforme>();
	private HiloProgramador hiloProgramador;
	private Date inicioBatch;
	private Integer numServidores; 
	private BeanFactory beanFactory;
	public Date getInicioBatch() {
		return inicioBatch;
	}
	public void setInicioBatch(Date inicioBatch) {
		this.inicioBatch = inicioBatch;
	}
	public Integer getNumServidores() {
		return numServidores;
	}
	public void setNumServidores(Integer numServidores) {
		this.numServidores = numServidores;
	}
	public AlmacenadorInformes getAlmacenadorInformes() {
		return almacenadorInformes;
	}
	public void setAlmacenadorInformes(AlmacenadorInformes almacenadorInformes) {
		this.almacenadorInformes = almacenadorInformes;
	}
	public GeneradorInformes getGeneradorInformes() {
		return generadorInformes;
	}
	public FactoriaDAOInformes getFactoriaDAOInformes() {
		return factoriaDAOInformes;
	}
	public void setFactoriaDAOInformes(FactoriaDAOInformes factoriaDAOInformes) {
		this.factoriaDAOInformes = factoriaDAOInformes;
	}
	/**
	 * Takes a type name rather than a generator: "Jasper" looks up bean "generadorInformesJasper".
	 * beanFactory must already be set. Synchronized, as the threads that take a generator for
	 * their own task set it and read it back under this lock.
	 */
	public synchronized void setGeneradorInformes(String tipoInforme) {
		this.generadorInformes = beanFactory.getBean("generadorInformes" + tipoInforme, GeneradorInformes.class);
		
	}	
	/**
	 * Finished tasks cannot be cancelled. A running thread is marked as a voluntary cancel and its
	 * output is closed so its writes fail; errors from closing are ignored.
	 */
	public void cancelar(TareaInforme tarea) throws InformeLogException {
		HiloTareaInforme hilo = null;		
		if (hilosTareaInforme!=null){
			hilo = hilosTareaInforme.get(tarea.getCodigo());
		}
		// This check comes after the lookup, so a task with no thread and no end date returns
		// quietly.
		if (tarea.getFechaFin()!=null){
			throw new InformeLogException("No se puede cancelar en este momento");
		}
		try{
			if (hilo!=null) {
				hilo.setCancelacionVoluntaria(true);
				hilo.getSalida().close();
			}
		} catch(Exception e){
			//Esto está previsto
		}
	}
	/**
	 * Depends on setGeneradorInformes having been called.
	 */
	public Map<String, FormatoSalida> getFormatosSalida() {
		return generadorInformes.getFormatosSalida();
	}
	/**
	 * Returns false while a thread registered for idTarea is still running. Entries are never
	 * removed in this class; a finished thread is replaced, so a restarted task runs again.
	 */
	public boolean lanzar(String idTarea) {
		if (hilosTareaInforme.get(idTarea)==null || !hilosTareaInforme.get(idTarea).isAlive()){
			HiloTareaInforme hilo = new HiloTareaInforme(idTarea,this);
			hilosTareaInforme.put(idTarea, hilo);		
			hilo.start();
			return true;
		}
		return false;
	}
	/**
	 * The first call creates and starts the scheduler before handing it the task; later calls
	 * reuse the same scheduler while it runs, and start a new one once it has ended.
	 */
	public void programar(TareaInforme tarea) throws InformeLogException {
		if (hiloProgramador==null || !hiloProgramador.isAlive()){
			hiloProgramador = new HiloProgramador(this);
			hiloProgramador.start();
			hiloProgramador.programar(tarea);
		} else {
			hiloProgramador.programar(tarea);
		}
	}
	
	public InputStream getInputStream(TareaInforme tarea) {
		return almacenadorInformes.getInputStream(tarea);
	}
	public HiloProgramador getHiloProgramador() {
		return hiloProgramador;
	}
	public void setHiloProgramador(HiloProgramador hiloProgramador) {
		this.hiloProgramador = hiloProgramador;
	}
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
		this.beanFactory = beanFactory;		
	}

}
