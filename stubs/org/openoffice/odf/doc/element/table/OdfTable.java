// Stand-in for the old org.openoffice.odf (odf4j) API, written on odfdom-java 0.8.7.
package org.openoffice.odf.doc.element.table;

import org.odftoolkit.odfdom.dom.element.table.TableTableColumnElement;
import org.odftoolkit.odfdom.dom.element.table.TableTableElement;
import org.openoffice.odf.doc.OdfFileDom;
import org.w3c.dom.Node;

/**
 * table:table (ELEMENT_NAME is odfdom's, inherited).
 */
public class OdfTable extends TableTableElement
{

    private static final long serialVersionUID = 1L;

    public OdfTable(OdfFileDom dom)
    {
        super(dom);
    }

    /**
     * Adds n table:table-column elements, placed after the columns already there and before the
     * first row (header rows, rows or row groups), as ODF wants columns before rows.
     */
    public void addTableColumn(int n)
    {
        Node antes = getFirstChild();
        while (antes != null && !isFila(antes))
        {
            antes = antes.getNextSibling();
        }
        for (int i = 0; i < n; i++)
        {
            insertBefore(new TableTableColumnElement((OdfFileDom) getOwnerDocument()), antes);
        }
    }

    private static boolean isFila(Node nodo)
    {
        String nombre = nodo.getLocalName();
        return TableTableElement.ELEMENT_NAME.getUri().equals(nodo.getNamespaceURI())
                && ("table-row".equals(nombre) || "table-header-rows".equals(nombre) || "table-rows".equals(nombre) || "table-row-group".equals(nombre));
    }

}
