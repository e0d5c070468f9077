package es.torrinix.javato.fc.acceso.entidades;

import java.io.Serializable;

/**
 * Clase de tipo POJO que mapea una fila de la tabla de tipos de proceso.
 */
public class TipoProceso implements Serializable {
	private static final long serialVersionUID = 1L;

	// CLAVE PRIMARIA tipo de proceso
	private Integer codigo;
	private Aplicacion aplicacion;

	public TipoProceso() {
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
}
