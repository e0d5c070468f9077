/*
 * Abstract factory handing out one DAO of each kind for the informes persistence layer.
 */
package es.torrinix.javato.fc.informes.dao;

public interface FactoriaDAOInformes {

	public DAOInforme getDAOInforme();
	public DAOTareaInforme getDAOTareaInforme();
	public DAOTareaInformeMezcla getDAOTareaInformeMezcla();
	public DAOCola getDAOCola();
	public DAOTipoInforme getDAOTipoInforme();

}
