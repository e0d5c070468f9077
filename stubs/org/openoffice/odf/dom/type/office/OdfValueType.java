// Stand-in for the old org.openoffice.odf (odf4j) API, written on odfdom-java 0.8.7.
package org.openoffice.odf.dom.type.office;

import org.odftoolkit.odfdom.dom.attribute.office.OfficeValueTypeAttribute;

/**
 * Values of office:value-type; toString gives the attribute value ("string").
 */
public enum OdfValueType
{

    STRING(OfficeValueTypeAttribute.Value.STRING);

    private final OfficeValueTypeAttribute.Value valor;

    private OdfValueType(OfficeValueTypeAttribute.Value valor)
    {
        this.valor = valor;
    }

    public String toString()
    {
        return valor.toString();
    }

}
