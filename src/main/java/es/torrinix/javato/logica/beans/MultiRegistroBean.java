package es.torrinix.javato.logica.beans;

import es.torrinix.javato.fc.excepciones.MultiRegistroLogException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta clase permite gestionar "MultiRegistros".
 * 
 * Un multiregistro esuna estructura en forma de tabla, con una cabecera, 
 * formada por los campos, y un conjunto de Registros, cada uno de los
 * cuales contiene un valor para cada campo de la cabecera
 * 
 * Esta clase gestiona multiregistro pero de forma anonima, para usuarios que trabajen
 * con el en la "Capa de Presentacion", pero sin tenerlo especificado como "Bean de Negocio"
 *
 */
public class MultiRegistroBean {

	public Log log = LogFactory.getLog(this.getClass());
	
	/**la lista con todos los registros*/
	protected ArrayList _listaRegistros;
	/**El ArrayList con todos los campos de la tabla*/
	protected ArrayList _listaCampos;
	
	protected String _nombre;
	
	/**
	 * El constructor, de esta clase, recibe un nombre para el MultiRegistro, 
	 * que puede ser usado desde la Capa de presentacion para acceder al mismo
	 * 
	 * @param nombreBean
	 */
	public MultiRegistroBean(String nombreBean) {
		_listaRegistros = new ArrayList();
		_listaCampos = new ArrayList();
		_nombre = nombreBean;
	}	
	
	/**
	 * Este metodo establece los campos de la cabecera.
	 *
	 * @param cabecera
	 */
	public void setCabecera(Collection cabecera) {
		// Copies the collection, so later changes to the argument do not affect the header. A null
		// argument throws NullPointerException.
		_listaCampos = new ArrayList(cabecera);
	}
	
	/**
	 * Este metodo devuelve los campos de la cabecera
	 * 
	 * @return
	 */	
	public Collection getCabecera() {
		// Returns the internal list itself, so changes made through it alter the header.
		return _listaCampos;
	}
	
	/**
	 * Este metodo añade un registro.
	 * El tamaño del registro ha de ser igual al tamaño de la cabecera
	 *
	 * @param registro
	 */
	public void addRegistro(ArrayList registro) {
				
		/* Si no existe la lista de registros, es debido a que todavia no se ha creado. Habra 
		 * que llamar al constructor para inicializarla*/
		if (_listaRegistros==null) {
			_listaRegistros = new ArrayList();
		}
		
		if (_listaCampos ==null) {
			throw new MultiRegistroLogException("Ha de Establecer primero la cabecera del Multiregistro");
		} 
		
		else {
			// Only the size is checked. A null registro throws NullPointerException.
			if (_listaCampos.size()!=registro.size()) {
				throw new MultiRegistroLogException("El tamaño del registro no coincide con el de la cabecera");
			}
			// Keeps the caller's list, not a copy.
			_listaRegistros.add(registro);
		}
	}
	
	/**
	 *  Sustituye la lista de registros por la recibida
	 *
	 * @param registros
	 */
	public void addAllRegistros(ArrayList registros) {
		
		
		if (_listaCampos ==null) {
			throw new MultiRegistroLogException("Ha de Establecer primero la cabecera del Multiregistro");
		} else {
			// Every row is checked before anything is replaced, so one wrong-sized row leaves the
			// previous rows in place.
			Iterator itRegistros = registros.iterator();
			
			while (itRegistros.hasNext()) {
				List registro = (List) itRegistros.next();
				if (registro.size()!=_listaCampos.size()) {
					throw new MultiRegistroLogException("El tamaño de los registros no coincide con el de la cabecera");
				}
			}
			// Keeps the caller's list itself, not a copy.
			this._listaRegistros = registros;
		}
	}
	
		
	/**
	 * Util para obtener un campo concreto en un valor concreto del registro
	 *
	 * @param campo
	 * @param registro
	 * @return
	 */
	public String getCampo(String campo, int registro) {
		
		if (!_listaCampos.contains(campo)) {
			throw new MultiRegistroLogException("Ha intentado recuperar un campo que no existe");
		}
		else if ((_listaRegistros.size()<=registro)) {
			throw new RuntimeException("Ha intentado recuperar un registro que no existe");
		}
		else {
			ArrayList valores = (ArrayList)_listaRegistros.get(registro);
			/*El indice del campo sera la posicion en la que este en la lista de los campos*/
			int pos = _listaCampos.indexOf(campo);
			// With repeated field names, indexOf gives the first match.
			Object valor = valores.get(pos);
			// A null value is returned as an empty string.
			if (valor==null)
				return "";
			else
				return valor.toString();
		}
	}
	
	
	public boolean hayMas(int registro) {
		// True while registro is a valid index. With 3 rows, hayMas(2) is true and hayMas(3) is
		// false.
		if (_listaRegistros.size()>registro)
			return true;
		else
			return false;
	}
}
