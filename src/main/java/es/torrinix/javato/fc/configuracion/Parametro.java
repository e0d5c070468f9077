package es.torrinix.javato.fc.configuracion;

/**
 * Parámetro de configuración: un par nombre/valor leído por un LectorParam.
 */
public class Parametro {

    private String nombre;
    private String valor;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
