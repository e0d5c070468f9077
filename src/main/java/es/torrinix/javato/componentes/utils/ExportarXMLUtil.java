package es.torrinix.javato.componentes.utils;

import java.io.OutputStream;
import java.util.List;

import javax.faces.component.html.HtmlDataTable;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Builds an XML document (JDOM 1, UTF-8) from an HtmlDataTable and streams it as a download. The walk
 * and the response headers are ExportarExcelUtil's. The shape is:
 *
 * <pre>
 * &lt;tabla id="idDeLaTabla"&gt;
 *   &lt;fila&gt;
 *     &lt;columna nombre="Cabecera 1"&gt;valor&lt;/columna&gt;
 *     &lt;columna nombre="Cabecera 2"&gt;valor&lt;/columna&gt;
 *   &lt;/fila&gt;
 * &lt;/tabla&gt;
 * </pre>
 *
 * One fila per data row and one columna per UIColumn, in order. The header row becomes the nombre
 * attribute of each columna (absent when the column's header is not a ValueHolder), and a columna is
 * empty when its component is not a ValueHolder. The id attribute is absent when the table has no id.
 */
public class ExportarXMLUtil

{

    public static void generarXML(FacesContext facesContext, HttpServletResponse response, String fileName, HtmlDataTable dataTable) throws Exception

    {

        List<String[]> filas = ExportarExcelUtil.leerTabla(facesContext, dataTable);

        // La cabecera es la primera fila leída (no hay ninguna si la tabla no tiene columnas)
        String[] cabecera = filas.isEmpty() ? null : filas.get(0);

        Element raiz = new Element("tabla");

        if (dataTable.getId() != null)

        {

            raiz.setAttribute("id", dataTable.getId());

        }

        for (int i = 1; i < filas.size(); i++)

        {

            String[] valores = filas.get(i);

            Element fila = new Element("fila");

            for (int j = 0; j < valores.length; j++)

            {

                Element columna = new Element("columna");

                if (cabecera[j] != null)

                {

                    columna.setAttribute("nombre", texto(cabecera[j]));

                }

                if (valores[j] != null)

                {

                    columna.setText(texto(valores[j]));

                }

                fila.addContent(columna);

            }

            raiz.addContent(fila);

        }

        OutputStream salida = ExportarExcelUtil.abrirDescarga(response, fileName, ".xml", "text/xml");

        new XMLOutputter(Format.getPrettyFormat()).output(new Document(raiz), salida);

        salida.flush();

    }

    private static String texto(String valor)

    {

        // Quita los caracteres de control que XML 1.0 no admite
        return valor.replaceAll("[\\x00-\\x08\\x0b\\x0c\\x0e-\\x1f]", "");

    }

}
