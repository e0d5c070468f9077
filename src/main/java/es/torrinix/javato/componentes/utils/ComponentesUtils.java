/*
 * Static helpers shared by the export components. They search a component tree depth-first by id,
 * by client id or for the first messages component. They append script to event attributes without
 * duplicating it, and collect the column-like direct children of a data table or panel grid. The
 * string constants name the request parameters and file-type codes that ExportarRenderer writes
 * and ExportarPhaseListener reads.
 */
package es.torrinix.javato.componentes.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlDataTable;
import javax.faces.component.html.HtmlMessages;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.component.html.HtmlPanelGrid;
import javax.faces.context.FacesContext;

public final class ComponentesUtils

{

    public static String PDF_EXPORT_TABLE_ID = "pdfExportTableId";

    public static String PDF_EXPORT_FILE_NAME = "pdfExportFileName";

    public static String EXCEL_EXPORT_TABLE_ID = "excelExportTableId";

    public static String EXCEL_EXPORT_FILE_NAME = "excelExportFileName";

    /**
     * The three EXPORTER_ names are the query parameter keys of the export URL.
     */
    public static String EXPORTER_TABLE_ID = "exporterTableId";

    public static String EXPORTER_FILE_NAME = "exporterFileName";

    public static String EXPORTER_FILE_TYPE = "exporterFileType";

    /**
     * File-type values are compared ignoring case by the phase listener.
     */
    public static String PDF_FILE_TYPE = "PDF";

    public static String EXCEL_FILE_TYPE = "XLS";

    public static String XML_FILE_TYPE = "XML";

    public static String ODF_FILE_TYPE = "ODF";

    /**
     * Clase de utilidades
     */
    private ComponentesUtils()

    {

    }

    /**
     * Nombre: findComponentByClientId Descripción: Método recursivo para bucar un componente de una vista por un cliente Id Argumentos: FacesContext context --> Contexto de la aplicación UIComponent root --> Componente a buscar String clientId --> Identificador a buscar Retorna: UIComponent --> Componente o null en el caso en que no se encuentre
     */
    public static UIComponent findComponentByClientId(FacesContext context, UIComponent root, String clientId)

    {

        UIComponent component = null;

        int i = 0;

        UIComponent child;

        // Children are searched first, in order, and the loop stops at the first hit, so a
        // matching descendant wins over the root itself.
        while ((i < root.getChildCount()) && (component == null))

        {

            child = (UIComponent) root.getChildren().get(i);

            component = findComponentByClientId(context, child, clientId);

            i++;

        }

        // A component without an explicit id is never returned, even if its generated client id
        // would match.
        if ((root.getId() != null) && (component == null) && root.getClientId(context).equals(clientId))

        {

            component = root;

        }

        return (component);

    }

    /**
     * Nombre: findComponentById Descripción: Método recursivo para bucar un componente de una vista por un Id Argumentos: FacesContext context --> Contexto de la aplicación UIComponent root --> Componente a buscar String id --> Identificador a buscar Retorna: UIComponent --> Componente o null en el caso en que no se encuentre
     */
    public static UIComponent findComponentById(FacesContext context, UIComponent root, String id)

    {

        UIComponent component = null;

        int i = 0;

        UIComponent child;

        while ((i < root.getChildCount()) && (component == null))

        {

            child = (UIComponent) root.getChildren().get(i);

            component = findComponentById(context, child, id);

            i++;

        }

        // Plain ids need only be unique within a naming container, so with duplicates the first
        // match found by this children-first walk is returned.
        if ((root.getId() != null) && (component == null) && root.getId().equals(id))

        {

            component = root;

        }

        return (component);

    }

    public static UIComponent findFirstMessagesComponent(FacesContext context, UIComponent base)

    {

        if (base == null)

        {

            return null;

        }

        // Unlike the id searches, this checks the base before its children and also descends into
        // facets. It returns the first HtmlMessages in that walk, or null.
        if (base instanceof HtmlMessages)

        {

            return base;

        }

        for (Iterator iterChildren = base.getFacetsAndChildren(); iterChildren.hasNext();)

        {

            UIComponent child = (UIComponent) iterChildren.next();

            UIComponent found = findFirstMessagesComponent(context, child);

            if (found != null)

            {

                return found;

            }

        }

        return null;

    }

    private static boolean isDecorated(UIComponent component, String attribute, String value)

    {

        String attributeValue = (String) component.getAttributes().get(attribute);

        // Substring test, so a value already present anywhere in the attribute counts as
        // decorated.
        if ((attributeValue != null) && (attributeValue.indexOf(value) != -1))

        {

            return true;

        }

        return false;

    }

    public static void decorateEventAttribute(UIComponent component, String attribute, String value)

    {

        if (isDecorated(component, attribute, value))

        {

            return;

        }

        String attributeValue = (String) component.getAttributes().get(attribute);

        // Example with value "b()": null becomes "b()", "a();" becomes "a();b()", "a()" becomes
        // "a();b()", and "a();b()" stays unchanged.
        if (attributeValue == null)

        {

            component.getAttributes().put(attribute, value);

        }

        else if (attributeValue.endsWith(";"))

        {

            component.getAttributes().put(attribute, new StringBuilder(attributeValue).append(value).toString());

        }

        else

        {

            component.getAttributes().put(attribute, new StringBuilder(attributeValue).append(";").append(value).toString());

        }

    }

    public static List getColumns(HtmlDataTable table)

    {

        List columns = new ArrayList();

        for (int i = 0; i < table.getChildCount(); i++)

        {

            UIComponent child = (UIComponent) table.getChildren().get(i);

            // Only direct UIColumn children count, in child order, and other children are skipped;
            // the ODS exporter relies on this order for both header and data cells.
            if (child instanceof UIColumn)

            {

                columns.add(child);

            }

        }

        return columns;

    }

    public static List getColumns(HtmlPanelGrid table)

    {

        List columns = new ArrayList();

        for (int i = 0; i < table.getChildCount(); i++)

        {

            UIComponent child = (UIComponent) table.getChildren().get(i);

            // For a panel grid, each direct HtmlOutputText child is treated as a column.
            if (child instanceof HtmlOutputText)

            {

                columns.add(child);

            }

        }

        return columns;

    }

}
