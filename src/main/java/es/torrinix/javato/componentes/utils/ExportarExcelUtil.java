package es.torrinix.javato.componentes.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.component.ValueHolder;
import javax.faces.component.html.HtmlDataTable;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

import org.apache.myfaces.shared_tomahawk.renderkit.RendererUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * Builds an Excel (.xls, POI HSSF) workbook from an HtmlDataTable: one sheet with a header row and one
 * row per data row, and streams it as a download.
 *
 * It also holds the two pieces shared with ExportarPDFUtil and ExportarXMLUtil: leerTabla (the walk
 * over the table, the same one ExportarODSUtil does) and abrirDescarga (the response headers).
 */
public class ExportarExcelUtil

{

    public static void generateEXCEL(FacesContext facesContext, HttpServletResponse response, String fileName, HtmlDataTable dataTable) throws Exception

    {

        List<String[]> filas = leerTabla(facesContext, dataTable);

        HSSFWorkbook libro = new HSSFWorkbook();

        HSSFSheet hoja = libro.createSheet(WorkbookUtil.createSafeSheetName(fileName));

        // La cabecera en negrita
        HSSFFont negrita = libro.createFont();

        negrita.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

        HSSFCellStyle estiloCabecera = libro.createCellStyle();

        estiloCabecera.setFont(negrita);

        for (int i = 0; i < filas.size(); i++)

        {

            String[] valores = filas.get(i);

            HSSFRow fila = hoja.createRow(i);

            for (int j = 0; j < valores.length; j++)

            {

                // Una celda sin valor se queda en blanco
                HSSFCell celda = fila.createCell(j);

                if (valores[j] != null)

                {

                    celda.setCellValue(valores[j]);

                }

                if (i == 0)

                {

                    celda.setCellStyle(estiloCabecera);

                }

            }

        }

        OutputStream salida = abrirDescarga(response, fileName, ".xls", "application/vnd.ms-excel");

        libro.write(salida);

        salida.flush();

    }

    /**
     * Reads the table as text, header first: the first array holds each column's header, the rest one
     * array per data row with the first child of each column. A cell is null when its component is
     * not a ValueHolder (or is missing), so columns stay aligned. The row index is restored at the
     * end; a row count of -1 (unknown) gives no data rows, and a table without UIColumn children
     * gives an empty list.
     */
    static List<String[]> leerTabla(FacesContext facesContext, HtmlDataTable dataTable)

    {

        List<String[]> filas = new ArrayList<String[]>();

        // Guardamos la posición del datatable antes, para restaurarla al final
        int currentRowIndex = dataTable.getRowIndex();

        List columnas = ComponentesUtils.getColumns(dataTable);

        // Sin columnas (UIColumn) no hay cabecera ni filas, como en ExportarODSUtil
        if (columnas.size() == 0)

        {

            return filas;

        }

        try

        {

            String[] cabecera = new String[columnas.size()];

            for (int j = 0; j < columnas.size(); j++)

            {

                cabecera[j] = valor(facesContext, ((UIColumn) columnas.get(j)).getHeader());

            }

            filas.add(cabecera);

            for (int i = 0; i < dataTable.getRowCount(); i++)

            {

                // Apunta la variable de la tabla a la fila i
                dataTable.setRowIndex(i);

                String[] fila = new String[columnas.size()];

                for (int j = 0; j < columnas.size(); j++)

                {

                    // Solo se exporta el primer hijo de cada columna
                    UIColumn columna = (UIColumn) columnas.get(j);

                    fila[j] = columna.getChildCount() > 0 ? valor(facesContext, (UIComponent) columna.getChildren().get(0)) : null;

                }

                filas.add(fila);

            }

        }

        finally

        {

            // Restaura la posición del datatable
            dataTable.setRowIndex(currentRowIndex);

        }

        return filas;

    }

    private static String valor(FacesContext facesContext, UIComponent componente)

    {

        return componente instanceof ValueHolder ? RendererUtils.getStringValue(facesContext, componente) : null;

    }

    /**
     * Sets the download headers, as ExportarODSUtil does, and returns the response output stream.
     * A file name of informe and extension .xls give attachment;filename="informe.xls".
     */
    static OutputStream abrirDescarga(HttpServletResponse response, String fileName, String extension, String contentType) throws IOException

    {

        response.setHeader("Expires", "0");

        response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");

        response.setHeader("Pragma", "public");

        // Quita los caracteres de control y escapa \ y " (un nombre null da "null")
        String nombre = String.valueOf(fileName).replaceAll("[\\x00-\\x1f\\x7f]", "").replace("\\", "\\\\").replace("\"", "\\\"");

        response.setHeader("Content-disposition", new StringBuilder("attachment;filename=\"").append(nombre).append(extension).append("\"").toString());

        response.setContentType(contentType);

        return response.getOutputStream();

    }

}
