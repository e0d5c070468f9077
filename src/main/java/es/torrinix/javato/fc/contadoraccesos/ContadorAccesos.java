package es.torrinix.javato.fc.contadoraccesos;

/**
 * <p><b><u>T&iacute;tulo:</u></b><br>
 * CONTADORACCESOS
 * </p>
 * <p><b><u>Descripci&oacute;n:</u></b><br>
 * Implementar&aacute; los m&eacute;todos para registrar y consultar accesos a
 * recursos.
 * </p>
 */
public interface ContadorAccesos {
    /**
     * Registra un acceso al recurso dado. Dicho recurso podr&aacute; ser un
     * nombre de formulario, o cualquier otro texto que se desee registrar como
     * recurso.
     *
     * @param recurso Nombre del recurso cuyo acceso se desea registrar.
     */
    public void registrarAcceso(String recurso);

    /**
     * Registra un acceso al recurso dado con una serie de datos, correspondientes
     * al acceso. Dicho recurso podr&aacute; ser un nombre de formulario, o
     * cualquier otro texto que se desee registrar como recurso.
     *
     * @param recurso Nombre del recurso.
     * @param usuario Usuario que ha accedido.
     * @param rol Rol utilizado.
     */
    public void registrarAcceso(String recurso, String usuario, String rol);

    /**
     * Obtiene todos los accesos registrados para un recurso dado.
     *
     * @param recurso Nombre del recurso.
     * @return Colecci&oacute;n de objetos Acceso, con todos los
     *                                  accesos asociados al recurso solicitado.
     */
    public java.util.Collection getAccesosRecurso(String recurso);

    /**
     * Obtiene todos los accesos registrados para un recurso dado entre las fechas
     * dadas.
     *
     * @param recurso Nombre del recurso.
     * @param fDesde Fecha inicial.
     * @param fHasta Fecha final.
     * @return Colecci&oacute;n de objetos Acceso, con todos
     *                                  los accesos asociados al recurso entre las
     *                                  fechas dadas.
     */
    public java.util.Collection getAccesosRecurso(String recurso, java.util.Date fDesde, java.util.Date fHasta);

    /**
     * Obtiene todos los accesos asociados al recurso dado por un usuario con
     * el rol especificado.
     *
     * @param recurso Nombre del recurso.
     * @param rol Rol con el que se quieren obtener los accesos.
     * @param usuario C&oacute;digo del usuario.
     * @return Colecci&oacute;n de objetos Acceso, con todos
     *                                  los accesos asociados al recurso por el
     *                                  usuario con el rol dado.
     */
    public java.util.Collection getAccesosRecurso(String recurso, String rol, String usuario);

    /**
     * Obtiene todos los accesos asociados al recurso dado por un usuario con
     * el rol especificado, entre las fechas dadas.
     *
     * @param recurso Nombre del recurso.
     * @param rol Rol con el que se quieren obtener los accesos.
     * @param usuario C&oacute;digo del usuario.
     * @param fDesde Fecha inicial.
     * @param fHasta Fecha final.
     * @return Colecci&oacute;n de objetos Acceso, con todos
     *                                  los accesos asociados al recurso por el
     *                                  usuario con el rol dado.
     */
    public java.util.Collection getAccesosRecurso(String recurso, String rol, String usuario, java.util.Date fDesde, java.util.Date fHasta);

    /**
     * Obtiene todos los accesos registrados por un usuario con el rol especificado.
     *
     * @param rol Rol con el que se quieren obtener los accesos.
     * @param usuario Nombre del usuario.
     * @return Colecci&oacute;n de objetos Acceso, con todos los
     *                                  accesos asociados al usuario con el rol
     *                                  solicitado.
     */
    public java.util.Collection getAccesosUsuario(String rol, String usuario);
}
