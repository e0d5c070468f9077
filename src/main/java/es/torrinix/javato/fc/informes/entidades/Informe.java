/*
 * Serializable record of an informe: its codigo, batch, type, environment and queue, plus its
 * minimo, maximo and medio run times in seconds. contabilizar folds each run's start and end dates
 * into those three figures. equals and a cached hashCode depend only on codigo, and compareTo
 * orders informes by medio.
 */
package es.torrinix.javato.fc.informes.entidades;

import es.torrinix.javato.fc.acceso.entidades.Entornos;

import java.io.Serializable;
import java.util.Date;

public class Informe implements Serializable, Comparable {
	private static final long serialVersionUID = 1L;
	public static String REF = "Informe";
	public static String PROP_MAXIMO = "maximo";
	public static String PROP_CODIGO = "codigo";
	public static String PROP_MEDIO = "medio";
	public static String PROP_MINIMO = "minimo";
	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed; setCodigo resets it so that the cached
	 * value follows codigo.
	 */
	private int hashCode = Integer.MIN_VALUE;
	private String codigo;
	private Integer maximo;
	private Integer medio;
	private Integer minimo;
	private Cola cola;
	private String batch;
	private String tipoInforme;
	private Entornos entorno;

	public String getCodigo() { 
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
		this.hashCode = Integer.MIN_VALUE;
	}
	public Integer getMaximo() {
		return maximo;
	}
	public void setMaximo(Integer maximo) {
		this.maximo = maximo;
	}
	public Integer getMedio() {
		return medio;
	}
	public void setMedio(Integer medio) {
		this.medio = medio;
	}
	public Integer getMinimo() {
		return minimo;
	}
	public void setMinimo(Integer minimo) {
		this.minimo = minimo;
	}
	public String getBatch() {
		return batch;
	}
	public void setBatch(String batch) {
		this.batch = batch;
	}
	public Cola getCola() {
		return cola;
	}
	public void setCola(Cola cola) {
		this.cola = cola;
	}
	public String getTipoInforme() {
		return tipoInforme;
	}
	public void setTipoInforme(String tipoInforme) {
		this.tipoInforme = tipoInforme;
	}
	public Entornos getEntorno() {
		return entorno;
	}
	public void setEntorno(Entornos entorno) {
		this.entorno = entorno;
	}
	
	/**
	 * Only codigo is compared; a null codigo on either side gives false.
	 */
	public boolean equals(Object obj) {
		
		if(obj == null) {
			return false;
		} 
		if (!(obj instanceof Informe)) {
			return false;
		}
		
		Informe informe = (Informe)obj;
		if ((this.getCodigo() == null) || (informe.getCodigo() == null))
			return false;

		return this.getCodigo().equals(informe.getCodigo());
	
    }
	
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no codigo, the identity hash is returned and nothing is cached, so a later
			// setCodigo still takes effect.
			if (this.getCodigo() == null) return super.hashCode();
			StringBuilder tmpStr = new StringBuilder(this.getClass().getName()).append(":").append(this.getCodigo().hashCode());
			this.hashCode = tmpStr.toString().hashCode();
		}
		return this.hashCode;
	}

	public String toString() {
		return super.toString();
	}
	
	public void contabilizar(Date fechaInicio, Date fechaFin) {
		
		long milisInicio = fechaInicio.getTime();
		long milisFin = fechaFin.getTime();
		
		// The long division drops the fraction before Math.round sees it, so 2,999 ms gives 2
		// seconds. Math.round takes a float here and returns an int.
		int segundos = Math.round((milisFin-milisInicio)/1000);
		
		// The first run sets all three figures; each later run can only lower minimo or raise
		// maximo.
		if ((minimo == null) || (minimo > segundos)) {
			minimo = new Integer(segundos);
		}
		
		if ((maximo == null) || (maximo < segundos)) {
			maximo = new Integer(segundos);
		}
	
		if (medio == null) {
			medio = new Integer(segundos);
		} else {
			// Each run is averaged with the previous medio, so the latest run weighs half. For
			// example, a medio of 10 and a 5-second run give 15/2 = 7 with integer division.
			medio = new Integer(Math.round((medio+segundos))/2);
		}
	}
	
	 /**
	  * Throws ClassCastException for anything but an Informe, because of the unchecked cast.
	  */
	 @SuppressWarnings("unchecked")
		public int compareTo(Object obj) {
		 Informe argumento = (Informe)obj;
		 // An informe never measured (medio null) goes before the measured ones.
		 if (getMedio() == null || argumento.getMedio() == null)
			 return (getMedio() == null ? 0 : 1) - (argumento.getMedio() == null ? 0 : 1);
		 // When both are measured, the order is by medio ascending, so faster informes come first.
		 return getMedio().compareTo(argumento.getMedio());
	 }

}
