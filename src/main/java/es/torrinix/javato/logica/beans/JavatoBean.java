package es.torrinix.javato.logica.beans;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta clase es la base de la gestion de funcionalidades para los
 * distintos "Beans" de negocio. 
 * 
 * Todos los beans de negocio pueden extender esta clase, y aprovecharse
 * tambien de las utilidades que ofrece y de la posibilidad de 
 * conectarse entre ellos a traves de CatalogoDeServicios 
 */
public class JavatoBean {

	/**
	 * Static and keyed on JavatoBean, so every subclass shares this one logger.
	 */
	protected static final Log log = LogFactory.getLog(JavatoBean.class);
	
	protected CatalogoDeServicios catalogoDeServicios;

	/**
	 * Establece el catalogo de servicios y llama a inicio()
	 *
	 * @param catalogo
	 */
	public void setCatalogoDeServicios(CatalogoDeServicios catalogo) {
		this.catalogoDeServicios = catalogo;
		// Runs on every call, after the field is set, so inicio() can already use the catalog.
		// Setting it twice runs inicio() twice.
		inicio();
	}
	
	/**
	 * getCatalogoDeServicios
	 *
	 * @return el catalogo de servicios
	 */
	public CatalogoDeServicios getCatalogoDeServicios() {
		return catalogoDeServicios;
	}
	
	public Log getLog() {
		return log;}
	
	/**
	 * Empty hook for subclasses.
	 */
	protected void inicio() {}
}
