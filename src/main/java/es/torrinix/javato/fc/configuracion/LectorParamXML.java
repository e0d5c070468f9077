package es.torrinix.javato.fc.configuracion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Properties;

/**
 * Un objeto de esta clase sirve para recuperar parámetros de un
 * fichero xml situado en cualquier sitio accesible en red.
 *
 */
class LectorParamXML implements LectorParam {

	private String uri;
	private Properties properties;
	
	public LectorParamXML() {
		properties = new Properties();
	}
	
	public String getURI() {
		return uri;
	}

	/**
	 * Same flow as LectorParamProperties, but expects the Properties XML format.
	 */
	public void setURI(String uri) 
	throws FileNotFoundException {

		this.uri = uri;

		/*
		 * Intenta leer de la red la uri no encuentra
		 * nada se intenta localizarlo en el filesystem.
		 */
		try {

			URL url = new URL(uri);

			// loadFromXML closes the stream once it returns.
			properties.loadFromXML(url.openStream());

		}
		catch (MalformedURLException ex) {

			// A missing local file throws FileNotFoundException, as in LectorParamProperties;
			// any other read or format error throws FalloLecturaException.
			try {

			  File file = new File(uri);

			  FileInputStream fis = new FileInputStream(file);

			  properties.loadFromXML(fis);

			}
			catch (FileNotFoundException ex1) {
				throw new FileNotFoundException (
				  new StringBuilder ("El fichero con dirección ")
				                         .append(uri)
				                         .append(" no ha sido localizado.")
				                         .toString()
				);
			}
			catch (IOException ex1) {
				throw new FalloLecturaException(ex1.toString());
			}

	  }
	  catch (FileNotFoundException ex) {
	  	throw new FileNotFoundException (
				  new StringBuilder ("El fichero con dirección ")
				                         .append(uri)
				                         .append(" no ha sido localizado.")
				                         .toString()
		);
		}
	  catch (IOException ex) {
	  	throw new FalloLecturaException(ex.toString());
		}
	}

	
	/**
	 * Null when the key is absent.
	 */
	public String getValor(String nombre_param) {
		return properties.getProperty(nombre_param);
	}

	public Collection getListaParametros() {
			
		LinkedList listaParametros = new LinkedList();
		
		Enumeration e = properties.keys();
		
		while (e.hasMoreElements()) {
			
			String nombre = (String) e.nextElement();
			String valor = properties.getProperty(nombre);
			
			Parametro p = new Parametro ();
			p.setNombre(nombre);
			p.setValor(valor);
			
			// Order follows the reverse of the hash-table enumeration, not the document order.
			listaParametros.addFirst(p);
		}
		
		return listaParametros;
	}

}
