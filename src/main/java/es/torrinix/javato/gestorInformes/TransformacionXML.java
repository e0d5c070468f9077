package es.torrinix.javato.gestorInformes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/** Clase usada para la transformacion XSLT.
 * 
 */
public class TransformacionXML {

	
	/**
	 * Metodo que aplica la plantilla XSL al fichero XML.
	 * @param ficheroXML  fichero xml
	 * @param ficheroXSL fichero xsl
	 * @return el resultado de la transformación, o null si se produce un error
	 */
	public static String transformar(String ficheroXML, String ficheroXSL)
	{
		javax.xml.transform.TransformerFactory tFactory =
			javax.xml.transform.TransformerFactory.newInstance();
		
		try
		{	
			ByteArrayOutputStream outputByteArray=new ByteArrayOutputStream();
			
			javax.xml.transform.stream.StreamResult result =
				new javax.xml.transform.stream.StreamResult(outputByteArray);
	
			javax.xml.transform.Transformer transformer = tFactory.newTransformer
				(new javax.xml.transform.stream.StreamSource(ficheroXSL));
	
			transformer.transform
			(new javax.xml.transform.stream.StreamSource(ficheroXML), result);
			
			return(outputByteArray.toString());
		}
		catch (javax.xml.transform.TransformerConfigurationException e)
		{
			// An error occurred in the XSL file
			System.out.println(e);
		}
		catch (javax.xml.transform.TransformerException e)
		{
			// An error occurred while applying the XSL file
			System.out.println(e);
		}
		
		return(null);
	}

	
	/**
	 * Escribe el contenido xml recibido en un fichero auxiliar y le aplica la plantilla XSL.
	 * @param contenidoXML contenido xml
	 * @param ficheroXSL fichero xsl
	 * @return el resultado de la transformación, "" si falla el fichero auxiliar o null si falla la transformación
	 */
	public static String transformarDirect(String contenidoXML, String ficheroXSL)
	{
		javax.xml.transform.TransformerFactory tFactory =
			javax.xml.transform.TransformerFactory.newInstance();
		
		try
		{	
			ByteArrayOutputStream outputByteArray=new ByteArrayOutputStream();
			
			javax.xml.transform.stream.StreamResult result =
				new javax.xml.transform.stream.StreamResult(outputByteArray);
	
			javax.xml.transform.Transformer transformer = tFactory.newTransformer
				(new javax.xml.transform.stream.StreamSource(ficheroXSL));
	
			File fileXML=null;
			FileOutputStream fileOutput=null;
			try {
				fileXML=File.createTempFile("ficheroXML", ".xml");
				fileOutput = new FileOutputStream(fileXML);
			} catch (IOException ex) {
				ex.printStackTrace();
				return "";
			}
			
			PrintWriter out= new PrintWriter(fileOutput);
			out.print(contenidoXML);
	         
			out.close();
			try {
				fileOutput.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				return "";
			}
			
			try {
				transformer.transform(new javax.xml.transform.stream.StreamSource(fileXML), result);
			} finally {
				fileXML.delete();
			}
			
			return(outputByteArray.toString());
			
		}
		catch (javax.xml.transform.TransformerConfigurationException e)
		{
			// An error occurred in the XSL file
			System.out.println(e);
		}
		catch (javax.xml.transform.TransformerException e)
		{
			// An error occurred while applying the XSL file
			System.out.println(e);
		}
		
		return(null);
	}
}
