/*
 * Exception for the search component whose four constructors only pass their message and level
 * arguments to the matching LogException constructors.
 */
package es.torrinix.javato.componentes.buscador;

import es.torrinix.javato.fc.excepciones.LogException;

public class BuscadorLogException extends LogException {

	private static final long serialVersionUID = 1L;

	public BuscadorLogException(){
		super();
	}
	public BuscadorLogException(int nivel){
		super(nivel);
	}
	public BuscadorLogException(String mens){
		super(mens);
	}
	public BuscadorLogException(String mens, int nivel){
		super(mens,nivel);
	}
}
