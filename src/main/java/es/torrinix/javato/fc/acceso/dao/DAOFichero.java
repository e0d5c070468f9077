package es.torrinix.javato.fc.acceso.dao;

import es.torrinix.javato.fc.acceso.entidades.Fichero;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interfaz DAO para manejar los ficheros que se almacenan en base de datos 
 * 
 */
public interface DAOFichero
{
    /**
     * Guarda un fichero
     * @param fichero
     */
    void guardarFichero(Fichero fichero);
    /**
     * Actualiza un fichero
     * @param fichero
     */
    void actualizarFichero(Fichero fichero);
    /**
     * Borra un fichero
     * @param fichero
     */
    void borrarFichero(Fichero fichero);
    /**
     * Borra un fichero
     * @param id identificador del fichero en BBDD
     */
    void borrarFichero(Integer id);
    /**
     * Carga un fichero
     * @param id El identificador del fichero en BBDD
     * @return Devuelve el fichero obtenido de BBDD
     */
    Fichero cargarFichero(Integer id);
    /**
     * Coge un input stream y lo vuelca a base de datos
     * @param fichero Objeto con la información del fichero
     * @param in Inputstream que leer y volcar
     */
    void inicializarBlob(Fichero fichero, InputStream in);
    /**
     * Crea un outputstream para volcar informacion a la BBDD
     * @param fichero Objeto con la información del fichero
     * @return OutputStream de escritura sobre el blob del fichero
     */
    OutputStream inicializarBlob(Fichero fichero);
}
