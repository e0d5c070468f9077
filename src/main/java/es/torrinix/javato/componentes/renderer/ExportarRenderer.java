/*
 * Renders an Exportar component's children after making its first child open an export window. The
 * child's onclick gets a window.open call to the current view's URL. That URL carries the table
 * id, file name and file type as query parameters, which ExportarPhaseListener reads to stream the
 * file.
 */
package es.torrinix.javato.componentes.renderer;

import es.torrinix.javato.componentes.Exportar;
import es.torrinix.javato.componentes.utils.ComponentesUtils;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.shared_tomahawk.renderkit.RendererUtils;
import org.apache.myfaces.shared_tomahawk.renderkit.html.HtmlRenderer;

public class ExportarRenderer extends HtmlRenderer

{

    public void encodeChildren(FacesContext facesContext, UIComponent component) throws IOException

    {

        // With no children there is nothing to decorate or render.
        if (component.getChildCount() == 0)

        {

            return;

        }

        Exportar exportar = (Exportar) component;

        UIComponent child = (UIComponent) component.getChildren().get(0);

        // The check stops repeated renders of the same view from appending the call again to the
        // stored onclick.
        if (!isDecorated(facesContext, child, exportar))

        {

            decorateOnClick(facesContext, child, exportar);

        }

        RendererUtils.renderChildren(facesContext, component);

    }

    private boolean isDecorated(FacesContext facesContext, UIComponent child, Exportar exportar)

    {

        String onClick = (String) child.getAttributes().get("onclick");

        String jsCall = getJSCall(facesContext, exportar);

        if ((onClick != null) && (onClick.indexOf(jsCall) != -1))

        {

            return true;

        }

        return false;

    }

    private void decorateOnClick(FacesContext facesContext, UIComponent child, Exportar exportar)

    {

        String jsCall = getJSCall(facesContext, exportar);

        String onclickEvent = (String) child.getAttributes().get("onclick");

        if (onclickEvent == null)

        {

            child.getAttributes().put("onclick", jsCall);

        }

        else

        {

            // An existing handler runs first, then the export call; a ";" is always inserted, even
            // after a handler that already ends in one.
            child.getAttributes().put("onclick", new StringBuilder(onclickEvent).append(";").append(jsCall).toString());

        }

    }

    private String getJSCall(FacesContext facesContext, Exportar exportar)

    {

        String viewId = facesContext.getViewRoot().getViewId();

        // Example: for "tabla", filename "informe" and type "PDF" this yields window.open('<action
        // URL>?exporterTableId=tabla&exporterFileName=informe&exporterFileType=PDF');return false;
        // the trailing return false stops the child's own click action.
        return new StringBuilder("window.open('").append(facesContext.getApplication().getViewHandler().getActionURL(facesContext, viewId)).append("?")
                .append(ComponentesUtils.EXPORTER_TABLE_ID).append("=").append(exportar.getFor()).append("&").append(ComponentesUtils.EXPORTER_FILE_NAME)
                .append("=").append(exportar.getFilename()).append("&").append(ComponentesUtils.EXPORTER_FILE_TYPE).append("=").append(exportar.getFileType())
                .append("');return false;").toString();

    }

}
