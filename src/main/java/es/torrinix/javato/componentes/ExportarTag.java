/*
 * Tag handler that passes the for, filename and fileType strings from the JSP page to an Exportar
 * component. The container calls the setters, then setProperties copies each string that was
 * given: a #{...} expression becomes a value binding, which Exportar's getters evaluate when no
 * literal is set, and any other text is set as a literal. release clears all three fields.
 */
package es.torrinix.javato.componentes;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

/**
 * Etiqueta JSP del componente Exportar (javato.tld): envuelve el botón o enlace que lanza la
 * exportación de la tabla. Atributos for, filename y fileType, con valor fijo o expresión #{...}.
 */
public class ExportarTag extends UIComponentTag {

    private String _for;
    private String _filename;
    private String _fileType;

    public String getComponentType() {
        return Exportar.COMPONENT_TYPE;
    }

    public String getRendererType() {
        return Exportar.DEFAULT_RENDERER_TYPE;
    }

    public void release() {
        super.release();
        _for = null;
        _filename = null;
        _fileType = null;
    }

    /**
     * An attribute left out of the tag stays null here and leaves the component's literal and
     * binding for that name untouched.
     */
    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        Exportar exportar = (Exportar) component;
        if (_for != null) {
            if (isValueReference(_for)) exportar.setValueBinding("for", valueBinding(_for));
            else exportar.setFor(_for);
        }
        if (_filename != null) {
            if (isValueReference(_filename)) exportar.setValueBinding("filename", valueBinding(_filename));
            else exportar.setFilename(_filename);
        }
        if (_fileType != null) {
            if (isValueReference(_fileType)) exportar.setValueBinding("fileType", valueBinding(_fileType));
            else exportar.setFileType(_fileType);
        }
    }

    /**
     * Needs a current FacesContext, so it only works while a faces request is being processed.
     */
    private ValueBinding valueBinding(String expresion) {
        return FacesContext.getCurrentInstance().getApplication().createValueBinding(expresion);
    }

    public void setFor(String forId) {
        _for = forId;
    }

    public void setFilename(String filename) {
        _filename = filename;
    }

    public void setFileType(String fileType) {
        _fileType = fileType;
    }
}
