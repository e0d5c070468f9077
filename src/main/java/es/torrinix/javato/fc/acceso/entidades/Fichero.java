/*
 * Keeps a JDBC Blob with the file's name, MIME type and type, and reads or writes that Blob.
 * getCanalFichero and getCanalSalidaFichero expose raw streams, while the two cargarFichero
 * methods and getCargaFichero read the whole content into an OutputStream, a String or a byte
 * array. SQL and I/O errors are rethrown as LogException with the original message.
 */
package es.torrinix.javato.fc.acceso.entidades;

import es.torrinix.javato.fc.excepciones.LogException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import oracle.sql.BLOB;

/**
 *
 * Fichero almacenado como Blob en base de datos.
 */
public class Fichero {

	public final static String TIPO = "INF";
	/**
	 * Read buffer size for the String and byte-array readers; the stream copy sizes its buffer by
	 * the BLOB chunk size instead.
	 */
	public static final int BUFFER = 4000;

	private Integer id;
	private String nombre;
	private Blob fichero;
	private String tipoMime;
	private String tipo;

	public Integer getId() {
		return id;
	}


	private void setId(Integer id) {
		this.id = id;
	}


	public String getNombre() {
		return nombre;
	}


	public void setNombre(String nombre) {
		this.nombre = nombre;
	}


	public String getTipoMime() {
		return tipoMime;
	}


	public void setTipoMime(String tipoMime) {
		this.tipoMime = tipoMime;
	}


	public String getTipo() {
		return tipo;
	}


	public void setTipo(String tipo) {
		this.tipo = tipo;
	}


	protected Blob getFichero() {
		return fichero;
	}


	protected void setFichero(Blob fichero) {
		this.fichero = fichero;
	}


	public InputStream getCanalFichero() throws LogException {
		try {
			return getFichero().getBinaryStream();
		} catch (SQLException ex) {
			throw new LogException(ex.getMessage());
		}
	}


	public OutputStream getCanalSalidaFichero() {
		try {
			// JDBC Blob positions start at 1, so writing begins at the first byte.
			return getFichero().setBinaryStream(1L);
		} catch (SQLException ex) {
			throw new LogException(ex.getMessage());
		}
	}


	/**
	 * Vuelca el contenido del fichero en el canal de salida y lo cierra.
	 */
	public void cargarFichero(OutputStream out) {
		try {
			// The stored Blob must be an Oracle BLOB; another class fails the cast and surfaces as
			// LogException. With no Blob nothing is written and out stays open; on success both
			// streams are closed.
			BLOB blob = (BLOB)getFichero();
			if (blob != null) {
				InputStream in = blob.getBinaryStream();

				byte[] buffer = new byte[blob.getChunkSize()];
				int i = 0;
				while ((i = in.read(buffer)) != -1) {
					out.write(buffer, 0, i);
				}
				in.close();
				out.close();
			}
		} catch (Exception ex) {
			throw new LogException(ex.getMessage());
		}
	}

	public String cargarFichero() {
		int dataSize = 0;
		char buf[] = new char[BUFFER];
		InputStreamReader is = null;
		String resultado = "";
		String trozo = null;

		try {
			is = new InputStreamReader(getFichero().getBinaryStream());

			// Bytes are decoded with the platform default charset and appended up to 4000
			// characters at a time; an empty Blob yields an empty string.
			while ((dataSize = is.read(buf)) != -1) {
				trozo = new String(buf, 0, dataSize);
				resultado = resultado + trozo;
			}
		} catch (SQLException ex) {
			throw new LogException(ex.getMessage());
		} catch (java.io.IOException ex) {
			throw new LogException(ex.getMessage());
		} finally {
			// Closes the reader whether reading ended normally or by an exception, ignoring errors
			// from close.
			if (is != null) {
				try {
					is.close();
				} catch (java.io.IOException ex2) {
				}
			}
		}

		return resultado;
	}

	public byte[] getCargaFichero() {
		byte[] resultado = null;

		try {
			// STREAM DE SALIDA PARA BLOB..............................................
			ByteArrayOutputStream sal = new ByteArrayOutputStream();

			// With no Blob the NullPointerException is caught below and rethrown as LogException.
			InputStream in = getFichero().getBinaryStream();

			byte[] buffer = new byte[BUFFER];
			int i = 0;
			while ((i = in.read(buffer)) != -1) {
				sal.write(buffer, 0, i);
			}
			in.close();

			resultado = sal.toByteArray();
			sal.close();
		} catch (Exception ex) {
			throw new LogException(ex.getMessage());
		}

		return resultado;
	}


	public Blob getficheroBlob() {
		return fichero;
	}


}
