package es.torrinix.javato.gestorInformes;

import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ParserConfigurationDOM{
	
	/*Nombres de los elementos del fichero xml*/
	/** Constante para la raiz del DOM**/
	private static final String RAIZ="gestorInformes";
	private static final String BBDD="bbdd";
	private static final String IMPRESORAS="impresoras";
	private static final String IMPRESORA="impresora";
	private static final String CONTEXTO="contexto";
	private static final String DATASOURCE="dataSource";
	private static final String TABLA_XSL_FO="tabla_xsl_fo";
	private static final String GENERADOR_INFORMES="generador_informes";
	private static final String CORREO="correo";
	private static final String SMTP="smtp_host";
	private static final String PUERTO="puerto";
	private static final String FROM="from";
	private static final String ID="id";
	private static final String PASSWORD="password";
	private static final String MENSAJE="mensaje";
	/** Atributos de la clase**/
	
	private String tabla_xsl_fo;
	
	private LinkedList impresoras;
	
	private String ctxDataSource;
	
	private String generadorInformes;
	
	private DatosCorreo datosCorreo;
	/**
	 * Lee el fichero de configuración indicado.
	 * @param ficheroXML ruta del fichero de configuración
	 */
	ParserConfigurationDOM(String ficheroXML){
		this.impresoras=new LinkedList();
		this.datosCorreo=new DatosCorreo();
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		/*Evita la resolución de entidades externas*/
		try{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}catch (javax.xml.parsers.ParserConfigurationException e){
			e.printStackTrace();
		}
		Document document=null;
		try{
			DocumentBuilder builder=factory.newDocumentBuilder();
			document=builder.parse(ficheroXML);
		}catch (Exception e){
			e.printStackTrace();
		}
		Element elementoRaiz=document.getDocumentElement();
		this.tratarRaiz(elementoRaiz);
		if(this.datosCorreo.getId().equals("")){
			this.datosCorreo.setId(null);
		}
		if(this.datosCorreo.getPassword().equals("")){
			this.datosCorreo.setPassword(null);
		}
	}
	
	
	/** 
	 * Recorre los hijos del elemento raiz, saltando los nodos de texto y los comentarios intermedios.
	 * @param e elemento raiz
	 */
	private	void tratarRaiz(Element e){
		if(!e.getNodeName().equals(RAIZ)){
			throw new ParserConfigurationException("No ha sido encontrado el elemento raiz: "+RAIZ);
		}
		Node hijo=this.elemento(e.getFirstChild());
		while(hijo!=null){
			if(hijo.getNodeName().equals(BBDD)){
				this.tratarBBDD(hijo);
			}
			else if(hijo.getNodeName().equals(IMPRESORAS)){
				this.tratarImpresoras(hijo);
			}
			else if(hijo.getNodeName().equals(GENERADOR_INFORMES)){
				this.tratarGeneradorInformes(hijo);
			}
			else if(hijo.getNodeName().equals(CORREO)){
				this.tratarCorreo(hijo);
			}
			else{
				throw new ParserConfigurationException("Elemento desconocido: "+hijo.getNodeName());
			}
			hijo=this.elemento(hijo.getNextSibling());
			
		}
	}

	/**
	 * Carga los datos de conexion a la base de datos.
	 * @param e ElementoDOM
	 */
	private void tratarBBDD(Node e){
		/*Obtenemos el nodo elemento saltando el nodo texto*/
		Node nodoHijo=this.elemento(e.getFirstChild());
		while(nodoHijo!=null){
			if(nodoHijo.getNodeName().equals(CONTEXTO)){
				this.tratarContexto(nodoHijo);
			}
			else if(nodoHijo.getNodeName().equals(TABLA_XSL_FO)){
				this.tabla_xsl_fo=this.limpiarCadena(nodoHijo.getTextContent());
			}
			else{
				throw new ParserConfigurationException("Elemento desconocido: "+nodoHijo.getNodeName());
			}
			nodoHijo=this.elemento(nodoHijo.getNextSibling());
		}
	}
	
	
	/**
	 * Carga la lista de impresoras.
	 * @param e ElementoDOM
	 */
	private void tratarImpresoras(Node e){
		/*Obtenemos el nodo elemento saltando el nodo texto*/
		Node nodoHijo=this.elemento(e.getFirstChild());
		while(nodoHijo!=null){
			if(nodoHijo.getNodeName().equals(IMPRESORA)){
				this.impresoras.add(this.limpiarCadena(nodoHijo.getTextContent()));
			}
			else{
				throw new ParserConfigurationException("Elemento desconocido: "+nodoHijo.getNodeName());
			}
			nodoHijo=this.elemento(nodoHijo.getNextSibling());
		}
	}
	
	/**
	 * Carga la direccion del generador de informes.
	 * @param e ElementoDOM
	 */
	private void tratarGeneradorInformes(Node e){
		/*Obtenemos el nodo elemento saltando el nodo texto*/
		Node nodoHijo=this.elemento(e.getFirstChild());
		this.generadorInformes=this.limpiarCadena(nodoHijo.getTextContent());
	}
	
	/** Carga los datos del Contexto.
	 * 
	 * @param e ElementoDOM
	 */
	private void tratarContexto(Node e){ 
		/*Obtenemos el nodo elemento saltando el nodo texto*/
		Node nodoHijo=this.elemento(e.getFirstChild());
		if(nodoHijo.getNodeName().equals(DATASOURCE)){
			this.ctxDataSource = this.limpiarCadena(nodoHijo.getTextContent());	
		}
		else{
			throw new ParserConfigurationException("Elemento desconocido: "+nodoHijo.getNodeName());
		}
		
	}
	

	/**
	 * Carga los datos para el envio de correos.
	 * @param e ElementoDOM
	 */
	private void tratarCorreo(Node e){
		Node nodoHijo = this.elemento(e.getFirstChild());
		while (nodoHijo != null){
			if (nodoHijo.getNodeName().equals(ID)){
				this.datosCorreo.setId(this.limpiarCadena(nodoHijo.
						getTextContent()));
				}
			else if (nodoHijo.getNodeName().equals(PASSWORD)){
				this.datosCorreo.setPassword(this.limpiarCadena(nodoHijo.
						getTextContent()));
			}
			else if (nodoHijo.getNodeName().equals(SMTP)){
				this.datosCorreo.setSmtp(this.limpiarCadena(nodoHijo.
						getTextContent()));
			}
			else if (nodoHijo.getNodeName().equals(MENSAJE)){
				this.datosCorreo.setMensaje(this.limpiarCadena(nodoHijo.
						getTextContent()));
			}
			else if (nodoHijo.getNodeName().equals(FROM)){
				this.datosCorreo.setFrom(this.limpiarCadena(nodoHijo.
						getTextContent()));
			}
			else if (nodoHijo.getNodeName().equals(PUERTO)){
				this.datosCorreo.setPuerto(this.limpiarCadena(nodoHijo.
						getTextContent()));
			}	
			else{
				throw new ParserConfigurationException("Elemento desconocido: "
						+nodoHijo.getNodeName());
			}
			nodoHijo = this.elemento(nodoHijo.getNextSibling());
		}
	}

	/**
	 * Salta los nodos de texto y los comentarios.
	 * @param n el nodo desde el que se busca
	 * @return el primer nodo elemento desde n (incluido), o null si no hay ninguno
	 */
	private Node elemento(Node n){
		while(n!=null && n.getNodeType()!=Node.ELEMENT_NODE){
			n=n.getNextSibling();
		}
		return n;
	}

	LinkedList getImpresoras(){
		return this.impresoras;
	}
	
	String getTablaXSLFO(){
		return this.tabla_xsl_fo;
	}
	
	String getCtxDataSource(){
		return this.ctxDataSource;
	}
	
	String getGeneradorInformes(){
		return this.generadorInformes;
	}
	
	DatosCorreo getDatosCorreo(){
		return this.datosCorreo;
	}
	
	/** 
	 * Elimina todos los espacios sobrantes de la cadena, dejando solo un espacio entre palabras.
	 * @return La cadena limpia.
	 */
	private String limpiarCadena(String cadena){
	    String salida = "";            
	    StringTokenizer lector = new StringTokenizer(cadena);
	    if(lector.hasMoreTokens())
	        salida += lector.nextToken();
	    while (lector.hasMoreTokens())
	        salida += " " + lector.nextToken();
	            
	    return salida;                    
	}
	
}
