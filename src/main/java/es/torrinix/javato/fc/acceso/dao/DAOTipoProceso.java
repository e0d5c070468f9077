package es.torrinix.javato.fc.acceso.dao;

import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.util.List;

/**
 * Interfaz que declara los m&eacute;todos p&uacute;blicos del
 * patrón DAO (Data Access Object) para realizar las operaciones
 * de acceso a los objetos de tipo TipoProceso
 */
public interface DAOTipoProceso
{
    /**
     * Obtiene el siguiente número de c&oacute;digo de TipoProceso
     *
     * @return Integer
     * @throws DAOLogException
     */
   Integer generarCodigo() throws DAOLogException;

    /**
     * Devuelve un listado de todos los tipos de proceso de la aplicaci&oacute;n
     *
     * @param codAplicacion
     * @return ArrayList
     * @throws DAOLogException
     */
   List getTiposProceso(String codAplicacion) throws DAOLogException;
}
