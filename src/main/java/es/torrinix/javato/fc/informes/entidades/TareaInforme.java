package es.torrinix.javato.fc.informes.entidades;

import es.torrinix.javato.fc.acceso.entidades.Aplicacion;
import es.torrinix.javato.fc.acceso.entidades.Fichero;
import es.torrinix.javato.fc.excepciones.InformeLogException;
import es.torrinix.javato.fc.informes.tareas.GestorTareasInformes;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.servlet.ServletOutputStream;

import oracle.sql.BLOB;

import org.hibernate.lob.SerializableBlob;

/**
 * Tarea correspondiente a la generacion del informe.
 * 
 */
public class TareaInforme implements Serializable {

	private static final long serialVersionUID = 1L;

	// Constantes

	public static String REF = "TareaInforme";
	public static String PROP_APLICACION = "aplicacion";
	public static String PROP_COD_FORMATO = "CodFormato";
	public static String PROP_FECHA_FIN = "FechaFin";
	public static String PROP_FECHA_REGISTRO = "FechaRegistro";
	public static String PROP_CODIGO = "codigo";
	public static String PROP_COD_INFORME = "CodInforme";
	public static String PROP_FECHA_PROGRAMA = "FechaPrograma";
	public static String PROP_FECHA_INICIO = "FechaInicio";
	public static String PROP_TIPO_BATCH = "TipoBatch";
	public static String PROP_LOGIN = "Login";

	// Atributos
	private int hashCode = Integer.MIN_VALUE;

	// Codigo de la tarea
	private String codigo;
	// Login del usuario solicitante
	private String login;
	// Indica si es de tipo batch o Nocturna
	private String tipoBatch;
	// Codigo del formato de la salida
	private String codFormato;
	// Fecha / Hora de la peticion del informe
	private Date fechaRegistro;
	// Fecha / Hora de la programacion (lanzamiento) del informe
	private Date fechaPrograma;
	// Fecha / Hora de inicio del informe
	private Date fechaInicio;
	// Fecha / Hora de finalizacion del informe
	private Date fechaFin;
	// Codigo interno del informe
	private String codInforme;
	/**
	 * Numeric id of estado, kept in step by setEstado.
	 */
	private Integer idEstado;
	// Estado Actual de la tarea del Informe
	private EstadoTareaInforme estado;
	// Gestor de Tareas de Informes
	private GestorTareasInformes gestorTareasInformes;
	// Lista de parametros de aplicacion
	private LinkedList<ParString> listaParametros;
	// Aplicacion a la que pertenece el informe
	private Aplicacion aplicacion;
	// Tarea de informe que se esta reutilizando
	private TareaInforme tareaReutilizada;
	// Fichero con la salida del informe
	private Fichero fichero;
	// Informe asociado
	private Informe informe;
    // Parametros internos del informe
    private Map<String, String> paramsInternos;
    // Parametros de entrada del informe
    private Map<String, String> paramsUsuarios;

    public GestorTareasInformes getGestorTareasInformes()
	{
		return gestorTareasInformes;
	}

	public void setGestorTareasInformes(GestorTareasInformes gestorTareasInformes) throws InformeLogException
	{
		this.gestorTareasInformes = gestorTareasInformes;
	}

	/**
	 * @return Returns the codigo.
	 */
	public String getCodigo() {
		return codigo;
	}

