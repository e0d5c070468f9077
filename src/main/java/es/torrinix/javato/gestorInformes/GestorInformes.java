package es.torrinix.javato.gestorInformes;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.xml.rpc.ServiceException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.fop.apps.Driver;

public class GestorInformes {
	
	private GestorInformesConfig config;
	private Random random;
	
	/**
	 * Constructor por defecto
	 */
	public GestorInformes(){
		config=new GestorInformesConfig();
		random=new Random();
	}
	
	/**
	 * Imprime el informe que se obtiene de aplicar un xsl al xml en las impresoras de la lista de impresoras
	 * de la configuración.
	 * @param xml El xml con los datos de entrada.
	 * @param idXsl El identificador de la plantilla xsl que se aplica al xml.
	 */
	public void imprimir(String xml, String idXsl){
		byte[] pcl=generar(xml, idXsl, "PCL");
		impresionPCL(pcl,config.getImpresoras());
		
	}
	
	/**
	 * Imprime el informe que se obtiene de aplicar un xsl al xml en una impresora.
	 * @param xml El xml con los datos de entrada.
	 * @param idXsl El identificador de la plantilla xsl que se aplica al xml.
	 * @param impresora El identificador de la impresora en la que se imprimirá el informe
	 */
	public void imprimir(String xml, String idXsl, String impresora){
		byte[] pcl=generar(xml, idXsl, "PCL");
		LinkedList impresoras=new LinkedList();
		impresoras.add(impresora);
		impresionPCL(pcl,impresoras);
		
	}
	
	/**
	 * Imprime el informe que se obtiene de aplicar un xsl al xml en las impresoras de un array.
	 * @param xml El xml con los datos de entrada.
	 * @param idXsl El identificador de la plantilla xsl que se aplica al xml.
	 * @param impresoras Los identificadores de las impresoras en las que se imprimirá el informe
	 */
	
	public void imprimir(String xml, String idXsl, String[] impresoras){
		byte[] pcl=generar(xml, idXsl, "PCL");
		LinkedList list=new LinkedList();
		for(int i=0;i<impresoras.length;i++){
			list.add(impresoras[i]);
		}
		impresionPCL(pcl,list);
		
	}
	
	
	/**
	 * Manda a imprimir el bytecode de un informe.
	 * @param pcl El bytecode del informe
	 * @param impresoras Lista con los identificadores de la impresoras en la que se imprimirá el informe
	 */
	private void impresionPCL(byte[] pcl, List impresoras){
		Driver driver=new Driver();
		driver.setRenderer(Driver.RENDER_PCL);
		DocFlavor myFormat = DocFlavor.INPUT_STREAM.AUTOSENSE;
		PrintRequestAttributeSet aset =  new HashPrintRequestAttributeSet();
		PrintService[] services=PrintServiceLookup.lookupPrintServices(myFormat, aset);
		Iterator it=impresoras.iterator();
		while(it.hasNext()){
			String idImpresora=(String)it.next();
			for(int i=0;i<services.length;i++){
				if(services[i].getName().equals(idImpresora)){
					PrintService printService=services[i];
					DocPrintJob job = printService.createPrintJob();   
					ByteArrayInputStream bis = new ByteArrayInputStream(pcl);
					Doc doc = new SimpleDoc(bis, myFormat, null);   
					try {
						job.print(doc,aset);
					} catch (PrintException e) {
						e.printStackTrace();
					}   
					break;
				}
			}
		}
		System.out.println("SAAAALE");
	}
	
