// Stand-in for the old org.openoffice.odf (odf4j) API, written on odfdom-java 0.8.7.
package org.openoffice.odf.doc.element.table;

import org.odftoolkit.odfdom.dom.element.table.TableTableRowElement;
import org.openoffice.odf.doc.OdfFileDom;

/**
 * table:table-row.
 */
public class OdfTableRow extends TableTableRowElement
{

    private static final long serialVersionUID = 1L;

    public OdfTableRow(OdfFileDom dom)
    {
        super(dom);
    }

}
