package es.torrinix.javato.fc.acceso.impl;

import es.torrinix.javato.fc.acceso.Permiso;
import es.torrinix.javato.fc.acceso.ServicioSeguridad;
import es.torrinix.javato.fc.acceso.dao.DAOExtra;
import es.torrinix.javato.fc.acceso.dao.DAOOpcion;
import es.torrinix.javato.fc.acceso.dao.DAOPasswordRol;
import es.torrinix.javato.fc.acceso.dao.DAOPermisoOpcion;
import es.torrinix.javato.fc.acceso.dao.FactoriaDAOAcceso;
import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.Fichero;
import es.torrinix.javato.fc.acceso.entidades.Opcion;
import es.torrinix.javato.fc.acceso.entidades.OpcionAyuda;
import es.torrinix.javato.fc.acceso.entidades.PasswordRol;
import es.torrinix.javato.fc.acceso.entidades.PermisoOpcion;
import es.torrinix.javato.fc.acceso.entidades.Rol;
import es.torrinix.javato.fc.excepciones.DAOLogException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.HibernateException;

public class ServicioSeguridadImpl implements ServicioSeguridad {

	private static final String[] REEMP_PATRONES = new String[] { "\\\\", "\\.", "\\,",
			"\\-", "\\+", "\\[", "\\]", "\\(", "\\)", "\\{", "\\}", "\\|",
			"\\$", "\\^" };

	/** Path de las paginas siempre autorizadas */
	private static final String[] URL_PUBLICAS = new String[] { "/",
			"/index.jsp" };

	private FactoriaDAOAcceso factoriaDAOAcceso;
	private String idAplicacionActual;
	private List<String> URLPublicas;
	private List<Pattern> patronesURLPublicas;
	private String URLComun;
	private Integer idOpcionActual;

	/** Identificador de la opcion actual */
	public Integer getIdOpcionActual() {
		return idOpcionActual;
	}

	/** Identificador de la opcion actual */
	public void setIdOpcionActual(Integer idOpcionActual) {
		this.idOpcionActual = idOpcionActual;
	}

