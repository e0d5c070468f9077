/*
 * Sustituto de la base de datos Oracle sobre HSQLDB: imita un localizador BLOB de Oracle
 * (subclase del oracle.sql.BLOB real) para las pruebas y la webapp de javato.
 * Stand-in for the Oracle database (Oracle BLOB locator) over HSQLDB, written for
 * javato's tests and webapp.
 *
 * Los LOB de HSQLDB no son localizadores: este objeto guarda una copia de los bytes y la
 * fila de la que salió (tabla, columna, clave primaria). Al cerrar el OutputStream de
 * setBinaryStream se hace UPDATE de esa columna en esa fila, en la misma conexión y
 * transacción. Como con el controlador de Oracle, escribir en ese flujo ya cerrado falla.
 */
package stubs.oracle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BLOBHsqldb extends oracle.sql.BLOB {

    private static final long serialVersionUID = 1L;
    private static final int TAM_BLOQUE = 8192;

    private byte[] contenido;
    private final transient Connection conexion; // conexión HSQLDB real
    private final String tabla;                  // "ESQUEMA"."TABLA", o null si no se sabe la fila
    private final String columna;
    private final String[] columnasClave;
    private final Object[] valoresClave;

    BLOBHsqldb(byte[] contenido, Connection conexion, String tabla, String columna,
               String[] columnasClave, Object[] valoresClave) {
        super();
        this.contenido = contenido;
        this.conexion = conexion;
        this.tabla = tabla;
        this.columna = columna;
        this.columnasClave = columnasClave;
        this.valoresClave = valoresClave;
    }

    /** Bytes actuales (para pasarlos a HSQLDB en setBlob). */
    byte[] bytes() {
        return contenido;
    }

    public long length() {
        return contenido.length;
    }

    public byte[] getBytes(long pos, int length) throws SQLException {
        if (pos < 1 || length < 0) {
            throw new SQLException("Posición o longitud no válidas: " + pos + ", " + length);
        }
        int desde = (int) Math.min(pos - 1, contenido.length);
        int hasta = Math.min(desde + length, contenido.length);
        byte[] r = new byte[hasta - desde];
        System.arraycopy(contenido, desde, r, 0, r.length);
        return r;
    }

    public InputStream getBinaryStream() {
        return new ByteArrayInputStream(contenido);
    }

    public int getChunkSize() {
        return TAM_BLOQUE;
    }

    public void free() {
        // nada que liberar
    }

    /**
     * Devuelve un flujo que, al cerrarse, escribe sus bytes desde la posición pos (1 = inicio;
     * 0 se trata como 1) sobre el contenido actual y lo guarda en la fila con un UPDATE.
     * Escribir tras cerrarlo da IOException, como con el controlador; cerrarlo otra vez no hace nada.
     */
    public OutputStream setBinaryStream(long pos) throws SQLException {
        if (tabla == null) {
            throw new SQLException("BLOB sin fila conocida (tabla o clave primaria no están en la consulta): no se puede escribir");
        }
        final int desde = (int) Math.max(pos - 1, 0);
        final ByteArrayOutputStream escritos = new ByteArrayOutputStream();
        return new OutputStream() {
            private boolean cerrado;

            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                if (cerrado) throw new IOException("Flujo del BLOB cerrado");
                escritos.write(b, off, len);
            }

            public void close() throws IOException {
                if (cerrado) return;
                cerrado = true;
                byte[] escrito = escritos.toByteArray();
                byte[] nuevo = new byte[Math.max(contenido.length, desde + escrito.length)];
                System.arraycopy(contenido, 0, nuevo, 0, contenido.length);
                System.arraycopy(escrito, 0, nuevo, desde, escrito.length);
                try {
                    guardar(nuevo);
                } catch (SQLException e) {
                    throw new IOException(e.getMessage(), e);
                }
                contenido = nuevo;
            }
        };
    }

    private void guardar(byte[] nuevo) throws SQLException {
        StringBuilder sql = new StringBuilder("UPDATE ").append(tabla)
                .append(" SET \"").append(columna).append("\" = ? WHERE ");
        for (int i = 0; i < columnasClave.length; i++) {
            if (i > 0) sql.append(" AND ");
            sql.append('"').append(columnasClave[i]).append("\" = ?");
        }
        PreparedStatement ps = conexion.prepareStatement(sql.toString());
        try {
            ps.setBytes(1, nuevo);
            for (int i = 0; i < valoresClave.length; i++) {
                ps.setObject(i + 2, valoresClave[i]);
            }
            if (ps.executeUpdate() != 1) {
                throw new SQLException("No se encontró la fila del BLOB: " + sql);
            }
        } finally {
            ps.close();
        }
    }

    public String toString() {
        return "BLOBHsqldb[" + (tabla == null ? "" : tabla + "." + columna + " ") + contenido.length + " bytes]";
    }
}
