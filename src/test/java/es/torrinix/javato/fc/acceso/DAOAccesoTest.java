/*
 * Exercises the access-control DAOs handed out by the autowired FactoriaDAOAcceso against the
 * seeded users, applications, options, roles and messages. Every DAO works on the thread-bound
 * Hibernate session that PruebaConContexto opens around each test. Tests that write open a
 * transaction on sesion() and roll it back. The multi-thread test is the exception: it must commit
 * so that other sessions see its rows, and so it deletes them itself. Every expected number comes
 * from the seed data, so changing the seed means changing these assertions.
 */
package es.torrinix.javato.fc.acceso;

import static org.junit.Assert.*;

import es.torrinix.javato.PruebaConContexto;
import es.torrinix.javato.fc.acceso.dao.DAOFichero;
import es.torrinix.javato.fc.acceso.dao.DAOMensaje;
import es.torrinix.javato.fc.acceso.dao.DAOSesion;
import es.torrinix.javato.fc.acceso.dao.DAOUsuario;
import es.torrinix.javato.fc.acceso.dao.FactoriaDAOAcceso;
import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.Fichero;
import es.torrinix.javato.fc.acceso.entidades.Mensaje;
import es.torrinix.javato.fc.acceso.entidades.Opcion;
import es.torrinix.javato.fc.acceso.entidades.OpcionAyuda;
import es.torrinix.javato.fc.acceso.entidades.PermisoOpcion;
import es.torrinix.javato.fc.acceso.entidades.Rol;
import es.torrinix.javato.fc.acceso.entidades.Sesion;
import es.torrinix.javato.fc.acceso.entidades.Usuario;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Pruebas de los DAO del control de acceso (FactoriaDAOAcceso) sobre los datos sembrados.
 */
public class DAOAccesoTest extends PruebaConContexto {

	@Autowired
	private FactoriaDAOAcceso factoria;

	/**
	 * Looks up an application by its code (EJ or CA in the seed) through the factory's application
	 * DAO.
	 */
	private Aplicacion aplicacion(String codigo) {
		return factoria.getDAOAplicacion().getAplicacion(codigo);
	}

	/**
	 * Joins the logins in list order with single spaces, so a whole result, order included, is
	 * compared with one string. trim drops the trailing space, and an empty list gives an empty
	 * string.
	 */
	private static String logins(List usuarios) {
		String texto = "";
		for (Object usuario : usuarios) texto += ((Usuario) usuario).getLogin() + " ";
		return texto.trim();
	}

	@Test
	public void usuariosPorDniLoginYFiltro() {
		// Lookups by DNI or login return one user, or null when none matches. The filter then
		// narrows by whichever fields are set, all of them at once.
		DAOUsuario dao = factoria.getDAOUsuario();
		assertEquals("usuario", dao.getUsuarioDni("87654321").getLogin());
		assertEquals("12345678", dao.getUsuarioLogin("admin").getDni());
		assertNull(dao.getUsuarioLogin("nadie"));
		Usuario filtro = new Usuario();
		// An empty filter returns both seeded users, admin before usuario.
		assertEquals("admin usuario", logins(dao.getUsuarios(filtro)));
		filtro.setNombre("Pérez Mar");
		// Name and login match on a fragment of the value: "Pérez Mar" finds usuario and "dmi"
		// finds admin. A name set to empty no longer restricts the result.
		assertEquals("usuario", logins(dao.getUsuarios(filtro)));
		filtro.setNombre("");
		filtro.setLogin("dmi");
		assertEquals("admin", logins(dao.getUsuarios(filtro)));
		// Adding usuario's DNI to admin's login fragment matches nobody, so the set fields are
		// combined rather than tried as alternatives.
		filtro.setDni("87654321");
		assertEquals("", logins(dao.getUsuarios(filtro)));
	}

