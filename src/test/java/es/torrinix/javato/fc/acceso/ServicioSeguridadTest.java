package es.torrinix.javato.fc.acceso;

import static org.junit.Assert.*;

import es.torrinix.javato.PruebaConContexto;
import es.torrinix.javato.fc.acceso.entidades.Opcion;

import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Pruebas del servicio de seguridad sobre los datos sembrados: permisos, menú y ayuda.
 */
public class ServicioSeguridadTest extends PruebaConContexto {

	@Autowired
	private ServicioSeguridad servicio;

	@After
	public void sinOpcionActual() {
		servicio.setIdOpcionActual(null);
	}

	@Test
	public void evaluarPermisoSumaLosRolesDeLaOpcionActual() {
		servicio.setIdOpcionActual(2);
		assertEquals("ABMC", servicio.evaluarPermiso("admin", "/faces/clientes.jsp").getPermisos());
		assertEquals("MC", servicio.evaluarPermiso("usuario", "/faces/clientes.jsp").getPermisos());
		servicio.setIdOpcionActual(5);
		Permiso p = servicio.evaluarPermiso("usuario", "/faces/gestorInformes.jsp");
		assertNull(p);
		servicio.setIdOpcionActual(null);
		assertNull(servicio.evaluarPermiso("admin", "/faces/clientes.jsp"));
	}

	@Test
	public void menuFiltradoPorRoles() {
		List<Opcion> admin = servicio.getMenu("admin", "EJ");
		assertEquals(2, admin.size());
		assertEquals("Gestión", admin.get(0).getDescrip());
		assertEquals(2, admin.get(0).getSubopciones().size());
		Iterator sub = admin.get(1).getSubopciones().iterator();
		assertEquals("/faces/gestorInformes.jsp", ((Opcion) sub.next()).getUrl());
	}
}
