package es.torrinix.javato.fc.informes.tareas;

import es.torrinix.javato.fc.informes.entidades.Cola;
import es.torrinix.javato.fc.informes.entidades.Informe;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Background thread that reloads the queues from the database every hour and merges them into the
 * active list. When the current hour matches a queue's start hour, it starts that queue's worker
 * threads.
 */
public class HiloProgramador extends Thread {
	
		private GestorTareasInformes gestorTareasInformes;

		/** Agrupacion de colas con tareas asociadas */
		private List colas = new LinkedList<>();

		public HiloProgramador(GestorTareasInformes gestorTareasInformes) {
			this.gestorTareasInformes = gestorTareasInformes;
	    }

	    public GestorTareasInformes getGestorTareasInformes() {
			return gestorTareasInformes;
		}

		public void setGestorTareasInformes(GestorTareasInformes gestorTareasInformes) {
			this.gestorTareasInformes = gestorTareasInformes;
		}

		/**
	    * Obtiene el tiempo medio del informe asociado a la tarea indicada.
	    * @param tarea Tarea a programar en el sistema de colas
	    */
	   public void programar(TareaInforme tarea) {
		   // Determina el tiempo medio del informe (por defecto 900)

	       Informe informe = gestorTareasInformes.getFactoriaDAOInformes().getDAOInforme().cargarInforme(tarea.getCodInforme());
	       Integer tiempoMedio = new Integer(900);
	       
	       if (informe != null) {
	           tiempoMedio = informe.getMedio();	       
	       }
	   }

	   /**
		 * Permite obtener los datos de la cola correspondiente al identificador 
		 * indicado
		 * @param idCola	Identificador usado para la cola de la que se quiere
		 * 					obtener el registro
		 * @return	null (si no se encuentra) o la cola correspondiente dentro de
		 * 			las que se recuperan periódicamente de BD.
		 */
		public Cola getCola(String idCola) {
			// Linear search by exact id match. Returns null when no active queue has that id.
			Cola colaActual;

			Iterator iColas = colas.iterator();
			
			while (iColas.hasNext()) {
				colaActual = (Cola)iColas.next();
				if (colaActual.getIdCola().compareTo(idCola)==0) {
					return colaActual;
				}
			}
			
			return null;
		}
		
	    @Override
	    public void run() {
	        /*
	         * Proceso de filtrado de colas:
	         * 1. Coger trabajo de las colas:
	         * 1a. Coger todas las colas de la BD.
	         * 		1b. Acceder a los informes vinculados a las colas
	         * 			1c. Acceder a las tareas asociadas a esos informes.
	         * 
	         */
	        gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().abrirSesionHilo();

	        // The first load happens only after the first sleep, so a newly started scheduler does
	        // nothing for one hour. Exceptions are caught per pass, so one failing load or launch
	        // does not end the loop; only an interrupt ends it.
	        while (true) {
				try {
					sleep(calculaTiempo().longValue());
					// Sincronizado para que no se mezcle una lista de colas
					// que puede estar en construcción con las colas generadas en ejecución.
					List colas = gestorTareasInformes.getFactoriaDAOInformes().getDAOCola().getColas();
					mezclarColas(colas);
					if (this.colas != null) {
						ejecutarColas();
					}
				} catch (InterruptedException e) {
					// Interrumpido (parada): el hilo termina y libera su sesión; el gestor arranca
					// otro con la siguiente tarea en cola.
					gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().cerrarSesionHilo();
					return;
				} catch (Exception e) {
					// TODO: Sistema de registro de excepciones.
					System.out.println("Excepcion en hilo programador" + e.getMessage());
					e.printStackTrace(System.out);
				}
			}
	    }

		private void traeTareasColas() {
			Cola colaActual;
			Informe informe;
			List tareasInforme;
			
			List informesAsociadosCola;
			Iterator iInformesAsociados;
			
			Iterator iColas = colas.iterator();
			while (iColas.hasNext()) {
				colaActual = (Cola)iColas.next();
				informesAsociadosCola = gestorTareasInformes.getFactoriaDAOInformes().getDAOInforme().getInformesCola(colaActual);
				iInformesAsociados = informesAsociadosCola.iterator();
				while (iInformesAsociados.hasNext()) {
					informe = (Informe)iInformesAsociados.next();
					tareasInforme = gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().getTareasEnEsperaInforme(informe.getCodigo());
					colaActual.getInformes().addAll(tareasInforme);
				}				
			}
		}
		
		/**
		 * Recarga las tareas asociadas a una cola sobre la misma existente
		 * @param colaActual
		 */
		private void traeTareasCola(Cola colaActual) {
			Informe informe;
			List tareasInforme;
			
			List informesAsociadosCola;
			Iterator iInformesAsociados;
			
			informesAsociadosCola = gestorTareasInformes.getFactoriaDAOInformes().getDAOInforme().getInformesCola(colaActual);
			iInformesAsociados = informesAsociadosCola.iterator();
			while (iInformesAsociados.hasNext()) {
				informe = (Informe)iInformesAsociados.next();
				tareasInforme = gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().getTareasEnEsperaInforme(informe.getCodigo());
				if (colaActual.getInformes() == null) {
					colaActual.setInformes(new ArrayList());
				}
				colaActual.getInformes().addAll(tareasInforme);
			}				
		}

