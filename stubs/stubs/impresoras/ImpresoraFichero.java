/*
 * Sustituto de una impresora de red para gestorInformes (javax.print.PrintService): guarda
 * los bytes de cada trabajo en <carpeta>/<nombre>.pcl (carpeta: propiedad javato.impresoras,
 * por defecto target/impresoras).
 * Stand-in for a network printer (javax.print.PrintService) used by gestorInformes, written
 * for javato's tests and webapp.
 */
package stubs.impresoras;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class ImpresoraFichero implements PrintService {

    private static final DocFlavor[] FORMATOS = { DocFlavor.INPUT_STREAM.AUTOSENSE, DocFlavor.BYTE_ARRAY.AUTOSENSE };

    private final String nombre;

    public ImpresoraFichero(String nombre) {
        this.nombre = nombre;
    }

    /** Fichero en el que esta impresora deja lo que imprime */
    public static File fichero(String nombre) {
        return new File(System.getProperty("javato.impresoras", "target/impresoras"), nombre + ".pcl");
    }

    public String getName() {
        return nombre;
    }

    public DocPrintJob createPrintJob() {
        return new DocPrintJob() {
            public PrintService getPrintService() { return ImpresoraFichero.this; }
            public PrintJobAttributeSet getAttributes() { return new HashPrintJobAttributeSet(); }
            // Listeners given to the job here are never called, whereas a real print job reports
            // its events to them.
            public void addPrintJobListener(PrintJobListener listener) { }
            public void removePrintJobListener(PrintJobListener listener) { }
            public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) { }
            public void removePrintJobAttributeListener(PrintJobAttributeListener listener) { }

            // Unlike a real javax.print job, the request attributes (copies, media and the like)
            // are ignored, the flavor is not checked, and each job overwrites the file left by the
            // one before.
            public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
                File f = fichero(nombre);
                f.getParentFile().mkdirs();
                try {
                    InputStream in = doc.getStreamForBytes();
                    OutputStream out = new FileOutputStream(f);
                    try {
                        byte[] b = new byte[8192];
                        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (IOException e) {
                    throw new PrintException(e);
                }
            }
        };
    }

    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) { }
    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) { }
    public PrintServiceAttributeSet getAttributes() { return new HashPrintServiceAttributeSet(); }
    /**
     * Every attribute category gives null here, as if the service supported none, and
     * getAttributes is always an empty set.
     */
    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) { return null; }
    public DocFlavor[] getSupportedDocFlavors() { return FORMATOS.clone(); }

    public boolean isDocFlavorSupported(DocFlavor flavor) {
        for (DocFlavor f : FORMATOS) if (f.equals(flavor)) return true;
        return false;
    }

    public Class<?>[] getSupportedAttributeCategories() { return new Class<?>[0]; }
    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) { return false; }
    public Object getDefaultAttributeValue(Class<? extends Attribute> category) { return null; }
    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) { return null; }
    public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) { return true; }
    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) { return new HashAttributeSet(); }
    public ServiceUIFactory getServiceUIFactory() { return null; }
}
