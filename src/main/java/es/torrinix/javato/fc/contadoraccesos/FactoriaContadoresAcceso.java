package es.torrinix.javato.fc.contadoraccesos;

import es.torrinix.javato.constantes.Constantes;

import java.io.FileNotFoundException;
import java.util.StringTokenizer;

import javax.naming.NamingException;

/**
 * <p><b><u>T&iacute;tulo:</u></b><br>
 * FACTORIACONTADORESACCESO
 * </p>
 * <p><b><u>Descripci&oacute;n:</u></b><br>
 * Factor&iacute;a para obtener implementaciones de ContadorAccesos.
 * </p>
 */

public class FactoriaContadoresAcceso {
    /**
     * Valor de la constante para implementaci&oacute;n ContadorAccesosBD con
     * tabla en BBDD Oracle.
     */
    public static final int BBDD_ORACLE = 0;

    /**
     * Instancia única en la aplicaci&oacute;n del proveedor de contador de accesos que
     * corresponde.
     */
    private static ContadorAccesos contadorAccesos = null;


    /**
     * Obtiene un contador de accesos que registra los accesos en BBDD
     * a partir de los par&aacute;metros de inicializaci&oacute;n de la
     * aplicaci&oacute;n web.
     */
    public static ContadorAccesos getContadorAccesosWeb() throws FileNotFoundException, FalloInicializacionException {
        //Si ya se ha obtenido una referencia al contador de accesos,
        //utilizar esta referencia.
        if (contadorAccesos != null) {
            // Once an instance has been built, later calls return it and no longer read the init
            // parameters.
            return contadorAccesos;
        }


        //Leer initParams en web.xml.
        //Tipo de contador: TIPO_CONT_ACCESOS_CONF
        //Localización contador: LOCALIZACION_CONT_ACCESOS_CONF
        javax.faces.context.ExternalContext ctx = javax.faces.context.FacesContext.getCurrentInstance().getExternalContext();

        javax.servlet.ServletContext context = (javax.servlet.ServletContext)ctx.getContext();
        String tipo = context.getInitParameter(Constantes.TIPO_CONT_ACCESOS_CONF);
        String localizacion = context.getInitParameter(Constantes.LOCALIZACION_CONT_ACCESOS_CONF);

        //Obtener contador
        if ((tipo != null) && (localizacion != null)) {
            //Si está implementado, realizar la inicialización del
            //contador correspondiente.
            if (tipo.equals("ORACLE")) {
                //Formato: NombreServicio:tabla:secuencia
                StringTokenizer st = new StringTokenizer(localizacion, ":");
                // The expected format is "servicio:tabla:secuencia". StringTokenizer skips empty
                // tokens, so "a::b" yields two tokens. With fewer than three tokens, nextToken
                // throws NoSuchElementException, which is not caught here.
                String nombreServicio = st.nextToken();
                String tabla = st.nextToken();
                String secuencia = st.nextToken();

                if ((nombreServicio != null) && (tabla != null)) {
                    javax.sql.DataSource fuenteDatos = null;

                    try {
                    // Obtener contexto
                        javax.naming.Context contextoJndi = new javax.naming.InitialContext();
            // Obtener DataSource
                        fuenteDatos = (javax.sql.DataSource) contextoJndi.lookup("java:comp/env/jdbc/oracle");

                    } catch (NamingException e) {
                          // If the lookup fails, fuenteDatos stays null. Building the counter then
                          // fails, and that failure is reported below as
                          // FalloInicializacionException.
                          e.printStackTrace();
                    }

                    try {
                        // Only a successful build is cached. After a failure the field stays null,
                        // so the next call retries.
                        contadorAccesos = getContadorBBDD(fuenteDatos, tabla, secuencia, nombreServicio, FactoriaContadoresAcceso.BBDD_ORACLE);

                        return contadorAccesos;
                    } catch (Exception ex) {
                        throw new FalloInicializacionException(ex.getMessage());
                    }
                }
            }
        }
        // Null is returned when a parameter is missing or tipo is not "ORACLE". This result is not
        // cached.
        return null;
    }

    private static ContadorAccesos getContadorBBDD(javax.sql.DataSource ds, String tabla, String secuencia, String nombreServicio, int tipoBBDD) throws java.sql.SQLException {
        if (tipoBBDD == BBDD_ORACLE) {
            ContadorAccesosBD contador = new ContadorAccesosBD();
            contador.setDataSource(ds);
            // setDataSource must precede setTabla, which connects to read the table. The sequence
            // is read only when an access is registered.
            contador.setTabla(tabla);
            contador.setSecuencia(secuencia);
            return contador;
        }

        // Any tipoBBDD other than BBDD_ORACLE yields null.
        return null;
    }
}
