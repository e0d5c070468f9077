package es.torrinix.javato.fc.acceso;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Clase que representa el contenido de una visita que esta autenticado en la aplicacion.
 *
*/
public class VisitaBean {

    /**
     * visita stays null until configurar is called. Every delegating accessor throws
     * NullPointerException before that.
     */
    private Visita visita;
    private LinkedList rolesTest; // Roles a ser evaluados
    private boolean aceptado = false;
    /**
     * Defaults to false and only LogInBean.login sets it.
     */
    private boolean autenticado = false;

    public String getIdentificador() {
        return visita.getIdentificador();
    }

    public void setIdentificador(String identificador) {
        visita.setIdentificador(identificador);
    }

    public LinkedList getRoles() {
        return visita.getRoles();
    }

    public void setRoles(LinkedList roles) {
        visita.setRoles(roles);
    }

    /**
     * Recomputed on every call, overwriting any value given to setAceptado. It is true when the
     * visita has any tested role, directly or through a parent. setRolesTest must have been called
     * first.
     */
    public boolean isAceptado() {
        aceptado = false;
        for (Iterator it = rolesTest.iterator(); it.hasNext();) {
            String rol = (String) it.next();

            if (visita.isRol(rol)) {
                aceptado = true;
                break;
            }
        }
        return aceptado;
    }

    public void setAceptado(boolean aceptado) {
        this.aceptado = aceptado;
    }

    public void configurar(final Visita visita) {
        this.visita = visita;
    }

    /**
     * @return EL objeto Visita asociado.
     */
    public Visita getVisita() {
        return visita;
    }

    public String getRolesTest() {
        // Returns the list's toString form, for example "[rol1, rol2]", not the ";"-separated form
        // the setter takes.
        return this.rolesTest.toString();
    }

    /**
     * Establece los roles a ser evaluados en una visitaBean.
     * Estos roles se almacenan en una lista (tipo LinkedList).
     * Los roles vienen separador como colección
     * (varios roles separados por ";" => rol1;rol2;rol3;....rolN).
     * @param el Rol/es.
     */
    public void setRolesTest(String roles) {
        // Se crea la lista tipo LinkedList de los roles a ser evaluados
        rolesTest = new LinkedList();
        // Se crean un StringTokenizer que pueda hacer split de los roles (cadena)
        StringTokenizer st = new StringTokenizer(roles,";");
        // Se leen los token's (roles)
        while (st.hasMoreTokens()) {
            // Obtenemos el siguiente rol
            String rol = st.nextToken();
            // StringTokenizer skips empty tokens, so "a;;b" gives [a, b]. An empty string gives an
            // empty list, and isAceptado is then always false.
            rolesTest.add(rol);
        }
    }

    /**
     * @return
     *         true si esta autenticado, false en otro caso.
     */
    public boolean isAutenticado() {
        return autenticado;
    }

    /**
     * @param autenticado
     *            El autenticado para setear.
     */
    public void setAutenticado(boolean autenticado) {
        this.autenticado = autenticado;
    }

}
