package es.torrinix.javato.componentes.utils;

import java.io.IOException;
import java.util.List;

import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.component.ValueHolder;
import javax.faces.component.html.HtmlDataTable;
import javax.faces.context.FacesContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.myfaces.shared_tomahawk.renderkit.RendererUtils;
import org.openoffice.odf.doc.OdfFileDom;
import org.openoffice.odf.doc.OdfSpreadsheetDocument;
import org.openoffice.odf.doc.element.table.OdfTable;
import org.openoffice.odf.doc.element.table.OdfTableCell;
import org.openoffice.odf.doc.element.table.OdfTableHeaderRows;
import org.openoffice.odf.doc.element.table.OdfTableRow;
import org.openoffice.odf.doc.element.text.OdfParagraph;
import org.openoffice.odf.dom.type.office.OdfValueType;
import org.openoffice.odf.pkg.OdfPackage;
import org.w3c.dom.NodeList;

/**
 * Builds an ODS spreadsheet from an HtmlDataTable, with one header row and one row per data row,
 * and streams it as a download.
 */
public class ExportarODSUtil

{

    private static void setODSResponseHeaders(HttpServletResponse response, String fileName, OdfPackage paquete) throws IOException

    {

        response.setHeader("Expires", "0");

        response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");

        response.setHeader("Pragma", "public");

        // A file name of informe gives attachment;filename="informe.ods".
        response.setHeader("Content-disposition", new StringBuilder("attachment;filename=\"").append(escapeFileName(fileName)).append(".ods\"").toString());

        response.setContentType("application/vnd.oasis.opendocument.spreadsheet");

        ServletOutputStream outputStream = response.getOutputStream();

        try

        {

            paquete.save(outputStream, null);

        }

        catch (Exception e)

        {

            e.printStackTrace();

            throw new IOException(e);

        }

        outputStream.flush();

    }

    private static String escapeFileName(String fileName)

    {

        // Drops control characters 0x00-0x1F and 0x7F, then escapes backslashes before quotes so
        // the backslashes added for quotes are not doubled. For example, a"b\c becomes a\"b\\c. A
        // null name becomes "null".
        return String.valueOf(fileName).replaceAll("[\\x00-\\x1f\\x7f]", "").replace("\\", "\\\\").replace("\"", "\\\"");

    }

    /**
     * A cell is added for every column even when its header is missing or holds no value, which
     * keeps header cells aligned with data cells.
     */
    private static void addColumnHeaders(OdfTable odsTabla, List columns, OdfFileDom contenido)

    {

        // encabezado de columna
        OdfTableHeaderRows tableHeaderRows = new OdfTableHeaderRows(contenido);

        // Línea para después
        OdfTableRow row = new OdfTableRow(contenido);

        for (int i = 0; i < columns.size(); i++)

        {

            UIColumn column = (UIColumn) columns.get(i);

            UIComponent columnHeaderCell = column.getHeader();

            // añadimos la celda al documento ODS
            OdfTableCell cell = new OdfTableCell(contenido);
            if (columnHeaderCell instanceof ValueHolder)

            {
                String cellValue = RendererUtils.getStringValue(FacesContext.getCurrentInstance(), columnHeaderCell);

                // The text is set both as the cell's string value and as a paragraph inside the
                // cell.
                cell.setStringValue(cellValue);

                cell.setValueType(OdfValueType.STRING);

                OdfParagraph para = new OdfParagraph(contenido);

                para.appendChild(contenido.createTextNode(cellValue));

                cell.appendChild(para);

            }

            row.appendChild(cell);

        }

        // añadimos la fila como encabezado

        tableHeaderRows.appendChild(row);

        // Añadims el tableheaderrows al documento

        odsTabla.appendChild(tableHeaderRows);

    }

    /**
     * A non-ValueHolder component still gets an empty cell so later columns stay in place.
     */
    private static void addColumnValue(OdfTableRow row, UIComponent component, int index, OdfFileDom contenido)

