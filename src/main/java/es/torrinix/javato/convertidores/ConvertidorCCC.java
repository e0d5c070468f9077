/*
 * Converts between a JSF input's text and a CCC object. getAsObject keeps the raw text, splits it
 * on dashes and stores the parts as entidad, oficina, dc and cuenta. getAsString writes the object
 * back through its toString. Rejected input goes through numeroNoValido, which throws a
 * ConverterException carrying an error FacesMessage.
 */
package es.torrinix.javato.convertidores;

import es.torrinix.javato.modelo.CCC;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.apache.axis.utils.StringUtils;

/**
 * CCC = Cuenta Corriente Cliente
 *
*/
public class ConvertidorCCC implements Converter{

	public Object getAsObject(FacesContext contexto, UIComponent componente,
			String valor) throws ConverterException {

		// lanza excepcion si esta vacio
		if (StringUtils.isEmpty(valor)) {
			// numeroNoValido always throws, so an empty value never reaches the split below.
			numeroNoValido();
		}

		CCC ccc = new CCC();
		ccc.setOriginal(valor);
		
		// For example "1111-2222-33-4444444444" yields four parts that fill the fields in order;
		// any other number of parts is rejected.
		String[] valores = StringUtils.split(valor, '-');
		if( valores.length != 4) {
			numeroNoValido();
		}
		
		String entidad = valores[0];
		ccc.setEntidad(entidad);
		
		String oficina = valores[1];
        ccc.setOficina(oficina);
        
        String dc = valores[2];
        ccc.setDc(dc);
        
        String cuenta = valores[3];
        ccc.setCuenta(cuenta);
		
		return ccc;
	}

	public String getAsString(FacesContext contexto, UIComponent componente,
			Object valor) throws ConverterException {
		// A null valor gives an empty field. The text produced is whatever CCC.toString returns.
		return valor != null ? valor.toString() : "";
	}

	/**
	 * Summary and detail get the same text with error severity; throwing ConverterException makes
	 * JSF mark the input invalid and queue the message.
	 */
	private void numeroNoValido() throws ConverterException {
		FacesMessage message = new FacesMessage();
		message.setDetail("Cuenta Corriente Cliente (C.C.C.) no valida");
		message.setSummary("Cuenta Corriente Cliente (C.C.C.) no valida");
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		throw new ConverterException(message);
	}

}
