package es.torrinix.javato.fc.genericos.servicio;

import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface ServicioGenerico < T, PK extends Serializable > {

    /**
     * se utiliza para añadir una entidad de tipo T a la bbdd
     * @param newInstance
     * @throws DAOLogException 
     */
    void create(T newInstance)throws DAOLogException;

    /**
     * se utiliza para obtener una entidad de tipo T a partir de su clave
     * @param id
     * @return
     * @throws DAOLogException 
     */
    T read(PK id) throws DAOLogException;

    /**
     * se utiliza para actualizar una entidad de tipo T en la cola de persistencia
     * @param transientObject
     * @throws DAOLogException 
     */
    
    T update(T transientObject) throws DAOLogException;

    /**
     * se utiliza para borrar una entidad de tipo T de la basedatos
     * @param persistentObject
     * @throws DAOLogException 
     */
    
    void delete(T persistentObject) throws DAOLogException;

    /**
     * se utiliza para borrar una entidad de tipo T de la basedatos, a partir de su clave
     * @param id
     * @throws DAOLogException 
     */
    
    void delete(PK id) throws DAOLogException;



    /**
     * se utiliza para obtener todas las entidades de tipo T
     * @return
     * @throws DAOLogException 
     */
	public List<T> getList() throws DAOLogException;

    /**
     * se utilza para obtener todas las entidades de tipo T, donde todos los atributos coinciden con los de la entidad pasada como parametro
     * @param example
     * @return
     * @throws DAOLogException 
     */
    public List<T> findByExample(T example) throws DAOLogException;

    /**
     * se utiliza para eliminar todas las entidades que coincidan con el patron pasado como parametro
     * @param patron
     * @throws DAOLogException 
     */
    public void deleteByExample(T patron) throws DAOLogException;

    /**
     * se utiliza para almacenar una lista de entidades  en la bbdd
     * @param instances
     * @throws DAOLogException 
     */

	public void createAll(Collection<T> instances) throws DAOLogException;


	
	/**
	  *  Fuerza el guardado de datos del contexto de persistencia
	 */
	void flush() throws DAOLogException;


}