    {

        // Podemos crear una fila y añadir una celda para cada control
        OdfTableCell cell = new OdfTableCell(contenido);

        if (component instanceof ValueHolder)

        {

            // Renderizamos el componente para convertir a un String
            String stringValue = RendererUtils.getStringValue(FacesContext.getCurrentInstance(), component);

            cell.setStringValue(stringValue);

            cell.setValueType(OdfValueType.STRING);

            OdfParagraph para = new OdfParagraph(contenido);

            para.appendChild(contenido.createTextNode(stringValue));

            cell.appendChild(para);

        }

        row.appendChild(cell);

    }

    private static void addColumnValues(OdfTable odsTabla, List columns, HtmlDataTable dataTable, OdfFileDom contenido)

    {

        // setRowIndex points the table's row variable at row i so each column's component
        // evaluates against that row. A row count of -1, meaning unknown, exports no data rows.
        for (int i = 0; i < dataTable.getRowCount(); i++)

        {

            dataTable.setRowIndex(i);

            // Creamos una fila para cada fila del data table
            OdfTableRow row = new OdfTableRow(contenido);

            // Por cada fila, cada columna
            for (int j = 0; j < columns.size(); j++)

            {

                // Only the first child of each column is exported. A column with no children makes
                // get(0) throw.
                UIColumn column = (UIColumn) columns.get(j);

                // Para cada control que contenga (dentro solo debe haber un control)
                addColumnValue(row, (UIComponent) column.getChildren().get(0), j, contenido);

            }

            // Añadimos la fila en la tabla de la table del documento
            odsTabla.appendChild(row);

        }

    }

    /**
     * Fills the first table:table of the new document's content. It removes that table's second
     * child node, which is the template's column, before adding one column definition per
     * UIColumn.
     */
    public static void generateODSTableModel(FacesContext facesContext, 
                                             HtmlDataTable dataTable, 
                                             OdfFileDom contenido)

    {

        List columnas = null;

        // obtenemos la tabla específica donde se irá nuestro html
        NodeList tablas = contenido.getElementsByTagNameNS(OdfTable.ELEMENT_NAME.getUri(), OdfTable.ELEMENT_NAME.getLocalName());

        // Obtenemos la primera donde ir rellenando el contenido que queramos
        OdfTable laTabla = (OdfTable) tablas.item(0);

        // Eliminamos el column genérico que tiene
        laTabla.removeChild(laTabla.getFirstChild().getNextSibling());

        // Obtenemos las columnas (uicolumn) del datatable
        columnas = ComponentesUtils.getColumns(dataTable);

        // With no UIColumn children, the table is left without a header or rows but is still
        // saved.
        if (columnas.size() != 0)

        {

            int numeroDeColumnas = columnas.size();

            // Añadimos el número de columnas a la tabla
            laTabla.addTableColumn(numeroDeColumnas);

            // añadimos las cabeceras de las columnas a la tabla (componentes de cada
            // columna)
            addColumnHeaders(laTabla, columnas, contenido);

            // añadimos las filas (UIParameters de cada objeto de la tabla) a la tabla
            // <table:table>
            addColumnValues(laTabla, columnas, dataTable, contenido);

        }

    }

    public static void generarODS(FacesContext facesContext, HttpServletResponse response, String fileName, HtmlDataTable dataTable) throws Exception

    {

        // cramos el documento ODS
        OdfSpreadsheetDocument doc = OdfSpreadsheetDocument.createSpreadsheetDocument();

        OdfFileDom contenido = doc.getContentDom();

        // Guardamos la posición del datatable antes, para restaurarla al final
        int currentRowIndex = dataTable.getRowIndex();

        // Exporting moves the table's row index, and it is restored only after the file has been
        // written.
        generateODSTableModel(facesContext, dataTable, contenido);

        // creamos el objeto que contendrá nuestro Paquete ODS
        OdfPackage paquete = doc.getPackage();

        // añadimos la información del content, donde se almacenan las tablas
        // (table:table)
        paquete.insert(contenido, "content.xml");

        // Actualiza las cabereras para mostrarlo por pantalla
        setODSResponseHeaders(response, fileName, paquete);

        // Restaura la posición del datatable
        dataTable.setRowIndex(currentRowIndex);

    }

}
