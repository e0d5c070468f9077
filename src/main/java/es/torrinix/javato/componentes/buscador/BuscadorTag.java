/*
 * JSP tag handler that extends the MyFaces command-button tag so that it creates a UIBuscador
 * component rendered by the UIBuscador renderer. The tag's search attributes arrive as strings
 * through the setters and are held in fields. setProperties copies them onto the component after
 * the standard button properties have been applied. release clears them so that a reused handler
 * carries nothing over to its next tag.
 */
package es.torrinix.javato.componentes.buscador;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.myfaces.taglib.html.HtmlCommandButtonTag;

public class BuscadorTag extends HtmlCommandButtonTag{
	public Log log = LogFactory.getLog(getClass());
	/**
	 * Holds the tag attribute as it was given until setProperties runs; the field stays null when
	 * the attribute is omitted.
	 */
	private String _esquema;
	private String _tabla;
	private String _campos;
	private String _tituloCampos;
	private String _camposRetorno;
	private String _idComponentesRetorno;
	/**
	 * Exposed as the clausulaWhere property, so that is the attribute name the tag accepts.
	 */
	private String _cwhere;

    public void release()
    {
      super.release();
      _esquema=null;
      _tabla=null;
      _campos=null;
      _tituloCampos=null;
      _camposRetorno=null;
      _idComponentesRetorno=null;
      _cwhere=null;
      log.info("BuscadorTag release");
    }
    
    public String getComponentType()
    {
      return UIBuscador.COMPONENT_TYPE;
    }

    public String getRendererType()
    {
      return UIBuscador.RENDERER_TYPE;
    }

    protected void setProperties(UIComponent component)
    {
      // The base button properties are applied first, and only then are the search attributes
      // copied onto the component.
      super.setProperties(component);
      // The client id is computed only for the log line that follows.
      String id = component.getClientId(FacesContext.getCurrentInstance());
      log.info("BuscadorTag("+id+") setProperties\n" +
      		"* "+_esquema+"\n"+
      		"* "+_tabla+"\n"+
      		"* "+_campos+"\n"+
      		"* "+_cwhere+"\n");

      ((UIBuscador)component).setEsquema(_esquema);
      ((UIBuscador)component).setTabla(_tabla);
      ((UIBuscador)component).setCampos(_campos);
      ((UIBuscador)component).setTituloCampos(_tituloCampos);
      ((UIBuscador)component).setCamposRetorno(_camposRetorno);
      ((UIBuscador)component).setIdComponentesRetorno(_idComponentesRetorno);
      ((UIBuscador)component).setClausulaWhere(_cwhere);
    }
    
    public String getEsquema()
    {
      return _esquema;
    }

    public void setEsquema(String esquema)
    {
      _esquema = esquema;
    }
    
    public String getTabla()
    {
      return _tabla;
    }

    public void setTabla(String tabla)
    {
      _tabla = tabla;
    }
    
    public String getCampos()
    {
      return _campos;
    }

    public void setCampos(String campos)
    {
      _campos = campos;
    }
    
    public String getTituloCampos()
    {
      return _tituloCampos;
    }

    public void setTituloCampos(String tituloCampos)
    {
      _tituloCampos = tituloCampos;
    }
    
    public String getCamposRetorno()
    {
      return _camposRetorno;
    }

    public void setCamposRetorno(String camposRetorno)
    {
      _camposRetorno = camposRetorno;
    }
    
    public String getIdComponentesRetorno()
    {
      return _idComponentesRetorno;
    }

    public void setIdComponentesRetorno(String idComponentesRetorno)
    {
      _idComponentesRetorno = idComponentesRetorno;
    }
    
    /**
     * This getter and its setter map the clausulaWhere property onto the _cwhere field.
     */
    public String getClausulaWhere()
    {
      return _cwhere;
    }

    public void setClausulaWhere(String clausulaWhere)
    {
      _cwhere = clausulaWhere;
    }
}