	/**
	 * Comprobacion si el usuario tiene permiso a la opcion indicada con
	 * cualquiera de sus roles
	 * 
	 * @param login
	 *            login
	 * @param idAplicacion
	 *            identificador de aplicacion
	 * @param opcion
	 *            opcion
	 * @return tienePermiso
	 */
	protected boolean tienePermiso(String login, String idAplicacion,
			Opcion opcion) {
		DAOPermisoOpcion daoPermiso = factoriaDAOAcceso.getDAOPermiso();
		Iterator i = factoriaDAOAcceso.getDAORol().getRoles(idAplicacion,
				login).iterator();
		while (i.hasNext()) {
			Rol rol = (Rol) i.next();
			if (daoPermiso.get(opcion, rol) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Obtencion de la lista de opciones a las que tiene acceso un determinado
	 * usuario
	 * 
	 * @param login
	 *            login
	 * @param idAplicacion
	 *            aplicacion
	 * @param opciones
	 *            opciones a filtrar
	 * @return opciones
	 */
	protected List<Opcion> getSubmenu(String login, String idAplicacion,
			Collection opciones) {

		try {
			List lista = new LinkedList();
			Iterator iter = opciones.iterator();
			while (iter.hasNext()) {
				Opcion opcion = (Opcion) iter.next();
					if (tienePermiso(login, idAplicacion, opcion)) {
						lista.add(opcion);
						if (opcion.getSubopciones() != null
								&& opcion.getSubopciones().size() > 0) {
							List listaSub = getSubmenu(login, idAplicacion, opcion
									.getSubopciones());
							opcion.setSubopciones(new LinkedHashSet(listaSub));
						}
					}
				}

			return lista;
		} catch (HibernateException e) {
			throw new DAOLogException(e.getMessage());
		}
	}

	/** Identificador de la aplicacion actual */
	public String getIdAplicacionActual() {
		return idAplicacionActual;
	}

	/** Identificador de la aplicacion actual */
	public void setIdAplicacionActual(String idAplicacionActual) {
		this.idAplicacionActual = idAplicacionActual;
	}

	/** Lista de url's que se aceptaran sin pasar por el acceso a la bbdd */
	public List<String> getURLPublicas() {
		return URLPublicas;
	}

	/**
	 * Lista de url's que se aceptaran sin pasar por el acceso a la bbdd <br>
	 * </br> Deben ser de la forma: /index, /index.jsp, /faces/principal.jsf...
	 * <br>
	 * </br> Se pueden emplear los comodines "*", que indica cualquier subcadena
	 * de caracteres, y "?" que indica un caracter cualquiera en esa posicion
	 */
	public void setURLPublicas(List<String> publicas) {
		URLPublicas = publicas;

		// Preparamos los patrones de las URL's publicas
		if (publicas != null) {
			patronesURLPublicas = new ArrayList<Pattern>(publicas.size());
			Iterator<String> iter = publicas.iterator();
			while (iter.hasNext()) {
				String url = iter.next();
				// Escaping de caracteres
				for (int i = 0; i < REEMP_PATRONES.length; i++) {
					url = url.replaceAll(REEMP_PATRONES[i], "\\\\$0");
				}
				// Reemplazo de comodines
				url = url.replaceAll("\\*", ".*");
				url = url.replaceAll("\\?", ".");
				// Creamos el patron correspondiente
				url = "^" + url + "$";
				patronesURLPublicas.add(Pattern.compile(url));
			}
		} else {
			patronesURLPublicas = null;
		}
	}

	/** Path comun */
	public String getURLComun() {
		return URLComun;
	}

	/** Path comun */
	public void setURLComun(String comun) {
		URLComun = comun;
	}

	/**
	 * Obtencion de la url de ayuda de una opcion <br>
	 * </br> La url resultante tendra el formato:<br>
	 * </br> URLComun/faces/ayuda.jsp?idAplicacion=id&idOpcion=idopcion
	 * 
	 * @param idAplicacion
	 *            aplicacion
	 * @param idOpcion
	 *            opcion
	 * @return URL de ayuda
	 */
	public String getURLAyuda(String idAplicacion, Integer idOpcion) {
		return getURLAyuda(idAplicacion) + "&idOpcion=" + idOpcion;
	}

	/**
	 * Obtencion de la url de ayuda de una aplicacionn <br>
	 * </br> La url resultante tendra el formato:<br>
	 * </br> URLComun/faces/ayuda.jsp?idAplicacion=id
	 * 
	 * @param idAplicacion
	 *            aplicacion
	 * @return URL de ayuda
	 */
	public String getURLAyuda(String idAplicacion) {
		return getURLComun() + "/faces/ayuda.jsp?idAplicacion="
				+ idAplicacion;
	}

	/**
	 * Comprobacion de si el path indicado es publico
	 * 
	 * @param path
	 *            path
	 * @return permitido
	 */
	public boolean esPublico(String path) {
		// Un path nulo o vacio se considera publico
		boolean permitido = (path == null) || (path.length() == 0);
		// Comparacion con las paginas siempre autorizadas
		for (int i = 0; i < URL_PUBLICAS.length && !permitido; i++) {
			permitido = path.equals(URL_PUBLICAS[i]);
		}
		// Comparacion con los patrones de las URL's publicas

		if (!permitido && patronesURLPublicas != null) {
			Iterator<Pattern> iter = patronesURLPublicas.iterator();
			while (iter.hasNext() && !permitido) {
				Pattern pat = iter.next();
				Matcher matcher = pat.matcher(path);
				permitido = matcher.matches();
			}
		}
		return permitido;
	}

	/**
	 * @param login
	 *            usuario
	 * @param path
	 *            path
	 * @return permiso
	 */
	public Permiso getPermiso(String login, String path) {
		DAOOpcion daoOpcion = factoriaDAOAcceso.getDAOOpcion();
		DAOPermisoOpcion daoPermiso = factoriaDAOAcceso.getDAOPermiso();
		// Obtenemos la opcion
		Opcion opcion = daoOpcion.get(idAplicacionActual, idOpcionActual);
		// Vemos si tenemos seleccionada una opcion
		if (opcion != null) {
			// Cargo los permisos del usuario para esa opcion
			Permiso permiso = new Permiso(login, idAplicacionActual, path);
			// Sumo todos los roles y permisos
			List permisos = daoPermiso.getPermisos(
					getIdAplicacionActual(), opcion.getCodigo(), login);
			Iterator iter = permisos.iterator();
			while (iter.hasNext()) {
				PermisoOpcion permisoOpcion = (PermisoOpcion) iter.next();
				permiso.sumar(permisoOpcion.getPermisos());
				permiso.addIdrol(permisoOpcion.getCodigoRol());
			}
			// Sin ningún permiso de sus roles sobre la opción no hay permiso (null)
			return permiso.getPermisos() != null ? permiso : null;
		} else {
			return null;
		}
	}

	/**
	 * Evaluacion de un permiso de acceso al uri indicado
	 * 
	 * @param login
	 *            login
	 * @param path
	 *            path
	 * @return permiso
	 */
	public Permiso evaluarPermiso(String login, String path) {
		Permiso permiso;
		if (esPublico(path)) {
			// Generamos un permiso con todos los privilegios
			permiso = new Permiso(login, idAplicacionActual, path);
			permiso.sumar(Permiso.UNIVERSAL);
		} else {
			permiso = getPermiso(login, path);
		}
		return permiso;
	}

	/**
	 * Activacion de los roles dinamicos correspondientes al permiso
	 * 
	 * @param permiso
	 *            permiso
	 * @return resultado
	 */
	public String activarRolesDinamicos(Permiso permiso) {
		DAOPasswordRol daoPassword = factoriaDAOAcceso.getDAOPasswordRol();
		DAOExtra daoExtra = factoriaDAOAcceso.getDAOExtra();
		// Obtenemos los roles dinamicos para esos roles
		ArrayList<String> roles = new ArrayList<String>(5);
		ArrayList<String> passwords = new ArrayList<String>(5);
		Iterator<Integer> iter = permiso.getIdRoles().iterator();
		while (iter.hasNext()) {
			PasswordRol passwordRol =
					daoPassword.get(permiso.getIdAplicacion(), iter.next());
			if (passwordRol != null) {
				roles.add(passwordRol.getRolBaseDatos());
				passwords.add(passwordRol.getPassword());
			}
		}
		// Activamos roles dinamicos
		return daoExtra.activarRolesDinamicos(
				roles.toArray(new String[roles.size()]), passwords
				.toArray(new String[passwords.size()]));
	}

	/**
	 * Establecimiento del contexto de auditoria
	 * 
	 * @param permiso
	 *            permiso
	 * @return resultado
	 */
	public String setContextoAuditoria(Permiso permiso) {
		DAOExtra daoExtra = factoriaDAOAcceso.getDAOExtra();
		// Iniciamos el contexto de la base de datos para la auditoria
		return daoExtra.setContextoAuditoria(permiso.getLogin());
	}

	/**
	 * Obtencion del menu de aplicaciones para un usuario logado
	 * 
	 * @param login
	 *            usuario
	 * @param idAplicacion
	 *            aplicacion
	 * @return menu
	 */
	public List<Opcion> getMenu(String login, String idAplicacion) {
		return getSubmenu(login, idAplicacion, factoriaDAOAcceso
				.getDAOOpcion().getOpcionesPadre(idAplicacion));
	}

	/** Objeto opcion menu */
	public Opcion getOpcionMenu(String idAplicacion, Integer idOpcion) {
		return factoriaDAOAcceso.getDAOOpcion().get(idAplicacion, idOpcion);
	}

	/** Objeto opcion menu */
	public Opcion getOpcionMenu(String idAplicacion, String path) {
		return factoriaDAOAcceso.getDAOOpcion()
				.getOpcionURI(idAplicacion, path);
	}

	/** Lista de objetos OpcionAyuda */
	public List<OpcionAyuda> getAyuda(String idAplicacion) {
		return factoriaDAOAcceso.getDAOOpcionAyuda().getOpcionesAyuda(
				idAplicacion);
	}

	/**
	 * Recuperacion del fichero de una opcion de ayuda
	 * 
	 * @param idFichero
	 *            identificador del fichero de opcion de ayuda
	 * @return fichero
	 */
	public Fichero getFicheroAyuda(Integer idFichero) {
		return factoriaDAOAcceso.getDAOFichero().cargarFichero(idFichero);
	}

	public OpcionAyuda getOpcionAyuda(String idAplicacion, Integer idOpcionAyuda) {
		return factoriaDAOAcceso.getDAOOpcionAyuda().get(idAplicacion, idOpcionAyuda); 
	}

	/** Obtencion de la factoria de objetos de acceso a datos */
	public FactoriaDAOAcceso getFactoriaDAOAcceso() {
		return factoriaDAOAcceso;
	}

	/** Establecimiento de la factoria de objetos de acceso a datos */
	public void setFactoriaDAOAcceso(FactoriaDAOAcceso factoriaDAOAcceso) {
		this.factoriaDAOAcceso = factoriaDAOAcceso;
	}

	/**
	 * Obtencio d'una aplicacio
	 * 
	 * @param idAplicacion
	 * @return aplicacio
	 */
	public Aplicacion getAplicacion(String idAplicacion) {
		return factoriaDAOAcceso.getDAOAplicacion()
				.getAplicacion(idAplicacion);
	}

	/**
	 * Obtencio d'una opcio del menu que no sigui una entrada principal
	 * 
	 * @param idAplicacion
	 * @param idOpcion
	 * @return opcio
	 */
	public Opcion getOpcionMenuNoEntrada(String idAplicacion, Integer idOpcion) {
		if (idOpcion != null) {
			return factoriaDAOAcceso.getDAOOpcion().get(idAplicacion,
					idOpcion);
		} else {
			return null;
		}
	}

}
