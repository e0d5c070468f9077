/*
 * Base class for data access objects that send Hibernate save-or-update, delete, load-by-id and
 * whole-entity queries through a session manager held by the JSF application. Each protected
 * helper reaches that manager through getGestorSesion, which resolves it from an EL value binding
 * on first use and caches it on the instance.
 */
package es.torrinix.javato.persistencia.hibernate;

import es.torrinix.javato.constantes.Constantes;
import es.torrinix.javato.persistencia.GestorSesion;

import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

public abstract class JavatoHibernateDAO
{
	private GestorSesion gestorSesion;

	public JavatoHibernateDAO()
	{
	}

	public GestorSesion getGestorSesion()
	{
		// The first call needs a current FacesContext; after that the cached manager is returned
		// without touching JSF.
		if ( gestorSesion == null )
		{
			FacesContext context = FacesContext.getCurrentInstance();
			ValueBinding binding = context.getApplication()
					.createValueBinding(Constantes.GESTOR_SESION_BBDD_BINDING);
			gestorSesion = (GestorSesion) binding.getValue(context);
		}
		return gestorSesion;
	}

	protected void saveOrUpdate( Object entidad )
	{
		getGestorSesion().getPlantillaHibernate().saveOrUpdate(entidad);
	}

	protected void delete( Object entidad )
	{
		getGestorSesion().getPlantillaHibernate().delete(entidad);
	}

	protected Object find( Class clazz , java.io.Serializable id )
	{
		return getGestorSesion().getPlantillaHibernate().load(clazz, id);
	}

	/**
	 * Builds an HQL query from the fully qualified class name, e.g. "from es.torrinix.Foo", so the
	 * class must be a mapped entity.
	 */
	protected List findAll( Class clazz )
	{
		return getGestorSesion().getPlantillaHibernate()
				.find(new StringBuilder("from ").append(clazz.getName()).toString());
	}

}
