/*
 * Mutable bean for a queue: an id, a start date, configured and active thread counts, a list of
 * informe strings and a task index, all read and written only through getters and setters.
 */
package es.torrinix.javato.fc.informes.entidades;

import java.util.Date;
import java.util.List;

public class Cola {
	private String idCola;
	private Date fechaInicio;
	private Integer numHilos;
	private List<String> informes;
	private Integer numHilosActivos;
	/**
	 * Only field with a default, 0; the others stay null until set, so unboxing an unset count
	 * such as numHilos throws NullPointerException.
	 */
	private Integer indiceTarea = 0;

	public Date getFechaInicio() {
		return fechaInicio;
	}
	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}
	public String getIdCola() {
		return idCola;
	}
	public void setIdCola(String idCola) {
		this.idCola = idCola;
	}
	public List<String> getInformes() {
		return informes;
	}
	public void setInformes(List<String> informes) {
		this.informes = informes;
	}
	public Integer getNumHilos() {
		return numHilos;
	}
	public void setNumHilos(Integer numHilos) {
		this.numHilos = numHilos;
	}
	public Integer getNumHilosActivos() {
		return numHilosActivos;
	}
	public void setNumHilosActivos(Integer numHilosActivos) {
		this.numHilosActivos = numHilosActivos;
	}
	public Integer getIndiceTarea() {
		return indiceTarea;
	}
	public void setIndiceTarea(Integer indiceTarea) {
		this.indiceTarea = indiceTarea;
	}
}
