/*
 * Authenticates a user and builds the Visita that describes the session. Role names come from the
 * autorizaciones.properties file; the stored password comes from a database reader over a JNDI
 * data source. A null identifier on the returned Visita means the login failed. On success, the
 * user's comma-separated roles become Rol objects, and an admin role is given usuario as its
 * parent.
 */
package es.torrinix.javato.fc.acceso.impl;

import es.torrinix.javato.fc.acceso.LogInInterfazBean;
import es.torrinix.javato.fc.acceso.LogInLogException;
import es.torrinix.javato.fc.acceso.Rol;
import es.torrinix.javato.fc.acceso.Visita;
import es.torrinix.javato.fc.configuracion.FactoriaLectores;
import es.torrinix.javato.fc.configuracion.FalloLecturaException;
import es.torrinix.javato.fc.configuracion.LectorParam;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class LogInPropertiesBean implements LogInInterfazBean
{

    public Visita login(String nombre, String clave) throws LogInLogException
    {
	Visita visita = new Visita();
	// Login counts as failed until the password check passes and the user name is stored here.
	visita.setIdentificador(null);

	FactoriaLectores fact = new FactoriaLectores();
	LectorParam lectorRoles = null;
	LectorParam lectorPass = null;

	try
	{
	    lectorRoles =
		fact.getLectorPropertiesWeb("/WEB-INF/autorizaciones.properties");

	    DataSource fuenteDatos = null;
	    try
	    {
	        Context ctx = new InitialContext();
	        fuenteDatos = (DataSource)
			ctx.lookup("java:comp/env/jdbc/oracle");
	    }
	    catch (NamingException e)
	    {
	        e.printStackTrace();
	    }
	    lectorPass =
		 FactoriaLectores.getLectorBBDD(
				fuenteDatos,
				"USUARIOS","BORMDESA",
				FactoriaLectores.BBDD_ORACLE);

	}
	catch (FileNotFoundException e)
	{
	    throw new LogInLogException(
	"El fichero /WEB-INF/autorizaciones.properties no ha " +
	"sido localizado");
	}
	catch (SQLException e)
	{
	    throw new LogInLogException(
		"Error con la BBDD: " + e);
	}

	try
	{
	    String pass = lectorPass.getValor(nombre);

	    // An unknown user returns with no message, unlike a wrong password, which sets one.
	    if (pass == null)
	    {
		return visita;
	    }
	    else
	    if (!pass.equals(clave))
	    {
		visita.setMensaje("Password incorrecto para el usuario: " +
						nombre);
		return visita;
	    }

	    visita.setIdentificador(nombre);

	    String nombreRoles = lectorRoles.getValor(nombre);
	    Rol rol;
	    Rol padre;
	    String nombreRol;

	    LinkedList listaRoles = new LinkedList();
	    // Sin entrada en autorizaciones.properties el usuario entra sin roles
	    StringTokenizer stringToken =
		new StringTokenizer(nombreRoles == null ? "" : nombreRoles, ",");
	    // For example, "admin,consulta" yields two roles, and only the admin role gets the parent
	    // usuario.
	    while (stringToken.hasMoreTokens())
	    {
		nombreRol = stringToken.nextToken();
	        rol = new Rol();
	        rol.setNombre(nombreRol);
		/* Solo se tiene en cuenta el rol admin, al que se le asigna
		   como padre el rol usuario */
		if (rol.getNombre().equals("admin"))
		{
		    padre = new Rol();
		    padre.setNombre("usuario");
		    rol.setPadre(padre);
		}
	        listaRoles.add(rol);
	    }

	    visita.setRoles(listaRoles);

	}
	catch (FalloLecturaException e)
	{
	    // A read failure is only printed; if it happens while reading roles, the identifier is
	    // already set but no role list is assigned.
	    e.printStackTrace();
	}

	return visita;
    }
}
