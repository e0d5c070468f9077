/*
 * Declares persistence for TipoInforme: save, update, delete, load by id, and look up the one type
 * whose extension matches a given value.
 */
package es.torrinix.javato.fc.informes.dao;

import es.torrinix.javato.fc.informes.entidades.TipoInforme;

public interface DAOTipoInforme {

	public void guardarTipoInforme(TipoInforme ti);
	public void actualizarTipoInforme(TipoInforme ti);
	public void borrarTipoInforme(TipoInforme ti);
	public TipoInforme cargarTipoInforme(String id);
	public TipoInforme cargarTipoInformePorExtension(String extension);
}
