package es.torrinix.javato.fc.logicabd;

import es.torrinix.javato.fc.excepciones.LogException;
import es.torrinix.javato.fc.excepciones.LogicaBDLogException;

import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;

/**
 * Clase base para la ejecución de operaciones almacenadas.
 * 
 */

public abstract class OperacionAlmacenada {

	protected Log log = LogFactory.getLog(OperacionAlmacenada.class);	

	/**
	 * Nombre del procedimiento o función almacenada.
	 */
	protected String nombreOperacion;


	/**
	 * Sesión Hibernate que se va a utilizar en la consulta a los procedimientos
	 * almacenados.
	 */
	protected Session session;

	/**
	 * Objeto de JDBC en el que se practicará la llamada.
	 */
	protected CallableStatement cStmt;

	/**
	 * Mapa entre los índices de los parámetros y sus valores.
	 */
	protected HashMap argumentos;

	/**
	 * Mapa entre los índices de los parámetros de salida y sus tipos SQL.
	 */
	protected HashMap parametrosSalida;

	/**
	 * Constructor.
	 * 
	 * @param nombre
	 *            Nombre del procedimiento.
	 * @param sesion sesión.
	 * 
	 */
	protected OperacionAlmacenada(String nombre, Session sesion) {
		// Arguments and out parameters start empty. The session is only used here; close()
		// releases just the statement.
		this.nombreOperacion = nombre;
		this.argumentos = new HashMap();
		this.parametrosSalida = new HashMap();
		session =sesion;
	}

	/**
	 * Establece el nombre de la operación
	 * @param nombre nombre de una función o procedimiento almacenado.
	 */
	public void setNombre(String nombre) {
		this.nombreOperacion=nombre;
	}

	/**
	 * @return el nombre del procedimiento
	 */
	public String getNombre() {
		return nombreOperacion;
	}

	/**
	 * Registra un parámetro de salida de un procedimiento almacenado.
	 * 
	 * @param paramIndex
	 *            Indice del parámetro en la llamada al procedimiento.
	 * @param sqlType
	 *            Tipo SQL del parámetro.
	 * 
	 */
	public void registraOutParametro(int paramIndex, int sqlType) {
		// In both maps the key is the index as a string. An index that also has an input value is
		// an INOUT parameter and counts once in getNumeroParametros. Registering the same index
		// again replaces the earlier type.
		this.parametrosSalida.put(String.valueOf(paramIndex),
				new Integer(sqlType));
	}

	/**
	 * Establece el valor de un parámetro de entrada
	 * 
	 * @param paramIndex
	 *            Indice del argumento
	 * @param intValue
	 *            Valor de tipo int.
	 * 
	 */
	public void setInt(int paramIndex, int intValue) {
		// Setting an index twice keeps the last value. Each setter stores one of the types
		// preparaArgumentos binds.
		this.argumentos.put(String.valueOf(paramIndex), new Integer(intValue));
	}

	/**
	 * Establece el valor de un parámetro de entrada
	 * 
	 * @param paramIndex
	 *            Indice del argumento
	 * @param stringValue
	 *            Valor de tipo String.
	 * 
	 */
	public void setString(int paramIndex, String stringValue) {
		this.argumentos.put(String.valueOf(paramIndex), stringValue);
	}

	/**
	 * Establece el valor de un parámetro de entrada
	 * 
	 * @param paramIndex
	 *            Indice del argumento
	 * @param dateValue
	 *            Valor de tipo Date.
	 * 
	 */
	public void setDate(int paramIndex, Date dateValue) {
		if (dateValue != null){
			// Stored as java.sql.Date because preparaArgumentos casts every Date value to that
			// class.
			this.argumentos.put(String.valueOf(paramIndex), new java.sql.Date(dateValue.getTime()));
		} else {
			// Null is stored explicitly, so the index still counts as a parameter and is bound
			// with setNull.
			this.argumentos.put(String.valueOf(paramIndex), null);
		}
	}

	/**
	 * Establece el valor de un parámetro de entrada
	 * 
	 * @param paramIndex
	 *            Indice del argumento
	 * @param doubleValue
	 *            Valor de tipo double.
	 * 
	 */
	public void setDouble(int paramIndex, double doubleValue) {
		this.argumentos.put(String.valueOf(paramIndex), new Double(doubleValue));
	}

