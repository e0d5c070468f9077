/*
 * Sustituto de las impresoras de red que gestorInformes busca por nombre con javax.print
 * (PrintServiceLookup), para las pruebas y la webapp de javato.
 * Stand-in for the network printers (javax.print lookup) used by gestorInformes, written
 * for javato's tests and webapp.
 *
 * Ofrece las impresoras de los nombres de la propiedad javato.impresoras.nombres (por
 * defecto "laser1,laser2,laser3"; gestorInformes.xml nombra laser1 y laser2); cada una
 * escribe lo que recibe en <carpeta>/<nombre>.pcl, con la carpeta de la propiedad
 * javato.impresoras (por defecto target/impresoras).
 */
package stubs.impresoras;

import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class BuscadorImpresorasFichero extends PrintServiceLookup {

    private final PrintService[] impresoras;

    public BuscadorImpresorasFichero() {
        String[] nombres = System.getProperty("javato.impresoras.nombres", "laser1,laser2,laser3").split(",");
        impresoras = new PrintService[nombres.length];
        for (int i = 0; i < nombres.length; i++) {
            impresoras[i] = new ImpresoraFichero(nombres[i].trim());
        }
    }

    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        List<PrintService> lista = new ArrayList<PrintService>();
        for (PrintService impresora : impresoras) {
            if (flavor == null || impresora.isDocFlavorSupported(flavor)) {
                lista.add(impresora);
            }
        }
        return lista.toArray(new PrintService[lista.size()]);
    }

    public PrintService[] getPrintServices() {
        return impresoras.clone();
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
        return impresoras.length > 0 ? impresoras[0] : null;
    }
}