	/**
	 * Obtiene el FO a partir de un xml y un xsl y lo inserta en la base de datos.
	 * @param xml Fuente de datos
	 * @param xslt Plantilla xslt que se aplicará al xml
	 * @param fo Nombre del documento xsl-fo que se obtendrá
	 * @throws IOException
	 * @throws TransformerException
	 * @throws SQLException si no se ha podido insertar el FO en la base de datos
	 */
	public void generarYAlmacenar(String xml, String xslt, String fo) throws IOException, TransformerException, SQLException {
		File fileXSLT = new File(xslt);
		OutputStream out = new FileOutputStream("./"+fo+".fo");
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(new StreamSource(fileXSLT));
			Source src = new StreamSource(xml);
			Result res = new StreamResult(out);
			transformer.transform(src, res);
		} finally {
			out.close();
		}
		Connection con=null;
		try {
			con=config.getDataSource().getConnection();
			Statement stmt=con.createStatement();
			ResultSet rs=stmt.executeQuery("SELECT MAX(IDENT) FROM "+config.getTablaXslFO());
			int maxInd=1;
			if(rs.next()){
				maxInd=rs.getInt(1);
			}
			BufferedReader br=new BufferedReader(new FileReader("./"+fo+".fo"));
			String nextLine="";
			StringBuffer sb = new StringBuffer();
			while((nextLine = br.readLine()) != null){
			    sb.append(nextLine).append("\n");
			}
			br.close();
			String contenido=sb.toString();
			PreparedStatement pStmt=con.prepareStatement("INSERT INTO "+config.getTablaXslFO()+" VALUES (?,?,?)");
			pStmt.setInt(1,maxInd+1);
			pStmt.setString(2,fo);
			pStmt.setString(3,contenido);
			pStmt.execute();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				con.close();
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * Ejecuta una consulta en la bbdd y genera un documento xml con los datos resultado de la consulta.
	 * @param consulta La consulta que se va a ejecutar
	 * @return el xml que contiene los datos resultado de la consulta.
	 */
	public String procesarConsulta(String consulta){
		return ProcesadorConsultas.procesarConsulta(config.getDataSource(),consulta);
	}
	
	/**
	 * Ejecuta el generador de informes y genera el bytecode con el informe generado a partir de un xml y un xsl-fo.
	 * @param xml El documento xml con datos de entrada.
	 * @param idXsl El identificador del xsl-fo al que se le aplicará el xml.
	 * @param tipo Tipo de salida que se desea obtener: PDF, PS, XSL_FO, TXT, PCL.
	 * @return el bytecode con el documento generado.
	 */
	public byte[] generar(String xml, String idXsl, String tipo){
		byte [] informe=null;
		Service  service = new Service();
		try {
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(new java.net.URL(config.getGeneradorInformes()));
			call.setOperationName("generar");
			call.addParameter( "xml", org.apache.axis.encoding.XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN );
			call.addParameter( "identXsl", org.apache.axis.encoding.XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN );
			call.addParameter( "tipo", org.apache.axis.encoding.XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN );
			call.setReturnType(org.apache.axis.encoding.XMLType.XSD_ANY);
			informe = (byte[]) call.invoke(new Object[]{xml, idXsl, tipo});
		} catch (ServiceException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}catch (MalformedURLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return informe;
	}
	
	/**
	 * Genera un informe en un fichero y lo envía por correo electrónico.
	 * @param xml El documento xml con los datos de entrada.
	 * @param idXsl El identificador del xsl que se aplicará al xml.
	 * @param tipo Tipo de salida que se desea obtener: PDF, PS, XSL_FO, TXT, PCL.
	 * @param to Lista de destinatarios a los que se mandará el correo.
	 * @param cc Lista de destinatarios(que estarán en copia) a los que se mandará el correo.
	 */
	public void enviarCorreo(String xml, String idXsl, String tipo, String[] to, String[] cc){
		try {          
			String host = config.getDatosCorreo().getSmtp();
			String from=config.getDatosCorreo().getFrom();
			String id=config.getDatosCorreo().getId();
			String puerto=config.getDatosCorreo().getPuerto();
			String password=config.getDatosCorreo().getPassword();
			Properties props=System.getProperties();
			props.put("mail.smtp.host", host);
			props.put("mail.smtp.port", puerto);
			props.put("mail.smtp.starttls.enable", "true");
			Session session=null;
			if(id==null){
				session=Session.getDefaultInstance(props, null);
			}
			else{
				props.put("mail.smtp.auth", "true");
				Autenticador auth=new Autenticador(id,password);
				session=Session.getDefaultInstance(props, auth);
			}
			MimeMessage message = new MimeMessage(session);
			try {
				message.setFrom(new InternetAddress(from));
			} catch (AddressException e1) {
				e1.printStackTrace();
			}
			for(int i=0;i<to.length;i++){
				message.addRecipient(Message.RecipientType.TO,
						new InternetAddress(to[i]));
			}
			for(int i=0;i<cc.length;i++){
				message.addRecipient(Message.RecipientType.CC,
						new InternetAddress(cc[i]));
			}
			message.setSubject("Informe: "+idXsl);
			BodyPart messageBodyPart = new MimeBodyPart();
			messageBodyPart.setText(config.getDatosCorreo().getMensaje());
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);
			messageBodyPart = new MimeBodyPart();
			byte[] informe=generar(xml, idXsl, tipo);
			String nombre=String.valueOf(random.nextLong());
			try {
				FileOutputStream fos=new FileOutputStream("./"+nombre);
				fos.write(informe);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}         
			DataSource source = new FileDataSource("./"+nombre);  
			messageBodyPart.setDataHandler(new DataHandler(source));
			if(tipo.equals("PDF")){
				messageBodyPart.setFileName(idXsl+".pdf");
			}
			else if(tipo.equals("PS")){
				messageBodyPart.setFileName(idXsl+".ps");
			}
			else if(tipo.equals("XSL_FO")){
				messageBodyPart.setFileName(idXsl+".fo");
			}
			else if(tipo.equals("TXT")){
				messageBodyPart.setFileName(idXsl+".txt");
			}
			else if(tipo.equals("RTF")){
				messageBodyPart.setFileName(idXsl+".rtf");
			}
			else if(tipo.equals("CSV")){
				messageBodyPart.setFileName(idXsl+".csv");
			}
			else if(tipo.equals("PCL")){
				messageBodyPart.setFileName(idXsl+".pcl");
			}
			multipart.addBodyPart(messageBodyPart);
			message.setContent(multipart);
			Transport.send(message);
			File f=new File("./"+nombre);
			f.delete();
		} catch (MessagingException e) {
			e.printStackTrace();
		}

	}
}
