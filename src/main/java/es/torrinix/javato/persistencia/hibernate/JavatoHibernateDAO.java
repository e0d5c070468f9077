package es.torrinix.javato.persistencia.hibernate;

import es.torrinix.javato.constantes.Constantes;
import es.torrinix.javato.persistencia.GestorSesion;

import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

public abstract class JavatoHibernateDAO
{
	private GestorSesion gestorSesiones;

	public JavatoHibernateDAO()
	{
	}

	/**
	 * The session manager is looked up once through the JSF expression "#{gestorSesionBBDDBean}"
	 * and then cached. The first call therefore needs a current FacesContext.
	 */
	public GestorSesion getGestorSesion()
	{
		if ( gestorSesiones == null )
		{
			FacesContext context = FacesContext.getCurrentInstance();
			ValueBinding binding = context.getApplication()
					.createValueBinding(Constantes.GESTOR_SESION_BBDD_BINDING);
			gestorSesiones = (GestorSesion) binding.getValue(context);
		}
		return gestorSesiones;
	}

	protected void saveOrUpdate( Object obj )
	{
		getGestorSesion().getPlantillaHibernate().saveOrUpdate(obj);
	}

	protected void delete( Object obj )
	{
		getGestorSesion().getPlantillaHibernate().delete(obj);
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
