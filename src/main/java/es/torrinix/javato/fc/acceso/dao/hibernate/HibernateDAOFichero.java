package es.torrinix.javato.fc.acceso.dao.hibernate;

import es.torrinix.javato.fc.acceso.dao.DAOFichero;
import es.torrinix.javato.fc.acceso.entidades.Fichero;
import es.torrinix.javato.fc.excepciones.LogException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.BLOB;

import org.apache.axis.components.logger.LogFactory;
import org.apache.commons.logging.Log;
import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.lob.SerializableBlob;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Clase para manejar los ficheros que se almacenan en base de datos
 * 
 */
public class HibernateDAOFichero extends HibernateDaoSupport implements DAOFichero
{
    protected static final Log log = LogFactory.getLog("HibernateDAOFichero");

    /**
     * Actualiza un fichero
     */
    public void actualizarFichero(Fichero fichero)
    {
        getSession(false).update(fichero);
    }
    /**
     * Borra un fichero
     */
    public void borrarFichero(Fichero fichero)
    {
        getSession(false).delete(fichero);
    }
    /**
     * Carga un fichero
     * @param id El identificador del fichero en BBDD
     * @return Devuelve el fichero obtenido de BBDD
     */
    public Fichero cargarFichero(Integer id)
    {
        return (Fichero)getSession(false).get(Fichero.class, id);
    }
    
    /**
     * Guarda un fichero
     */
    public void guardarFichero(Fichero fichero)
    {
        getSession(false).save(fichero);
    }
    
    /**
     * Borra un fichero
     * @param idfich identificador del fichero en BBDD
     */
    public void borrarFichero(Integer idfich)
    {
        // get returns null for an unknown id, and then there is nothing to delete.
        Fichero fich=cargarFichero(idfich);
        if (fich != null)
            getSession(false).delete(fich);
    }

    /**
     * Coge un input stream y lo vuelca a base de datos
     * @param fichero Objeto con la información del fichero
     * @param in Inputstream que leer y volcar
     */
    public void inicializarBlob(Fichero fichero, InputStream in)
    {
        PreparedStatement pstmt = null;
        Session session = null;

        try
        {            
            
            session = getSession(false);            
            // The row must exist and be flushed before the plain SQL update, which finds it by id
            // directly in ca_ficheros.
            session.saveOrUpdate(fichero);
            session.flush();
            // Resets the column to an empty BLOB so there is a locator to write into; previous
            // content is discarded.
            pstmt = session.connection().prepareStatement("update ca_ficheros set fichero = empty_blob() where cod_fichero = ?");
            pstmt.setInt(1, fichero.getId());
            pstmt.execute();
            pstmt.close();
            session.flush();
            // Refresh with UPGRADE locks the row and reloads the entity, so getficheroBlob holds
            // the new empty locator while the row is locked.
            session.refresh(fichero, LockMode.UPGRADE); // bloquear el registro y después lo actualiza con lo que hay ahora en la tabla.
                        
            SerializableBlob sb = (SerializableBlob)fichero.getficheroBlob();
            // The casts assume Hibernate's SerializableBlob wrapping an Oracle BLOB; any other
            // type throws ClassCastException.
            BLOB blob = (BLOB)sb.getWrappedBlob();
        
            OutputStream out = blob.setBinaryStream(1L);
            // Copies in blocks of the driver's chunk size, writing only the i bytes actually read,
            // until read returns -1.
            byte[] buffer = new byte[blob.getChunkSize()];
            int i = 0;
            while ((i = in.read(buffer)) != -1) {
                out.write(buffer, 0, i);
            }
            // The caller's input stream is closed by this method after copying.
            in.close();
            out.close();
            

        } catch (SQLException sqle) {
            log.error("Error SQL  ñññ: " + sqle.getMessage());
            throw new LogException(sqle.getMessage());
        } catch (IOException ioex) {
            log.error("Error IO  ñññ: " + ioex.getMessage());
            throw new LogException(ioex.getMessage());
        } finally {
            try {
                if (pstmt != null) pstmt.close();
            } catch (SQLException sqle) { }
        }
    }
    
    /**
     * Crea un outputstream para volcar informacion a la BBDD
     * @param fichero Objeto con la información del fichero
     * @return OutputStream de escritura sobre el blob del fichero
     */
    public OutputStream inicializarBlob(Fichero fichero)
    {
        PreparedStatement pstmt = null;
        Session session = null;

        try
        {            
            
            session = getSession(false);            
            
            // Unlike the other overload, the entity is not saved first, so the row with this id
            // must already exist.
            pstmt = session.connection().prepareStatement("update ca_ficheros set fichero = empty_blob() where cod_fichero = ?");
            pstmt.setInt(1, fichero.getId());
            pstmt.execute();
            pstmt.close();
            session.flush();
            session.refresh(fichero, LockMode.UPGRADE); // bloquear el registro y después lo actualiza con lo que hay ahora en la tabla.
                        
            SerializableBlob sb = (SerializableBlob)fichero.getficheroBlob();
            BLOB blob = (BLOB)sb.getWrappedBlob();
        
            // The caller owns the returned stream and must write and close it within the same
            // transaction, while the row lock from refresh is held.
            return blob.setBinaryStream(1L);

        } catch (SQLException sqle) {
            log.error("Error SQL  ñññ: " + sqle.getMessage());
            throw new LogException(sqle.getMessage());
        } finally {
            try {
                if (pstmt != null) pstmt.close();
            } catch (SQLException sqle) { }
        }
    }

}
