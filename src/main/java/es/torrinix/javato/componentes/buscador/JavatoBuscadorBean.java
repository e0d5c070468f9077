package es.torrinix.javato.componentes.buscador;

import es.torrinix.javato.logica.beans.MultiRegistroBean;
import es.torrinix.javato.persistencia.GestorSesion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bean que contiene la logica general necesaria para generar el buscador de datos de tablas.
 *
 */
public class JavatoBuscadorBean {
	
	/***************** Atributos */

	public Log log = LogFactory.getLog(this.getClass());

	/**
	 * Delimitador que separa la lista de valores pasada como parametros de los campos (columnas de tablas)
	 */
	public final static String DELIMITADOR_CAMPOS = ";";

	
	/**
	 * Nombre del esquema incluido como parametro
	 */
	public final static String PARAM_ESQUEMA = "esquema";
	
	/**
	 * Nombre de la tabla incluido como parametro
	 */
	public final static String PARAM_TABLA = "tabla"; 
	
	/**
	 * Nombre de la lista de campos incluida como parametro
	 */
	public final static String PARAM_CAMPOS = "campos"; 
	
	/**
	 * Nombre de la lista de titulos para mostrar los campos como parametro
	 */
	public final static String PARAM_TITULO_CAMPOS = "tituloCampos"; 
		
	/**
	 * Nombre de la lista de campos cuyo valor se debe devolver como parametro
	 */
	public final static String PARAM_CAMPOS_RETORNO = "camposRetorno"; 
	
	/**
	 * Nombre de la lista de identificadores de componentes de formulario en los que se debe 
	 * devolver el valor de campos de retorno incluido como parametro
	 */
	public final static String PARAM_ID_COMPONENTES_RETORNO = "idComponentesRetorno"; 

	/**
	 * Nombre del parametro con la clave de la cláusula where que se debe usar para restringir los
	 * registros mostrados (la cláusula no viaja: BuscadorRender la guarda en la sesion)
	 */
	public final static String PARAM_CWHERE = "cwhere";
	
	/**
	 * Prefijo del atributo de sesion que guarda la cláusula where de cada buscador
	 */
	public final static String ATRIBUTO_CWHERE = "javato.buscador.cwhere.";
	
	/**
	 * Nombre del valor retorno
	 */
	public final static String PARAM_VALOR_RETORNO = "valorRetorno";
	
	/**
	 * Nombre del id del formulario que contiene el componente buscador de multirregistro
	 */
	public final static String PARAM_ID_FORM = "idForm";

	/**
	 * Identificador de formulario contenedor
	 */
	protected String _idForm; 
	
    /**
     * Nombre del esquema incluido como parametro
     */
    protected String _esquema;

    /**
     * Nombre de la tabla incluido como parametro
     */
    protected String _tabla;

    /**
     * Nombre de la lista de campos de consulta incluida como parametro
     */
    protected String _camposString;
    
    /**
     * Nombre de la lista de titulos a poner a los campos de consulta (mostrados al usuario)
     */
    protected String _tituloCamposString;

    /**
     * Nombre de la lista de campos de retorno incluida como parametro
     */
    protected String _camposRetornoString;
    
    /**
     * Nombre de la lista de identificadores de los componentes a los que se debe retornar el valor de los
     * campos de retorno
     */
    protected String _idComponentesRetornoString;
    
    /**
     * Clausula where guardada en la sesion con la clave incluida como parametro
     */
    protected String _clausulaWhere;
    
    /**
     * Hash de campos con su titulo
     */
    protected HashMap _camposConsulta;
    
    /**
     * Hash que asocia identificadores de campos con identificadores de componentes de formulario HTML
     */
    protected HashMap _camposRetorno; 
    
    /**
     * Conjunto con todos los campos de consulta (tanto campos a mostrar como devolver seleccion)
     */
    protected Set _allCamposConsulta;
    
    /**
     * Guarda los valores de los diferentes campos
     */
    protected HashMap _valorCampos; 
    
       
    /***************** Gestor de Sesion */
    protected GestorSesion _gSesion;

    
    /***************** Constructores */
    
