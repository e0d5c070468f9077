/*
 * Implements DAOTareaInforme on the thread-bound Hibernate session. A thread with no session calls
 * abrirSesionHilo first and cerrarSesionHilo last. getTareasInformes, getTareasAsociadasInforme
 * and both load methods fill each task the same way: estado is set from idEstado, and each
 * paramsUsuarios entry is appended to listaParametros as a ParString. Saves and updates flush at
 * once. Deleting a task also purges tasks in state 6 registered at least a day earlier.
 */
package es.torrinix.javato.fc.informes.dao.hibernate;

import es.torrinix.javato.fc.excepciones.DAOLogException;
import es.torrinix.javato.fc.informes.dao.DAOTareaInforme;
import es.torrinix.javato.fc.informes.entidades.EstadoTareaInforme;
import es.torrinix.javato.fc.informes.entidades.ParString;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class HibernateDAOTareaInforme extends HibernateDaoSupport implements
		DAOTareaInforme {

	public HibernateDAOTareaInforme() {}
	
	/**
	 * Opens a session if none is bound and binds it to this thread under the session factory, so
	 * later getSession(false) calls from DAOs sharing the factory find it. A second call without
	 * cerrarSesionHilo in between fails, because bindResource rejects a second binding for the
	 * same factory.
	 */
	public void abrirSesionHilo() {
		Session sesion = SessionFactoryUtils.getSession(getSessionFactory(), true);
      TransactionSynchronizationManager.bindResource(getSessionFactory(), new SessionHolder(sesion));
	}


	public void cerrarSesionHilo() {
	   // Disociar sesion
		SessionFactory sessionFactory = getSessionFactory();
		// Pending changes are flushed before the session is unbound and released, which happens
		// even if the flush fails. unbindResource throws if no session is bound.
		Session session = SessionFactoryUtils.getSession(sessionFactory, false);
		try {
			session.flush();
		} finally {
			TransactionSynchronizationManager.unbindResource(sessionFactory);
	      if (session != null) {
	          SessionFactoryUtils.releaseSession(session, sessionFactory);
	      }
		}
	}

	
	/**
	 * Tasks in state 6 are excluded. A HibernateException becomes a DAOLogException that keeps
	 * only the message.
	 */
	public List<TareaInforme> getTareasInformes(String login) throws DAOLogException {
		try {
			Query consulta = getSession(false).createQuery("from TareaInforme ti where ti.login = :login and ti.idEstado != 6");
			consulta.setString("login",login);
			List informes = consulta.list(); 
			estableceObjEstado(informes);			
			
			return informes;
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}


	/**
	 * Same state filter as getTareasInformes, keyed on codInforme; Hibernate errors propagate
	 * unwrapped.
	 */
	public List<TareaInforme> getTareasAsociadasInforme(String codInforme) {
		Query consulta = getSession(false).createQuery("from TareaInforme ti where ti.codInforme = :codInforme and ti.idEstado != 6");
		consulta.setString("codInforme",codInforme);

		List<TareaInforme> informes = consulta.list();
			
		estableceObjEstado(informes);			

		return informes;
	}


	public List<String> getTareasEnEsperaInforme(String codInforme) {
		// Returns only the codigo values of the tasks in state 5, not entities, so nothing is
		// filled in.
		Query consulta = getSession(false).createQuery("select ti.codigo from TareaInforme ti where ti.codInforme = :codInforme and ti.idEstado = 5");
		consulta.setString("codInforme",codInforme);

		return consulta.list();
	}


	public void guardarTareaInforme(TareaInforme tarea) {
		getSession(false).save(tarea);
		// The flush sends the insert now, so database errors surface in this call.
		getSession(false).flush();
	}

	public void actualizarTareaInforme(TareaInforme tarea) {
		getSession(false).update(tarea);
		getSession(false).flush();
	}

	public void borrarTareaInforme(TareaInforme tarea) {
		// Pending changes are written before clear detaches every entity. The passed task then
		// cannot clash with another copy of the same task held by the session.
		getSession(false).flush();
		getSession(false).clear();
		getSession(false).delete(tarea);
		
		// Purga las tareas en estado 6 registradas hace al menos un dia
		try {
			List registrados = getSession(false).createQuery("from TareaInforme ti where ti.idEstado = 6").list();
			Iterator iRegistrados = registrados.iterator();
			while (iRegistrados.hasNext()) {
				TareaInforme tareaActual = (TareaInforme)iRegistrados.next();
				Calendar actual = Calendar.getInstance();
				Calendar registro = Calendar.getInstance();
				actual.setTime(new Date());
				registro.setTime(tareaActual.getFechaRegistro());
				long diferencia = actual.getTimeInMillis() - registro.getTimeInMillis();
				
				// Age is counted in whole seconds: a task registered 90000 s ago gives 90000 >=
				// 86400 and is deleted; one registered 3600 s ago is kept.
				long segundos = (diferencia / 1000);
				if (segundos >= 86400) {
					getSession(false).delete(tareaActual);
				}
			}
		} catch (Exception e) {
			// Purge failures are printed and swallowed, so the requested delete still reaches the
			// final flush.
			System.out.println("Error al purgar" + e.getMessage());
		}
		getSession(false).flush();
	}

	public TareaInforme cargarTareaInforme(String id) {
		// get returns null for an unknown id, and so does this method.
		TareaInforme tarea = (TareaInforme)getSession(false).get(TareaInforme.class, id);
		if (tarea == null) {
			return null;
		}
		tarea.setEstado(EstadoTareaInforme.getEstado(tarea.getIdEstado()));
		Iterator iUsuarios = tarea.getParamsUsuarios().entrySet().iterator();
		// Entries are appended to any existing list. A list is created only when there is at least
		// one entry and none exists, so a task with no parameters may keep a null list.
		if (iUsuarios.hasNext() && (tarea.getListaParametros() == null)) {
			tarea.setListaParametros(new LinkedList());
		}
		while (iUsuarios.hasNext()) {
			Map.Entry<String,String> entradaActual = (Map.Entry<String,String>)iUsuarios.next();
			ParString par = new ParString();
			par.setKey(entradaActual.getKey());
			par.setValue(entradaActual.getValue());
			tarea.getListaParametros().add(par);
		}
		
		return tarea;
	}

	public TareaInforme cargarTareaInformeBloqueante(String id) {
		
		TareaInforme tarea = null; 
		
		try {
			
			getSession().flush();
			
			// Unlike get in cargarTareaInforme, load returns a proxy. A missing id fails only when
			// getIdEstado is read, and the handler below turns that into a DAOLogException.
			tarea = (TareaInforme)getSession(false).load(TareaInforme.class, id);
			tarea.setEstado(EstadoTareaInforme.getEstado(tarea.getIdEstado()));
			Iterator iUsuarios = tarea.getParamsUsuarios().entrySet().iterator();
			
			if (iUsuarios.hasNext() && (tarea.getListaParametros() == null)) {
				tarea.setListaParametros(new LinkedList());
			}
			while (iUsuarios.hasNext()) {
				Map.Entry<String,String> entradaActual = (Map.Entry<String,String>)iUsuarios.next();
				ParString par = new ParString();
				par.setKey(entradaActual.getKey());
				par.setValue(entradaActual.getValue());
				tarea.getListaParametros().add(par);
			}
			
		} catch (Exception e) {
			// A missing task or a database error reaches the caller, which gets no task.
			System.out.println(e.getMessage() + " " + id);
			throw new DAOLogException(e.getMessage() + " " + id);
		}
		return tarea;
	}

	
	/**
	 * Mutates each task in place, and the caller returns the same list. listaParametros is never
	 * cleared, so running this twice on the same tasks appends the parameters twice.
	 */
	private void estableceObjEstado(List tareas) {
		Iterator iInformes = tareas.iterator();
		while (iInformes.hasNext()) {
			TareaInforme tareaActual = (TareaInforme)iInformes.next();

			tareaActual.setEstado(EstadoTareaInforme.getEstado(tareaActual.getIdEstado()));
			Iterator iUsuarios = tareaActual.getParamsUsuarios().entrySet().iterator();
			if (iUsuarios.hasNext() && (tareaActual.getListaParametros() == null)) {
				tareaActual.setListaParametros(new LinkedList());
			}
			while (iUsuarios.hasNext()) {
				Map.Entry<String,String> entradaActual = (Map.Entry<String,String>)iUsuarios.next();
				ParString par = new ParString();
				par.setKey(entradaActual.getKey());
				par.setValue(entradaActual.getValue());
				tareaActual.getListaParametros().add(par);
			}
		}

	}


	public boolean esReutilizado(TareaInforme tarea) {
		Query consulta = getSession(false)
		.createQuery("from TareaInforme t where t.tareaReutilizada.codigo = :codigo");

		consulta.setString("codigo", tarea.getCodigo());

		// True when at least one task has this task as its tareaReutilizada.
		if ((null!=consulta.list())&&(consulta.list().size()>0)) {
			return true;
		}
		else {
			return false;
		}

	}


	/**
	 * Same query as esReutilizado. The tasks come back without estado or parameters filled in.
	 */
	public List<TareaInforme> getTareasReutilizadoras(TareaInforme tarea) {
		Query consulta = getSession(false)
		.createQuery("from TareaInforme t where t.tareaReutilizada.codigo = :codigo");

		consulta.setString("codigo", tarea.getCodigo());

		return consulta.list();		
	}
}
