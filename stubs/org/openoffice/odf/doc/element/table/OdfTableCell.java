// Stand-in for the old org.openoffice.odf (odf4j) API, written on odfdom-java 0.8.7.
package org.openoffice.odf.doc.element.table;

import org.odftoolkit.odfdom.dom.element.table.TableTableCellElement;
import org.openoffice.odf.doc.OdfFileDom;
import org.openoffice.odf.dom.type.office.OdfValueType;

/**
 * table:table-cell.
 */
public class OdfTableCell extends TableTableCellElement
{

    private static final long serialVersionUID = 1L;

    public OdfTableCell(OdfFileDom dom)
    {
        super(dom);
    }

    /** office:string-value */
    public void setStringValue(String value)
    {
        setOfficeStringValueAttribute(value);
    }

    /** office:value-type */
    public void setValueType(OdfValueType type)
    {
        setOfficeValueTypeAttribute(type.toString());
    }

}
