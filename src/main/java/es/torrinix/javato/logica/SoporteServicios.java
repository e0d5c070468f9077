package es.torrinix.javato.logica;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SoporteServicios {

	
	/**
	 * Recorre los campos declarados y los metodos publicos del objeto recibido.
	 * Por ahora no asigna ningun valor.
	 * 
	 * @param servicio
	 */
	public static void instanciarServicio(Object servicio) {
		// getDeclaredFields only covers fields of the concrete class, not inherited ones, while
		// getMethods returns public methods including inherited ones. A null servicio throws
		// NullPointerException.
		Field[] campos = servicio.getClass().getDeclaredFields();
		Method[] metodos = servicio.getClass().getMethods();
		
		for (int i=0; i<campos.length; i++) {
			Field campo = campos[i];
			String nombreCampo = campo.getName();
			
			String aux = nombreCampo.substring(0);
			aux.toUpperCase();
			String prop = nombreCampo.substring(1);
			
			for (int j=0; j<metodos.length;j++) {
				Method method = metodos[j];
				

			}
			
			
			
		}
		
		
		
	}
}
