package es.torrinix.javato.fc.acceso.dao;

/**
 * Interfaz que implementan los DAOs para la realizaci&oacute;n
 * de &oacute;rdenes en la base de datos que no se consideran como
 * operaciones de acceso a los datos de las entidades o
 * persistencia
 */
public interface DAOExtra
{
    /**
     * Activa los roles din&aacute;micos indicados en la conexi&oacute;n a la base de datos actual
     * Se trata de una orden set role especial (identified by) que precisa de las contraseñas
     *
     * @param codRoles Array de c&oacute;digos de roles
     * @param passwords Array de contrase&ntilde;as
     * @return String  Devuelve el mensaje de error
     */
    String activarRolesDinamicos(String[] codRoles, String[] passwords);

    /**
     * Ejecuta un procedimiento almacenado que establece el contexto
     * en la base de datos para que el trigger de auditoría pueda
     * leer correctamente el login (de forma transparente desde las DTs)
     *
     * @param login Login del usuario
     * @return String  Devuelve el mensaje de error o null si no hay error
     */
    String setContextoAuditoria(String login);
    
}
