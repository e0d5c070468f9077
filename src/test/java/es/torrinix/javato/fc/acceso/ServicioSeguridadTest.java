/*
 * Runs the Spring ServicioSeguridad bean against the seeded data. It covers permissions for the
 * current option, menus filtered by roles, public URL patterns, option and help lookups, dynamic
 * roles with the audit context, and login from a properties file. The current option is state held
 * by the service: it is set with setIdOpcionActual before evaluarPermiso and reset after every
 * test, so no test inherits another's.
 */
package es.torrinix.javato.fc.acceso;

import static org.junit.Assert.*;

import es.torrinix.javato.FacesPrueba;
import es.torrinix.javato.PruebaConContexto;
import es.torrinix.javato.fc.acceso.entidades.Opcion;
import es.torrinix.javato.fc.acceso.impl.LogInPropertiesBean;
import es.torrinix.javato.fc.acceso.impl.ServicioSeguridadImpl;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.FacesContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

/**
 * Pruebas del servicio de seguridad sobre los datos sembrados: permisos, menú y ayuda.
 */
public class ServicioSeguridadTest extends PruebaConContexto {

	@Autowired
	private ServicioSeguridad servicio;

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@After
	public void sinOpcionActual() {
		servicio.setIdOpcionActual(null);
	}

	@Test
	public void evaluarPermisoSumaLosRolesDeLaOpcionActual() {
		// Permissions are the letters of the user's roles on option 2 put together: admin gets
		// ABMC and usuario gets MC.
		servicio.setIdOpcionActual(2);
		assertEquals("ABMC", servicio.evaluarPermiso("admin", "/faces/clientes.jsp").getPermisos());
		assertEquals("MC", servicio.evaluarPermiso("usuario", "/faces/clientes.jsp").getPermisos());
		servicio.setIdOpcionActual(5);
		// usuario has no role on option 5, so no Permiso is returned. With no current option at
		// all, even admin gets null.
		Permiso permiso = servicio.evaluarPermiso("usuario", "/faces/gestorInformes.jsp");
		assertNull(permiso);
		servicio.setIdOpcionActual(null);
		assertNull(servicio.evaluarPermiso("admin", "/faces/clientes.jsp"));
	}

	@Test
	public void menuFiltradoPorRoles() {
		// admin sees two top entries. The first is Gestión with two sub-options; the second has
		// the report manager page as its first sub-option.
		List<Opcion> admin = servicio.getMenu("admin", "EJ");
		assertEquals(2, admin.size());
		assertEquals("Gestión", admin.get(0).getDescrip());
		assertEquals(2, admin.get(0).getSubopciones().size());
		Iterator sub = admin.get(1).getSubopciones().iterator();
		assertEquals("/faces/gestorInformes.jsp", ((Opcion) sub.next()).getUrl());
	}

	@Test
	public void urlsPublicasConComodines() {
		// A public URL gets the full ABMC even with no current option set, a case that otherwise
		// yields null.
		assertEquals("ABMC", servicio.evaluarPermiso("usuario", "/faces/myFacesExtensionResource/x/theme.css").getPermisos());
		assertTrue(servicio.esPublico("/faces/login.jsp"));
		assertFalse(servicio.esPublico("/faces/clientes.jsp"));
		// Fuera de los comodines "*" y "?", cada carácter de la URL pública es literal
		ServicioSeguridadImpl s = new ServicioSeguridadImpl();
		// A fresh instance takes only this list of patterns. Besides literal characters, '?'
		// stands for exactly one character, which is why /p12.jsp fails.
		s.setURLPublicas(Arrays.asList("/f(1)[a]+$.jsp", "/a\\b.jsp", "/p?.jsp"));
		assertTrue(s.esPublico("/f(1)[a]+$.jsp"));
		assertFalse(s.esPublico("/f(1)[a]+$xjsp"));
		assertTrue(s.esPublico("/a\\b.jsp"));
		assertFalse(s.esPublico("/a\\bxjsp"));
		assertTrue(s.esPublico("/p1.jsp"));
		assertFalse(s.esPublico("/p12.jsp"));
	}

	@Test
	public void elUsuarioVeMenosOpcionesQueAdmin() {
		// usuario gets a single top entry, still with two sub-options.
		List<Opcion> menu = servicio.getMenu("usuario", "EJ");
		assertEquals(1, menu.size());
		assertEquals(2, menu.get(0).getSubopciones().size());
	}

