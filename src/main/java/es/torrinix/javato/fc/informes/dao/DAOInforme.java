/*
 * Declares persistence operations for Informe entities: save, update, delete, load by id, and list
 * either every informe or only those belonging to one Cola.
 */
package es.torrinix.javato.fc.informes.dao;

import es.torrinix.javato.fc.informes.entidades.Cola;
import es.torrinix.javato.fc.informes.entidades.Informe;

import java.util.List;

public interface DAOInforme {

	public void guardarInforme(Informe informe);

	public void actualizarInforme(Informe informe);

	public void borrarInforme(Informe informe);

	public Informe cargarInforme(String idInforme);

	public List<Informe> getInformesCola(Cola c);

	public List<Informe> getInformes();

}
