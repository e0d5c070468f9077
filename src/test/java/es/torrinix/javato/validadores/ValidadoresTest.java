package es.torrinix.javato.validadores;

import static org.junit.Assert.*;

import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import org.junit.Test;

/**
 * Reglas de los validadores que no recorre la página de clientes: ramas por la letra inicial,
 * listas de modelos, administraciones, estados y relaciones, y formatos de cantidad y longitud.
 */
public class ValidadoresTest {

	private static final String NIF = "Número de Identificación Fiscal (N.I.F.) no valido.";
	private static final String NIE = "Número de Identificación de Extranjero (N.I.E.) no valido.";

	/** null si el validador acepta el valor; si no, el detalle de su mensaje */
	private static String validar(Validator validador, String valor) {
		try {
			validador.validate(null, null, valor);
			return null;
		} catch (ValidatorException e) {
			return e.getFacesMessage().getDetail();
		}
	}

	@Test
	public void identificacionFiscalSegunLaLetraInicial() {
		Validator v = new ValidadorIF();
		assertNull(validar(v, "k1234567d"));
		assertEquals(NIF, validar(v, "K12345674"));
		assertNull(validar(v, "TABCDEFG1"));
		assertEquals(NIE, validar(v, "TABCDEFG2"));
		assertEquals("Datos con formato no valido.", validar(v, "I1234567D"));
		assertEquals("Datos con formato no valido.", validar(v, "1234567Z"));
		assertNotNull(validar(new ValidadorCIF(), "K1234567D"));
		assertEquals(NIF, validar(new ValidadorNIF(), "B12345690"));
	}

	@Test
	public void codigosN28SoloConSusModelosAdministracionesEstadosYCantidades() {
		assertNull(validar(new ValidadorN28F1(), "731300 001 651D 123456 1"));
		assertNotNull(validar(new ValidadorN28F1(), "731300 001 700D 123456 1"));
		assertNotNull(validar(new ValidadorN28F1(), "731400 001 600D 123456 1"));
		assertNotNull(validar(new ValidadorN28F2(), "123456 001 000002 00003 0004 510 8"));
		assertNull(validar(new ValidadorN28F3(), "123456 001 000002 00003 0004 010 12.50 4"));
		assertNotNull(validar(new ValidadorN28F3(), "123456 001 000002 00003 0004 010 12.5 4"));
	}

	@Test
	public void n28SinCantidadEsInvalidoYConSumasGrandesElControlEsLaPrimeraDecimal() {
		assertNotNull(validar(new ValidadorN28F3(), "123456 001 000002 00003 0004 010  4"));
		// 900020 * 100 / 7 pasa de 10^7: el float es entero y su primera decimal es 0
		assertNull(validar(new ValidadorN28F2(), "900000 001 000002 00003 0004 010 0"));
		assertNotNull(validar(new ValidadorN28F2(), "900000 001 000002 00003 0004 010 2"));
		assertNull(validar(new ValidadorN28F3(), "900000 001 000002 00003 0004 010 12.50 0"));
		assertNotNull(validar(new ValidadorN28F3(), "900000 001 000002 00003 0004 010 12.50 2"));
	}

	@Test
	public void nrrpYCccRechazanLongitudesYMinusculas() {
		assertNotNull(validar(new ValidadorNRRP(), "ac12345A"));
		assertNotNull(validar(new ValidadorNRRP(), "AC1234A"));
		assertNotNull(validar(new ValidadorCCC(), "2100-0418-45-020005133"));
	}
}
