// Stand-in for the old org.openoffice.odf (odf4j) API, written on odfdom-java 0.8.7.
package org.openoffice.odf.pkg;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Document;

/**
 * The zip package of a document, kept by odfdom's OdfPackage.
 */
public class OdfPackage
{

    private final org.odftoolkit.odfdom.pkg.OdfPackage paquete;

    public OdfPackage(org.odftoolkit.odfdom.pkg.OdfPackage paquete)
    {
        this.paquete = paquete;
    }

    /** The DOM is written as the package file at path (as text/xml) when the package is saved. */
    public void insert(Document dom, String path)
    {
        paquete.insert(dom, path, null);
    }

    /**
     * Writes the package as a zip to out. baseURI is not used. out is flushed but left open (odfdom
     * closes the stream it writes to), so the caller can still flush or close it.
     */
    public void save(OutputStream out, String baseURI) throws Exception
    {
        paquete.save(new FilterOutputStream(out)
        {
            public void write(byte[] b, int off, int len) throws IOException
            {
                out.write(b, off, len);
            }

            public void close() throws IOException
            {
                flush();
            }
        });
    }

}
