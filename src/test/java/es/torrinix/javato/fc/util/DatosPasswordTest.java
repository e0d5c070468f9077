package es.torrinix.javato.fc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
* Comprueba que {@link DatosPassword} reúne la tabla entera de trigramas,
* de "aaa" a "zzz".
*/
public class DatosPasswordTest {

	@Test
	public void laTablaCubreLas26LetrasYSumaTodosLosTrigramas() {
		assertEquals( 26, DatosPassword.tris.length );
		long suma = 0;
		for ( long[][] primera : DatosPassword.tris ) {
			assertEquals( 26, primera.length );
			for ( long[] segunda : primera ) {
				assertEquals( 26, segunda.length );
				for ( long frecuencia : segunda ) {
					suma += frecuencia;
				}
			}
		}
		assertEquals( 125729, suma );
		// "naa" y "zzi": frecuencias de las filas de la 'n' y de la 'z'
		assertEquals( 1, DatosPassword.tris[13][0][0] );
		assertEquals( 1, DatosPassword.tris[25][25][8] );
	}
}
