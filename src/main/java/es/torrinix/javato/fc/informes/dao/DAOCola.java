package es.torrinix.javato.fc.informes.dao;

import java.util.Date;
import java.util.List;

/**
 * Reads Cola entities.
 */
public interface DAOCola {
	
	/**
	 * Returns the colas whose start date is desdeFecha or later, with their informes lists
	 * replaced by empty ones.
	 */
	public List getColas(Date desdeFecha);
	
	public List getColas();

}
