package es.torrinix.javato.fc.genericos.dao.impl;

import es.torrinix.javato.fc.genericos.dao.DAOGenerico;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.EntityMode;
import org.hibernate.Session;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.proxy.HibernateProxyHelper;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Clase encargada de implementar las operaciones basicas que ofrece Hibernate
 * como gestor de persistencia. Los métodos son muy útiles para la reutilizacion
 * de código y para el desarrollo rápido.
 * 
 * 
 */
public class HibernateDAOGenerico<T, PK extends Serializable> extends HibernateDaoSupport implements DAOGenerico<T, PK> {

	/** Tipo sobre el que se desea trabajar */
	protected Class<T> type;

	/**
	 * Constructor con el tipo al que los métodos se van a referir
	 * 
	 * @param type
	 *            Tipo para el que se van a llamar los métodos
	 */
	public HibernateDAOGenerico(Class<T> type) {
		// Must be a mapped entity class. It is the target of get, the root of every criteria and
		// the entity name in the HQL query.
		this.type = type;
	}

	public void create(T newInstance) {
		// With false, no new session is opened; a session already bound to the thread, as the
		// transaction arranges, is used.
		getSession(false).save(newInstance);
	}

	@SuppressWarnings("unchecked")
	public T read(PK id) {
		// get returns null when no row has this id.
		return (T) getSession(false).get(type, id);
	}

	public T update(T transientObject) {
		// Reattaches the object to the session and returns the same instance. Its changes are
		// written at flush or commit.
		getSession(false).update(transientObject);
		return transientObject;
	}

	public void delete(T persistentObject) {
		getSession(false).delete(persistentObject);
	}

	@SuppressWarnings("unchecked")
	public List<T> getList() {
		// Selects every row of the entity by its fully qualified class name, with no filter or
		// paging.
		return getSession(false).createQuery("from " + type.getName()).list();
	}

	public void delete(PK id) {
		Session sesion = getSession(false);
		// The row is loaded first because delete needs an instance, not an id. An unknown id gives
		// null here, and then there is nothing to delete.
		Object entidad = sesion.get(type, id);
		if (entidad != null) {
			sesion.delete(entidad);
		}
	}

	@SuppressWarnings("unchecked")
	public List<T> findByExample(T example) {
		Criteria criteria = createExampleCriteria(example, getSession(false));
		return criteria.list();
	}

	@SuppressWarnings("unchecked")
	public void deleteByExample(T example) {
		// An example with no non-null properties adds no restrictions, so every row of the type is
		// deleted.
		Session sesion = getSession(false);
		Criteria criteria = createExampleCriteria(example, sesion);
		// All matches are loaded into memory and deleted one at a time.
		List<T> list = criteria.list();
		for (T item : list) {
			sesion.delete(item);
		}
	}

	public void createAll(Collection<T> objetos) {
		Session sesion = getSession(false);
		for (T item : objetos) {
			// Each save only queues an insert until flush or commit. An empty collection does
			// nothing.
			sesion.save(item);
		}
	}

	/**
	 * Método recursivo que ayuda a montar un criterio en cascada que puede
	 * representar un objeto con perfiles cruzados
	 * 
	 * @param exampleInstance
	 *            Ejemplo sobre el que basar la búsqueda
	 * @param criteria
	 *            El estado de criterio en el momento de la llamada
	 */
	private void addChildExampleCriteria(Object exampleInstance, Criteria criteria) {

		ClassMetadata metadata = getSession().getSessionFactory().getClassMetadata(HibernateProxyHelper.getClassWithoutInitializingProxy(exampleInstance));

		String[] propertyNames = metadata.getPropertyNames();
		Type[] propertyTypes = metadata.getPropertyTypes();

		// go through all the properties of this example looking for
		// entity associations
		for (int i = 0; i < propertyNames.length; i++) {

			String propertyName = propertyNames[i];
			Type propertyType = propertyTypes[i];

			// Example.create ignores associations, so many-to-one and one-to-one links are walked
			// here. Collections are not EntityType and are skipped.
			if (propertyType instanceof EntityType) {

				Object value = metadata.getPropertyValue(exampleInstance, propertyName, EntityMode.POJO);

				if (value != null) {

					ClassMetadata childMetadata = getSession().getSessionFactory().getClassMetadata(HibernateProxyHelper.getClassWithoutInitializingProxy(value));

					// Joins the association, so restrictions added to childCriteria apply to the
					// associated entity.
					Criteria childCriteria = criteria.createCriteria(propertyName);

					// only need to reference by ID value if not null
					if (childMetadata.hasIdentifierProperty()) {

						Object id = childMetadata.getIdentifier(value, EntityMode.POJO);

						if (id != null) {
							// Example.create ignores identifier properties, so the id is matched
							// explicitly when present.
							childCriteria.add(Restrictions.eq(childMetadata.getIdentifierPropertyName(), id));
						}
					}
					// add the other non-association properties to the sub
					// criteria
					childCriteria.add(Example.create(value));

					// recursive call to include all other child
					// associations
					addChildExampleCriteria(value, childCriteria);

				}
			}
		}
	}

	/**
	 * Crea un criterio de busqueda con el objeto pasado como ejemplo
	 * 
	 * @param exampleInstance
	 *            Objeto de muestra sobre el que se van a buscar otros iguales
	 * @param sesion
	 *            Sesion sobre la que se crea el criterio
	 * @return Un criterio
	 */
	protected Criteria createExampleCriteria(T exampleInstance, Session sesion) {

		// Root criteria on the DAO's type. Example.create then matches only non-null properties,
		// so null fields never narrow the result.
		Criteria criteria = sesion.createCriteria(type); // top-level class

		// add top-level object example
		criteria.add(Example.create(exampleInstance));

		// add recursively all other associations
		addChildExampleCriteria(exampleInstance, criteria);
		return criteria;

	}

	public void flush() {
		getSession(false).flush();
	}
}