    public JavatoBuscadorBean(HttpServletRequest request, FacesContext facesContext){    	
    	_gSesion = GestorSesion.getGestorSesion(facesContext);
    	_idForm =  request.getParameter(PARAM_ID_FORM);
    	_esquema = request.getParameter(PARAM_ESQUEMA);
    	_tabla = request.getParameter(PARAM_TABLA);      
    	_camposString = request.getParameter(PARAM_CAMPOS);
    	_tituloCamposString = request.getParameter(PARAM_TITULO_CAMPOS);
    	_camposRetornoString = request.getParameter(PARAM_CAMPOS_RETORNO);
    	_idComponentesRetornoString = request.getParameter(PARAM_ID_COMPONENTES_RETORNO);
    	_clausulaWhere = (String) request.getSession().getAttribute(ATRIBUTO_CWHERE+request.getParameter(PARAM_CWHERE));
		   	
    	log.info("JavatoBuscadorBean\n" 
    			+ "* Esquema:\t"+_esquema+"\n"
    			+ "* Tabla:\t"+_tabla+"\n"
    			+ "* Campos:\t"+_camposString+"\n"
    			+ "* TituloCampos:\t"+_tituloCamposString+"\n"
    			+ "* CamposRetorno:\t"+_camposRetornoString+"\n"
    			+ "* IdComponentesRetorno:\t"+_idComponentesRetornoString+"\n"
    			+ "* ClausulaWhere:\t"+_clausulaWhere+"\n"
    	);
    	
	    // Convertir a Lista
    	List campos = getCamposByString(_camposString);
		   	
    	List tituloCampos = getCamposByString(_tituloCamposString);
	    	
	    
    	// Hashear
    	_camposConsulta = hasheaCamposConsulta(campos, tituloCampos) ;	
    	
    	// Convertir a Lista
    	List camposRetorno = getCamposByString(_camposRetornoString);
    	List idComponentesRetorno = getCamposByString(_idComponentesRetornoString);
    	
	    // Hashear
    	_camposRetorno = hasheaCamposRetorno(camposRetorno, idComponentesRetorno) ;
	    
	    // Guardar todos los campos (tanto de consulta como de retorno)
	    _allCamposConsulta = new HashSet <String> ();
	    _allCamposConsulta.addAll(_camposConsulta.keySet());
	    _allCamposConsulta.addAll(_camposRetorno.keySet());
	    

	    // Recoger los parametros pasados
	    
	    Iterator itCampos = getCampos().iterator();
		_valorCampos = new HashMap <String,String>();
		String nombreCampo;
		while (itCampos.hasNext()){
			nombreCampo = (String) itCampos.next();
			if (request.getParameter(nombreCampo)!=null)
				_valorCampos.put(nombreCampo, request.getParameter(nombreCampo));
			else
				_valorCampos.put(nombreCampo, "");
		}

    }
    
    /**************** Metodos */
    
    /**
     * Devuelve un multi registro con los campos filtrados
     * 
     * @return
     */
    public MultiRegistroBean getMultiRegistro(){
    		
    	// Crear el multiregistro
    	MultiRegistroBean mr = new MultiRegistroBean(_esquema+"."+_tabla);
    	
    	// Generar la consulta y la cabecera
    	List campos = new LinkedList (_allCamposConsulta);
    	
		GeneradorSQLBuscador generador = new GeneradorSQLBuscador(_esquema, _tabla, campos, _clausulaWhere, _valorCampos);
		String ssql = generador.genera(_gSesion);
    	mr.setCabecera(_allCamposConsulta);
    	
    	// Generar los registros
    	
    	// Recuperar de la base de datos
    	ArrayList registros = getRegistrosConsulta (ssql, generador.getParametros());
    	
    	// guardarlo en multi registro
    	mr.addAllRegistros(registros);
    	
    	return mr;
    }
    
    

