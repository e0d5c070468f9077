// Stand-in for the old org.openoffice.odf (odf4j) API, written on odfdom-java 0.8.7.
package org.openoffice.odf.doc.element.text;

import org.odftoolkit.odfdom.dom.element.text.TextPElement;
import org.openoffice.odf.doc.OdfFileDom;

/**
 * text:p.
 */
public class OdfParagraph extends TextPElement
{

    private static final long serialVersionUID = 1L;

    public OdfParagraph(OdfFileDom dom)
    {
        super(dom);
    }

}
