package es.torrinix.javato.fc.contadoraccesos;

/**
 * <p><b><u>Título:</u></b><br>
 * FALLOREGISTROCONTADOREXCEPTION
 * </p>
 * <p><b><u>Descripción:</u></b><br>
 * Excepción desencadenada por fallo en el registro de accesos.
 * </p>
 */
public class FalloRegistroContadorException extends RuntimeException {
    public FalloRegistroContadorException() {
        super("Error al registrar contador de acceso.");
    }

    /**
     * This exception is unchecked. The text is appended after a fixed prefix, so a null message
     * ends in "null".
     */
    public FalloRegistroContadorException(String s) {
        super("Error al registrar contador de acceso: "+s);
    }
}
