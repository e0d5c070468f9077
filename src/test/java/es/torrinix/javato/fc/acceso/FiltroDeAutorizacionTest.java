/*
 * Checks that FiltroDeAutorizacion instantiates the AutorizacionPeticiones class named by its init
 * parameter. It also checks that ServicioAutorizacion, called inside the filter chain with a
 * FacesPrueba context current, decides with the path of the request being processed.
 * AutorizacionDelPath makes that path observable by authorising a case only when it equals
 * getPeticion().
 */
package es.torrinix.javato.fc.acceso;

import static org.junit.Assert.*;

import es.torrinix.javato.FacesPrueba;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

/**
 * FiltroDeAutorizacion registra la implementación de AutorizacionPeticiones que nombra su
 * parámetro, y esta ve, dentro de la petición JSF, el path que el filtro guardó en la sesión.
 */
public class FiltroDeAutorizacionTest {

	/** Autoriza solo el caso que coincide con el path de la petición en curso */
	public static class AutorizacionDelPath extends AutorizacionPeticiones {
		/**
		 * Any other path is refused, so a wrong stored path shows up as a false result.
		 */
		protected boolean isAutorizadoCaso(String peticion) {
			return peticion.equals(getPeticion());
		}
		protected boolean isAutorizadoAccion(String managedBean, String accion) {
			return false;
		}
	}

	@Test
	public void laAutorizacionVeElPathDeLaPeticion() throws Exception {
		final MockServletContext contexto = new MockServletContext();
		MockFilterConfig config = new MockFilterConfig(contexto);
		config.addInitParameter("AutorizacionPeticiones", AutorizacionDelPath.class.getName());
		FiltroDeAutorizacion filtro = new FiltroDeAutorizacion();
		filtro.init(config);

		// The case must equal /faces/clientes.jsp, which is the servlet path; the request URI
		// still has /webcomun in front.
		MockHttpServletRequest peticion = new MockHttpServletRequest(contexto, "GET", "/webcomun/faces/clientes.jsp");
		peticion.setServletPath("/faces/clientes.jsp");
		// An array carries the results out of the anonymous chain, which cannot assign the test's
		// local variables.
		final boolean[] autorizado = new boolean[2];
		filtro.doFilter(peticion, new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse resp) {
				// FacesPrueba makes itself the current FacesContext for the wrapped request, and
				// release() clears it so it does not leak into later tests.
				FacesContext faces = new FacesPrueba(contexto, (HttpServletRequest) req);
				autorizado[0] = ServicioAutorizacion.isAutorizadoCaso("/faces/clientes.jsp");
				autorizado[1] = ServicioAutorizacion.isAutorizadoCaso("/faces/informes.jsp");
				faces.release();
			}
		});
		assertTrue(autorizado[0]);
		assertFalse(autorizado[1]);
	}

	/** Dos pestañas de la misma sesión: la segunda petición pasa el filtro mientras la primera sigue */
	@Test
	public void cadaPeticionVeSuPathAunqueOtraDeLaSesionPaseElFiltro() throws Exception {
		final MockServletContext contexto = new MockServletContext();
		MockFilterConfig config = new MockFilterConfig(contexto);
		config.addInitParameter("AutorizacionPeticiones", AutorizacionDelPath.class.getName());
		final FiltroDeAutorizacion filtro = new FiltroDeAutorizacion();
		filtro.init(config);

		MockHttpServletRequest clientes = new MockHttpServletRequest(contexto, "GET", "/webcomun/faces/clientes.jsp");
		clientes.setServletPath("/faces/clientes.jsp");
		final MockHttpServletRequest informes = new MockHttpServletRequest(contexto, "GET", "/webcomun/faces/informes.jsp");
		informes.setServletPath("/faces/informes.jsp");
		// Both requests share one HTTP session, as two tabs of one browser would.
		informes.setSession(clientes.getSession());
		final boolean[] autorizado = new boolean[1];
		filtro.doFilter(clientes, new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse resp) throws IOException, ServletException {
				// The second request passes the filter and finishes before the first one's check.
				// Whatever the filter kept for informes must not replace the path that the first
				// request sees.
				filtro.doFilter(informes, new MockHttpServletResponse(), new FilterChain() {
					public void doFilter(ServletRequest r, ServletResponse s) { }
				});
				FacesContext faces = new FacesPrueba(contexto, (HttpServletRequest) req);
				autorizado[0] = ServicioAutorizacion.isAutorizadoCaso("/faces/clientes.jsp");
				faces.release();
			}
		});
		assertTrue(autorizado[0]);
	}
}
