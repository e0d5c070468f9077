package es.torrinix.javato.fc.acceso;

import es.torrinix.javato.fc.acceso.dao.FactoriaDAOAcceso;
import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.Fichero;
import es.torrinix.javato.fc.acceso.entidades.Opcion;
import es.torrinix.javato.fc.acceso.entidades.OpcionAyuda;

import java.util.List;

/**
 * Este servicio expodne el acceso a los componentes de seguridad
 * de esta librería. Para su utilizacion, debera de tener
 * configurados en su applicationContext.xml un Bean con id Servicio
 * Ejemplo:
 *      <bean id="servicioSeguridad" class="es.torrinix.magerit.omega.mafia.ServicioSeguridadImpl" />
 */
public interface ServicioSeguridad {

    /**
     * Devuelve la factoria de DAO's de acceso a datos de mafia
     * @return Instancia de la factoria.
     */
    public FactoriaDAOAcceso getFactoriaDAOAcceso();

    /**
     * Devuelve la instancia de la aplicacion de acuerdo con la
     * propiedad javato.identificadorAplicacion
     * @return Identificador de la aplicacion del web.xml (null si no hay).
     */
    public String getIdAplicacionActual();

    /**
     * Devuelve el listado de las URL públicas recogidas en el fichero mafia.xml
     * @return listado de los path recogidos en las tag peticion
     */
    public List<String> getURLPublicas();
    
    /**
     * Devuelve el patrón común de URL a las que quiere acceder el usuario.
     * @return el patrón común formado por los argumentos pathsIniciales de reiniciar()
     */
    public String getURLComun();
    
    /**
     * Devuelve la clave del subsitio web correspondiente con el identificador de la aplicación.
     * @param idAplicacion Identificador de la aplicación
     * @return Identificador del subsitio web correspondiente
     */
    public String getURLAyuda(String idAplicacion);
    
    /**
     * Devuelve la clave del subsitio web correspondiente con el identificador de la aplicación.
     * @param idAplicacion Identificador de la aplicación
     * @return Identificador del subsitio web correspondiente
     */
    public String getURLAyuda(String idAplicacion, Integer idOpcion);
    
    /**
     * Devuelve si un path pertenece a la lista de los publicos
     * @param path El patron de url
     * @return TRUE si es publico
     */
    public boolean esPublico(String path);

    /**
     * Recupera los permisos del usuario sobre el path especificado sin tener
     * en cuenta los paths públicos.
     * @param login El login del usuario (null si es publico)
     * @param path El patron de url
     * @return EL permiso si existe sin tener en cuenta perfiles publicos,
     * null en otro caso.
     */
    public Permiso getPermiso(String login, String path);

    /**
     * Recupera los permisos del usuario sobre el path especificado.
     * @param login El login del usuario (null si es publico)
     * @param path El patron de url
     * @return El permiso si existe, null en otro caso.
     */
    public Permiso evaluarPermiso(String login, String path);

    /**
     * Se activan los roles del usuario dentro de la conexion para que se
     * tengan en cuenta en la session de BBDD.
     * @param permiso Donde hay cargados los roles
     * @return NULL si va bien, un mensaje de error en otro caso.
     */
    public String activarRolesDinamicos(Permiso permiso);

    /**
     * Se activa el contexto de auditoria dentro de la sesion de BBDD para
     * saber quien ha respondido.
     * @param permiso El permiso actual
     * @return NULL si va bien, un mensaje de error en otro caso.
     */
    public String setContextoAuditoria(Permiso permiso);

    /**
     * Devuelve el árbol de opciones del menú para el usuario autenticado
     * en la aplicación.
     * @param login Login del usuario
     * @param idAplicacion Identificador de la aplicación
     * @return EL árbol con las opciones o null si el usuario no tiene ninguna opción
     * permitida sobre la misma.
     */
    public List<Opcion> getMenu(String login, String idAplicacion);
    
    /**
     * Devuelve la opción del menú correspondiente al identificador indicado.
     * @param idAplicacion Identificador de la aplicación en el árbol de menús.
     * @param idOpcion Identificador de la opción
     * @return La opción del árbol de menúes o null si no se ha encontrado.
     */
    public Opcion getOpcionMenu(String idAplicacion, Integer idOpcion);
    
    /**
     * Devuelve la opción del menú correspondiente al identificador indicado.
     * @param idAplicacion Identificador de la aplicación en el árbol de menús.
     * @param idOpcion Identificador de la opción
     * @return La opción del árbol de menúes o null si no se ha encontrado.
     */
    public Opcion getOpcionMenuNoEntrada(String idAplicacion, Integer idOpcion);
    
    /**
     * Devuelve la opción de menú correspondiente a la ruta indicada.
     * @param idAplicacion Identificador de la aplicación
     * @param path Path canónico del recurso
     * @return La opción que lleva a la ruta o null
     */
    public Opcion getOpcionMenu(String idAplicacion, String path);
    
    /**
     * Devuelve los datos de ayuda correspondientes a una aplicación.
     * @param idAplicacion Identificador de la aplicación
     * @return Lista de opciones de ayuda correspondientes a la aplicación.
     */
    public List<OpcionAyuda> getAyuda(String idAplicacion);
    
    /**
     * Devuelve el fichero de ayuda correspondiente al identificador indicado.
     * @param idFichero Identificador del fichero
     * @return Fichero con el fichero asociado
     */
    public Fichero getFicheroAyuda(Integer idFichero);
    
    /**
     * Devuelve la opción de ayuda correspondiente a una opción
     * @param idAplicacion Identificador del conjunto de ayuda
     * @param idOpcion Identificador de la opción
     * @return OpcionAyuda si se encuentra o null si no
     */
    public OpcionAyuda getOpcionAyuda(String idAplicacion, Integer idOpcion);
    
    /**
     * Recupera la aplicación correspondiente al identificador indicado
     * @return Aplicación utilizada
     */
    public Aplicacion getAplicacion(String idAplicacion);
    
    /**
     * Devuelve la opción actual utilizada para la sesión
     * @return Identificador de la opción actual, null si no hay
     */
    public Integer getIdOpcionActual();
    
    /**
     * Establece la opción actual utilizada para la sesión
     */
    public void setIdOpcionActual(Integer idOpcionActual);
}
