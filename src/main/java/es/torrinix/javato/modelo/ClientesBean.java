package es.torrinix.javato.modelo;

import es.torrinix.javato.persistencia.GestorSesion;

import java.io.Serializable;
import java.util.List;

/**
 * Bean de la página de ejemplo clientes.jsp: la tabla que se exporta (los usuarios de ca_usuarios),
 * los campos que rellena el buscador y los campos con el convertidor CCC y los validadores.
 * Es de sesión porque JavatoNavigationHandler redirige tras enviar el formulario.
 */
public class ClientesBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String login;
	private String nombre;
	private CCC ccc;
	private String nif;
	private String cif;
	private String fiscal;
	private String n28f1;
	private String n28f2;
	private String n28f3;
	private String nrrp;

	/**
	 * Los usuarios ordenados por login, leídos con el gestor de sesión (#{gestorSesionBBDDBean}).
	 */
	public List getClientes() {
		return GestorSesion.getGestorSesion().createQuery("from Usuario order by login").list();
	}

	public String getLogin() { return login; }
	public void setLogin(String login) { this.login = login; }
	public String getNombre() { return nombre; }
	public void setNombre(String nombre) { this.nombre = nombre; }
	public CCC getCcc() { return ccc; }
	public void setCcc(CCC ccc) { this.ccc = ccc; }
	public String getNif() { return nif; }
	public void setNif(String nif) { this.nif = nif; }
	public String getCif() { return cif; }
	public void setCif(String cif) { this.cif = cif; }
	public String getFiscal() { return fiscal; }
	public void setFiscal(String fiscal) { this.fiscal = fiscal; }
	public String getN28f1() { return n28f1; }
	public void setN28f1(String n28f1) { this.n28f1 = n28f1; }
	public String getN28f2() { return n28f2; }
	public void setN28f2(String n28f2) { this.n28f2 = n28f2; }
	public String getN28f3() { return n28f3; }
	public void setN28f3(String n28f3) { this.n28f3 = n28f3; }
	public String getNrrp() { return nrrp; }
	public void setNrrp(String nrrp) { this.nrrp = nrrp; }
}