	/**
	 * Devuelve una lista de registros (datos de los que se deben construir los registros) conseguidos mediante la consulta pasada
	 * como parametro
	 * @param ssql	: sentencia sql (consulta) que se debe ejecutar para obtener los registros
	 * @param parametros	: valores de los parametros (?) de la consulta
	 * @return
	 */
	private ArrayList getRegistrosConsulta(String ssql, List parametros) {
		
		// vector de cada una de las filas (registros) con sus columnas correspondientes
		ArrayList registros = new ArrayList();
		
		
		Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rSet = null;
        try{
        	
        	con = this._gSesion.getConexion();
        	
        	stmt = con.prepareStatement(ssql);
        	for (int i = 0; i < parametros.size(); i++) stmt.setString(i+1, (String) parametros.get(i));
        	
        	rSet = stmt.executeQuery();

        	
	        while((rSet!=null) && (rSet.next())){

	        	ArrayList registro = new ArrayList();
	        	
	        	// ATENCION: El indice de columna debe ir desde 1	
		        for (int campoPos = 1; campoPos <= this._allCamposConsulta.size ();campoPos++){
		        	
		        	int tipo = rSet.getMetaData().getColumnType(campoPos);
		        	switch (tipo){
	        		
			        	case Types.NULL:{
			        		registro.add("");
			        		break;
			        	}
			        	
			        	case Types.NUMERIC:{
			        		Object valor = new Long(rSet.getLong(campoPos));
			        		if (rSet.wasNull()){
		        				//TODO usar el valor DUMMY seleccionado en el registro
			        			valor = "";
			        		}
			        		registro.add(valor);
			        		break;
		        		}
			        	
		        		case Types.INTEGER:{
		        			
		        			Object valor = new Integer(rSet.getInt(campoPos));
		        			
		        			if (rSet.wasNull()){
		        				//TODO usar el valor DUMMY seleccionado en el registro
		        				valor = "";
		        			}
		        			registro.add(valor);
		        			break;
		        		}
		        		
		        		case Types.FLOAT:	{
		        			Object valor = new Float(rSet.getFloat(campoPos));
		        			
		        			if (rSet.wasNull()){
		        				//TODO usar el valor DUMMY seleccionado en el registro
		        				valor = "";
		        			}
		        			
		        			registro.add(valor);
		        			break;
		        		}
		        			        		
		        		case Types.DOUBLE:{
		        			Object valor = new Double(rSet.getDouble(campoPos));
		        			if (rSet.wasNull()){
		        				//TODO usar el valor DUMMY seleccionado en el registro
		        				valor = "";
		        			}
		        			
		        			registro.add(valor);
		        			break;
		        		}
	        		
		        		case Types.VARCHAR:{
		        			Object valor = rSet.getString(campoPos);
		        			if (valor==null){
		        				//TODO usar el valor DUMMY seleccionado en el registro
		        				valor = "";
		        			}
		        			
		        			registro.add(valor);
		        			break;
		        		}
		        		
		        		case Types.DATE:{
		        			
		        			Object valor = rSet.getDate(campoPos);
		        			if (valor==null){
		        				//TODO usar el valor DUMMY seleccionado en el registro
		        				valor = "";
		        			}
		        			
		        			registro.add(valor);
		        			break;
		        		}
		        		
		        		case Types.BOOLEAN:{
		        			Object valor = new Boolean(rSet.getBoolean(campoPos));
		        			if (rSet.wasNull()){
		        				//TODO usar el valor DUMMY seleccionado en el registro
		        				valor = "";
		        			}
		        			
		        			registro.add(valor);
		        			break;
		        		}
		        		
		        		case Types.JAVA_OBJECT:{
		        			Object valor = rSet.getObject(campoPos);
		        			if (valor==null){
		        				//TODO usar el valor DUMMY seleccionado en el registro
		        				valor = "";
		        			}
		        			registro.add(valor);
		        			break;
		        		}
		        		
		        		// Para tipos genericos
		        		default:{
		        			Object valor = rSet.getString(campoPos);
		        			if (valor==null){
		        				//TODO usar el valor DUMMY seleccionado en el registro
		        				valor = "";
		        			}
	        				registro.add(valor);
		        		}
		        	}// switch 
		        }// for campos
	        	
	                    	
	        	registros.add(registro);	        	
	        	
	        }        
        }catch (Exception e){
			this.log.info("Se produjo una excepcion al ejecutar la consulta "+ssql+"("+e.getMessage()+")");
			throw new BuscadorLogException("Se produjo una excepcion al ejecutar la consulta "+ssql+"("+e.getMessage()+")");
		} finally{
		
        		try {
                	// liberar conjunto de resultados
                	if (rSet != null) rSet.close();                	
                	if (stmt != null) stmt.close();
					
				} catch (Exception e1) {
				}
        }

    	
		return registros;
	}

	
	/****************************** Getters and setters */

	
	public String getIdFormularioPadre(){
		return _idForm;
	}
	
	public void setIdFormularioPadre(String idFormularioPadre){
		this._idForm = idFormularioPadre;
	}
	
	
	public String getEsquema() {
        return _esquema;
    }

    public void setEsquema(String esquema) {
        this._esquema = esquema;
    }


    public String getTabla() {
        return _tabla;
    }
    
    public void setTabla(String tabla) {
        this._tabla = tabla;    	
    }
    
    
    public void setCamposString(String camposString){
    	this._camposString = camposString;
    }
    