	/**
	 * Establece el valor de un parámetro de entrada
	 * 
	 * @param paramIndex
	 *            Indice del argumento
	 * @param floatValue
	 *            Valor de tipo float.
	 * 
	 */
	public void setFloat(int paramIndex, float floatValue) {
		this.argumentos.put(String.valueOf(paramIndex), new Float(floatValue));
	}

	/**
	 * Establece el valor de un parámetro de entrada
	 * 
	 * @param paramIndex
	 *            Indice del argumento
	 * @param booleanValue
	 *            Valor de tipo boolean.
	 */
	public void setBoolean(int paramIndex, boolean booleanValue) {
		this.argumentos.put(String.valueOf(paramIndex), new Boolean(
				booleanValue));
	}
	
	/**
	 * Establece el valor de un parámetro de entrada BLOB.
	 * 
	 * @param paramIndex
	 *            Indice del argumento
	 * @param blobValue
	 *            Valor del parámetro Blob.
	 */
	public void setBlob(int paramIndex, Blob blobValue){
		this.argumentos.put(String.valueOf(paramIndex),blobValue);
	}

	/**
	 * Prepara la llamada al procedimiento almacenado utilizando CallableStatement
	 * de JDBC. Se ejecutan preparaSentencia, preparaArgumentos y
	 * preparaParametrosSalida.
	 * 
	 * @throws LogicaBDLogException
	 */
	public void prepara() throws LogException {
		try {
			// preparaSentencia counts parameters from the maps, so every setter and
			// registraOutParametro call must come before prepara. Binding and out registration
			// then act on the new statement; a statement left by an earlier prepara is closed.
			close();
			cStmt = session.connection().prepareCall(preparaSentencia());
			preparaArgumentos(cStmt);
			preparaParametrosSalida(cStmt);
		} catch (SQLException e) {
			// The SQLException is not chained. Only the operation name, upper-cased, reaches the
			// message.
			throw new LogicaBDLogException(
					"Se produjo una excepcion de SQL al preparar el procedimiento almacenado "
							+ getNombre().toUpperCase());
		}
	}

	/**
	 * Construye la sentencia SQL a partir del nombre y el número de parámetros
	 * 
	 * @return sentencia llamada a Procedimiento Almacenado
	 */
	protected abstract String preparaSentencia ();

	/**
	 * Inicializa los argumentos del procedimiento. Los parámetros out en este
	 * paso se dejan con su valor inicializado.
	 * 
	 * @throws LogicaBDLogException
	 */
	private void preparaArgumentos(CallableStatement cStmt) throws LogException {
		try {
			// HashMap order is arbitrary. This does not matter, because every value is bound by
			// its explicit index.
			Iterator itArgs = argumentos.keySet().iterator();
			String key = "";
			int paramIndex = 0;
			while (itArgs.hasNext()) {
				key = (String) itArgs.next();
				// Keys always come from String.valueOf(int), so this parse succeeds for values put
				// by the setters.
				paramIndex = Integer.valueOf(key).intValue();
				Object value = argumentos.get(key);
				// Each stored type maps to its own setter. A value of any other type matches no
				// branch and is left unbound.
				if (value instanceof String) {
					cStmt.setString(paramIndex, (String) value);
				} else if (value instanceof Integer) {
					cStmt.setInt(paramIndex, ((Integer) value).intValue());
				} else if (value instanceof Float) {
					cStmt.setFloat(paramIndex, ((Float) value).floatValue());
				} else if (value instanceof Double) {
					cStmt.setDouble(paramIndex, ((Double) value).doubleValue());
				} else if (value instanceof Date) {
					// The cast holds because setDate stores java.sql.Date. A plain java.util.Date
					// put into argumentos would throw here and surface as LogicaBDLogException.
					cStmt.setDate(paramIndex, (java.sql.Date) value);
				} else if (value instanceof Boolean) {
					cStmt.setBoolean(paramIndex, ((Boolean) value).booleanValue());
				} else if (value instanceof Blob) {
					cStmt.setBlob(paramIndex, (Blob) value);
				} else if (value == null){
					// No SQL type is known for a null value, hence Types.NULL.
					cStmt.setNull(paramIndex, Types.NULL);
				}
			}
		} catch (Exception e) {
			// The cause's message is appended in parentheses after the upper-cased name.
			throw new LogicaBDLogException(
					"Se ha producido una excepcion al preparar los argumentos para el procedimiento almacenado " + getNombre().toUpperCase() + "("+ e.getMessage() + ")");
		}
	}

