package es.torrinix.javato.fc.acceso.impl;

import es.torrinix.javato.fc.acceso.AutorizacionPeticiones;

/**
 * Implementacion de la autorizacion de peticiones que autoriza siempre
 * cualquier caso y cualquier accion.
 *
 */


public class AutorizacionPeticionesProperties extends AutorizacionPeticiones {

    /**
     * Comprobacion verdadero si el caso indicado esta autorizado.
     * @param caso caso
     * @return autorizado
     */
    @Override
    protected boolean isAutorizadoCaso (String caso) {
	return true;
    }

    /**
     * Comprobacion verdadero si la accion indicada sobre el bean especificado
     * esta autorizada.
     * @param jsfBean jsfBean
     * @param accion accion 
     * @return autorizado
     */
    @Override
    protected boolean isAutorizadoAccion (String jsfBean, String accion) {
	return true;	
    }



}
