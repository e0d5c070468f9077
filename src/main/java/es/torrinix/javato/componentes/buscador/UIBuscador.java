package es.torrinix.javato.componentes.buscador;

import javax.faces.component.html.HtmlCommandButton;
import javax.faces.context.FacesContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Componente desarrollado para mostrar y gestionar un icono que permite abrir un popup que muestra diferentes
 * campos de una tabla para que se seleccione un determinado registro de dicha tabla.
 *
 */
public class UIBuscador extends HtmlCommandButton {
    
    /**
     * Logger
     */
    public Log log = LogFactory.getLog(this.getClass());

    // identificador de componente de este tipo
    public static final String COMPONENT_TYPE = "javato.Buscador";
    public static final String RENDERER_TYPE = "javato.Buscador";

    
    /***** Atributos */
	
	/**
     * Nombre del esquema incluido como parametro
     */
    protected String _esquema;

    /**
     * Nombre de la tabla incluido como parametro
     */
    protected String _tabla;
    
    /**
     * Nombre de la lista de campos incluido como parametro
     */
    protected String _campos;
    
    /**
     * Nombre de la lista de titulos de los diferentes campos
     */
    private String _tituloCampos;
    
    /**
     * Nombre de la lista de campos (cuyo valor sera devuelto al aceptar la seleccion)
     */
    private String _camposRetorno;
    
    /**
     * Nombre de la lista de identificadores de componentes que deben recibir cada uno de los valores de los 
     * campos incluido como parametro
     */
    private String _idComponentesRetorno;
    
    /**
     * Nombre de la clausula where incluida como parametro
     */
    protected String _cWhere;
    
    /**
     * Nombre valor de retorno
     */
    protected String _valorRetorno;
    
        
    /****** Los getters */
	
    public String getFamily() {
        return (UIBuscador.COMPONENT_TYPE);
    }

    public void setEsquema(String esquema) {
        _esquema = esquema;
    }
    
    public String getEsquema() {
        return _esquema;
    }

    public void setTabla(String tabla) {
        _tabla = tabla;
    }
    
    public String getTabla() {
        return _tabla;
    }
    
    public void setCampos(String campos) {
        _campos = campos;
    }
    
    public String getCampos() {
        return _campos;
    }
    
    public void setClausulaWhere(String clausulaWhere) {
        _cWhere = clausulaWhere;
    }

    public String getTituloCampos() {
    	return _tituloCampos;
    }
    
    public void setTituloCampos (String tituloCampos){
    	this._tituloCampos = tituloCampos;
    }
    
    public String getCamposRetorno() {
    	return _camposRetorno;
    }
    
    public void setCamposRetorno (String camposRetorno){
    	this._camposRetorno = camposRetorno;
    }

    public String getIdComponentesRetorno() {
    	return _idComponentesRetorno;
    }
    
    public void setIdComponentesRetorno (String idComponentesRetorno){
    	this._idComponentesRetorno = idComponentesRetorno;
    }
        
    public String getClausulaWhere() {
        return _cWhere;
    }
    
    public void setValorRetorno(String valorRetorno) {
        _valorRetorno =valorRetorno;
    }

	/**
     * Guardar el estado del componente
     */
    @Override
    public Object saveState(FacesContext context) {
        
        Object values[] = new Object[9];
        
        values[0] = super.saveState(context);
        values[1] = _esquema;
        values[2] = _tabla;
        values[3] = _campos;
        values[4] = _tituloCampos;
        values[5] = _camposRetorno;
        values[6] = _idComponentesRetorno;
        values[7] = _cWhere;
        values[8] = _valorRetorno;
        
        return (values);
    }


    @Override
    public void restoreState(FacesContext context, Object state) {
        Object values[] = (Object[]) state;
        
        super.restoreState(context, values[0]);
        
        _esquema = (String)values[1];
        _tabla = (String)values[2];
        _campos = (String)values[3];
        _tituloCampos = (String)values[4];
        _camposRetorno = (String)values[5];
        _idComponentesRetorno = (String)values[6];
        _cWhere = (String)values[7];
        _valorRetorno = (String)values[8];
    }

}
