package es.torrinix.javato.fc.contadoraccesos;

import java.util.Calendar;

/**
 * <p><b><u>T&iacute;tulo:</u></b><br>
 *  CONTADORACCESOSBD
 * </p>
 * <p><b><u>Descripci&oacute;n:</u></b><br>
 * Implementaci&oacute;n de ContadorAccesos para tabla de contador de
 * accesos en BBDD relacional.
 * </p>
 */
@SuppressWarnings(value={"unchecked", "deprecation"})
public class ContadorAccesosBD implements ContadorAccesos {
    /**
     * Objeto DataSource para obtener conexi&oacute;n a BBDD que contiene
     * la tabla de contador de accesos.
     */
    private javax.sql.DataSource dataSource = null;

    /**
     * Nombre del servicio, o instancia, en la BBDD que contiene la tabla de
     * contador de accesos.
     */
    private String nombreServicio = null;

    /**
     * Nombre de la tabla de contador de accesos en BBDD.
     */
    private String tabla = null;

    /**
     * Nombre de la secuencia en BBDD que proporciona los identificadores &uacute;nicos
     * a cada acceso.
     */
    private String secuencia = null;

    /**
     * Nombre de la columna en la tabla que almacena el identificador &uacute;nico
     * del acceso (Long).
     */
    private String columnaId = null;

    /**
     * Nombre de la columna en la tabla que almacena el identificador del recurso
     * del acceso (ej. formulario).
     */
    private String columnaRecurso = null;

    /**
     * Nombre de la columna en la tabla que almacena la fecha del acceso.
     */
    private String columnaFecha = null;

    /**
     * Nombre de la columna en la tabla que almacena el identificador del
     * usuario que ha realizado el acceso.
     */
    private String columnaUsuario = null;

    /**
     * Nombre de la columna en la tabla que almacena el identificador del
     * rol utilizado para realizar el acceso.
     */
    private String columnaRol = null;

    /**
     * Sentencia SQL construida para realizar el registro del nuevo acceso, para
     * evitar tener que volver a construirla cada vez.
     */
    private String sqlInsert = null;

    // Fields stay null until configured. setDataSource must be called before setTabla, because
    // setTabla opens a connection to read the table's columns and builds sqlInsert, which every
    // other method needs.
    public ContadorAccesosBD() {
    }

    /**
     * Obtiene el DataSource para la conexi&oacute;n a BBDD que contiene la tabla
     * de contador de accesos.
     *
     * @return DataSource para la conexi&oacute;n a BBDD que contiene la tabla
     *         de contador de accesos.
     */
    public javax.sql.DataSource getDataSource() {
        return this.dataSource;
    }

