package es.torrinix.javato.componentes;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

/**
 * Componente que exporta una tabla (HtmlDataTable) a un fichero. Lo pinta ExportarRenderer: al primer
 * hijo (un botón o un enlace) le añade en el onclick la llamada que abre la URL de exportación, y esa
 * petición la atiende ExportarPhaseListener.
 *
 * Atributos: for (id simple, no el clientId, del HtmlDataTable), filename (nombre del fichero sin
 * extensión) y fileType (XLS, PDF, XML; cualquier otro valor da ODS). Cada uno admite una expresión
 * #{...}.
 */
public class Exportar extends UIComponentBase {

    // identificador de componente de este tipo
    public static final String COMPONENT_TYPE = "es.torrinix.javato.Exportar";
    public static final String COMPONENT_FAMILY = "es.torrinix.javato.Exportar";
    public static final String DEFAULT_RENDERER_TYPE = "es.torrinix.javato.Exportar";

    /***** Atributos */

    /**
     * Id de la tabla a exportar
     */
    private String _for;

    /**
     * Nombre del fichero (sin extensión)
     */
    private String _filename;

    /**
     * Tipo de fichero
     */
    private String _fileType;

    public Exportar() {
        setRendererType(DEFAULT_RENDERER_TYPE);
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    /**
     * El renderer añade el onclick en encodeChildren.
     */
    public boolean getRendersChildren() {
        return true;
    }

    /****** Los getters y setters: el valor puesto o, si no hay, el de su value binding */

    public String getFor() {
        return valor(_for, "for");
    }

    public void setFor(String forId) {
        _for = forId;
    }

    public String getFilename() {
        return valor(_filename, "filename");
    }

    public void setFilename(String filename) {
        _filename = filename;
    }

    public String getFileType() {
        return valor(_fileType, "fileType");
    }

    public void setFileType(String fileType) {
        _fileType = fileType;
    }

    private String valor(String valor, String nombre) {
        if (valor != null) {
            return valor;
        }
        ValueBinding vb = getValueBinding(nombre);
        Object v = vb != null ? vb.getValue(getFacesContext()) : null;
        return v != null ? v.toString() : null;
    }

    /**
     * Guardar el estado del componente
     */
    public Object saveState(FacesContext context) {
        Object values[] = new Object[4];
        values[0] = super.saveState(context);
        values[1] = _for;
        values[2] = _filename;
        values[3] = _fileType;
        return (values);
    }

    public void restoreState(FacesContext context, Object state) {
        Object values[] = (Object[]) state;
        super.restoreState(context, values[0]);
        _for = (String) values[1];
        _filename = (String) values[2];
        _fileType = (String) values[3];
    }

}
