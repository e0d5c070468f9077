package es.torrinix.javato.fc.acceso;

import java.util.HashSet;
import java.util.Set;

/**
 * Un permiso representa las operaciones que un usuario puede realizar sobre
 * un path determinado:
 * <ul>
 * <li>'A' => Alta</li>
 * <li>'B' => Baja</li>
 * <li>'M' => Modificacion</li>
 * <li>'C' => Consulta</li>
 * </ul>
 *
 */
public class Permiso {
    public static final char ALTA          = 'A';
    public static final char BAJA          = 'B';
    public static final char MODIFICACION  = 'M';
    public static final char CONSULTA      = 'C';
    /**
     * All four operation letters together.
     */
    public static final String UNIVERSAL   = "ABMC";

    private String login;
    private String idAplicacion;
    private String path;

    private Set<Integer> idRoles;
    /**
     * Stays null until the first sumar call, and while null tienePermiso returns false for every
     * letter.
     */
    private String permisos;

    public Permiso(String login, String idAplicacion, String path) {
        this.login = login;
        this.idAplicacion = idAplicacion;
        this.path = path;
        this.idRoles = new HashSet<Integer>();
        this.permisos = null;
    }

    public String getLogin() {
        return login;
    }

    public String getIdAplicacion() {
        return idAplicacion;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the live set, so changes made by the caller change this Permiso.
     */
    public Set<Integer> getIdRoles() {
        return idRoles;
    }

    public String getPermisos() {
        return permisos;
    }

    public void addIdrol(Integer idRol) {
        this.idRoles.add(idRol);
    }

    /**
     * Agrega una cadena de permisos a los que ya posee el usuario,
     * considerando siempre el máximo.
     * @param permisos Cadena de permisos a agregar.
     * @return La cadena resultante de la suma de permisos.
     */
    public String sumar(String permisos) {
        // Adds only letters not already present, keeping the order of first appearance. Example:
        // "AC" followed by sumar("CBM") gives "ACBM". The first call stores its argument as given,
        // duplicates included. A null argument after that throws NullPointerException.
        if (this.permisos != null) {
            for (int i = 0; i < permisos.length(); i++) {
                char permiso = permisos.charAt(i);

                // Si el permiso no pertenece a la cadena de permisos => agregarlo.
                if (this.permisos.indexOf(permiso) == -1) {
                    this.permisos += permiso;
                }
            }
        } else {
            this.permisos = permisos;
        }
        return this.permisos;
    }
    
    public boolean tienePermiso(char permiso) {
    	// Letters are compared case-sensitively, so 'a' never matches 'A'.
    	if ( (this.permisos != null) && (this.permisos.indexOf(permiso) != -1) )
    		return true;
    	else
    		return false;
    	
    	
    }
}
