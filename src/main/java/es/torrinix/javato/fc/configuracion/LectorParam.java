package es.torrinix.javato.fc.configuracion;

import java.util.Collection;

/**
 * Permite tener un acceso serializado a los parámetros de configuración. 
 * El acceso puede ser a un fichero de propiedades, xml o una base de datos.
 * 
 *
 */
public interface LectorParam {


  /**
   * The readers here return null for a name that has no entry.
   */
  public String getValor(String nombre_param)
  throws FalloLecturaException;
  
  /**
   * Elements are Parametro objects.
   */
  public Collection getListaParametros()
  throws FalloLecturaException;
	
}
