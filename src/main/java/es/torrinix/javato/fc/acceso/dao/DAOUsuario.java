package es.torrinix.javato.fc.acceso.dao;

import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.Usuario;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.util.Collection;
import java.util.List;

/**
 * Interfaz que declara los m&eacute;todos p&uacute;blicos del
 * patr&oacute;n DAO (Data Access Object) para realizar las operaciones
 * de acceso a los objetos de tipo Usuario
 */
public interface DAOUsuario
{
    /**
     * Devuelve el listado de roles de las aplicaciones en las que el usuario tiene permisos
     *
     * @param aplicacion
     * @param usuario
     * @return Collection
     * @throws DAOLogException
     */
    Collection getRolesAplicacion(Aplicacion aplicacion, Usuario usuario) throws DAOLogException;


    /**
     * Devuelve si se tienen permisos en la aplicacion.
     *
     * @param aplicacion
     * @param usuario
     * @return boolean
     * @throws DAOLogException
     */
    boolean tieneAlgunRolAplicacion(Aplicacion aplicacion, Usuario usuario) throws DAOLogException;
    /**
     * Devuelve el listado de las aplicaciones en las que el usuario tiene permisos
     *
     * @param usuario
     * @return Collection
     * @throws DAOLogException
     */
    Collection getAplicacionesEntrada(Usuario usuario) throws DAOLogException;

    /**
     * Devuelve la letra calculada a partir del DNI del usuario
     *
     * @param usuario
     * @return char
     */
    char calcularLetraNif(Usuario usuario);

    /**
     * Devuelve el login por defecto para el usuario, calculado a partir de su DNI
     *
     * @param usuario
     * @return String
     */
    String calcularLogin(Usuario usuario);

    /**
     * Funci&oacute;n que no tiene utilidad, ya que los correos se gestionan por otra vía.
     *
     * @param subject
     * @param msgText
     * @param to
     * @return boolean
     * @throws DAOLogException
     */
    boolean enviarEmail(String subject, String msgText, Usuario to) throws DAOLogException;
    
    /**
     * Devuelve un DNI normalizado, con el formato de 10 caracteres con ceros
     * por la izquierda y mantiene la letra al final.
     *
     * Ejemplo de entrada: "12345678R" / 12345678R
     * Ejemplo de salida:  "0012345678R"
     *
     * @param dni
     * @return String
     */
    String normalizarDni(String dni);
    
    /**
     * Devuelve el listado de usuarios de la aplicaci&oacute;n. Si parent incluye
     * un dni inicial (INI), s&oacute;lo devuelve los que sean iguales a ese d&aacute;to.
     *
     * @param entidad
     * @return ArrayList
     * @throws DAOLogException
     */
    List getUsuarios(Usuario entidad) throws DAOLogException;

    /**
     * Devuelve la entidad Usuario correspondiente al dni indicado
     *
     * @param dni Dni/Nif/Nie
     * @return Usuario
     * @throws DAOLogException
     */
    Usuario getUsuarioDni(String dni) throws DAOLogException;

    
    /**
     * Obtiene el usuario dado el login
     * @param login
     * @return Usuario
     * @throws DAOLogException
     */
    Usuario getUsuarioLogin(String login) throws DAOLogException;
}
