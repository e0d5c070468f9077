package es.torrinix.javato.fc.acceso.entidades;

import java.io.Serializable;

/**
 * Clase de tipo POJO que mapea una fila de la tabla de Sistemas
 * 
 */

public class Sistema implements Serializable {

	private static final long serialVersionUID = 1L;
        
	// CLAVE PRIMARIA sistema
	protected String sistema;


	public Sistema() {
	}


	/**
	 * Metodos GETTERS Y SETTERS de propiedades persistentes
	 */
	public String getSistema() {
		return sistema;
	}

	public void setSistema(String sistema) {
		this.sistema = sistema;
	}


	/**
	 * Fin Metodos GETTERS Y SETTERS de propiedades persistentes
	 */
}
