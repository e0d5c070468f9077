package es.torrinix.javato.fc.informes.tareas;

import es.torrinix.javato.fc.informes.FormatoSalida;
import es.torrinix.javato.fc.informes.entidades.Cola;
import es.torrinix.javato.fc.informes.entidades.Informe;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;
import es.torrinix.javato.fc.informes.spi.GeneradorInformes;

import java.io.OutputStream;
import java.util.Date;
import java.util.Map;


/**
 * Hilo que genera el informe de una tarea, o que recorre las tareas de una cola
 * del hilo programador generando sus informes.
 */
public class HiloTareaInforme extends Thread {

    private String idTarea;

    private GestorTareasInformes gestorTareasInformes;
    private OutputStream salida;
    private HiloProgramador hiloProgramador;
    private String idCola;

    private boolean cancelacionVoluntaria;

    /**
     * The scheduler is taken from the manager. With no idCola this thread generates only the task
     * idTarea, whether or not a scheduler is running.
     */
    public HiloTareaInforme(String idTarea, GestorTareasInformes gestorTareasInformes) {
        this.idTarea = idTarea;
        this.gestorTareasInformes = gestorTareasInformes;
        hiloProgramador = gestorTareasInformes.getHiloProgramador();
        cancelacionVoluntaria = false;
    }
    
    /**
     * Constructor para mantener los hilos creados por un hilo de ejecución de una
     * cola de planificación de informes de tareas.
     * @param idTarea	Identificador de la tarea a generar.
     * @param gestorTareasInformes	Gestor de tareas de informes que maneja tareas, informes y configuración.
     * @param hilo		Hilo que ejecuta las colas (alternativamente, pueden lanzarse manualmente las
     * 					tareas).
     * @param idCola	Identificador de la cola origen dentro del hilo que las ejecuta
     */
    public HiloTareaInforme(String idTarea, GestorTareasInformes gestorTareasInformes, HiloProgramador hilo, String idCola) {
        this.idTarea = idTarea;
        this.gestorTareasInformes = gestorTareasInformes;
        hiloProgramador = hilo;
        cancelacionVoluntaria = false;
        this.idCola = idCola;
    }

    public HiloProgramador getHiloProgramador() {
		return hiloProgramador;
	}

	public void setHiloProgramador(HiloProgramador hiloProgramador) {
		this.hiloProgramador = hiloProgramador;
	}

	public boolean isCancelacionVoluntaria() {
        return cancelacionVoluntaria;
    }

    public void setCancelacionVoluntaria(boolean cancelacionVoluntaria) {
        this.cancelacionVoluntaria = cancelacionVoluntaria;
    }

    public OutputStream getSalida() {
        return salida;
    }

    public void setSalida(OutputStream salida) {
        this.salida = salida;
    }

    public GestorTareasInformes getGestorTareasInformes() {
        return gestorTareasInformes;
    }

    public void setGestorTareasInformes(GestorTareasInformes gestorTareasInformes) {
        this.gestorTareasInformes = gestorTareasInformes;
    }


	public String getIdCola() {
		return idCola;
	}

	public void setIdCola(String idCola) {
		this.idCola = idCola;
	}

	public String getIdTarea() {
		return idTarea;
	}

	public void setIdTarea(String idTarea) {
		this.idTarea = idTarea;
	}

