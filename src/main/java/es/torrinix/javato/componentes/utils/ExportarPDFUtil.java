package es.torrinix.javato.componentes.utils;

import java.io.OutputStream;
import java.util.List;

import javax.faces.component.html.HtmlDataTable;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Builds a PDF (iText 2) from an HtmlDataTable: one table with a column per UIColumn, the header row
 * (repeated on every page) and one row per data row, and streams it as a download. The walk and the
 * response headers are ExportarExcelUtil's.
 */
public class ExportarPDFUtil

{

    public static void generatePDF(FacesContext facesContext, HttpServletResponse response, String fileName, HtmlDataTable dataTable) throws Exception

    {

        List<String[]> filas = ExportarExcelUtil.leerTabla(facesContext, dataTable);

        OutputStream salida = ExportarExcelUtil.abrirDescarga(response, fileName, ".pdf", "application/pdf");

        Document documento = new Document();

        PdfWriter writer = PdfWriter.getInstance(documento, salida);

        // El stream es de la respuesta: se vacía, no se cierra
        writer.setCloseStream(false);

        documento.open();

        if (!filas.isEmpty())

        {

            PdfPTable tabla = new PdfPTable(filas.get(0).length);

            tabla.setWidthPercentage(100);

            tabla.setHeaderRows(1);

            Font negrita = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10);

            Font normal = FontFactory.getFont(FontFactory.HELVETICA, 10);

            for (int i = 0; i < filas.size(); i++)

            {

                String[] valores = filas.get(i);

                for (int j = 0; j < valores.length; j++)

                {

                    // Una celda sin valor se queda vacía
                    tabla.addCell(new PdfPCell(new Phrase(valores[j] != null ? valores[j] : "", i == 0 ? negrita : normal)));

                }

            }

            documento.add(tabla);

        }

        else

        {

            // Sin columnas el PDF lleva una página en blanco (iText no cierra un documento vacío)
            writer.setPageEmpty(false);

        }

        documento.close();

        salida.flush();

    }

}
