package es.torrinix.javato.fc.informes.dao;

import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;

/**
 * Save, update, delete and load for TareaInformeMezcla by code.
 */
public interface DAOTareaInformeMezcla {

	public void guardar(TareaInformeMezcla dia);

	public void actualizar(TareaInformeMezcla dia);

	public void borrar(TareaInformeMezcla dia);

	public TareaInformeMezcla cargar(String codigo);

}
