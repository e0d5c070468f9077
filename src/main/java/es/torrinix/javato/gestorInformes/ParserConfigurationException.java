package es.torrinix.javato.gestorInformes;

/** Excepcion producida al intentar parsear un documento con elementos no esperados.
 * 
 */
public class ParserConfigurationException extends RuntimeException{
	/**
	 * Crea una instancia de ParserConfigurationException.
	 */
	public ParserConfigurationException(){}

	/** 
	 * @param mensaje el mensaje de error
	 */
	public ParserConfigurationException(String mensaje) {
		super(mensaje);
	}
	
}
