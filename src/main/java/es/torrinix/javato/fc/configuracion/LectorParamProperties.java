/*
 * Loads a Java properties file into memory once, when setURI is called. It first tries the string
 * as a URL and, if that fails to parse, as a local file. Afterwards getValor and
 * getListaParametros answer only from that in-memory copy. A missing resource surfaces as
 * FileNotFoundException and other read errors as FalloLecturaException.
 */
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
 * Permite recuperar los PRAMS_CONF de un fichero datos.properties
 * situado en cualquier sitio accesible en red.
 * 
 *
 */
class LectorParamProperties implements LectorParam {

	private String uri;
	private Properties properties;
	
	public LectorParamProperties() {
		properties = new Properties();
	}
	
	public String getURI() {
		return uri;
	}

	public void setURI(String uri) 
	throws FileNotFoundException {

		this.uri = uri;

		/*
		 * Intenta leer de la red la uri no encuentra
		 * nada se intenta localizarlo en el filesystem.
		 */
		try {

			URL url = new URL(uri);

			properties.load(url.openStream());

		}
		catch (MalformedURLException ex) {

			try {

			  File file = new File(uri);

			  FileInputStream fis = new FileInputStream(file);

			  properties.load(fis);
			  fis.close();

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
				// Other read errors throw FalloLecturaException, so no caller goes on with empty
				// or partial properties.
				throw new FalloLecturaException(ex1.toString());
			}

	  }
	  catch (FileNotFoundException ex) {
	  	// Reached when the URL form is valid but the resource can't be opened, for example a file:
	  	// URL naming an absent file; the message matches the one from the local-file branch.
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
			
			// addFirst reverses the key enumeration order, which Properties itself does not
			// define, so callers must not rely on list order.
			listaParametros.addFirst(p);
		}
		
		return listaParametros;
	}

}
