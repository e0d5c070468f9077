/*
 * Builds a parameterized SELECT over esquema.tabla. genera checks each requested field against
 * JDBC metadata and adds it to the select list. For every field with a non-empty user value it
 * adds a case-insensitive LIKE with a ? placeholder, and that value goes into _parametros in the
 * same order. The fixed where clause is appended as it is. getParametros is read after genera, and
 * each genera call on the same instance appends to the same list.
 */
package es.torrinix.javato.componentes.buscador;

import es.torrinix.javato.persistencia.GestorSesion;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GeneradorSQLBuscador {
  public  Log log = LogFactory.getLog(getClass());

  private String _esquema;
  private String _tabla;
  private List   _campos;
  private String _cWhere;
  private HashMap _valoresUsuario; 
  private List   _parametros = new ArrayList();
  
  /**
   * campos lists column names, and valoresUsuario maps a column name to the text the user typed
   * for it.
   */
  public GeneradorSQLBuscador(String esquema, String tabla,
                              List campos, String cWhere,
                              HashMap valoresUsuario){
    _esquema = esquema;
    _tabla = tabla;
    _campos= campos;
    _cWhere = cWhere;
    _valoresUsuario = valoresUsuario;
  }
  
  public String genera(GestorSesion gSesion){
    String cadenaCampos = "";
    String cadenaWhere  = "";
    
    for(String campo:(List<String>)_campos){
      //Solo se admiten columnas reales de la tabla
      if(getTipoParametro(campo, gSesion)==Types.NULL) throw new BuscadorLogException("El campo "+campo+" no es una columna de "+_esquema+"."+_tabla);
      cadenaCampos += ", "+campo.toUpperCase();
      String valor = (String) _valoresUsuario.get(campo);
      if((valor!=null)&&(!valor.equals(""))){
        //Se comprueba el tipo del Campo
        cadenaWhere += " AND (UPPER("+campo+") like UPPER(?))";
        _parametros.add(formateaValorParametro(campo, valor, gSesion));
      }
    }
    if((_cWhere!=null)&&(!_cWhere.equals(""))){
      cadenaWhere += " AND "+_cWhere;
    }
    // Drops the leading " AND": " AND (A) AND (B)" becomes " (A) AND (B)".
    if(!cadenaWhere.equals("")) cadenaWhere = cadenaWhere.substring(4);
    // Drops the leading ", ". campos must not be empty, because substring(2) on "" throws.
    cadenaCampos = cadenaCampos.substring(2);

    // For campos [nombre] with nombre="ana", the result is SELECT NOMBRE FROM APP.CLIENTES WHERE
    // (UPPER(nombre) like UPPER(?)) with the parameter "%ana%".
    String query = "SELECT "+cadenaCampos+" FROM "+_esquema+"."+_tabla;
    if(!cadenaWhere.equals("")) query += " WHERE "+cadenaWhere;

    log.info("SELECCION:"+query);
    return query;
  }
  
  /**
   * Valores de los parametros (?) de la consulta generada, en orden
   */
  public List getParametros(){
    return _parametros;
  }
  
  /**
   * Queries the metadata again for each value. Only VARCHAR columns are wrapped in %...% for a
   * substring match; DATE and other types pass the raw text.
   */
  protected String formateaValorParametro(String param, String valor, GestorSesion gSesion){
    String result = "";
    int tipo = getTipoParametro(param, gSesion);
    switch(tipo){
    case Types.VARCHAR:
      //El valor va como parametro de la consulta, no en el texto SQL
      result = "%"+valor+"%";
      break;
    case Types.DATE:
      result = valor;
      break;
    default:
      result = valor;
    }
    return result;
  }
  
  /**
   * Names are uppercased for the lookup. Any exception is logged and yields Types.NULL, which
   * genera treats as "not a column".
   */
  protected int getTipoParametro(String param, GestorSesion gSesion){
    //Types.NULL si no es una columna de _esquema._tabla
    int tipo=Types.NULL;
    try{
      Connection con = gSesion.getConexion();
      DatabaseMetaData dbmd = con.getMetaData();
      ResultSet mdSet = dbmd.getColumns(null, _esquema.toUpperCase(), _tabla.toUpperCase(), param.toUpperCase());
      //Los nombres son patrones ('_' vale cualquier caracter): solo cuenta la columna de igual nombre
      while(mdSet.next()){
        // When several rows match, the last one read sets the type.
        if(param.equalsIgnoreCase(mdSet.getString("COLUMN_NAME")) && _tabla.equalsIgnoreCase(mdSet.getString("TABLE_NAME"))
            && _esquema.equalsIgnoreCase(mdSet.getString("TABLE_SCHEM")))
          tipo=mdSet.getInt("DATA_TYPE");
      }
      
    }catch(Exception e){
      log.info("Se produjo la excepcion "+e.getMessage());
    }
    return tipo;
  }
}