	@Override
	public void run() {
        TareaInforme tarea = null;
        
        // El modo cola implementa una iteración directa para ir recuperando
        // y ejecutando las indicadas en las colas activas. 
        if (idCola != null) {
        	// Queue mode is chosen by a non-null idCola (only the scheduler's workers have one).
        	// idTarea is ignored here, and the loop runs until the shared index passes the last task.
        	Cola cola = hiloProgramador.getCola(idCola);
        	
        	// This unlocked check can be stale when several workers share one queue, so the index
        	// is re-read and checked inside the lock. A worker that loses the race gets a null
        	// tarea and still advances the index.
        	try {
        	while (cola.getIndiceTarea().intValue()<=cola.getInformes().size()-1) {
        		synchronized (cola){
        				int indiceTarea = cola.getIndiceTarea().intValue();	        		
       			
        				// Asegura la sesión 
        			gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().abrirSesionHilo();
        			if (indiceTarea>=cola.getInformes().size()) {
        				tarea = null;
        			}
        			else {
        				// Each element of getInformes is used as a task code.
        				tarea = gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().cargarTareaInforme(cola.getInformes().get(indiceTarea));
        			}
        			// Reading and advancing the index under the same lock means each index is
        			// loaded by only one worker.
        			cola.setIndiceTarea(indiceTarea+1);        				
        		}  
        		if (tarea != null) {
             	   try {
		    	           // ANTES DE NADA: definir como GestorTareas para las tareas del hilo.
		    	           tarea.setGestorTareasInformes(this.gestorTareasInformes);

		    	           Informe informe = gestorTareasInformes.getFactoriaDAOInformes().getDAOInforme().cargarInforme(tarea.getCodInforme());
		    	           
		    	           // The generator must be set from the report type before
		    	           // getFormatosSalida, because the formats come from the selected
		    	           // generator (generadorDe keeps this task's own).
		    	           GeneradorInformes generador = generadorDe(informe);
		    	           FormatoSalida formato = generador.getFormatosSalida().get(tarea.getCodFormato());
		    	           tarea.setFechaInicio(new Date());

		    	           // Obtiene el OutputStream propiamente
		    	           gestorTareasInformes.getAlmacenadorInformes().almacenarInforme(tarea.getCodigo(), tarea.getCodInforme(), formato.getExtension(), formato.getTipoMime());
		    	           // almacenarInforme has already prepared storage for this code with the
		    	           // format's extension and MIME type. The stream returned here writes
		    	           // into that storage.
		    	           salida = gestorTareasInformes.getAlmacenadorInformes().getOutputStream(tarea.getCodigo());      
		    	           
		    	           generador.generarInforme(tarea.getCodigo(), informe, tarea.getUnionParams(), tarea.getCodFormato(), salida);
		    	           salida.close();
		        		   tarea.setFechaFin(new Date());
		        		   // Start and end dates are set around generation, so contabilizar
		        		   // receives the actual generation span.
		        		   informe.contabilizar(tarea.getFechaInicio(), tarea.getFechaFin());
		        		   gestorTareasInformes.getFactoriaDAOInformes().getDAOInforme().actualizarInforme(informe);
		    	           tarea.completar();
        	   	     } catch (Exception e) {
        	   	    	 // A voluntary cancellation leaves the task state as it is. Any other
        	   	    	 // failure marks the task aborted.
        	   	    	 if (!cancelacionVoluntaria) {
        	   	    		 tarea.abortar();
        	   	    	 }
        	             
        	         }
        		  finally {
        			  // The session opened for each task inside the lock is closed after that
        			  // task, whether it succeeded or failed.
        			  gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().cerrarSesionHilo();
        		  }        		  
        	}
        		else {
        			// No task for this index (claimed by another worker, or deleted): its session
        			// is closed too, so the next pass can open one.
        			gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().cerrarSesionHilo();
        		}
        	}
        	} finally {
        		// Sin más tareas en la cola, el hilo deja de estar activo (también si falla la
        		// carga de una tarea, para que la cola pueda recargarse).
        		synchronized(cola) {
        			// Decrement on exit so mezclarColas can drop the queue once every task is
        			// claimed and the count reaches zero.
        			cola.setNumHilosActivos(cola.getNumHilosActivos().intValue()-1);
        		}
        	}
        	return;
        }
        
	       try {
	    	   // Asegura la sesión 
	    	   gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().abrirSesionHilo();

	    	   tarea = gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().cargarTareaInforme(idTarea);
	           Informe informe = gestorTareasInformes.getFactoriaDAOInformes().getDAOInforme().cargarInforme(tarea.getCodInforme());
	           
	           tarea.setGestorTareasInformes(gestorTareasInformes);
	           GeneradorInformes generador = generadorDe(informe);
	           
	           Map<String,FormatoSalida> mapa = generador.getFormatosSalida();

	           FormatoSalida formato = mapa.get(tarea.getCodFormato());

	           tarea.setFechaInicio(new Date());
	           // Direct mode stores under idTarea, while generation uses tarea.getCodigo().
	           gestorTareasInformes.getAlmacenadorInformes().almacenarInforme(idTarea, tarea.getCodInforme(), formato.getExtension(), formato.getTipoMime());
	           salida = gestorTareasInformes.getAlmacenadorInformes().getOutputStream(idTarea);

	           generador.generarInforme(tarea.getCodigo(), informe, tarea.getUnionParams(), tarea.getCodFormato(), salida);
	           // Un generador puede registrar sus escrituras fallidas y volver: la cancelación manda.
	           if (cancelacionVoluntaria) return;
	           tarea.setFechaFin(new Date());
	           // The stream is closed before completar, so the stored document is fully written
	           // when the task shows as complete.
	           salida.close();
	           tarea.completar();
	       } catch (Exception e) {
	    	   if (!cancelacionVoluntaria) {
	    		   tarea.abortar();
	    	   }
	             
	       }
		  finally {
        	  gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().cerrarSesionHilo();
    	  }

	}

	/**
	 * The gestor's generator is shared by every thread, so the one for this informe's type is
	 * set and taken under its lock and kept for this task.
	 */
	private GeneradorInformes generadorDe(Informe informe) {
		synchronized (gestorTareasInformes) {
			gestorTareasInformes.setGeneradorInformes(informe.getTipoInforme());
			return gestorTareasInformes.getGeneradorInformes();
		}
	}
}