	@Test
	public void rolesYAplicacionesDeUnUsuario() {
		DAOUsuario dao = factoria.getDAOUsuario();
		Usuario usuario = dao.getUsuarioLogin("usuario");
		// usuario holds one role in EJ, the one with code 2, while admin holds two there.
		List roles = factoria.getDAORol().getRoles("EJ", "usuario");
		assertEquals(1, roles.size());
		assertEquals(Integer.valueOf(2), ((Rol) roles.get(0)).getCodigo());
		assertEquals(2, dao.getRolesAplicacion(aplicacion("EJ"), dao.getUsuarioLogin("admin")).size());
		assertTrue(dao.tieneAlgunRolAplicacion(aplicacion("EJ"), usuario));
		// El rol Usuario de CA no cuenta como rol de la aplicación CA ni como entrada
		assertFalse(dao.tieneAlgunRolAplicacion(aplicacion("CA"), usuario));
		// getAplicacionesEntrada returns a collection that this test casts to a List, and only EJ
		// is expected in it.
		List entrada = (List) dao.getAplicacionesEntrada(usuario);
		assertEquals(1, entrada.size());
		assertEquals("EJ", ((Aplicacion) entrada.get(0)).getCodigo());
	}

	@Test
	public void letraNifDniYLogin() {
		DAOUsuario dao = factoria.getDAOUsuario();
		Usuario admin = dao.getUsuarioLogin("admin");
		assertEquals('Z', dao.calcularLetraNif(admin));
		assertEquals("agl78z", dao.calcularLogin(admin));
		// A DNI that already carries a letter yields that letter. Without any other data,
		// calcularLogin returns null.
		Usuario soloDni = new Usuario();
		soloDni.setDni("87654321X");
		assertEquals('X', dao.calcularLetraNif(soloDni));
		assertNull(dao.calcularLogin(soloDni));
		// normalizarDni left-pads with zeros to eight characters, so "123" becomes "00000123", and
		// it leaves a nine-character DNI with its letter untouched.
		assertEquals("00000123", dao.normalizarDni("123"));
		assertEquals("87654321X", dao.normalizarDni("87654321X"));
	}

	@Test
	public void generarCodigoEsElMaximoMasUno() {
		Opcion opcion = new Opcion();
		opcion.setAplicacion(aplicacion("EJ"));
		// Going by the test name, the next code is the highest existing code plus one, counted
		// within the option's application: 6 for EJ and 1 for CA. Help options, messages and
		// process types follow the same rule over their own rows.
		assertEquals(Integer.valueOf(6), factoria.getDAOOpcion().generarCodigo(opcion));
		opcion.setAplicacion(aplicacion("CA"));
		assertEquals(Integer.valueOf(1), factoria.getDAOOpcion().generarCodigo(opcion));
		OpcionAyuda ayuda = new OpcionAyuda();
		ayuda.setAplicacion(aplicacion("EJ"));
		assertEquals(Integer.valueOf(4), factoria.getDAOOpcionAyuda().generarCodigo(ayuda));
		assertEquals(Integer.valueOf(3), factoria.getDAOMensaje().generarCodigo());
		assertEquals(Integer.valueOf(2), factoria.getDAOTipoProceso().generarCodigo());
	}

	@Test
	public void xmlDeIdaYVuelta() {
		// Each DAO turns an entity into a JDOM element, rebuilds an entity from that element with
		// setXMLElement, and serialises the result again. Equal output shows that everything
		// written survives the round trip.
		Aplicacion ej = aplicacion("EJ");
		Opcion opcion = factoria.getDAOOpcion().get(ej, 2);
		Rol rol = factoria.getDAORol().get(ej, 2);
		PermisoOpcion permiso = factoria.getDAOPermiso().get(opcion, rol);
		Mensaje mensaje = (Mensaje) factoria.getDAOMensaje().getMensajes().get(0);
		Element e = factoria.getDAOOpcion().getXMLElement(true, opcion);
		assertXML(e, factoria.getDAOOpcion().getXMLElement(true, factoria.getDAOOpcion().setXMLElement(ej, e)));
		// The parent option travels as its code, here "1", and the permission of option 2 for role
		// 2 travels as the letters MC.
		assertEquals("1", e.getChildText("padre"));
		e = factoria.getDAORol().getXMLElement(true, rol);
		assertXML(e, factoria.getDAORol().getXMLElement(true, factoria.getDAORol().setXMLElement(ej, e)));
		e = factoria.getDAOPermiso().getXMLElement(true, permiso);
		assertXML(e, factoria.getDAOPermiso().getXMLElement(true, factoria.getDAOPermiso().setXMLElement(ej, e)));
		assertEquals("MC", e.getChildText("permisos"));
		e = factoria.getDAOMensaje().getXMLElement(mensaje);
		assertXML(e, factoria.getDAOMensaje().getXMLElement(factoria.getDAOMensaje().setXMLElement(e)));
		e = factoria.getDAOAplicacion().getXMLElement(ej);
		assertXML(e, factoria.getDAOAplicacion().getXMLElement(factoria.getDAOAplicacion().setXMLElement(e)));
		assertEquals("/faces/entrada.jsp", e.getChildText("urlMenu"));
	}

