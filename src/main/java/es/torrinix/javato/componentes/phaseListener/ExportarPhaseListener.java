/*
 * Intercepts export requests right after the view is restored. When the request carries the
 * exporter table id parameter, it finds that data table in the restored view tree. It passes the
 * table and the requested file name to the Excel, PDF, XML or ODS exporter that the file type
 * parameter selects, then ends the request. Requests without that parameter pass through
 * untouched; the parameters come from the window.open call that ExportarRenderer builds.
 */
package es.torrinix.javato.componentes.phaseListener;

import es.torrinix.javato.componentes.utils.ComponentesUtils;
import es.torrinix.javato.componentes.utils.ExportarExcelUtil;
import es.torrinix.javato.componentes.utils.ExportarODSUtil;
import es.torrinix.javato.componentes.utils.ExportarPDFUtil;
import es.torrinix.javato.componentes.utils.ExportarXMLUtil;

import java.util.Map;

import javax.faces.component.html.HtmlDataTable;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpServletResponse;

public class ExportarPhaseListener implements PhaseListener

{

    private static final long serialVersionUID = 8027141771159351243L;

    public void afterPhase(final PhaseEvent phaseEvent)

    {

        FacesContext facesContext = phaseEvent.getFacesContext();
        Map map = facesContext.getExternalContext().getRequestParameterMap();

        // The table id parameter alone decides whether this is an export request; the file name
        // and type may be absent and are then null.
        if (map.containsKey(ComponentesUtils.EXPORTER_TABLE_ID))

        {

            String tableId = (String) map.get(ComponentesUtils.EXPORTER_TABLE_ID);
            String filename = (String) map.get(ComponentesUtils.EXPORTER_FILE_NAME);
            String fileType = (String) map.get(ComponentesUtils.EXPORTER_FILE_TYPE);

            try

            {

                // The type test ignores case, so "pdf" and "PDF" both select the PDF exporter.
                if (ComponentesUtils.EXCEL_FILE_TYPE.equalsIgnoreCase(fileType))

                {

                    HtmlDataTable dataTable = (HtmlDataTable) ComponentesUtils.findComponentById(facesContext, facesContext.getViewRoot(), tableId);

                    HttpServletResponse response = (HttpServletResponse) facesContext.getExternalContext().getResponse();

                    ExportarExcelUtil.generateEXCEL(facesContext, response, filename, dataTable);

                } else if (ComponentesUtils.PDF_FILE_TYPE.equalsIgnoreCase(fileType))

                {

                    HtmlDataTable dataTable = (HtmlDataTable) ComponentesUtils.findComponentById(facesContext, facesContext.getViewRoot(), tableId);

                    HttpServletResponse response = (HttpServletResponse) facesContext.getExternalContext().getResponse();

                    ExportarPDFUtil.generatePDF(facesContext, response, filename, dataTable);

                } else if (ComponentesUtils.XML_FILE_TYPE.equalsIgnoreCase(fileType))

                {

                    HtmlDataTable dataTable = (HtmlDataTable) ComponentesUtils.findComponentById(facesContext, facesContext.getViewRoot(), tableId);

                    HttpServletResponse response = (HttpServletResponse) facesContext.getExternalContext().getResponse();

                    ExportarXMLUtil.generarXML(facesContext, response, filename, dataTable);

                }

                else

                {

                    // Any other type, including a missing one, falls through to the ODS exporter.
                    HtmlDataTable dataTable = (HtmlDataTable) ComponentesUtils.findComponentById(facesContext, facesContext.getViewRoot(), tableId);

                    HttpServletResponse response = (HttpServletResponse) facesContext.getExternalContext().getResponse();

                    ExportarODSUtil.generarODS(facesContext, response, filename, dataTable);

                }

                // Saves the view state before responseComplete skips the remaining phases,
                // including the render phase.
                facesContext.getApplication().getStateManager().saveSerializedView(facesContext);

                facesContext.responseComplete();

            }

            catch (Exception exception)

            {

                // afterPhase cannot declare checked exceptions, so exporter failures are rethrown
                // wrapped.
                throw new RuntimeException(exception);

            }

        }

    }

    public void beforePhase(final PhaseEvent phaseEvent)

    {

    }

    public PhaseId getPhaseId()

    {

        // Restore view is the earliest phase in which the component tree exists, so the table can
        // be looked up before the rest of the request is processed.
        return PhaseId.RESTORE_VIEW;

    }

}
