/*
 * Describes one environment: a description plus database user, password, URL and JDBC driver,
 * identified by an Integer id that can also be read and set as text. The PROP_ constants hold
 * property names as strings, and equality and hashing depend on the id alone.
 */
package es.torrinix.javato.fc.acceso.entidades;

import java.io.Serializable;

public class Entornos implements Serializable {
	private static final long serialVersionUID = 1L;
	public static String REF = "ENTORNOS";
	public static String PROP_ID = "id";
	public static String PROP_DESCRIPCION = "desEntorno";
	public static String PROP_USUARIO_B_D = "usuarioDB";
	public static String PROP_PASSWORD = "passwordBD";
	public static String PROP_URL_B_D = "urlBD";
	public static String PROP_DRIVER = "driverJDBC";



	// Fields

	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private Integer id;

	// fields
	private String desEntorno;
	private String usuarioBD;
	private String passwordBD;
	private String urlBD;
	private String driverJDBC;


	// Constructors



	/** default constructor */
	public Entornos() {
	}


	// Property accessors
	public Integer getId() {
		return this.id;
	}

	/**
	 * Throws NullPointerException while id is null.
	 */
	public String getCodigo() {
		return id.toString();
	}

	/**
	 * Parses the text, so 7 sets id 7 and a non-numeric value throws NumberFormatException.
	 */
	public void setCodigo(String cod) {
		setId(new Integer(cod));
	}

	public void setId(Integer id) {
		this.id = id;
		// Resets the cached hash to its not-computed marker so hashCode recalculates for the new
		// id.
		this.hashCode = Integer.MIN_VALUE;
	}


	public String getDesEntorno() {
		return desEntorno;
	}

	public void setDesEntorno(String desEntorno) {
		this.desEntorno = desEntorno;
	}

	public String getUsuarioBD() {
		return usuarioBD;
	}

	public void setUsuarioBD(String usuarioBD) {
		this.usuarioBD = usuarioBD;
	}

	public String getPasswordBD() {
		return passwordBD;
	}

	public void setPasswordBD(String passwordBD) {
		this.passwordBD = passwordBD;
	}

	public String getUrlBD() {
		return urlBD;
	}

	public void setUrlBD(String urlBD) {
		this.urlBD = urlBD;
	}

	public String getDriverJDBC() {
		return driverJDBC;
	}

	public void setDriverJDBC(String driverJDBC) {
		this.driverJDBC = driverJDBC;
	}

	public boolean equals(Object other) {
		if ( (other == null ) ) return false;
		if ( !(other instanceof Entornos) ) return false;
		Entornos castOther = (Entornos) other;
		// Instances without an id never compare equal; otherwise only the ids are compared, so the
		// connection fields play no part.
		if ( (this.getId()==null) || (castOther.getId() == null) ) return false;
		return ( this.getId().equals( castOther.getId() ) );
	}

	public int hashCode() {
		if ( Integer.MIN_VALUE == this.hashCode ) {
			// Without an id the identity hash is returned and nothing is cached; with id 7 the
			// hash of the class name followed by :7 is computed once and reused until setId.
			if ( this.getId() == null ) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	public String toString() {
		// Object's default text, so none of the fields, the password included, appear in it.
		return super.toString();
	}
}
