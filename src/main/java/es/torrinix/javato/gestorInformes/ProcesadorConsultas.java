package es.torrinix.javato.gestorInformes;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

public class ProcesadorConsultas {
	
	/**
	 * Realiza la consulta
	 * @param dataSource fuente de datos sobre la que se ejecuta la consulta
	 * @param consulta la consulta a ejecutar
	 * @return xml con el resultado de la consulta
	 */
	public static String procesarConsulta(DataSource dataSource, String consulta){
		ResultSet rs=null;
		Connection con=null;
		try{
			con=dataSource.getConnection();
			Statement stmt=con.createStatement();
			rs=stmt.executeQuery(consulta);
		}catch(SQLException e){
			e.printStackTrace();
			cerrar(con);
			return null;
		}
		String xml="";
		try{
			xml=insertarCabecera(xml);
			xml=insertarDatos(xml,rs);
			xml=insertarCola(xml);
		}finally{
			cerrar(con);
		}
		return xml;
	}
	
	/**
	 * Cierra la conexión, y con ella la sentencia y el resultado.
	 * @param con la conexión, o null si no se llegó a obtener
	 */
	private static void cerrar(Connection con){
		if(con!=null){
			try{
				con.close();
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Crea la cabecera del xml.
	 * @param xml
	 * @return
	 */
	private static String insertarCabecera(String xml){
		xml+="<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"no\"?>\n";
		xml+="<"+"ResultadoConsulta"+">"+"\n";
		return xml;
	}
	
	/**
	 * 
	 * Crea la cola del documento xml.
	 * @param xml
	 * @return
	 */
	private static String insertarCola(String xml){
		xml+="</"+"ResultadoConsulta"+">";
		return xml;
	}
	
	/**
	 * Recorre el ResultSet e inserta los datos en el xml.
	 * @param xml
	 * @param rs
	 * @return xml con la info de la consulta
	 */
	private static String insertarDatos(String xml, ResultSet rs){
		String[] columnas;
		try {
			ResultSetMetaData rsmd=rs.getMetaData();
			columnas=new String[rsmd.getColumnCount()];
			for(int i=0;i<rsmd.getColumnCount();i++){
				columnas[i]=rsmd.getColumnName(i+1);
			}
			while(rs.next()){
				xml+="\t"+"<"+"fila"+">"+"\n";
				for(int i=0;i<columnas.length;i++){
					xml+="\t\t"+"<"+columnas[i]+">";
					Object valor=rs.getObject(i+1);
					if(valor!=null){
						xml+=escaparXML(valor.toString());
					}
					xml+="</"+columnas[i]+">"+"\n";
				}
				xml+="\t"+"</"+"fila"+">"+"\n";
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return xml;
	}
	
	/**
	 * Sustituye los caracteres reservados de xml por sus entidades.
	 * @param texto el texto a escapar
	 * @return el texto escapado
	 */
	private static String escaparXML(String texto){
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<texto.length();i++){
			char c=texto.charAt(i);
			switch(c){
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
