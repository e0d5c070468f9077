package es.torrinix.javato.fc.contadoraccesos;

/**
 * Acceso registrado por un contador de accesos: un recurso
 * visitado por un usuario con un rol en una fecha.
 */
public class Acceso {

    private long id;
    private String recurso;
    private java.util.Date fecha;
    private String usuario;
    private String rol;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRecurso() {
        return recurso;
    }

    public void setRecurso(String recurso) {
        this.recurso = recurso;
    }

    public java.util.Date getFecha() {
        return fecha;
    }

    public void setFecha(java.util.Date fecha) {
        this.fecha = fecha;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getRol() {
        return rol;
    }

    public void setRol(String rol) {
        this.rol = rol;
    }
}
