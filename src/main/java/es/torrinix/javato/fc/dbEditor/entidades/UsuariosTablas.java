/*
 * Records one user's permissions on one table in one environment. Each of the four permissions is
 * kept both as an "S"/"N" string and as a boolean. The boolean setters write the matching string,
 * while the boolean getters recompute the boolean from the string on every call, so the string is
 * what decides. getTieneAlgunPermiso combines the four boolean getters.
 */
package es.torrinix.javato.fc.dbEditor.entidades;

import es.torrinix.javato.fc.acceso.entidades.Entornos;
import es.torrinix.javato.fc.acceso.entidades.Usuario;

import java.io.Serializable;

/**
 * UsuariosTablas entity.
 */
public class UsuariosTablas implements Serializable {

	// Fields

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Usuario usuario;
	private Entornos entorno;
	private Tablas tabla;
	private String alta;
	private String baja;
	private String modificacion;
	private String consulta;
	private boolean alta1;
	private boolean baja1;
	private boolean modificacion1;
	private boolean consulta1;

	/**
	 * True if any of the four permissions is on. Each getter re-reads its string, so alta "S" with
	 * the other three "N" or null gives true.
	 */
	public boolean getTieneAlgunPermiso() {
		if (getAlta1() || getBaja1() || getModificacion1() || getConsulta1()) {
			return true;
		} else {
			return false;
		}
	}

	public void setAlta1(boolean alta1) {
		this.alta1 = alta1;
		// The string is written too so both stay in step, because getAlta1 ignores the stored
		// boolean and recomputes it from alta.
		if (alta1) {
			alta = "S";
		} else {
			alta = "N";
		}
	}

	public void setBaja1(boolean baja1) {
		this.baja1 = baja1;
		if (baja1) {
			baja = "S";
		} else {
			baja = "N";
		}
	}

	public void setModificacion1(boolean modificacion1) {
		this.modificacion1 = modificacion1;
		if (modificacion1) {
			modificacion = "S";
		} else {
			modificacion = "N";
		}
	}

	public void setConsulta1(boolean consulta1) {
		this.consulta1 = consulta1;
		if (consulta1) {
			consulta = "S";
		} else {
			consulta = "N";
		}
	}

	// Property accessors

	/**
	 * @return el alta
	 */
	public String getAlta() {
		return alta;
	}

	/**
	 * @return el alta1
	 */
	public boolean getAlta1() {
		try {
			// A null alta throws here, and the catch calls setAlta1(false), which also sets alta
			// to "N". Reading a null permission therefore stores "N". Any string other than "S",
			// such as "s", reads as false.
			alta1 = alta.equals("S");
		} catch (Exception e) {
			setAlta1(false);
		}
		return alta1;
	}

	/**
	 * @param alta
	 *            el alta a fijar
	 */
	public void setAlta(String alta) {
		// Sets only the string; alta1 catches up on the next getAlta1 call.
		this.alta = alta;
	}

	/**
	 * @return el baja
	 */
	public String getBaja() {
		return baja;
	}

	/**
	 * @return el baja1
	 */
	public boolean getBaja1() {
		try {
			// Same null handling as getAlta1: a null baja becomes "N" and reads as false.
			baja1 = baja.equals("S");
		} catch (Exception e) {
			setBaja1(false);
		}
		return baja1;
	}

	/**
	 * @param baja
	 *            el baja a fijar
	 */
	public void setBaja(String baja) {
		this.baja = baja;
	}

	/**
	 * @return el modificacion
	 */
	public String getModificacion() {
		return modificacion;
	}

	/**
	 * @return el modificacion1
	 */
	public boolean getModificacion1() {
		try {
			modificacion1 = modificacion.equals("S");
		} catch (Exception e) {
			setModificacion1(false);
		}
		return modificacion1;
	}

	/**
	 * @param modificacion
	 *            el modificacion a fijar
	 */
	public void setModificacion(String modificacion) {
		this.modificacion = modificacion;
	}

	/**
	 * @return el consulta
	 */
	public String getConsulta() {
		return consulta;
	}

	/**
	 * @return el consulta1
	 */
	public boolean getConsulta1() {
		try {
			consulta1 = consulta.equals("S");
		} catch (Exception e) {
			setConsulta1(false);
		}
		return consulta1;
	}

	/**
	 * @param consulta
	 *            el consulta a fijar
	 */
	public void setConsulta(String consulta) {
		this.consulta = consulta;
	}

	/**
	 * @return el entorno
	 */
	public Entornos getEntorno() {
		return entorno;
	}

	/**
	 * @param entorno
	 *            el entorno a fijar
	 */
	public void setEntorno(Entornos entorno) {
		this.entorno = entorno;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Usuario getUsuario() {
		return this.usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public Tablas getTabla() {
		return this.tabla;
	}

	public void setTabla(Tablas tabla) {
		this.tabla = tabla;
	}
}
