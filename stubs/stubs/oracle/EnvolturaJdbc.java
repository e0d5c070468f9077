/*
 * Sustituto de la base de datos Oracle sobre HSQLDB: envoltorios (java.lang.reflect.Proxy)
 * de Connection, Statement/PreparedStatement/CallableStatement, DatabaseMetaData y ResultSet
 * usados por DriverOracleHsqldb, para las pruebas y la webapp de javato.
 * Stand-in for the Oracle database (Oracle JDBC driver) over HSQLDB, written for javato's
 * tests and webapp.
 *
 * - ResultSet.getBlob / getObject devuelven BLOBHsqldb (un oracle.sql.BLOB).
 * - PreparedStatement.setBlob / setObject con un BLOBHsqldb pasan sus bytes.
 * - "set role A identified by x, B" de Oracle se resuelve aquí (HSQLDB no lo entiende).
 * - "{? = call f(...)}": como en Oracle, el valor de la función es el parámetro 1.
 */
package stubs.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

final class EnvolturaJdbc implements InvocationHandler {

    private static final Pattern SET_ROLE = Pattern.compile("(?is)^\\s*set\\s+role\\s.*");
    private static final Pattern FUNCION = Pattern.compile("(?is)^\\s*\\{\\s*\\?\\s*=\\s*call\\s.*");

    private final Object real;
    private final Connection conexionReal;
    private Connection conexion;        // envoltorio de la conexión
    private final Object padre;         // envoltorio del Statement (para ResultSet.getStatement)
    private final String sqlSetRole;    // PreparedStatement de "set role": su SQL
    private boolean funcion;            // CallableStatement de "{? = call f(...)}"
    private ResultSet retorno;          // su valor tras execute: la fila que devuelve HSQLDB

    private EnvolturaJdbc(Object real, Connection conexionReal, Connection conexion, Object padre, String sqlSetRole) {
        this.real = real;
        this.conexionReal = conexionReal;
        this.conexion = conexion;
        this.padre = padre;
        this.sqlSetRole = sqlSetRole;
    }

    static Connection envolverConexion(Connection real) {
        EnvolturaJdbc envoltura = new EnvolturaJdbc(real, real, null, null, null);
        Connection proxy = (Connection) crear(Connection.class, envoltura);
        envoltura.conexion = proxy;
        return proxy;
    }

    private static Object crear(Class<?> iface, EnvolturaJdbc envoltura) {
        return Proxy.newProxyInstance(EnvolturaJdbc.class.getClassLoader(), new Class<?>[] { iface }, envoltura);
    }

