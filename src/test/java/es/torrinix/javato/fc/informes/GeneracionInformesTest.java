package es.torrinix.javato.fc.informes;

import static org.junit.Assert.*;

import es.torrinix.javato.fc.informes.entidades.EstadoEnProceso;
import es.torrinix.javato.fc.informes.entidades.Informe;
import es.torrinix.javato.fc.informes.entidades.TareaInforme;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Registro de tareas y generación inmediata (batch "N") con cada motor y cada formato que ofrece:
 * la tarea pasa de En proceso a Disponible con su fichero en ca_ficheros.
 */
public class GeneracionInformesTest extends PruebaInformes {

	@Test
	public void registrarGuardaLaTareaYDaSuURL() {
		TareaInforme tarea = registrar("rolesUsuarioBirt", "PDF", "usuario");
		sesion().clear();
		TareaInforme guardada = servicio.getTareaInforme(tarea.getCodigo());
		assertEquals("Registrada", guardada.getEstado().getEtiqueta());
		// El tipo de batch es el del informe
		assertEquals("N", guardada.getTipoBatch());
		assertEquals("usuario", guardada.getParamsUsuarios().get("login"));
		assertEquals("/webcomun/faces/gestorInformes.jsp?id=" + tarea.getCodigo(), servicio.getURLTareaInforme(tarea));
	}

	@Test
	public void birtGeneraHtmlPdfXlsYDocConLosDatosDelParametro() throws Exception {
		generarCadaFormato("rolesUsuarioBirt", "DOC HTML PDF XLS");
	}

	@Test
	public void jasperGeneraHtmlPdfYXlsConLosDatosDelParametro() throws Exception {
		generarCadaFormato("rolesUsuarioJasper", "HTML PDF XLS");
	}

	@Test
	public void mezclaDeCorreoGeneraHtmlPdfYXlsConElXmlDeLaTarea() throws Exception {
		generarCadaFormato("cartaUsuario", "HTML PDF XLS");
	}

	/** Lanza el informe en cada formato de su generador y comprueba el fichero de cada tarea */
	private void generarCadaFormato(String informe, String formatos) throws Exception {
		gestor.setGeneradorInformes(gestor.getFactoriaDAOInformes().getDAOInforme().cargarInforme(informe).getTipoInforme());
		assertEquals(formatos, String.join(" ", new TreeSet<String>(servicio.getFormatosSalida().keySet())));
		for (String formato : formatos.split(" ")) {
			TareaInforme tarea = registrar(informe, formato, "usuario");
			tarea.iniciar();
			assertSame(EstadoEnProceso.getInstancia(), tarea.getEstado());
			tarea = esperar(tarea.getCodigo());
			assertEquals(formato, "Disponible", tarea.getEstado().getEtiqueta());
			assertEquals(informe + "." + formato.toLowerCase(), tarea.getFichero().getNombre());
			String texto = texto(formato, tarea.getFichero().getCargaFichero());
			// Los datos del usuario del parámetro (Luis Pérez, rol Gestor), no los de otro
			for (String dato : Arrays.asList("usuario", "Luis", "P\u00e9rez")) {
				assertTrue(formato + ": " + dato + " en " + texto, texto.contains(dato));
			}
			assertFalse(texto.contains("Administrador"));
		}
	}

	@Test
	public void unDisenoQueFallaDejaLaTareaAbortada() throws Exception {
		Informe roto = new Informe();
		roto.setCodigo("sinDiseno");
		roto.setTipoInforme("BIRT");
		roto.setBatch("N");
		gestor.getFactoriaDAOInformes().getDAOInforme().guardarInforme(roto);
		sesion().flush();
		TareaInforme tarea = registrar("sinDiseno", "PDF", "usuario");
		tarea.iniciar();
		assertEquals("Abortado", esperar(tarea.getCodigo()).getEstado().getEtiqueta());
	}
}