	/**
	 * The compact format trims surrounding whitespace, so layout differences do not make two equal
	 * elements fail.
	 */
	private static void assertXML(Element esperado, Element obtenido) {
		XMLOutputter salida = new XMLOutputter(Format.getCompactFormat());
		assertEquals(salida.outputString(esperado), salida.outputString(obtenido));
	}

	@Test
	public void mensajesFiltrados() {
		DAOMensaje dao = factoria.getDAOMensaje();
		// getMensajes takes a code and a text. Blank values, even a single space, leave that part
		// unfiltered, so both seeded messages come back.
		assertEquals(2, dao.getMensajes("", " ").size());
		assertEquals(Integer.valueOf(2), ((Mensaje) dao.getMensajes("2", "").get(0)).getCodigo());
		List error = dao.getMensajes("", "ERROR");
		assertEquals(1, error.size());
		assertEquals(Integer.valueOf(1), ((Mensaje) error.get(0)).getCodigo());
		// Code and text combine: code 1 together with the text "permisos" finds nothing.
		assertTrue(dao.getMensajes("1", "permisos").isEmpty());
	}

	@Test
	public void sesionesFiltradas() {
		// GregorianCalendar months are zero-based, so these are 15 January 2020 at 08:00 and at
		// 20:00.
		Date ocho = new GregorianCalendar(2020, 0, 15, 8, 0).getTime();
		Date veinte = new GregorianCalendar(2020, 0, 15, 20, 0).getTime();
		// The new row is saved and flushed so that the DAO's query sees it, and the rollback at
		// the end removes it.
		sesion().beginTransaction();
		Sesion abierta = new Sesion();
		abierta.setAplicacion(aplicacion("EJ"));
		abierta.setUsuario(factoria.getDAOUsuario().getUsuarioLogin("admin"));
		abierta.setFechaInicio(ocho);
		sesion().save(abierta);
		sesion().flush();
		DAOSesion dao = factoria.getDAOSesion();
		Sesion filtro = new Sesion();
		filtro.setAplicacion(aplicacion("EJ"));
		filtro.setUsuario(abierta.getUsuario());
		// La fecha de inicio cuenta desde el comienzo de su día
		filtro.setFechaInicio(veinte);
		assertEquals(1, dao.getSesiones(filtro).size());
		// Switching the application to CA, or the user to usuario, excludes the row. A null
		// application stops filtering by application.
		filtro.setAplicacion(aplicacion("CA"));
		assertTrue(dao.getSesiones(filtro).isEmpty());
		filtro.setAplicacion(null);
		filtro.setUsuario(factoria.getDAOUsuario().getUsuarioLogin("usuario"));
		assertTrue(dao.getSesiones(filtro).isEmpty());
		// Sin fecha de fin salen las abiertas; con ella, las cerradas hasta el final de ese día
		filtro.setUsuario(null);
		filtro.setFechaFin(ocho);
		assertTrue(dao.getSesiones(filtro).isEmpty());
		// The end time is set on the managed entity and flushed as an update. A filter end of
		// 08:00 on the same day then matches an end at 20:00.
		abierta.setFechaFin(veinte);
		sesion().flush();
		assertEquals(1, dao.getSesiones(filtro).size());
		// Moving the start filter to 16 January excludes a session that began on the 15th.
		filtro.setFechaInicio(new GregorianCalendar(2020, 0, 16).getTime());
		assertTrue(dao.getSesiones(filtro).isEmpty());
		sesion().getTransaction().rollback();
	}

