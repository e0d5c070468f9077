/*
 * Builds AyudaMyFaces with a service catalogue that returns a proxy ServicioSeguridad, whose
 * getOpcionAyuda gives a help entry that has only a description. It then runs the Guardar action
 * in a mock Faces context and checks the header and the ending of the HTML sent back.
 */
package es.torrinix.javato.modelo;

import static org.junit.Assert.*;

import es.torrinix.javato.FacesPrueba;
import es.torrinix.javato.fc.acceso.ServicioSeguridad;
import es.torrinix.javato.fc.acceso.entidades.OpcionAyuda;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

/**
 * Guardar de la ayuda una parte de la lista que no tiene fichero de ayuda.
 */
public class AyudaMyFacesTest {

	@Test
	public void guardarUnaParteSinFicheroDaLaPaginaSinTexto() throws Exception {
		final OpcionAyuda parte = new OpcionAyuda();
		parte.setDescrip("Glosario");
		final ServicioSeguridad servicio = (ServicioSeguridad) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ServicioSeguridad.class }, (p, m, a) -> m.getName().equals("getOpcionAyuda") ? parte : null);
		AyudaMyFaces ayuda = new AyudaMyFaces();
		ayuda.setCatalogoDeServicios(nombre -> servicio);
		ayuda.setParamAplicacion("EJ");
		ayuda.setAccion("Guardar");
		FacesPrueba contexto = new FacesPrueba(new MockServletContext(), new MockHttpServletRequest());
		try {
			ayuda.accionGuardar(contexto, 4);
			MockHttpServletResponse respuesta = (MockHttpServletResponse) contexto.getExternalContext().getResponse();
			// The downloaded file is named after the entry's description, Glosario.html.
			assertEquals("outline; filename=\"Glosario.html\"", respuesta.getHeader("Content-disposition"));
			// The page must end right after the style block, with no help text in the body.
			assertTrue(respuesta.getContentAsString().endsWith("</style>\n</body></html>\n"));
		} finally {
			// Releasing in finally keeps this thread's Faces context from reaching other tests.
			contexto.release();
		}
	}
}
