/*
 * Declares save, update, delete and load-by-codigo operations for TareaInformeMezcla entities.
 */
package es.torrinix.javato.fc.informes.dao;

import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;

public interface DAOTareaInformeMezcla {

	public void guardar(TareaInformeMezcla mezcla);

	public void actualizar(TareaInformeMezcla mezcla);

	public void borrar(TareaInformeMezcla mezcla);

	public TareaInformeMezcla cargar(String codigo);

}
