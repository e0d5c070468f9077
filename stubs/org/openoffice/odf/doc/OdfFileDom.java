// Stand-in for the old org.openoffice.odf (odf4j) API, written on odfdom-java 0.8.7.
package org.openoffice.odf.doc;

import org.odftoolkit.odfdom.dom.OdfContentDom;
import org.odftoolkit.odfdom.dom.OdfSchemaDocument;
import org.odftoolkit.odfdom.dom.element.table.TableTableElement;
import org.odftoolkit.odfdom.pkg.OdfElement;
import org.odftoolkit.odfdom.pkg.OdfName;
import org.openoffice.odf.doc.element.table.OdfTable;

/**
 * The content.xml DOM of a document: odfdom's OdfContentDom, so the DOM calls (getElementsByTagNameNS,
 * createTextNode...) are odfdom's own. The only change is that every table:table read or created is
 * an OdfTable, so a table found in the document can be cast to OdfTable.
 */
public class OdfFileDom extends OdfContentDom
{

    private static final long serialVersionUID = 1L;

    /** Parses the package file at path; odfdom also caches this DOM as that file of the package. */
    OdfFileDom(OdfSchemaDocument document, String path)
    {
        super(document, path);
    }

    public OdfElement createElementNS(OdfName name)
    {
        // Called by odfdom's parser for every element, also while the constructor runs.
        if (TableTableElement.ELEMENT_NAME.equals(name))
        {
            return new OdfTable(this);
        }
        return super.createElementNS(name);
    }

}