	/**
	 * @param codigo
	 *            The codigo to set.
	 */
	public void setCodigo(String codigo) throws InformeLogException {
		this.codigo = codigo;
		// Clears the cached hash so hashCode() is recomputed from the new codigo. Without this, a
		// task whose codigo changes would keep the old hash and no longer agree with equals().
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * @return Returns the login.
	 */
	public String getLogin() {
		return login;
	}

	/**
	 * @param login
	 *            The login to set.
	 */
	public void setLogin(String login) throws InformeLogException {
		this.login = login;
	}

	/**
	 * @return Returns the tipoBatch.
	 */
	public String getTipoBatch() {
		return tipoBatch;
	}

	/**
	 * @param tipoBatch
	 *            The tipoBatch to set.
	 */
	public void setTipoBatch(String tipoBatch) throws InformeLogException {
		this.tipoBatch = tipoBatch;
	}

	/**
	 * @return Returns the codFormato.
	 */
	public String getCodFormato() {
		return codFormato;
	}

	/**
	 * @param codFormato
	 *            The codFormato to set.
	 */
	public void setCodFormato(String codFormato) throws InformeLogException {
		this.codFormato = codFormato;
	}

	/**
	 * @return Returns the fechaRegistro.
	 */
	public Date getFechaRegistro() {
		return fechaRegistro;
	}

	/**
	 * @param fechaRegistro
	 *            The fechaRegistro to set.
	 */
	public void setFechaRegistro(Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}

	/**
	 * @return Returns the fechaPrograma.
	 */
	public Date getFechaPrograma() {
		return fechaPrograma;
	}

	/**
	 * @param fechaPrograma
	 *            The fechaPrograma to set.
	 */
	public void setFechaPrograma(Date fechaPrograma) {
		this.fechaPrograma = fechaPrograma;
	}

	/**
	 * @return Returns the fechaInicio.
	 */
	public synchronized Date getFechaInicio() {
		// fechaInicio and fechaFin are read and written under the instance lock. This makes a
		// value set by one thread through these setters visible to another thread reading through
		// these getters.
		return fechaInicio;
	}

	/**
	 * @param fechaInicio
	 *            The fechaInicio to set.
	 */
	public synchronized void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	/**
	 * @return Returns the fechaFin.
	 */
	public synchronized Date getFechaFin() {
		return fechaFin;
	}

	/**
	 * @param fechaFin
	 *            The fechaFin to set.
	 */
	public synchronized void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}

	/**
	 * @return Returns the codInforme.
	 */
	public String getCodInforme() {
		return codInforme;
	}

	/**
	 * @param codInforme
	 *            The codInforme to set.
	 */
	public void setCodInforme(String codInforme) throws InformeLogException {
		this.codInforme = codInforme;
	}

	/**
	 * @return id de Estado
	 */
	public Integer getIdEstado()
	{
		return idEstado;
	}

	/**
	 * @param idEstado id a set.
	 */
	public void setIdEstado(Integer idEstado)
	{
		this.idEstado = idEstado;
	}

	/**
	 * @return Returns the estado.
	 */
	public EstadoTareaInforme getEstado() {
		return estado;
	}

	/**
	 * @param objEstado
	 *            The estado to set.
	 */
	public void setEstado(EstadoTareaInforme objEstado) {
		this.estado = objEstado;
		// Keeps idEstado in step with the state object. A null state throws NullPointerException
		// here.
		this.setIdEstado(estado.getId());
	}

	/**
	 * @return Returns the Aplicacion.
	 */
	public Aplicacion getAplicacion() {
		return aplicacion;
	}

	/**
	 * @param aplicacion
	 *            The Aplicacion to set.
	 */
	public void setAplicacion(Aplicacion aplicacion) throws InformeLogException {
		this.aplicacion = aplicacion;
	}

	/**
	 * @return Returns the Fichero.
	 */
	public Fichero getFichero(){
		return fichero;
	}

	/**
	 * @param fichero
	 *            The fichero to set.
	 */
	public void setFichero(final Fichero fichero) {
		this.fichero = fichero;
	}
	
	
	/**
	 * @return Returns the TareaReutilizada.
	 */
	public TareaInforme getTareaReutilizada(){
		return tareaReutilizada;
	}

	/**
	 * @param tareaReutilizada
	 *            The tareaReutilizada to set.
	 */
	public void setTareaReutilizada(final TareaInforme tareaReutilizada) {
		this.tareaReutilizada = tareaReutilizada;
	}

    /**
     * @return Returns the parametros Internos.
     */
    public Map<String, String> getParamsInternos() {
        return paramsInternos;
    }

    /**
     * @param paramsInternos
     *            The parametros Internos to set.
     */
    public void setParamsInternos(final Map<String, String> paramsInternos) {
        this.paramsInternos = paramsInternos;
    }

    /**
     * @return Returns the parametros de Usuarios.
     */
    public Map<String, String> getParamsUsuarios() {
        return paramsUsuarios;
    }

    /**
     * @param paramsUsuarios
     *            The parametros de Usuarios to set.
     */
    public void setParamsUsuarios(final Map<String, String> paramsUsuarios) {
        this.paramsUsuarios = paramsUsuarios;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (!(obj instanceof TareaInforme)) {
            return false;
        } else {
            TareaInforme tareaInforme = (TareaInforme) obj;
            // Equality rests on codigo alone. When either side has no codigo the result is false.
            if (null == this.getCodigo() || null == tareaInforme.getCodigo()) {
                return false;
            } else {
                return (this.getCodigo().equals(tareaInforme.getCodigo()));
            }
        }
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Integer.MIN_VALUE means the hash has not been computed yet. It is cached only once
		// codigo is set. While codigo is null, the identity hash is returned and nothing is
		// stored, so the value changes once codigo is assigned.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getCodigo())
				return super.hashCode();
			else {
				// The hash is taken from "className:hashOfCodigo", so two tasks with equal codigo
				// always get equal hashes, as equals() requires.
				String hashStr = this.getClass().getName() + ":"
						+ this.getCodigo().hashCode();

				this.hashCode = hashStr.hashCode();
			}
		}