		/**
		 * Ejecuta las tareas de una cola en caso de encontrarse en un periodo con actividad
		 * programada.
		 */
		private void ejecutarColas() {
			Cola colaActual;
			Calendar fechaSistema;
			Calendar fechaInicioCola;
			HiloTareaInforme hilo;
			
			Iterator iColas = colas.iterator();
			fechaSistema = Calendar.getInstance();
			fechaSistema.setTime(new Date());
			
			while (iColas.hasNext()) {
				colaActual = (Cola)iColas.next();
		    	// Se comprueba la hora de inicio.
			fechaInicioCola = Calendar.getInstance();
			fechaInicioCola.setTime(colaActual.getFechaInicio());
		    	// A queue whose workers are still running is left to them. Otherwise the counters
		    	// are reset on every pass, before the hour check: the index restarts at the first
		    	// task, and the active count is numHilos when threads are started below, else 0,
		    	// so that mezclarColas can drop and reload the queue.
		    	if (colaActual.getNumHilosActivos().intValue() != 0) {
		    		continue;
		    	}
		    	colaActual.setNumHilosActivos(new Integer(fechaSistema.get(Calendar.HOUR_OF_DAY)==fechaInicioCola.get(Calendar.HOUR_OF_DAY)
		    			&& colaActual.getInformes() != null && colaActual.getInformes().size() != 0 ? colaActual.getNumHilos().intValue() : 0));
		    	colaActual.setIndiceTarea(new Integer(0));
		    	// Only the hour of day is compared, so minutes and date are ignored. With a
		    	// one-hour sleep, a queue starting at 14:xx runs on whichever pass falls between
		    	// 14:00 and 14:59.
		    	if (fechaSistema.get(Calendar.HOUR_OF_DAY)==fechaInicioCola.get(Calendar.HOUR_OF_DAY)) {
		    		// One worker is started per configured thread, and all of them share the same
		    		// queue and index. None are started when the queue has no tasks.
		    		for (int contadorHilos = 0; contadorHilos < colaActual.getNumHilos().intValue(); contadorHilos++) {
		    			if (colaActual.getInformes() != null && colaActual.getInformes().size() != 0) {
		    				// A null idTarea together with this scheduler reference makes
		    				// HiloTareaInforme run in queue mode.
		    				hilo = new HiloTareaInforme(null, gestorTareasInformes, this, colaActual.getIdCola());
		    				hilo.start();
		    			}
		    		}
		    	}
			}
		}
		
	    private Long calculaTiempo(){
	        // 3600000 ms is 60 × 60 × 1000, one hour between passes.
	        return new Long(3600000);
	    }
	    
	    /**
	     * Ubica las colas proporcionadas como parte de las activas con
	     * el fin de ser ejecutadas.
	     * @param colasBD Colas a incluir como parte de las activas.
    	 */
	    public void mezclarColas(List colasBD) {
	    	if (colas != null) {
	    		synchronized (colas) {
				    for (int i = 0; i < colas.size(); i++) {
	    			// Depuración automática de colas ya procesadas completamente (por defecto).
	    				Cola colaActual = (Cola)colas.get(i);
    					// Evita que se elimine entre tanto se configuran los datos previos a la ejecución.
	    				if (colaActual.getNumHilosActivos()!= null) {
		    				// A queue is dropped when it has no index or task list. It is also
		    				// dropped when every task has been claimed (index equals size) and no
		    				// worker is still active. Queues with a null numHilosActivos are kept.
		    				if (colaActual.getIndiceTarea()==null || 
		    					   colaActual.getInformes()==null || 
		    					   ((colaActual.getIndiceTarea().intValue()==colaActual.getInformes().size()) &&
									  colaActual.getNumHilosActivos().intValue()==0)) {
	    					colas.remove(i);
	    					// Step back so the element shifted into position i is not skipped.
	    					i--;
		    				}
	    				}
	    			} // for
				    Iterator iColasBD = colasBD.iterator();
				    Cola colaBDActual;
					while (iColasBD.hasNext()) {
						colaBDActual = (Cola)iColasBD.next();
					    // Counters are set on every incoming queue, but only queues whose id is
					    // not already active are added. An active queue keeps its own index and
					    // count.
					    colaBDActual.setIndiceTarea(new Integer(0)); 
					    colaBDActual.setNumHilosActivos(new Integer(0));
					    // Si no está como cola en ejecución hay informes sin ejecutar en bd
					    // por lo que se recupera como pendiente
				    	if (!existeCola(colaBDActual)) {
				    		colas.add(colaBDActual);
				    		// Tasks are loaded after the add, still inside the lock on the active
				    		// list.
				    		traeTareasCola(colaBDActual);
						}
					} // while
	    		} // sincronizado
	    	} // sincronizar si no está vacio
	    } // método

	    /**
		 * Indica si en el momento actual dentro de la lista de colas existe una cola con el
		 * identificador indicado.
		 * @param colaBDActual Cola a comprobar
		 * @return true si hay una cola con el mismo id. false en otro caso
		 */

		private boolean existeCola(Cola colaBDActual) {
			Cola colaActual;
			Iterator iColasExistentes;

			iColasExistentes = colas.iterator();
			while (iColasExistentes.hasNext()) {
				colaActual = (Cola)iColasExistentes.next();
				if (colaActual.getIdCola().compareTo(colaBDActual.getIdCola())==0) {
					return true;
				}
			}		    
			
			return false;
		}
	}