    /**
     * Establece la referencia a la conexi&oacute;n a BBDD que contiene la tabla
     * de contador de accesos.
     *
     * @param dataSource DataSource para la conexi&oacute;n a BBDD que contiene
     *                    la tabla de contador de accesos.
     */
    public void setDataSource(javax.sql.DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Obtiene el nombre de la instancia para la BBDD que contiene la tabla
     * de contador de accesos.
     *
     * @return Nombre de la instancia para la BBDD que contiene la tabla de
     *          contador de accesos.
     */
    public String getNombreServicio() {
        return this.nombreServicio;
    }

    /**
     * Establece el nombre de la instancia para la BBDD que contiene la tabla
     * de contador de accesos.
     *
     * @param nombreServicio Nombre de la instancia para la BBDD que contiene
     *                        la tabla de contador de accesos.
     */
    public void setNombreServicio(String nombreServicio) {
        this.nombreServicio = nombreServicio;
    }

    /**
     * Obtiene el nombre de la secuencia en la BBDD que proporciona los
     * identificadores &uacute;nicos a los registros de la tabla de contador
     * de accesos.
     *
     * @return Nombre de la secuencia en la BBDD que proporciona los
     *          identificadores.
     */
    public String getSecuencia() {
        return this.secuencia;
    }

    /**
     * Establece el nombre de la secuencia en la BBDD que proporciona los
     * identificadores &uacute;nicos a los registros de la tabla de contador
     * de accesos.
     *
     * @param secuencia Nombre de la secuencia en la BBDD que proporciona los
     *          identificadores.
     */
    public void setSecuencia(String secuencia) {
        this.secuencia = secuencia;
    }

    /**
     * Obtiene el nombre de la tabla en BBDD para el registro de datos del
     * contador de accesos.
     *
     * @return Nombre de la tabla en BBDD para el registro de datos del
     *          contador de accesos.
     */
    public String getTabla() {
        return this.tabla;
    }

    /**
     * Establece el nombre de la tabla en BBDD para el registro de datos del
     * contador de accesos.
     *
     * @param tablaCont Nombre de la tabla en BBDD para el registro de datos del
     *                  contador de accesos.
     */
    public void setTabla(String tablaCont) throws java.sql.SQLException {
        java.sql.Connection con = null;

        con = dataSource.getConnection();

        //Establecer nombre de la tabla
        this.tabla = tablaCont.toUpperCase();

        //Obtener columnas para consultas
        java.sql.DatabaseMetaData metaData = con.getMetaData();
        // Columns come back in ordinal order, so the table's first five columns must be id,
        // recurso, fecha, usuario and rol, in that order. Any further columns are ignored. The "%"
        // schema pattern matches a table of this name in any schema.
        java.sql.ResultSet columnas = metaData.getColumns(nombreServicio, //instancia
                                                          "%", //esquema
                                                         //tabla, en mayúsculas
                                                         tabla, "%");
        //ID
        if (columnas.next()) {
            // The first column is taken as the id whatever its name. The names matter only for
            // building SQL text.
            columnaId = columnas.getString("COLUMN_NAME");
            System.out.println("columnaId: "+columnaId);

            //Recurso
            if (columnas.next()) {
                columnaRecurso = columnas.getString("COLUMN_NAME");

                //Fecha
                if (columnas.next())
                {
                    columnaFecha = columnas.getString("COLUMN_NAME");
                    //Usuario
                    if (columnas.next())
                    {
                        columnaUsuario = columnas.getString("COLUMN_NAME");
                        //Rol
                        if (columnas.next())
                        {
                            columnaRol = columnas.getString("COLUMN_NAME");

                            // This is built once and reused by every registrarAcceso. Values are
                            // bound as parameters 1 to 5 in the same column order.
                            sqlInsert = "INSERT INTO " + tabla + " (" + columnaId + "," + columnaRecurso + "," + columnaFecha + "," + columnaUsuario + "," + columnaRol + ") VALUES(?,?,?,?,?)";
                        } else {
                            throw new java.sql.SQLException("Error, la tabla " + tabla + " no tiene quinta columna.");
                        }
                    } else {
                        throw new java.sql.SQLException("Error, la tabla " + tabla + " no tiene cuarta columna.");
                    }
                } else {
                    throw new java.sql.SQLException("Error, la tabla " + tabla + " no tiene tercera columna.");
                }
            } else {
                throw new java.sql.SQLException("Error, la tabla " + tabla + " no tiene segunda columna.");
            }
        } else {
            // No rows means the upper-cased name matched no table under the given catalog and
            // schema patterns.
            throw new java.sql.SQLException("Error, no existe la tabla " + tabla + ".");
        }
    }

    /**
     * Registra el acceso al recurso dado sin usuario ni rol.
     *
     * @param recurso Nombre del recurso al que se ha accedido.
     */
    public void registrarAcceso(String recurso)
    throws es.torrinix.javato.fc.contadoraccesos.FalloRegistroContadorException {
        // An access recorded with only a recurso stores null in the usuario and rol columns.
        registrarAcceso(recurso, null, null);
    }

    /**
     * Registra el acceso al recurso dado por el usuario con el rol especificado.
     * El registro queda abierto a que se a&ntilde;ada, o utilice, cualquier tipo
     * de recurso.
     *
     * @param recurso Nombre del recurso al que se ha accedido.
     * @param usuario Nombre del usuario que accede.
     * @param rol Rol del usuario que accede.
     * @throws FalloRegistroContadorException En caso de no poderse registrar el acceso.
     */
    public void registrarAcceso(String recurso, String usuario, String rol)
    throws es.torrinix.javato.fc.contadoraccesos.FalloRegistroContadorException {
        java.sql.Connection con = null;
        java.sql.PreparedStatement stmt;

        // The same Calendar supplies the current instant and the time zone that setDate uses to
        // write it.
        Calendar cal = Calendar.getInstance();
        java.sql.Date ahora = new java.sql.Date(cal.getTime().getTime());

        try {
            con = dataSource.getConnection();

            //Obtener nuevo ID
            java.sql.Statement consultaId = con.createStatement();
            System.out.println("\nSELECT " + secuencia + ".NEXTVAL FROM DUAL\n");
            // NEXTVAL FROM DUAL is Oracle syntax. The id is fetched in its own query on the same
            // connection before the insert that uses it.
            java.sql.ResultSet rs = consultaId.executeQuery("SELECT " + secuencia + ".NEXTVAL FROM DUAL");
            if (rs.next()) {
                long nuevoId = rs.getLong(1);

                //Registrar acceso
                stmt = con.prepareStatement(sqlInsert);
                stmt.setLong(1, nuevoId);
                stmt.setString(2, recurso);
                stmt.setDate(3, ahora, cal);
                stmt.setString(4, usuario);
                stmt.setString(5, rol);
                stmt.execute();
            } else {
                throw new FalloRegistroContadorException("No se ha podido obtener un ID para el registro de contador de acceso");
            }
        } catch (Exception ex) {
            // Any failure, including the missing id above, is rethrown with only its message. The
            // original exception is not attached as the cause.
            throw new es.torrinix.javato.fc.contadoraccesos.FalloRegistroContadorException(ex.getMessage());
        } finally {
            try {
                // Errors on close are swallowed so they do not replace an exception thrown from
                // the try block.
                con.close();
            } catch (Exception ex) {
            }
        }
    }

    // recurso is a LIKE pattern, so '%' and '_' act as wildcards. A null recurso matches no rows,
    // because a comparison with SQL NULL is never true.
    public java.util.Collection getAccesosRecurso(String recurso) throws FalloLecturaContadorException {
        //Obtener todos los accesos
        String sqlSelect = "SELECT * FROM "+tabla+" WHERE "+columnaRecurso+" LIKE ?";

        return getAccesos(sqlSelect, recurso);
    }

    public java.util.Collection getAccesosRecurso(String recurso, java.util.Date fDesde, java.util.Date fHasta) throws FalloLecturaContadorException {
        //Obtener día, mes y año por separado
        Calendar c = Calendar.getInstance();
        c.setTime(fDesde);
        // Calendar.MONTH is zero-based, hence the +1. Day 5 with MONTH 2 gives "5" and "3". The
        // time of day and any time zone beyond the default Calendar's are dropped.
        String diaDesde = new Integer(c.get(Calendar.DATE)).toString();
        String mesDesde = new Integer(c.get(Calendar.MONTH) + 1).toString();
        String anyoDesde = new Integer(c.get(Calendar.YEAR)).toString();

        c.setTime(fHasta);
        String diaHasta = new Integer(c.get(Calendar.DATE)).toString();
        String mesHasta = new Integer(c.get(Calendar.MONTH) + 1).toString();
        String anyoHasta = new Integer(c.get(Calendar.YEAR)).toString();

        //Obtener todos los accesos
        String sqlSelect = "SELECT * FROM "+tabla+" WHERE "+columnaRecurso+" LIKE ? AND "
                            +columnaFecha+">=TO_DATE('"+diaDesde+"/"+mesDesde+"/"+anyoDesde+"','dd/mm/yyyy')"
                            +" AND "+columnaFecha+"<TO_DATE('"+diaHasta+"/"+mesHasta+"/"+anyoHasta+"','dd/mm/yyyy')+1";

        return getAccesos(sqlSelect, recurso);
    }

    // The method takes rol before usuario, but the SQL filters usuario first. The call passes the
    // values in SQL order.
    public java.util.Collection getAccesosRecurso(String recurso, String rol, String usuario) throws FalloLecturaContadorException {
        //Obtener todos los accesos
        String sqlSelect = "SELECT * FROM "+tabla
                            +" WHERE "+columnaRecurso+" LIKE ?"
                            +" AND "+columnaUsuario+" LIKE ?"
                            +" AND "+columnaRol+" LIKE ?";

        // The argument order must match the placeholders: recurso, usuario, rol.
        return getAccesos(sqlSelect, recurso, usuario, rol);
    }

    public java.util.Collection getAccesosRecurso(String recurso, String rol, String usuario, java.util.Date fDesde, java.util.Date fHasta) throws FalloLecturaContadorException {
        //Obtener día, mes y año por separado
        Calendar c = Calendar.getInstance();
        c.setTime(fDesde);
        // MONTH is zero-based, so 1 is added. Only day, month and year reach the query.
        String diaDesde = new Integer(c.get(Calendar.DATE)).toString();
        String mesDesde = new Integer(c.get(Calendar.MONTH) + 1).toString();
        String anyoDesde = new Integer(c.get(Calendar.YEAR)).toString();

        c.setTime(fHasta);
        String diaHasta = new Integer(c.get(Calendar.DATE)).toString();
        String mesHasta = new Integer(c.get(Calendar.MONTH) + 1).toString();
        String anyoHasta = new Integer(c.get(Calendar.YEAR)).toString();

        //Obtener todos los accesos
        String sqlSelect = "SELECT * FROM "+tabla+" WHERE "+columnaRecurso+" LIKE ? AND "
                            +columnaFecha+">=TO_DATE('"+diaDesde+"/"+mesDesde+"/"+anyoDesde+"','dd/mm/yyyy')"
                            +" AND "+columnaFecha+"<TO_DATE('"+diaHasta+"/"+mesHasta+"/"+anyoHasta+"','dd/mm/yyyy')+1"
                            +" AND "+columnaUsuario+" LIKE ?"
                            +" AND "+columnaRol+" LIKE ?";

        // The date bounds are inlined in the SQL, so only three placeholders remain: recurso,
        // usuario, rol, in that order.
        return getAccesos(sqlSelect, recurso, usuario, rol);
    }

    public java.util.Collection getAccesosUsuario(String rol, String usuario) throws FalloLecturaContadorException {
        //Obtener todos los accesos
        String sqlSelect = "SELECT * FROM "+tabla+" WHERE "+columnaUsuario+" LIKE ? AND "+columnaRol+" LIKE ?";

        return getAccesos(sqlSelect, usuario, rol);
    }

    // Each vararg is bound as a string to the next '?' in order. The count and order of the
    // arguments must match the placeholders in sqlSelect.
    private java.util.Collection getAccesos(String sqlSelect, String... parametros) throws FalloLecturaContadorException {
        java.sql.Connection con = null;
        java.sql.ResultSet rs = null;
        Acceso acceso;
        java.util.LinkedList listaAccesos = new java.util.LinkedList();

        try {
            con = dataSource.getConnection();

            //Obtener todos los accesos
            java.sql.PreparedStatement stmt = con.prepareStatement(sqlSelect);
            for (int i = 0; i < parametros.length; i++) {
                stmt.setString(i + 1, parametros[i]);
            }
            rs = stmt.executeQuery();
            while(rs.next()) {
                //Cargar un objeto Acceso con el registro
                acceso =  new Acceso();
                // Values are read by position, relying on SELECT * returning the same column order
                // that setTabla assumed.
                acceso.setId(rs.getLong(1));
                acceso.setRecurso(rs.getString(2));
                acceso.setFecha(rs.getDate(3));
                acceso.setUsuario(rs.getString(4));
                acceso.setRol(rs.getString(5));

                //Añadir el acceso a la lista
                listaAccesos.add(acceso);
            }
        } catch(Exception ex) {
            // Any failure is rethrown with only its message. The original exception is not kept as
            // the cause.
            throw new FalloLecturaContadorException(ex.getMessage());
        } finally {
            try {
                con.close();
            } catch(Exception ex) {
            }
        }
        // When nothing matches, the result is an empty list, never null.
        return listaAccesos;
    }
}
