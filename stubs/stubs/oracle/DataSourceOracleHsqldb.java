/*
 * Sustituto de la base de datos Oracle sobre HSQLDB: DataSource mínimo (jdbc/oracle en
 * jetty-env.xml) que abre conexiones con DriverOracleHsqldb.
 * Stand-in for the Oracle database (Oracle JDBC DataSource) over HSQLDB, written for
 * javato's tests and webapp.
 */
package stubs.oracle;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import javax.sql.DataSource;

public class DataSourceOracleHsqldb implements DataSource {

    private String url;
    private String user;
    private String password;
    /**
     * logWriter and loginTimeout are only stored: nothing here writes to the writer, and connect
     * gets no timeout, whereas the DataSource contract has the login timeout limit the wait for a
     * connection.
     */
    private PrintWriter logWriter;
    private int loginTimeout;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    public Connection getConnection() throws SQLException {
        return getConnection(user, password);
    }

    public Connection getConnection(String usuario, String clave) throws SQLException {
        Properties info = new Properties();
        if (usuario != null) info.setProperty("user", usuario);
        if (clave != null) info.setProperty("password", clave);
        Connection c = new DriverOracleHsqldb().connect(url, info);
        if (c == null) {
            throw new SQLException("URL no admitida (se espera " + DriverOracleHsqldb.PREFIJO + "...): " + url);
        }
        return c;
    }

    public PrintWriter getLogWriter() { return logWriter; }
    public void setLogWriter(PrintWriter out) { this.logWriter = out; }
    public void setLoginTimeout(int seconds) { this.loginTimeout = seconds; }
    public int getLoginTimeout() { return loginTimeout; }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) return iface.cast(this);
        throw new SQLException("No es un envoltorio de " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }
}
