package es.torrinix.javato.fc.configuracion;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.LinkedList;

import javax.sql.DataSource;

/**
 * Permite acceder a una tabla de la base de datos que almacena la información
 * de configuracion del servicio en particular.
 * 
 * La clase obtiene todos los parametros de una tabla con nombre configurable que
 * esta compuesta por dos columnas, una de nombre varchar con el nombre(clave) del
 * parametro y otra de valor del tipo que sea, para que cualquier tipo quede
 * almacenada su cadena textual. El nombre de dichas columna sera el mismo que
 * el le ponga su tabla.
 *
 */
class LectorParamBBDD implements LectorParam {

  /**
   * Fuente de datos
   */
  private DataSource dataSource = null;

  /**
   * Nombre de la tabla donde estan almacenadas parametros
   * de configuracion
   */
  private String tablaConf = null;
  /**
   * Filled by setTablaConf: the first column of the table holds the key, the second holds the
   * value.
   */
  private String columnProp = null;
  private String columnValor = null;
  /**
   * Passed as the catalog to getColumns; null means the catalog does not narrow the search. Must
   * be set before setTablaConf.
   */
  private String nombreServicio = null;

  /**
   * Dado un nombre de parametro, devuelve su valor
   * recuperado de la tabla de configuracion de la base
   * de datos.
   * 
   * @param nombre_param Nombre de la propiedad de cuyo
   * valor se quiere conocer.
   * @return EL valor para esa propiedad o Null si no hay 
   * entrada con ese nombre.
   */
  public String getValor(String nombre_param)
  throws FalloLecturaException {

    /**
     * Consultamos la tabla de configuracion para obtener
     * el valor de un cierto parametro.
     */
    Connection con = null;

    PreparedStatement consultarValor = null;

    try {

      con = dataSource.getConnection();

      // Identifiers are concatenated and only the value is bound. Columns CLAVE and VALOR on
      // LISTA_CONF give "SELECT VALOR FROM LISTA_CONF WHERE CLAVE = ?". Requires setTablaConf to
      // have run.
      consultarValor = con.prepareStatement(
	      new StringBuilder("SELECT ")
	              .append(columnValor)
	              .append(" FROM ")
	              .append(tablaConf)
	              .append(" WHERE ")
	              .append(columnProp)
	              .append(" = ?")
	              .toString()
      );

      consultarValor.setString(1, nombre_param);

      ResultSet rs = consultarValor.executeQuery();

      // Only the first matching row is used; with no row the result is null.
      if (rs.next()) {
        return rs.getString(columnValor);
      }

      return null;

    }
    catch (SQLException ex) {
      throw new FalloLecturaException(ex.toString());
    }
    finally {
      try {
        // Also runs after the return in the try block; a failure here replaces the result with
        // FalloLecturaException.
        con.close();
      }
      catch (Exception ex) {
        throw new FalloLecturaException(ex.toString());
      }
    }
  }

  public DataSource getDataSource() {
    return dataSource;
  }

  public void setDataSource(DataSource dataSource) {
    this.dataSource = dataSource;
  }
  
  public String getNombreServicio() {
    return nombreServicio;
  }

  public void setNombreServicio(String nombreServicio) {
    this.nombreServicio = nombreServicio;
  }

  public String getTablaConf() {
    return tablaConf;
  }

  /**
   * Upper-cases the name because Oracle stores unquoted identifiers in upper case and metadata
   * lookups match the stored form.
   */
  public void setTablaConf(String tablaConf)
  throws SQLException {

    Connection con = null;
    //Guarda el nombre en mayusculas para mas comodidad
    this.tablaConf = tablaConf.toUpperCase();

    try {
      con = dataSource.getConnection();

      /*
       * Buscar las columnas para dar valor de usuario a las columnas
       * de la tabla indicada.
       */

      DatabaseMetaData metaData = con.getMetaData();

      // JDBC orders these rows by catalog, schema, table and ordinal position, so the first two
      // rows are the table's first two columns.
      ResultSet columnas = metaData.getColumns(nombreServicio, "%", this.tablaConf, "%");

      //Obtenemos columna de propiedades
      if (columnas.next()) {
        columnProp = columnas.getString("COLUMN_NAME");
        System.out.println("columnProp: "+columnProp);
      }
      else {
        // No column rows means no table was found under that name.
        throw new SQLException(
                new StringBuilder("Error, no existe la tabla ")
                        .append(this.tablaConf)
                        .append(".")
                        .toString()
        );
      }

      //Obtenemos columna de valores
      if (columnas.next()) {
        columnValor = columnas.getString("COLUMN_NAME");
      }
      else {
        throw new SQLException(
                new StringBuilder("Error, la tabla ")
                        .append(this.tablaConf)
                        .append(" no tiene segunda columna.")
                        .toString()
        );
      }
    }
    finally {
      // The connection is closed even when one of the checks throws.
      con.close();
    }

  }

  public Collection getListaParametros()
  throws FalloLecturaException {

    LinkedList listaParametros = new LinkedList();
    Connection con = null;

    try {

      con = dataSource.getConnection();

      Statement stmt = con.createStatement();

      /*
       * Consultamos todos los parametros
       */
      ResultSet rs = stmt.executeQuery(
	      new StringBuilder("SELECT * FROM ")
	              .append(tablaConf).toString()
      );

      while (rs.next()) {

        // Columns are read by the names found in setTablaConf; any further columns are ignored.
        String nombre = rs.getString(columnProp);
        String valor = rs.getString(columnValor);

        Parametro p = new Parametro ();
        p.setNombre(nombre);
        p.setValor(valor);

        // addFirst leaves the list in reverse of the order the rows were read.
        listaParametros.addFirst(p);

      }

      return listaParametros;

    }
    catch (SQLException ex) {
      throw new FalloLecturaException(ex.toString());
    }
    finally {
      try {
        con.close();
      }
      catch (Exception ex) {
        throw new FalloLecturaException(ex.toString());
      }
    }

  }
}