		return this.hashCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return super.toString();
	}

    /**
     * Funcion que programa o lanza la ejecucion de un informe segun su tipo.
     * 
     * @return boolean El tipo de informe programado
     */
    protected boolean programarOLanzar() {
		// "N" launches the task at once by codigo and returns false. Any other value hands the
		// task to the scheduler and then stores "S", so true means it was scheduled. A null
		// tipoBatch throws NullPointerException here.
		if (this.tipoBatch.equals("N")) {
			this.gestorTareasInformes.lanzar(this.codigo);
			return false;
		} else {
			this.gestorTareasInformes.programar(this);
			this.setTipoBatch("S");
			return true;
		}
	}
	
	/**
	 * Descarga el fichero de -Informe al canal de salida proporcionado.
	 * 
	 * @param salida
	 *            el canal de salida
	 */
	public void descargar(ServletOutputStream salida) throws InformeLogException{
		Fichero fichero=null;
		InputStream in=null;
		    // When this task reuses another task's output, both the file and the stream come from
		    // the reused task. These calls sit outside the try, so their failures reach the caller
		    // unwrapped.
		    if (this.tareaReutilizada!=null)
		    {
				fichero = this.tareaReutilizada.getFichero();
				in = this.getGestorTareasInformes().getInputStream(this.tareaReutilizada);
		    }
		    else
		    {
				fichero = this.getFichero();
				in = this.gestorTareasInformes.getInputStream(this);
		    } 
		try {
			// The file's blob must be a Hibernate SerializableBlob wrapping an Oracle BLOB. It is
			// used only to size the copy buffer to the driver's chunk size. Any other type fails
			// the cast and is reported as InformeLogException, as is a null fichero.
			SerializableBlob sb = ((SerializableBlob)fichero.getficheroBlob());
			BLOB blob = ((BLOB)sb.getWrappedBlob());
            byte[] buffer = new byte[blob.getChunkSize()];
			// Leemos el blob por bloques y los escribimos en la salida
			int leidos =0;
			while ((leidos = in.read(buffer)) != -1) {	
				salida.write(buffer, 0, leidos);
			}
			// On success both streams are closed, including the servlet output, so nothing more
			// can be written to the response afterwards.
			in.close();
			salida.close();
		} catch (Exception e) {
			throw new InformeLogException("Error al descargar el fichero: "
					+ e.getMessage());
		} finally {
			// The input is closed on the error paths too (closing it twice is harmless).
			try {
				if (in != null) in.close();
			} catch (Exception e) {}
		}

	}

	/**
	 * Funcion que elimina la tarea de informe.
	 */
	public void eliminar() {
		//Se da el evento eliminar 
		this.estado.eliminar(this);
	}
	
	/**
	 * Funcion que inicia la tarea
	 */
	public void iniciar() {
	  //Se dispara el evento iniciar si puede iniciarse o reiniciarse.
		if (this.estado.puedeIniciar())
			this.estado.iniciar(this);
		else if (this.estado.puedeReiniciar())
			this.estado.iniciar(this);
	}
	
	/**
	 * Funcion que cancela la tarea
	 */
	public void cancelar() {
	    //Se dispara el evento cancelar
		this.estado.cancelar(this);
		// The state event runs before persisting, so the stored row reflects the state the event
		// left. The same order holds in completar, abortar and reutilizar.
		this.gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().actualizarTareaInforme(this);
	}

	/**
	 * Funcion que completa la tarea
	 */
	public void completar() {
	    //Se dispara el evento completar.
		this.estado.completar(this);
		this.gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().actualizarTareaInforme(this);
	}

	/**
	 * Funcion que aborta la tarea
	 */
	public void abortar() {
	    //Se dispara el evento abortar.
		this.estado.abortar(this);
		this.gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().actualizarTareaInforme(this);
	}

	/**
	 * Funcion que reutiliza la salida de otra tarea
	 * 
	 * @param tareaReutilizada
	 *            La tarea a reutilizar
	 */
	public void reutilizar(TareaInforme tareaReutilizada) {
	    //Se reutilizada la tarea de Informe pasada, primero se setea la tarea y despues se da le evento reutilizar.
		this.setTareaReutilizada(tareaReutilizada);
		this.estado.reutilizar(this);
		this.gestorTareasInformes.getFactoriaDAOInformes().getDAOTareaInforme().actualizarTareaInforme(this);
	}

	/**
	 * Metodo que devuelve los parametros de tipo interno mezclados con los de
	 * usuario
	 * 
	 * @return Map La union de parametros internos y de usuarios
	 */
	public Map<String,String> getUnionParams()
	{
		LinkedHashMap<String,String> mapaParametros = new LinkedHashMap<String,String>();
		try
		{
			// Internal parameters go in first and user parameters after, so a user value replaces
			// an internal one with the same key. LinkedHashMap keeps that insertion order. A null
			// map throws inside the try and is skipped, so only the other map's entries are
			// returned.
			for (Iterator iInternos = paramsInternos.entrySet().iterator(); iInternos.hasNext();)
			{
				Map.Entry<String,String> entradaActual = (Map.Entry<String,String>) iInternos.next();
				mapaParametros.put(entradaActual.getKey(), entradaActual.getValue());
			}
		}
		catch (Exception e)
		{}
		try
		{
			for (Iterator iUsuarios = paramsUsuarios.entrySet().iterator(); iUsuarios.hasNext();)
			{
				Map.Entry<String,String> entradaActual = (Map.Entry<String,String>) iUsuarios.next();
				mapaParametros.put(entradaActual.getKey(), entradaActual.getValue());
			}
		}
		catch (Exception e)
		{}
		return mapaParametros;
	}

	/**
	 * Metodo para anyadir parametros internos al Informe.
	 * 
	 * @param nombre nombre del parametro
	 * 
	 * @param valor
	 *            valor del parametro
	 */
	public void addParamInterno(String nombre, String valor) throws InformeLogException
	{
		// A name is accepted only if it is absent from both maps. A name mapped to a null value
		// counts as absent and can be overwritten. Both maps must be non-null.
		if ((paramsInternos.get(nombre) == null) && (paramsUsuarios.get(nombre) == null)) 
	    	paramsInternos.put(nombre, valor);
	    else
	    	throw new InformeLogException("El parámetro " + nombre + " ya existe");
	}
	
	/**
	 * Metodo para anyadir parametros de usuario al Informe.
	 * 
	 * @param nombre nombre del parametro
	 * @param valor
	 *            valor del parametro
	 */
	public void addParamUsuario(String nombre, String valor)
	{
		// InformeLogException is unchecked, since it is thrown here without a throws clause.
		if ((paramsInternos.get(nombre) == null) && (paramsUsuarios.get(nombre) == null)) 
	    	paramsUsuarios.put(nombre, valor);
	    else
	    	throw new InformeLogException("El parámetro " + nombre + " ya existe");
	}
	
	/**
	 * Metodo para enviar una llamada cancelar a la tarea de informa
	 * 
	 */
	protected void invocarCancelar() {
		this.gestorTareasInformes.cancelar(this);
	}

	/**
	 * Devuelve los parametros de usuario, uno por linea, como "nombre valor".
	 * 
	 * @return los parametros de usuario en texto
	 */
	public String getImprimeParam() {
		String cadena = new String();
		for (Iterator iUsuarios = paramsUsuarios.entrySet().iterator(); iUsuarios.hasNext();)
		{
			Map.Entry entradaActual = (Map.Entry) iUsuarios.next();
			// Both branches produce the same text: one "key value\n" line per entry. For example,
			// {a=1, b=2} gives "a 1\nb 2\n" and an empty map gives "". Line order follows the
			// map's iteration order, and a null map throws NullPointerException.
			if (cadena.equals(new String()))
				cadena = entradaActual.getKey() + " " + entradaActual.getValue() + "\n";
			else
				cadena += entradaActual.getKey() + " " + entradaActual.getValue() + "\n";
		}
		return cadena;
	}

	/**
	 * @return Returns the ListaParametros.
	 */
	public LinkedList<ParString> getListaParametros() {
		return listaParametros;
	}

	/**
	 * @param listaParametros
	 *            The ListaParametros to set.
	 */
	public void setListaParametros(final LinkedList<ParString> listaParametros) {
		this.listaParametros = listaParametros;
	}

	/**
	 * @return Returns the Informe.
	 */
	public Informe getInforme() {
		return informe;
	}

	/**
	 * @param informe
	 *            The informe to set.
	 */
	public void setInforme(final Informe informe) {
		this.informe = informe;
	}
}
