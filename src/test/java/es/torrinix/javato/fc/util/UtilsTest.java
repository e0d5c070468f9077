/*
 * Tests the string helpers of Utils: padding or cutting to a fixed width, upper case without
 * accents, and resolving a URI against the context path.
 */
package es.torrinix.javato.fc.util;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Funciones de cadena de Utils.
 */
public class UtilsTest {

	@Test
	public void rellenarYTruncar() {
		assertEquals("00042", Utils.lpad("42", 5, '0'));
		assertEquals("42   ", Utils.rpad("42", 5, ' '));
		// Longer input is cut to the width keeping its leftmost characters with both lpad and
		// rpad: "ABCDE" at width 3 gives "ABC".
		assertEquals("ABC", Utils.lpad("ABCDE", 3, '*'));
		assertEquals("ABC", Utils.rpad("ABCDE", 3, '*'));
		assertEquals("ABC", Utils.lpad("ABC", 3, '*'));
		assertNull(Utils.rpad(null, 3, '*'));
	}

	@Test
	public void normalizarAMayusculasSinTildes() {
		// Accented vowels lose their accent while Ñ stays as it is.
		assertEquals("CAMION ACCION EXITO INDICE UNICO AÑO", Utils.normalizar("camión Acción éxito Índice único año"));
		assertEquals('E', ((Character) Utils.normalizar((Object) 'é')).charValue());
		assertNull(Utils.normalizar((String) null));
	}

	@Test
	public void procesarUriRelativaAlContexto() {
		assertEquals("/app/faces/clientes.jsp", Utils.procesarUri("/app", "faces/clientes.jsp"));
		// A path that starts with a slash and an absolute URL come back unchanged; only a relative
		// path gets the context prepended.
		assertEquals("/faces/clientes.jsp", Utils.procesarUri("/app", "/faces/clientes.jsp"));
		assertEquals("http://servidor/ayuda.html", Utils.procesarUri("/app", "http://servidor/ayuda.html"));
		assertEquals("", Utils.procesarUri("/app", null));
	}
}
