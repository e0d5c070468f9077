/*
 * Declares generic create, read, update, delete and query operations for entity type T with key
 * type PK. The interface-level @Transactional annotation has Spring run each method in a
 * transaction. Every method declares DAOLogException, which extends RuntimeException, so callers
 * are not forced to catch it.
 */
package es.torrinix.javato.fc.genericos.dao;

import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Interfaz encargada de definir las operaciones basicas que ofrece un DAO
 */
@Transactional
public interface DAOGenerico<T, PK extends Serializable> {

	public void create(T newInstance) throws DAOLogException;

	public T read(PK id) throws DAOLogException;

	public T update(T transientObject) throws DAOLogException;

	public void delete(T persistentObject) throws DAOLogException;

	public void delete(PK id) throws DAOLogException;

	public List<T> getList() throws DAOLogException;

	public List<T> findByExample(T example) throws DAOLogException;

	public void deleteByExample(T example) throws DAOLogException;

	public void createAll(Collection<T> objetos) throws DAOLogException;

	public void flush() throws DAOLogException;
}
