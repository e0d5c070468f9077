/*
 * Sustituto de la base de datos Oracle sobre HSQLDB: controlador JDBC que hace de
 * "driver Oracle" para las pruebas y la webapp de javato.
 * Stand-in for the Oracle database (Oracle JDBC driver) over HSQLDB, written for
 * javato's tests and webapp.
 *
 * URL: jdbc:oraclehsqldb:<resto>  ->  abre jdbc:hsqldb:<resto>
 * (p. ej. jdbc:oraclehsqldb:mem:javato;sql.syntax_ora=true) y devuelve la conexión
 * envuelta por EnvolturaJdbc (BLOB como oracle.sql.BLOB, "set role" de Oracle).
 */
package stubs.oracle;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DriverOracleHsqldb implements Driver {

    public static final String PREFIJO = "jdbc:oraclehsqldb:";
    private static final String PREFIJO_HSQLDB = "jdbc:hsqldb:";

    static {
        try {
            DriverManager.registerDriver(new DriverOracleHsqldb());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null; // contrato de Driver: la URL no es nuestra
        }
        String urlHsqldb = PREFIJO_HSQLDB + url.substring(PREFIJO.length());
        Connection real = new org.hsqldb.jdbc.JDBCDriver().connect(urlHsqldb, info == null ? new Properties() : info);
        if (real == null) {
            throw new SQLException("No se pudo abrir " + urlHsqldb);
        }
        return EnvolturaJdbc.envolverConexion(real);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIJO);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