	/** Varias peticiones a la vez consultan las sesiones, cada una las de su día */
	@Test
	public void sesionesDesdeVariosHilos() throws Exception {
		// All four threads share one DAO instance; only the Hibernate sessions are per thread.
		final DAOSesion dao = factoria.getDAOSesion();
		// The synchronized TreeSet lets threads record failures concurrently, collapses repeated
		// messages, and prints them in sorted order for the final comparison.
		final Set<String> fallos = Collections.synchronizedSet(new TreeSet<String>());
		Thread[] hilos = new Thread[4];
		sesion().beginTransaction();
		for (int h = 0; h < hilos.length; h++) {
			Sesion s = new Sesion();
			// Thread h's row lies in month h (January to April), on day 10 + h, from 08:00 to
			// 09:00. Each test row therefore has a day to itself.
			s.setFechaInicio(new GregorianCalendar(2020, h, 10 + h, 8, 0).getTime());
			s.setFechaFin(new GregorianCalendar(2020, h, 10 + h, 9, 0).getTime());
			s.setIpCliente("10.0.0.1");
			sesion().save(s);
		}
		// These rows are committed, not rolled back, because each thread reads through its own
		// Hibernate session, which need not see rows left uncommitted on this one. The finally
		// block below removes them instead.
		sesion().getTransaction().commit();
		try {
			for (int h = 0; h < hilos.length; h++) {
				final Sesion filtro = new Sesion();
				// Start and end both sit at 20:00 of the thread's own day. With the day-wide rules
				// checked in sesionesFiltradas, only that thread's row should match.
				filtro.setFechaInicio(new GregorianCalendar(2020, h, 10 + h, 20, 0).getTime());
				filtro.setFechaFin(filtro.getFechaInicio());
				filtro.setIpCliente("10.0.0.1");
				hilos[h] = new Thread() {
					public void run() {
						// The session bound by PruebaConContexto belongs to the main thread, so
						// each worker binds its own to sessionFactory for the DAO to find, then
						// unbinds and closes it in finally.
						TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(sessionFactory.openSession()));
						try {
							for (int i = 0; i < 100; i++) {
								// Each thread queries 100 times. Any count other than one is
								// recorded, and any exception is kept as its text.
								if (dao.getSesiones(filtro).size() != 1) fallos.add("sesiones de otro día");
							}
						} catch (Throwable t) {
							fallos.add(t.toString());
						} finally {
							SessionFactoryUtils.closeSession(((SessionHolder) TransactionSynchronizationManager.unbindResource(sessionFactory)).getSession());
						}
					}
				};
				hilos[h].start();
			}
			for (Thread hilo : hilos) {
				// Joining every thread before the cleanup keeps the delete from running under
				// their queries.
				hilo.join();
			}
		} finally {
			// The committed rows are deleted by their IP with plain SQL. This runs in finally so a
			// failure cannot leave them for other tests, and the assertion comes after it so the
			// cleanup always happens first.
			sesion().beginTransaction();
			sesion().createSQLQuery("delete from ca_sesiones where ip_cliente = '10.0.0.1'").executeUpdate();
			sesion().getTransaction().commit();
		}
		assertEquals("[]", fallos.toString());
	}

	@Test
	public void ficheroGuardadoEnBlobYLeido() throws Exception {
		DAOFichero dao = factoria.getDAOFichero();
		sesion().beginTransaction();
		Fichero fichero = new Fichero();
		fichero.setNombre("prueba.txt");
		fichero.setTipo(Fichero.TIPO);
		dao.inicializarBlob(fichero, new ByteArrayInputStream("hola, mundo".getBytes("UTF-8")));
		// flush writes the file and clear empties the session, so cargarFichero reads it back from
		// the database instead of returning the cached instance.
		sesion().flush();
		sesion().clear();
		Fichero leido = dao.cargarFichero(fichero.getId());
		// The same content is read three ways: as text, as bytes decoded as UTF-8, and as a stream
		// whose first byte is 'h'.
		assertEquals("hola, mundo", leido.cargarFichero());
		assertEquals("hola, mundo", new String(leido.getCargaFichero(), "UTF-8"));
		assertEquals('h', leido.getCanalFichero().read());
		sesion().getTransaction().rollback();
	}
}
