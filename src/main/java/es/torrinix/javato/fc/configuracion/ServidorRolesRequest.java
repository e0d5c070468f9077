package es.torrinix.javato.fc.configuracion;

/**
 * Obtiene los roles soportados por la aplicación actual.
 * Si existe algún error en la interfaz de comunicación 
 * mirar el método getResponseError.
 * 
 *
 */
public interface ServidorRolesRequest {

  /**
   * Returns no result, so any error has to be read through getResponseError.
   */
  public void  getRolesSoportados(String servicio);
  public String getResponseError();  
  
}
