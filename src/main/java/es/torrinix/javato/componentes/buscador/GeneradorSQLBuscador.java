package es.torrinix.javato.componentes.buscador;

import es.torrinix.javato.persistencia.GestorSesion;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Types;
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
  
  public GeneradorSQLBuscador(String esquema, String tabla,
                              List campos, String cWhere,
                              HashMap valUsu){
    _esquema = esquema;
    _tabla = tabla;
    _campos= campos;
    _cWhere = cWhere;
    _valoresUsuario = valUsu;
  }
  
  public String genera(GestorSesion gS){
    String cadenaCampos = "";
    String cadenaWhere  = "";
    
    for(String campo:(List<String>)_campos){
      cadenaCampos += ", "+campo.toUpperCase();
      String valor = (String) _valoresUsuario.get(campo);
      if((valor!=null)&&(!valor.equals(""))){
        //Se comprueba el tipo del Campo
        cadenaWhere += " AND (UPPER("+campo+") like UPPER("+formateaValorParametro(campo, valor, gS)+"))";
      }
    }
    if((_cWhere!=null)&&(!_cWhere.equals(""))){
      cadenaWhere += " AND "+_cWhere;
    }
    if(!cadenaWhere.equals("")) cadenaWhere = cadenaWhere.substring(4);
    cadenaCampos = cadenaCampos.substring(2);

    String query = "SELECT "+cadenaCampos+" FROM "+_esquema+"."+_tabla;
    if(!cadenaWhere.equals("")) query += " WHERE "+cadenaWhere;

    log.info("SELECCION:"+query);
    return query;
  }
  
  protected String formateaValorParametro(String param, String valor, GestorSesion gSesion){
    String result = "";
    int tipo = getTipoParametro(param, gSesion);
    switch(tipo){
    case Types.VARCHAR:
      //Se duplican las comillas para que el valor no cierre el literal
      result = "'%"+valor.replace("'", "''")+"%'";
      break;
    case Types.DATE:
      result = "'"+valor.replace("'", "''")+"'";
      break;
    default:
      result = "'"+valor.replace("'", "''")+"'";
    }
    return result;
  }
  
  protected int getTipoParametro(String param, GestorSesion gSesion){
    int tipo=Types.VARCHAR;
    try{
      Connection con = gSesion.getConexion();
      DatabaseMetaData dbmd = con.getMetaData();
      ResultSet mdSet = dbmd.getColumns(_esquema, null, _tabla, param);
      if(mdSet.next()){
        tipo=mdSet.getInt("DATA_TYPE");
      }
      
    }catch(Exception e){
      log.info("Se produjo la excepcion "+e.getMessage());
    }
    return tipo;
  }
}
