/*
 * Tests the static helpers of GeneradorPasswords: random lower-case passwords, adding capitals and
 * trailing digits, the MD5 digest in hex, and an encrypt and decrypt round trip with a key file
 * written to a JUnit temporary folder.
 */
package es.torrinix.javato.fc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
* Pruebas de la generación, mejora, resumen y cifrado de contraseñas
* de {@link GeneradorPasswords}.
*/
public class GeneradorPasswordsTest {
	
	/**
	 * Carpeta temporal donde se escribe el fichero con la clave DES
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();
	
	@Test
	public void generarPasswordDevuelveLetrasMinusculasAleatorias() {
		String p1 = GeneradorPasswords.generarPassword( 8 );
		String p2 = GeneradorPasswords.generarPassword( 8 );
		assertTrue( p1, p1.matches( "[a-z]{8}" ) );
		assertTrue( p2, p2.matches( "[a-z]{8}" ) );
		// Two 8-letter draws must differ; with 26^8, about 2.1e11, possible values a clash is very
		// unlikely, but it would fail the test.
		assertNotEquals( p1, p2 );
	}
	
	@Test
	public void mejorarPasswordAgregaMayusculasYCifras() {
		String p = "pantalla";
		String mejorado = GeneradorPasswords.mejorarPassword( p, 2, 3 );
		// "pantalla" has 8 letters; asking for 2 capitals and 3 digits gives 11 characters: the
		// same letters, exactly 2 of them upper case, then 3 digits.
		assertEquals( p.length() + 3, mejorado.length() );
		String letras = mejorado.substring( 0, p.length() );
		assertTrue( letras.equalsIgnoreCase( p ) );
		assertEquals( 2, letras.replaceAll( "[^A-Z]", "" ).length() );
		assertTrue( mejorado, mejorado.substring( p.length() ).matches( "[0-9]{3}" ) );
	}
	
	/** Con menos minúsculas que mayúsculas pedidas se cambian todas las que hay */
	@Test(timeout = 5000)
	public void mejorarPasswordConPocasMinusculas() {
		// "ab12" has only 2 lower-case letters for the 3 capitals asked, so both become upper case
		// and one digit is appended; the timeout fails the test if the call never returns.
		String mejorado = GeneradorPasswords.mejorarPassword( "ab12", 3, 1 );
		assertTrue( mejorado, mejorado.matches( "AB12[0-9]" ) );
	}
	
	@Test
	public void resumirPasswordDevuelveMd5EnHexadecimal() {
		// The expected value is the MD5 digest of "abc" as 32 lower-case hex digits.
		assertEquals( "9098b617171e5464c43a69093fed6963", GeneradorPasswords.resumirPassword( "abc" ) );
	}
	
	@Test
	public void cifrarYDescifrarRecuperanElTexto() throws Exception {
		File key = carpeta.newFile( "key" );
		FileOutputStream fos = new FileOutputStream( key );
		// An 8-byte key, the size a DES key takes, is written to the temporary file whose path
		// both calls receive.
		fos.write( new byte[] { 0x13, 0x34, 0x57, 0x79, (byte) 0x9B, (byte) 0xBC, (byte) 0xDF, (byte) 0xF1 } );
		fos.close();
		
		String texto = "secreto123";
		String cifrada = GeneradorPasswords.cifrar( texto, key.getPath() );
		// The ciphertext must exist and differ from the text, and decrypting with the same key
		// file must return the original.
		assertFalse( cifrada == null || cifrada.equals( texto ) );
		assertEquals( texto, GeneradorPasswords.descifrar( cifrada, key.getPath() ) );
	}

}
