/*
 * Declares persistence for TareaInforme entities: save, update, delete, two ways to load by
 * codigo, lookups by login or informe code, and checks for tasks whose tareaReutilizada points at
 * a given task. abrirSesionHilo and cerrarSesionHilo enclose work on a thread that has no session.
 */
package es.torrinix.javato.fc.informes.dao;

import es.torrinix.javato.fc.informes.entidades.TareaInforme;

import java.util.List;

public interface DAOTareaInforme {
	
	public void guardarTareaInforme(TareaInforme tarea);
	public void actualizarTareaInforme(TareaInforme tarea);
	public void borrarTareaInforme(TareaInforme tarea);
	public TareaInforme cargarTareaInforme(String codigo);
	public TareaInforme cargarTareaInformeBloqueante(String codigo);
	
	public void abrirSesionHilo();
	public void cerrarSesionHilo();

	public List<TareaInforme> getTareasInformes(String login);

	public List<TareaInforme> getTareasAsociadasInforme(String codInforme);

	public List<String> getTareasEnEsperaInforme(String codInforme);

	public boolean esReutilizado(TareaInforme tarea);

	public List<TareaInforme> getTareasReutilizadoras(TareaInforme tarea);

}
