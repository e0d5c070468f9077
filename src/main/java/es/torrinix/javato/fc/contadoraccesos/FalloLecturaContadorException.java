package es.torrinix.javato.fc.contadoraccesos;

/**
 * <p><b><u>T&iacute;tulo:</u></b><br>
 *  FALLOLECTURACONTADOREXCEPTION
 * </p>
 * <p><b><u>Descripci&oacute;n:</u></b><br>
 * Excepci&oacute;n desencadenada en error en la lectura de registros de accesos.
 * </p>
 */
public class FalloLecturaContadorException extends RuntimeException {
    public FalloLecturaContadorException() {
        super("Error al leer contador de acceso.");
    }
    /**
     * This exception is unchecked. The text is appended after a fixed prefix, so a null message
     * ends in "null".
     */
    public FalloLecturaContadorException(String s) {
        super("Error al leer contador de acceso: "+s);
    }
}
