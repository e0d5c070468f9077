package es.torrinix.javato.fc.informes.entidades;

import es.torrinix.javato.fc.excepciones.LogException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import oracle.sql.BLOB;

public class TareaInformeMezcla {
	
	public final static String TIPO="INF";
	public final static int BUFFER=4000;

	private String codInforme;
	private Blob fichero;

	/**
	 * @return Returns the codInforme.
	 */
	public String getCodInforme() {
		return codInforme;
	}
	/**
	 * @param codInforme The codInforme to set.
	 */
	public void setCodInforme(String codInforme) {
		this.codInforme = codInforme;
	}

	/**
	 * @return Returns the Fichero.
	 */
	public Blob getFichero() {
		return fichero;
	}
	/**
	 * @param fichero The fichero to set.
	 */
	public void setFichero(Blob fichero) {
		this.fichero = fichero;
	}
	
	
	/**
	 * Obtiene un canal de entrada al contenido en Oracle.
	 * 
	 * @return El stream de entrada para leer del BLOB.
	 */
	public InputStream getCanalFichero() throws LogException {

		try {
			return getFichero().getBinaryStream();

		} catch (SQLException e) {

			throw new LogException(e.getMessage());

		}

	}

	
	/**
	 * Obtiene un canal de salida al contenido en Oracle.
	 * 
	 * @return El stream de salida para escribir en el BLOB.
	 */
	public OutputStream getCanalSalidaFichero() {

		try {
			// Las posiciones del BLOB empiezan en 1.
			return getFichero().setBinaryStream(1);

		} catch (SQLException e) {

			// LogException is unchecked, since it is thrown here without a throws clause.
			throw new LogException(e.getMessage());

		}

	}

	
	/**
	 * Carga el contenido del fichero en el OutputStream proporcionado.
	 * 
	 * @param out el canal de salida
	 */
	public void cargarFichero(OutputStream out) {
		
		try {
			// The blob must be an Oracle BLOB, and its chunk size sets the buffer size. A null
			// blob writes nothing and leaves out open. Any failure, including a wrong type, is
			// rethrown as LogException.
			BLOB blob = (BLOB) getFichero();
			         if (blob!=null)
			{
			InputStream in = blob.getBinaryStream();
			byte[] buffer = new byte[blob.getChunkSize()];

			// Leemos el blob por bloques y los escribimos en la salida
			int leidos =0;
			while ((leidos = in.read(buffer)) != -1) {	
			      out.write(buffer, 0, leidos);
			}

			in.close();
			out.close();
			}
		} catch (Exception e) {

			throw new LogException(e.getMessage());

		}

	}

	/**
	 * Descarga el fichero en un String.
	 * 
	 * @return El contenido del blob en un String
	 */
	public String cargarFichero() {

		// Reads up to 4000 chars per pass, decoded with the platform default charset. A null
		// fichero throws NullPointerException, which is not wrapped in LogException.
		char[] buf = new char[BUFFER];
		InputStreamReader lector = null;

		String contenido = "";
		int leidos;
		String trozo = null;

		try {

			lector = new InputStreamReader(getFichero().getBinaryStream());

			while ((leidos = lector.read(buf)) != -1) {
				trozo = new String(buf, 0, leidos);
				contenido += trozo;
			}

		} catch (SQLException e) {

			throw new LogException(e.getMessage());

		} catch (IOException e) {

			throw new LogException(e.getMessage());

		} finally {

			// The reader is closed whether or not reading failed, and an error while closing is
			// ignored.
			if (lector != null) {
				try {
					lector.close();
				} catch (IOException ioe) {

				}
			}

		}

		return contenido;
	}
	
	/**
	 * El blob del fichero.
	 * 
	 */
	public Blob getficheroBlob() {
		return fichero;
	}

	
}