	/**
	 * Inicializa los parámetros de salida del procedimiento.
	 * 
	 * @throws LogicaBDLogException
	 */
	private void preparaParametrosSalida(CallableStatement cStmt) throws LogException {
		int paramIndex = 0;
		String key = "";
		try {
			Iterator itOutParams = parametrosSalida.keySet().iterator();
			while (itOutParams.hasNext()) {
				key = (String) itOutParams.next();
				paramIndex = Integer.valueOf(key).intValue();
				int sqlType = ((Integer) parametrosSalida.get(key)).intValue();
				// Each registered index is declared as an out parameter with its java.sql.Types
				// code. Reading it after execution depends on this.
				cStmt.registerOutParameter(paramIndex, sqlType);
			}
		} catch (Exception e) {
			// The message names the failing key; the cause itself is dropped.
			throw new LogicaBDLogException("Error al registrar el parámetro "
					+ key + " para el procedimiento " + nombreOperacion);
		}

	}

	/**
	 * @return el número de parámetros del procedimiento almacenado nombre
	 */
	protected int getNumeroParametros() {
		int result = 0;
		Set parametros = new HashSet();
		// This is the union of both key sets, so an INOUT index counts once. The result is used
		// only as a count, so indices must run from 1 to n without gaps. For example, indices 1, 2
		// and 4 give 3, and so only three placeholders.
		parametros.addAll(argumentos.keySet());
		parametros.addAll(parametrosSalida.keySet());
		result = parametros.size();
		log.debug("Número de parámetros de " + nombreOperacion + ": "
				+ result);
		return result;
	}

	/**
	 * Ejecuta un procedimiento almacenado.
	 * @throws LogicaBDLogException
	 */
	public void ejecuta() throws LogicaBDLogException {
		// A prepared statement is required. Calling ejecuta before prepara fails here with a
		// LogicaBDLogException.
		if (cStmt == null) {
			// Hay que preparar la sentencia antes de ejecutarla.
			String msg = "La operacion almacenada "
					+ nombreOperacion.toUpperCase() + " no fue prepara.";
			log.error(msg);
			throw new LogicaBDLogException(msg);
		} else {
			try {
				// Once this succeeds, out parameters can be read through the get methods below.
				cStmt.execute();
			} catch (Exception e) {
				String msg = "Se produjo una excepcion al ejecutar la"
						+ " operacion almacenada "
						+ nombreOperacion.toUpperCase() + "(Razon:"
						+ e.getMessage() + ")";
				log.error(msg);
				throw new LogicaBDLogException(msg);
			}
		}
	}

