package es.torrinix.javato.fc.contadoraccesos;

/**
 * <p><b><u>T&iacute;tulo:</u></b><br>
 *  FalloInicializacionException
 * </p>
 * <p><b><u>Descripci&oacute;n:</u></b><br>
 * Excepci&oacute;n desencadenada en error de inicializacion de contador de accesos.
 * </p>
 */
public class FalloInicializacionException extends RuntimeException {
    public FalloInicializacionException() {
        super("Error al inicializar contador de acceso.");
    }
    /**
     * This exception is unchecked. The text is appended after a fixed prefix, so a null message
     * ends in "null".
     */
    public FalloInicializacionException(String s) {
        super("Error al inicializar contador de acceso: "+s);
    }
}