	@Test
	public void opcionPorIdYPorRuta() {
		assertEquals("/faces/informes.jsp", servicio.getOpcionMenu("EJ", 3).getUrl());
		// An option is found by its URL or by one of its alternative paths. A bare prefix of an
		// alternative path does not match.
		assertEquals(Integer.valueOf(2), servicio.getOpcionMenu("EJ", "/faces/clientes.jsp").getCodigo());
		// url_alternat: cada ruta alternativa acaba en ';'
		assertEquals(Integer.valueOf(2), servicio.getOpcionMenu("EJ", "/faces/JavatoBuscador/buscador.jsf").getCodigo());
		assertNull(servicio.getOpcionMenu("EJ", "/faces/JavatoBuscador"));
		assertEquals("Informes", servicio.getOpcionMenuNoEntrada("EJ", 3).getDescrip());
		// A null option code gives null rather than an exception.
		assertNull(servicio.getOpcionMenuNoEntrada("EJ", null));
	}

	@Test
	public void ayuda() {
		// EJ has three help options, and the help file of option 2 is HTML that opens with its
		// heading. The help URL adds idOpcion only when an option is given.
		assertEquals(3, servicio.getAyuda("EJ").size());
		assertEquals("Clientes", servicio.getOpcionAyuda("EJ", 2).getDescrip());
		assertTrue(servicio.getFicheroAyuda(2).cargarFichero().startsWith("<h2>Clientes</h2>"));
		assertEquals("/webcomun/faces/ayuda.jsp?idAplicacion=EJ", servicio.getURLAyuda("EJ"));
		assertEquals("/webcomun/faces/ayuda.jsp?idAplicacion=EJ&idOpcion=2", servicio.getURLAyuda("EJ", 2));
		assertEquals("Aplicación de ejemplo", servicio.getAplicacion("EJ").getDescrip());
	}

	@Test
	public void rolesDinamicosYContextoDeAuditoria() throws Exception {
		servicio.setIdOpcionActual(2);
		Permiso permiso = servicio.evaluarPermiso("usuario", "/faces/clientes.jsp");
		// Both calls return null on success and an error text otherwise, as
		// rolDinamicoInexistenteDaError shows.
		assertNull(servicio.activarRolesDinamicos(permiso));
		assertNull(servicio.setContextoAuditoria(permiso));
		// The query runs on the connection of the thread's aplicacionSessionFactory session and
		// selects by session_id(). The row must therefore have been written in that same database
		// session, with the login and the database role R_EJ_GESTOR.
		ResultSet rs = aplicacionSessionFactory.getCurrentSession().connection().createStatement()
				.executeQuery("select login, current_role from ca_contexto_auditoria where id_sesion = session_id()");
		assertTrue(rs.next());
		assertEquals("usuario", rs.getString(1));
		assertEquals("R_EJ_GESTOR", rs.getString(2));
	}

	/** Un usuario con clave en USUARIOS y sin entrada en autorizaciones.properties entra sin roles */
	@Test
	public void loginDeUsuarioSinRolesEnAutorizaciones() throws Exception {
		File webInf = carpeta.newFolder("WEB-INF");
		// Only admin is listed in this autorizaciones.properties.
		Files.write(new File(webInf, "autorizaciones.properties").toPath(), "admin=admin\n".getBytes("ISO-8859-1"));
		FacesPrueba.jndi();
		// The servlet context is rooted at the temporary folder, so its WEB-INF is the one just
		// written. jndi() binds java:comp/env/jdbc/oracle beforehand, as the webapp declares it.
		FacesContext faces = new FacesPrueba(new MockServletContext("file:" + carpeta.getRoot().getPath(),
				new FileSystemResourceLoader()), new MockHttpServletRequest());
		try {
			Visita visita = new LogInPropertiesBean().login("usuario", "usuario");
			assertEquals("usuario", visita.getIdentificador());
			// usuario authenticates but, being absent from the file, gets an empty role list;
			// admin gets one role.
			assertTrue(visita.getRoles().isEmpty());
			assertEquals(1, new LogInPropertiesBean().login("admin", "admin").getRoles().size());
		} finally {
			faces.release();
		}
	}

	@Test
	public void rolDinamicoInexistenteDaError() {
		sesion().beginTransaction();
		// Role 2's database role is renamed inside a transaction that the rollback undoes, keeping
		// the seed intact for other tests.
		sesion().createSQLQuery("update ca_passwords_roles set rol_bd = 'R_NO_EXISTE' where cod_rol = 2").executeUpdate();
		servicio.setIdOpcionActual(2);
		String error = servicio.activarRolesDinamicos(servicio.evaluarPermiso("usuario", "/faces/clientes.jsp"));
		// The error text must name the missing role, and passing it as the assertion message shows
		// it if the check fails.
		assertTrue(error, error.contains("R_NO_EXISTE"));
		sesion().getTransaction().rollback();
	}
}