    private Object envolver(Object objeto, Object proxy, String sqlSetRole) {
        Class<?> iface;
        if (objeto instanceof CallableStatement) iface = CallableStatement.class;
        else if (objeto instanceof PreparedStatement) iface = PreparedStatement.class;
        else if (objeto instanceof Statement) iface = Statement.class;
        else if (objeto instanceof ResultSet) iface = ResultSet.class;
        else if (objeto instanceof DatabaseMetaData) iface = DatabaseMetaData.class;
        else return objeto;
        Object padreNuevo = (real instanceof Statement) ? proxy : null;
        return crear(iface, new EnvolturaJdbc(objeto, conexionReal, conexion, padreNuevo, sqlSetRole));
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        String nombre = m.getName();
        int nargs = args == null ? 0 : args.length;

        // Object y Wrapper
        if (nombre.equals("equals") && nargs == 1) return proxy == args[0];
        if (nombre.equals("hashCode") && nargs == 0) return System.identityHashCode(proxy);
        if (nombre.equals("toString") && nargs == 0) return "oraclehsqldb(" + real + ")";
        if (nombre.equals("unwrap") && nargs == 1) {
            Class<?> c = (Class<?>) args[0];
            return c.isInstance(proxy) ? proxy : ((java.sql.Wrapper) real).unwrap(c);
        }
        if (nombre.equals("isWrapperFor") && nargs == 1) {
            Class<?> c = (Class<?>) args[0];
            return c.isInstance(proxy) || ((java.sql.Wrapper) real).isWrapperFor(c);
        }

        // Statement / DatabaseMetaData.getConnection, ResultSet.getStatement
        if (nombre.equals("getConnection") && nargs == 0 && !(real instanceof Connection)) return conexion;
        if (nombre.equals("getStatement") && nargs == 0 && real instanceof ResultSet) return padre;

        // set role
        if (real instanceof Statement && (nombre.equals("execute") || nombre.equals("executeUpdate") || nombre.equals("executeLargeUpdate"))) {
            String sql = nargs == 0 ? sqlSetRole : (args[0] instanceof String && esSetRole((String) args[0]) ? (String) args[0] : null);
            if (sql != null) {
                setRole(conexionReal, sql);
                if (nombre.equals("execute")) return Boolean.FALSE;
                return nombre.equals("executeLargeUpdate") ? (Object) 0L : (Object) 0;
            }
        }
        if (real instanceof Connection && nombre.equals("prepareStatement") && nargs >= 1 && esSetRole((String) args[0])) {
            // HSQLDB no prepara el "set role" de Oracle: se prepara algo inocuo y se intercepta execute
            PreparedStatement inocuo = conexionReal.prepareStatement("VALUES 0");
            return envolver(inocuo, proxy, (String) args[0]);
        }

        // "{? = call f(?)}": HSQLDB numera los parámetros sin el de retorno y da el valor en un
        // ResultSet; Oracle lo hace parámetro 1 (OUT). Se corren los índices y get*(1) lee la fila.
        if (funcion && nargs >= 1 && m.getParameterTypes()[0] == int.class
                && (nargs >= 2 || nombre.startsWith("get")) && !nombre.equals("getMoreResults")) {
            int i = (Integer) args[0];
            if (i == 1 && nombre.equals("registerOutParameter")) return null;
            if (i == 1 && nombre.startsWith("get")) return ResultSet.class.getMethod(nombre, m.getParameterTypes()).invoke(retorno, args);
            args[0] = i - 1;
        }

        // BLOB de entrada: pasar sus bytes
        if (real instanceof PreparedStatement && (nombre.equals("setBlob") || nombre.equals("setObject"))
                && nargs >= 2 && args[1] instanceof BLOBHsqldb) {
            ((PreparedStatement) real).setBytes((Integer) args[0], ((BLOBHsqldb) args[1]).bytes());
            return null;
        }

        // Oracle no tiene catálogos y su driver ignora ese argumento de los metadatos
        // (p. ej. getColumns("SERVICIO", "%", "TABLA", "%")): HSQLDB lo compararía con PUBLIC
        if (real instanceof DatabaseMetaData && nombre.startsWith("get") && nargs > 1 && m.getParameterTypes()[0] == String.class) {
            args[0] = null;
        }

        Object resultado;
        try {
            resultado = m.invoke(real, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }

        // BLOB de salida: localizador al estilo Oracle
        if (real instanceof ResultSet && (nombre.equals("getBlob") || (nombre.equals("getObject") && nargs == 1))
                && resultado instanceof Blob && !(resultado instanceof BLOBHsqldb)) {
            return aBLOB((ResultSet) real, args[0], (Blob) resultado);
        }
        if (funcion && nombre.equals("execute")) {
            retorno = ((Statement) real).getResultSet();
            retorno.next();
        }
        Object envuelto = envolver(resultado, proxy, null);
        if (nombre.equals("prepareCall") && FUNCION.matcher((String) args[0]).matches()) {
            ((EnvolturaJdbc) Proxy.getInvocationHandler(envuelto)).funcion = true;
        }
        return envuelto;
    }

    static boolean esSetRole(String sql) {
        return sql != null && SET_ROLE.matcher(sql).matches();
    }

    /** Crea el BLOBHsqldb con los bytes y la fila (tabla, columna y clave primaria) de la que sale. */
    private BLOBHsqldb aBLOB(ResultSet rs, Object col, Blob b) throws SQLException {
        long lon = b.length();
        byte[] bytes = lon == 0 ? new byte[0] : b.getBytes(1, (int) lon);
        int idx = col instanceof Integer ? (Integer) col : rs.findColumn((String) col);
        ResultSetMetaData md = rs.getMetaData();
        String esquema = md.getSchemaName(idx);
        String tabla = md.getTableName(idx);
        String columna = md.getColumnName(idx);
        if (tabla == null || tabla.length() == 0 || columna == null || columna.length() == 0) {
            return new BLOBHsqldb(bytes, conexionReal, null, null, null, null);
        }
        List<String> claves = new ArrayList<String>();
        List<Short> orden = new ArrayList<Short>();
        ResultSet pk = conexionReal.getMetaData().getPrimaryKeys(null, esquema, tabla);
        try {
            while (pk.next()) {
                String c = pk.getString("COLUMN_NAME");
                short seq = pk.getShort("KEY_SEQ");
                int i = 0;
                while (i < orden.size() && orden.get(i) < seq) i++;
                claves.add(i, c);
                orden.add(i, seq);
            }
        } finally {
            pk.close();
        }
        Object[] valores = new Object[claves.size()];
        for (int k = 0; k < claves.size(); k++) {
            int encontrada = 0;
            for (int i = 1; i <= md.getColumnCount() && encontrada == 0; i++) {
                if (tabla.equals(md.getTableName(i)) && claves.get(k).equals(md.getColumnName(i))
                        && (esquema == null || esquema.equals(md.getSchemaName(i)))) {
                    encontrada = i;
                }
            }
            if (encontrada == 0) { // sin clave primaria en la consulta: no se sabe la fila
                return new BLOBHsqldb(bytes, conexionReal, null, null, null, null);
            }
            valores[k] = rs.getObject(encontrada);
        }
        if (claves.isEmpty()) {
            return new BLOBHsqldb(bytes, conexionReal, null, null, null, null);
        }
        String nombre = (esquema == null || esquema.length() == 0 ? "" : "\"" + esquema + "\".") + "\"" + tabla + "\"";
        return new BLOBHsqldb(bytes, conexionReal, nombre, columna, claves.toArray(new String[0]), valores);
    }

    /**
     * "set role A identified by x, B": comprueba que cada rol existe y está concedido directamente
     * al usuario (lo que exige el SET ROLE de HSQLDB; la contraseña se ignora) y después los activa
     * en orden con SET ROLE de HSQLDB, que sólo guarda uno, de modo que queda activo el último.
     */
    static void setRole(Connection c, String sql) throws SQLException {
        String lista = sql.trim();
        if (lista.endsWith(";")) lista = lista.substring(0, lista.length() - 1);
        lista = lista.replaceFirst("(?is)^set\\s+role\\s+", "");
        List<String> roles = new ArrayList<String>();
        for (String parte : lista.split(",")) {
            String rol = parte.trim().split("\\s+")[0];
            if (rol.length() > 1 && rol.startsWith("\"") && rol.endsWith("\"")) {
                rol = rol.substring(1, rol.length() - 1);
            } else {
                rol = rol.toUpperCase();
            }
            roles.add(rol);
        }
        PreparedStatement existe = c.prepareStatement(
                "SELECT COUNT(*) FROM INFORMATION_SCHEMA.ROLE_AUTHORIZATION_DESCRIPTORS"
                + " WHERE ROLE_NAME = ? AND GRANTEE = CURRENT_USER");
        try {
            for (String rol : roles) {
                existe.setString(1, rol);
                ResultSet rs = existe.executeQuery();
                rs.next();
                int concedidos = rs.getInt(1);
                rs.close();
                if (concedidos == 0) {
                    throw new SQLException("ORA-01924: role '" + rol + "' not granted or does not exist", "42000", 1924);
                }
            }
        } finally {
            existe.close();
        }
        PreparedStatement activar = c.prepareStatement("SET ROLE ?");
        try {
            for (String rol : roles) {
                activar.setString(1, rol);
                activar.execute();
            }
        } finally {
            activar.close();
        }
    }
}