	/**
	 * Cierra el CallableSatement que se abrió para ejecutar la operación
	 * almacenada.
	 */
	public void close() {
		try {
			// This can be called when prepara never ran. Close errors are swallowed, so cleanup
			// never throws.
			if (cStmt != null)
				cStmt.close();
		} catch (Exception e) {
			// Se ignora si no se puede cerrar.
		}
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro string.
	 * @throws SQLException en caso de error.
	 */
	public String getString(int paramIndex) throws SQLException{
		// The getters delegate straight to cStmt, so they apply only after ejecuta and to indices
		// registered with registraOutParametro. Before prepara, cStmt is null.
		return cStmt.getString(paramIndex);
	}
	
	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro boolean.
	 * @throws SQLException en caso de error.
	 */
	public boolean getBoolean(int paramIndex) throws SQLException{
		return cStmt.getBoolean(paramIndex);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro byte.
	 * @throws SQLException en caso de error.
	 */
	public byte getByte(int paramIndex) throws SQLException{
		return cStmt.getByte(paramIndex);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro short.
	 * @throws SQLException en caso de error.
	 */
	public short getShort(int paramIndex) throws SQLException{
		return cStmt.getShort(paramIndex);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro int.
	 * @throws SQLException en caso de error.
	 */
	public int getInt(int paramIndex) throws SQLException{
		return cStmt.getInt(paramIndex);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro long.
	 * @throws SQLException en caso de error.
	 */
	public long getLong(int paramIndex) throws SQLException{
		return cStmt.getLong(paramIndex);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro float.
	 * @throws SQLException en caso de error.
	 */
	public float getFloat(int paramIndex) throws SQLException{
		return cStmt.getFloat(paramIndex);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro double.
	 * @throws SQLException en caso de error.
	 */
	public double getDouble(int paramIndex) throws SQLException{
		return cStmt.getDouble(paramIndex);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro byte[].
	 * @throws SQLException en caso de error.
	 */
	public byte[] getBytes(int paramIndex) throws SQLException{
		return cStmt.getBytes(paramIndex);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro Date.
	 * @throws SQLException en caso de error.
	 */
	public Date getDate(int paramIndex) throws SQLException{
		// Returns the driver's java.sql.Date typed as java.util.Date.
		return cStmt.getDate(paramIndex);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro Time.
	 * @throws SQLException en caso de error.
	 */
	public Time getTime(int paramIndex) throws SQLException{
		return cStmt.getTime(paramIndex);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro Timestamp.
	 * @throws SQLException en caso de error.
	 */
	public Timestamp getTimestamp(int paramIndex) throws SQLException{
		return cStmt.getTimestamp(paramIndex);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro string.
	 * @throws SQLException en caso de error.
	 */
	public String getString(String parameterName) throws SQLException{
		// Reads by name depend on the driver resolving parameter names. The call text itself has
		// only "?" placeholders.
		return cStmt.getString(parameterName);
	}
	
	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro boolean.
	 * @throws SQLException en caso de error.
	 */
	public boolean getBoolean(String parameterName) throws SQLException{
		return cStmt.getBoolean(parameterName);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro byte.
	 * @throws SQLException en caso de error.
	 */
	public byte getByte(String parameterName) throws SQLException{
		return cStmt.getByte(parameterName);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro short.
	 * @throws SQLException en caso de error.
	 */
	public short getShort(String parameterName) throws SQLException{
		return cStmt.getShort(parameterName);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro int.
	 * @throws SQLException en caso de error.
	 */
	public int getInt(String parameterName) throws SQLException{
		return cStmt.getInt(parameterName);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro long.
	 * @throws SQLException en caso de error.
	 */
	public long getLong(String parameterName) throws SQLException{
		return cStmt.getLong(parameterName);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro float.
	 * @throws SQLException en caso de error.
	 */
	public float getFloat(String parameterName) throws SQLException{
		return cStmt.getFloat(parameterName);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro double.
	 * @throws SQLException en caso de error.
	 */
	public double getDouble(String parameterName) throws SQLException{
		return cStmt.getDouble(parameterName);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro byte[].
	 * @throws SQLException en caso de error.
	 */
	public byte[] getBytes(String parameterName) throws SQLException{
		return cStmt.getBytes(parameterName);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro Date.
	 * @throws SQLException en caso de error.
	 */
	public Date getDate(String parameterName) throws SQLException{
		return cStmt.getDate(parameterName);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro Time.
	 * @throws SQLException en caso de error.
	 */
	public Time getTime(String parameterName) throws SQLException{
		return cStmt.getTime(parameterName);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro Timestamp.
	 * @throws SQLException en caso de error.
	 */
	public Timestamp getTimestamp(String parameterName) throws SQLException{
		return cStmt.getTimestamp(parameterName);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro Object.
	 * @throws SQLException en caso de error.
	 */
	public Object getObject(int paramIndex) throws SQLException{
		return cStmt.getObject(paramIndex);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro Object.
	 * @throws SQLException en caso de error.
	 */
	public Object getObject(String parameterName) throws SQLException{
		return cStmt.getObject(parameterName);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro Blob.
	 * @throws SQLException en caso de error.
	 */
	public Blob getBlob(int paramIndex) throws SQLException{
		return cStmt.getBlob(paramIndex);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro Clob.
	 * @throws SQLException en caso de error.
	 */
	public Clob getClob(int paramIndex) throws SQLException{
		return cStmt.getClob(paramIndex);
	}
	
	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro Array.
	 * @throws SQLException en caso de error.
	 */
	public Array getArray(int paramIndex) throws SQLException{
		return cStmt.getArray(paramIndex);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro Blob.
	 * @throws SQLException en caso de error.
	 */
	public Blob getBlob(String parameterName) throws SQLException{
		return cStmt.getBlob(parameterName);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro Clob.
	 * @throws SQLException en caso de error.
	 */
	public Clob getClob(String parameterName) throws SQLException{
		return cStmt.getClob(parameterName);
	}
	
	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro Array.
	 * @throws SQLException en caso de error.
	 */
	public Array getArray(String parameterName) throws SQLException{
		return cStmt.getArray(parameterName);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @param calendar
	 * @return el valor de un parámetro Date.
	 * @throws SQLException en caso de error.
	 */
	public Date getDate(int paramIndex, Calendar calendar) throws SQLException{
		// The driver uses calendar to build the value when the database stores no time zone for
		// it.
		return cStmt.getDate(paramIndex,calendar);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @param calendar
	 * @return el valor de un parámetro Date.
	 * @throws SQLException en caso de error.
	 */
	public Date getDate(String parameterName, Calendar calendar) throws SQLException{
		return cStmt.getDate(parameterName,calendar);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @param calendar
	 * @return el valor de un parámetro Time.
	 * @throws SQLException en caso de error.
	 */
	public Time getTime(int paramIndex, Calendar calendar) throws SQLException{
		return cStmt.getTime(paramIndex,calendar);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @param calendar
	 * @return el valor de un parámetro Time.
	 * @throws SQLException en caso de error.
	 */
	public Time getTime(String parameterName, Calendar calendar) throws SQLException{
		return cStmt.getTime(parameterName,calendar);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @param calendar
	 * @return el valor de un parámetro Timestamp.
	 * @throws SQLException en caso de error.
	 */
	public Timestamp getTimestamp(int paramIndex, Calendar calendar) throws SQLException{
		return cStmt.getTimestamp(paramIndex,calendar);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @param calendar
	 * @return el valor de un parámetro Timestamp.
	 * @throws SQLException en caso de error.
	 */
	public Timestamp getTimestamp(String parameterName, Calendar calendar) throws SQLException{
		return cStmt.getTimestamp(parameterName,calendar);
	}

	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro URL.
	 * @throws SQLException en caso de error.
	 */
	public URL getURL(int paramIndex) throws SQLException{
		return cStmt.getURL(paramIndex);
	}

	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro URL.
	 * @throws SQLException en caso de error.
	 */
	public URL getURL(String parameterName) throws SQLException{
		return cStmt.getURL(parameterName);
	}

	/**
	 * @return el ResultSet del CallableStatement.
	 * @throws SQLException en caso de error.
	 */
	public ResultSet getResultSet() throws SQLException{
		// Returns the statement's current result set, or null when execution produced none.
		return cStmt.getResultSet();
	}
	
	/**
	 * @param parameterName nombre del parámetro a recuperar
	 * @return el valor de un parámetro ResultSet.
	 * @throws SQLException en caso de error.
	 */
	public ResultSet getCursor(String parameterName) throws SQLException{
		// The cast holds only if the driver returns this out parameter as a ResultSet, which means
		// it was registered with the driver's cursor type.
		return (ResultSet)cStmt.getObject(parameterName);
	}
	
	/**
	 * @param paramIndex indice del parámetro a recuperar
	 * @return el valor de un parámetro ResultSet.
	 * @throws SQLException en caso de error.
	 */
	public ResultSet getCursor(int paramIndex) throws SQLException{
		return (ResultSet)cStmt.getObject(paramIndex);
	}	
	

}
