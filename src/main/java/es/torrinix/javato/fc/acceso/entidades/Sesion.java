/*
 * Plain bean holding one user session row: its numeric key, the Aplicacion and Usuario it belongs
 * to, its start and end dates and the client IP.
 */
package es.torrinix.javato.fc.acceso.entidades;

import java.io.Serializable;
import java.util.Date;

/**
 * Clase de tipo POJO que mapea una fila de la tabla de sesiones de usuario.
 */
public class Sesion implements Serializable {
	private static final long serialVersionUID = 1L;

	// CLAVE PRIMARIA sesion
	private Integer codigo;
	/**
	 * Holds the whole Aplicacion and Usuario objects rather than their keys; those classes compare
	 * by codigo and login respectively.
	 */
	private Aplicacion aplicacion;
	private Usuario usuario;
	private Date fechaInicio;
	/**
	 * Nothing here checks that fechaFin falls after fechaInicio; the bean only stores what it is
	 * given.
	 */
	private Date fechaFin;
	private String ipCliente;

	public Sesion() {
	}

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public Aplicacion getAplicacion() {
		return aplicacion;
	}

	public void setAplicacion(Aplicacion aplicacion) {
		this.aplicacion = aplicacion;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public Date getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public Date getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}

	public String getIpCliente() {
		return ipCliente;
	}

	public void setIpCliente(String ipCliente) {
		this.ipCliente = ipCliente;
	}
}