    public String getTituloCamposString(){
    	return _tituloCamposString;
    }
    
    public String getCamposRetornoString(){
    	return _camposRetornoString;
    }

    public String getIdComponentesRetornoString(){
    	return _idComponentesRetornoString;
    }

    
    
    public String getCamposString(){
    	return _camposString;
    }
    
    
    public String getClausulaWhere() {
        return _clausulaWhere;
    }

    
    public void setClausulaWhere(String clausulaWhere) {
        this._clausulaWhere = clausulaWhere;
    }

    /**
     * @return devuelve la lista de campos de consulta
     */
    public List getCampos(){
    	return new LinkedList(_camposConsulta.keySet());
    }
    
    /**
     * Devuelve el titulo para un campo dado
     * 
     * @param campo
     * @return
     */
    public String getTituloCampo (String campo){
    	return (String) _camposConsulta.get(campo);
    }
    
    /**
     * @return devuelve la lista de campos de retorno
     */
    public List getCamposRetorno(){
    	return new LinkedList(_camposRetorno.keySet());
    }
    
    /**
     * Devuelve el identificador de componente al que se debe devolver como valor del campo pasado como
     * parametro
     * 
     * @param campo
     * @return
     */
    public String getIdComponenteRetorno (String campo){
    	return (String) _camposRetorno.get(campo);
    }

    
    /**
     * @return Devuelve el _valorCampos.
     */
    public HashMap getValorCampos() {
    	return _valorCampos;
    }
    
    
    
  /*********************** Metodos privados */
    
    /**
     * Devuelve la lista de campos contenidos dentro de sCampos (variable que se usara para mostrar los campos en las consultas)
     * @param sCampos
     * @return
     */
    private List getCamposByString(String sCampos){
    	LinkedList result = new LinkedList();
    	
    	StringTokenizer sToken = new StringTokenizer(sCampos, DELIMITADOR_CAMPOS);
    	String campo;
    	
    	while (sToken.hasMoreTokens()){
	    	campo = sToken.nextToken();
	    	result.addLast(campo);	    	
	    }
    	
    	log.info("Lista Campos:\n"+result.toString());
    	return result;    	
    }
    
    
    /**
     * Convierte la lista de campos de retorno y la de identificadores de componentes correspondientes en un HashMap
     * que asocia los nombres de campos con los identificadores
     * 
     * @param campos
     * @param ids
     * @return
     * @throws BuscadorLogException
     */
    private HashMap hasheaCamposRetorno (List campos, List ids) throws BuscadorLogException{
    	HashMap retornos = new HashMap();
    	
    	// Convertir los campos de retorno y sus identificadores a hashmap
    	Object [] arrayCampos = campos.toArray();
    	int sizeCampos = arrayCampos.length;
    	
    	Object[] arrayIds = ids.toArray();
    	int sizeIds = arrayIds.length;
    	
    	if (sizeCampos!=sizeIds){
    		throw new BuscadorLogException("El numero de campos de retorno no coincide " +
    				"con el número de identificadores de componentes");
    	}
    	
    	for (int i=0;i<sizeCampos;i++){
    		retornos.put(arrayCampos[i], arrayIds[i]);
    	}    	
    	
    	
    	log.info("Hash Campos Retorno:\n"+retornos.toString());
    	return retornos;    	
    }
    
    

    /**
     * Convierte las dos listas de titulos y campos correspondientes en un HashMap que asocia los nombres de campos con el de los titulos
     * 
     * @param campos
     * @param titulos
     * @return
     * @throws BuscadorLogException
     */
    private HashMap hasheaCamposConsulta (List campos, List titulos) throws BuscadorLogException{
    	HashMap retornos = new HashMap();
    	
    	// Convertir los camposTitulo y los campos a hashmap
    	Object [] arrayCampos = campos.toArray();
    	int sizeCampos = arrayCampos.length;
    	
    	Object[] arrayTitulos = titulos.toArray();
    	int sizeTitulos = arrayTitulos.length;
    	
    	if (sizeCampos!=sizeTitulos){
    		throw new BuscadorLogException("El numero de campos de consulta no coincide " +
    				"con el número de titulos para estos campos");
    	}
    	
    	for (int i=0;i<sizeCampos;i++){
    		retornos.put(arrayCampos[i], arrayTitulos[i]);
    	}    	
    	
    	
    	log.info("Hash Campos:\n"+retornos.toString());
    	return retornos;    	
    }    
}
