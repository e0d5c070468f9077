// Stand-in for the old org.openoffice.odf (odf4j) API, written on odfdom-java 0.8.7.
package org.openoffice.odf.doc;

import org.odftoolkit.odfdom.dom.element.table.TableTableColumnElement;
import org.odftoolkit.odfdom.dom.element.table.TableTableElement;
import org.openoffice.odf.pkg.OdfPackage;
import org.w3c.dom.Node;

/**
 * A new spreadsheet, made from odfdom's empty spreadsheet template.
 */
public class OdfSpreadsheetDocument
{

    private final org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument documento;

    private final OdfFileDom contenido;

    private final OdfPackage paquete;

    private OdfSpreadsheetDocument(org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument documento) throws Exception
    {
        this.documento = documento;
        // Parsed before odfdom reads content.xml itself, so odfdom's cache holds this same DOM.
        this.contenido = new OdfFileDom(documento, "content.xml");
        this.paquete = new OdfPackage(documento.getPackage());
    }

    /**
     * odfdom's template table is (table-column, table-row with one empty cell). The odf4j template, as
     * its callers expect, had the template column as the table's SECOND child node after a whitespace
     * text node, and no rows: the table is given that shape here.
     */
    public static OdfSpreadsheetDocument createSpreadsheetDocument() throws Exception
    {
        OdfSpreadsheetDocument doc = new OdfSpreadsheetDocument(org.odftoolkit.odfdom.doc.OdfSpreadsheetDocument.newSpreadsheetDocument());
        Node tabla = doc.contenido.getElementsByTagNameNS(TableTableElement.ELEMENT_NAME.getUri(), TableTableElement.ELEMENT_NAME.getLocalName()).item(0);
        Node columna = null;
        while (tabla.getFirstChild() != null)
        {
            Node hijo = tabla.removeChild(tabla.getFirstChild());
            if (columna == null && hijo instanceof TableTableColumnElement)
            {
                columna = hijo;
            }
        }
        tabla.appendChild(doc.contenido.createTextNode("\n"));
        tabla.appendChild(columna);
        return doc;
    }

    public OdfFileDom getContentDom()
    {
        return contenido;
    }

    public OdfPackage getPackage()
    {
        return paquete;
    }

}
