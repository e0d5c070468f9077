package es.torrinix.javato.fc.informes;

import es.torrinix.javato.fc.informes.entidades.TareaInforme;
import es.torrinix.javato.fc.informes.entidades.TareaInformeMezcla;
import es.torrinix.javato.fc.informes.tareas.GestorTareasInformes;

import java.util.List;
import java.util.Map;

public interface ServicioInformes {

		// CRUD
		
		/** Se utiliza para crear una nueva tarea de informe. */
		
		public TareaInforme crearTareaInforme();

		/** Mete una nueva tarea en el repositorio. */
		public void registrarTareaInforme(TareaInforme tarea);
		/** Modifica la tarea tarea en el repositorio. */
		public void modificarTareaImforme(TareaInforme tarea);
		/** Devuelve la tarea de código código de informe del repositorio. */
		public TareaInforme getTareaInforme(String codigo);
		
		// Consultas
		
		/** Devuelve la lista de todas las tareas de informes asociadas al usuario login. */
		public List<TareaInforme> getTareasInformes(String login);

		/** Devuelve la dirección web a la que se pueden enviar peticiones de informes al gestor. */
		public String getURLGestor();
		/** Devuelve la dirección web (URL) desde donde se comunica con el generador de informes para 
		 * generar el informe que contiene tarea.
		 */
		public String getURLTareaInforme(TareaInforme tarea);

		
		/**
		 * Devuelve la lista de los formatos disponibles a partir de una clave.
		 * @return Formatos de salida indexados por código.
		 */
		public Map<String, FormatoSalida> getFormatosSalida();
		
		/**
		 *  Devuelve el gestor asociado a la aplicación.
		 */
		public GestorTareasInformes getGestorTareasInformes();


		/**
		 *  Devuelve una tarea reutilizable del generador de informes, que utilice el fichero de plantilla.
		 */
		public TareaInforme getTareaReutilizable(TareaInforme tarea);
		
		/**
		 *  Devuelve true si el informe es de tipo reutilizado.
		 */
		public boolean esReutilizado(TareaInforme tarea);
		
		 /**
		 * Elimina el informe reutilizado de una tarea.
		 * @param tarea
		 */
		public void eliminaReutilizado(TareaInforme tarea);
		
		/**
		 *  Devuelve la tarea mezcla asociado a la aplicación.
		 */
		public TareaInformeMezcla getTareaInformeMezcla(String id);
		
}
