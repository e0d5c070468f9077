package es.torrinix.javato.modelo;

import es.torrinix.javato.fc.acceso.ServicioSeguridad;
import es.torrinix.javato.fc.acceso.entidades.Fichero;
import es.torrinix.javato.fc.acceso.entidades.Opcion;
import es.torrinix.javato.fc.acceso.entidades.OpcionAyuda;
import es.torrinix.javato.logica.beans.CatalogoDeServicios;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UISelectOne;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.model.SelectItem;
import javax.faces.model.SelectItemGroup;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.myfaces.custom.tree2.HtmlTree;
import org.apache.myfaces.custom.tree2.TreeNode;
import org.apache.myfaces.custom.tree2.TreeNodeBase;

public class AyudaMyFaces {
	
	/**
	 * Compared against accion: GUARDAR sends a Content-disposition header and a page without the
	 * print script; any other value, such as IMPRIMIR, gets the self-printing page instead.
	 */
	private static final String GUARDAR = "Guardar";
	
	private static final String IMPRIMIR = "Imprimir";
	
	private static final String PARAMAPLICACION = "idAplicacion";
	
	private static final String PARAMOPCION = "idOpcion";
	
	private CatalogoDeServicios catalogoDeServicios;
	
	private TreeNode  arbol;
	
	private HtmlTree uidArbol;
	
	/**
	 * The empty string marks "not loaded yet" for getFicheroAyuda; mostrarBlob overwrites it and
	 * guardar case -3 exports whatever it holds.
	 */
	private String ficheroAyuda = "";
	
	/**
	 * Stays null until cargarListaAyuda runs from preImprimir or preGuardar.
	 */
	private List<SelectItem> listaAyuda;

	private String accion;
	
	private String paramAplicacion;
	
	private Integer paramOpcion;
	
	//Construir cabecera
	protected String cabecera() {
		StringBuffer cabecera = new StringBuffer("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n");
		
		// accion must already be set here. In print mode the page prints itself on load and then
		// goes back one history entry, so the user returns to the selection form.
		if(accion.equals(GUARDAR))
		  cabecera.append("<html><head></head><body>\n");
		else cabecera.append("<html><head></head><body onload=\"window.print();history.go(-1);\">\n");
		
		cabecera.append("<style type=\"text/css\">\n");
		cabecera.append("body {\n");
		cabecera.append("font-family: Verdana, Arial, Helvetica, sans-serif;\n");
		cabecera.append("}\n");
		cabecera.append(".tituloPortada {\n");
		cabecera.append("font-size: 35px;\n");
		cabecera.append("font-weight: 900;\n");
		cabecera.append("text-align: center;\n");
		cabecera.append("margin-top: 200px;\n");
		cabecera.append("}\n");
		cabecera.append(".indicePortada {\n");
		cabecera.append("font-size: 20px;\n");
		cabecera.append("font-weight: 900;\n");
		cabecera.append("page-break-before: always;\n");
		cabecera.append("margin-bottom: 10px;\n");
		cabecera.append("}");
		cabecera.append(".indiceNivel1 {\n");
		cabecera.append("font-size: 14px;\n");
		cabecera.append("}\n");
		cabecera.append(".indiceNivel2 {\n");
		cabecera.append("font-size: 12px;\n");
		cabecera.append("margin-left: 10px;\n");
		cabecera.append("}\n");
		cabecera.append(".TitAyuda {\n");
		cabecera.append("font-size: 0.9em;\n");
		cabecera.append("font-family: Verdana, Arial, Helvetica, sans-serif;\n");
		cabecera.append("font-weight: bold;\n");
		cabecera.append("color: #616D9F;\n");
		cabecera.append("}\n");
		cabecera.append(".TextoAyuda {\n");
		cabecera.append("font-family: Verdana, Arial, Helvetica, sans-serif;\n");
		cabecera.append("font-size: 0.7em;\n");
		cabecera.append("vertical-align: top;\n");
		cabecera.append("margin-bottom: 4px;\n");
		cabecera.append("}\n");
		cabecera.append(".LinkAyuda {\n");
		cabecera.append("font-family: Verdana, Arial, Helvetica, sans-serif;\n");
		cabecera.append("font-size: 0.7em;\n");
		cabecera.append("font-weight: bold;\n");
		cabecera.append("color: #616D9F;\n");
		cabecera.append("}\n");
		cabecera.append("</style>\n");
		
		return cabecera.toString();
	}
	
	//Construir titulo
	protected String titulo(String aplicacion) {
		StringBuffer titulo = new StringBuffer("");
		
		titulo.append("<div class=\"tituloPortada\">\n");
		// The application description is inserted into the HTML as it is.
		titulo.append("Ayuda de la aplicación<br>" + aplicacion + "</div>\n");
		
		return titulo.toString();
	}
	
	//Construir índice
	protected String indice() {
		StringBuffer indice = new StringBuffer("");
		
		indice.append("<div class=\"indicePortada\">\n");
		indice.append("Índice de contenido\n");
		indice.append("</div>\n");
		return indice.toString();
	}
	
	//Construir pie
	protected String pie() {
		return "</body></html>\n";
	}
	
	/**
	 * idOpcion is the codigo carried by a plain item of listaAyuda. A help entry without a file
	 * still produces a page with an empty body. The file name comes from the description, so an
	 * entry "Clientes" downloads as "Clientes.html".
	 */
	protected void accionGuardar(FacesContext contexto,int idOpcion) {
		ServicioSeguridad servicio = (ServicioSeguridad) catalogoDeServicios.getServicio("servicioSeguridad");
		OpcionAyuda opcionAyuda = servicio.getOpcionAyuda(getParamAplicacion(), idOpcion);
		accionGuardar(contexto, cabecera() + (opcionAyuda.getAyuda() != null ? opcionAyuda.getAyuda().cargarFichero() : "") + pie(),opcionAyuda.getDescrip() + ".html");
	}
	
	//Guardar ayuda particular del menu
	protected void manual() {
		// The index (cad) and the body (cadBody) are built side by side and joined after a page
		// break, so each index link points to an anchor named by the same description text. Only
		// help entries with orden 0 contribute. Under each of them, every top-level menu option of
		// the user that has a help file is listed and its file inlined. The entry heading is
		// written only before its first such option, so an entry whose options lack help leaves no
		// trace.
		boolean primero = true;
		StringBuffer cad = new StringBuffer(cabecera() + "<ul>\n");
		StringBuffer cadBody = new StringBuffer("");
		ServicioSeguridad servicio = (ServicioSeguridad) catalogoDeServicios.getServicio("servicioSeguridad");				
		cad.append(titulo(servicio.getAplicacion(getParamAplicacion()).getDescrip()));
		cad.append(indice());
		FacesContext context = FacesContext.getCurrentInstance();
		// Requires an authenticated request. The login restricts getMenu to the options this user
		// may see.
		String login = ((HttpServletRequest)context.getExternalContext().getRequest()).getUserPrincipal().getName();
		List<OpcionAyuda> opcionesAyuda = servicio.getAyuda(getParamAplicacion());
		// Only the top-level options returned here are visited; subopciones are not walked, so
		// help attached only to submenus is left out.
		List<Opcion> opciones = servicio.getMenu(login, getParamAplicacion());
		Iterator i = null; 
		Opcion opcion;
		for(Iterator it = opcionesAyuda.iterator(); it.hasNext();) {
			OpcionAyuda oa = (OpcionAyuda) it.next();
			// primero is reset for each orden-0 entry, so each one gets its own heading.
			if(oa.getOrden().intValue() == 0) {
			   primero = true;
			   for(i = opciones.iterator(); i.hasNext();) {
				   opcion = (Opcion) i.next();
				   if(opcion.getAyuda() == null)
					   continue;
				   if(primero) {
					   cad.append("<li class=\"indiceNivel1\">");
					   cad.append("<a href=\"#" + oa.getDescrip() + "\">" + oa.getDescrip() + "</a>");     //titulo menu de la antigua opcionAyuda
					   cad.append("</li>\n");
					   
					   cadBody.append("<div class=\"TitAyuda\">");
					   cadBody.append("<a name=\"" + oa.getDescrip() + "\"><!-- --></a>");
					   cadBody.append(oa.getDescrip());
					   cadBody.append("</div>\n");
					   
					   primero = false;
				   }
				   
				   cad.append("<li class=\"indiceNivel2\">");
				   cad.append("<a href=\"#" + opcion.getDescrip() + "\">" + opcion.getDescrip() + "</a>");
				   cad.append("</li>\n");
				   
				   cadBody.append("<div class=\"TitAyuda\">");
				   cadBody.append("<a name=\"" + opcion.getDescrip() + "\"><!-- --></a>");
				   cadBody.append(opcion.getDescrip());
				   cadBody.append("</div>\n");
				   cadBody.append("<div class=\"TextoAyuda\">\n");
				   cadBody.append(opcion.getAyuda().cargarFichero() + "\n");
				   cadBody.append("</div>\n");
			   }
			}
		}
		cad.append("</ul>\n");
		//Salto de página
		cad.append("<div style=\"page-break-before: always\">&nbsp;</div>\n");	
		cad.append(cadBody);
		cad.append(pie());
		
		// Nothing is returned; accionGuardar writes the page straight into the response.
		accionGuardar(context,cad.toString(),"tutorial.html");
	}
	
	//Guardar toda la ayuda de la aplicación
	protected void todo() {
		// Like manual, but also covers entries with orden other than 0, which are written with
		// their own file and skipped when they have none. Orden-0 entries are expanded into the
		// user's menu options exactly as in manual. Each section in the body starts with a page
		// break, so no separate break is needed between the index and the body.
		boolean primero = true;
		StringBuffer cad = new StringBuffer(cabecera() + "<ul>\n");
		StringBuffer cadBody = new StringBuffer("");
		ServicioSeguridad servicio = (ServicioSeguridad) catalogoDeServicios.getServicio("servicioSeguridad");						
		cad.append(titulo(servicio.getAplicacion(getParamAplicacion()).getDescrip()));
		cad.append(indice());
		FacesContext context = FacesContext.getCurrentInstance();
		String login = ((HttpServletRequest)context.getExternalContext().getRequest()).getUserPrincipal().getName();
		List<OpcionAyuda> opcionesAyuda = servicio.getAyuda(getParamAplicacion());
		List<Opcion> opciones = servicio.getMenu(login, getParamAplicacion());
		Iterator i = null; 
		Opcion opcion;
		for(Iterator it = opcionesAyuda.iterator(); it.hasNext();) {
		  OpcionAyuda oa = (OpcionAyuda) it.next();
		  if(oa.getOrden().intValue() != 0) {
			  if(oa.getAyuda() == null)
				  continue;
			  cad.append("<li class=\"indiceNivel1\">");
			  cad.append("<a href=\"#" + oa.getDescrip() + "\">" + oa.getDescrip() + "</a>");     //titulo menu de la antigua opcionAyuda
			  cad.append("</li>\n");
			  //Salto de página
			  cadBody.append("<div style=\"page-break-before: always\">&nbsp;</div>\n");	
			  cadBody.append("<div class=\"TitAyuda\">");
				cadBody.append("<a name=\"" + oa.getDescrip() + "\"><!-- --></a>");
				cadBody.append(oa.getDescrip());
				cadBody.append("</div>\n");
				cadBody.append("<div class=\"TextoAyuda\">\n");
				cadBody.append(oa.getAyuda().cargarFichero() + "\n");
				cadBody.append("</div>\n");			  
		  }
		  else {
		   primero = true;
		   for(i = opciones.iterator(); i.hasNext();) {
			   opcion = (Opcion) i.next();
			   if(opcion.getAyuda() == null)
				   continue;
			   if(primero) {
				   cad.append("<li class=\"indiceNivel1\">");
				   cad.append("<a href=\"#" + oa.getDescrip() + "\">" + oa.getDescrip() + "</a>");
				   cad.append("</li>\n");
				   //Salto de página
				   cadBody.append("<div style=\"page-break-before: always\">&nbsp;</div>\n");
				   cadBody.append("<div class=\"TitAyuda\">");
				   cadBody.append("<a name=\"" + oa.getDescrip() + "\"><!-- --></a>");
				   cadBody.append(oa.getDescrip());
				   cadBody.append("</div>\n");
				   primero = false;
			   }
			   
			   cad.append("<li class=\"indiceNivel2\">");
			   cad.append("<a href=\"#" + opcion.getDescrip() + "\">" + opcion.getDescrip() + "</a>");
			   cad.append("</li>\n");
			   
			   cadBody.append("<div class=\"TitAyuda\">");
			   cadBody.append("<a name=\"" + opcion.getDescrip() + "\"><!-- --></a>");
			   cadBody.append(opcion.getDescrip());
			   cadBody.append("</div>\n");
			   cadBody.append("<div class=\"TextoAyuda\">\n");
			   cadBody.append(opcion.getAyuda().cargarFichero() + "\n");
			   cadBody.append("</div>\n");
		    }
		  }
		}
		cad.append("</ul>\n");
		cad.append(cadBody);
		cad.append(pie());
		
		accionGuardar(context,cad.toString(),"ayuda.html");
	}

	/**
	 * Writes cad as text/html to the servlet response and then calls responseComplete, so JSF
	 * skips rendering the current view. A null cad does nothing and the normal view is rendered.
	 * An IOException is only printed, and the response is still marked complete.
	 */
	protected void accionGuardar(FacesContext contexto,String cad,String filename) {
		if(cad != null) {
			HttpServletResponse response = (HttpServletResponse) contexto.getExternalContext().getResponse();
			response.setContentType("text/html");
			if(accion.equals(GUARDAR))
				response.setHeader("Content-disposition", "outline; filename=\"" + filename + "\"");
			try {
				ServletOutputStream out= response.getOutputStream();
				out.print(cad);
			} catch (IOException e) {
				e.printStackTrace();
			}
			contexto.responseComplete();
		}
	}
	
	//Formación del arbol de la ayuda
	protected TreeNode arbolR(TreeNode padre, Collection<Opcion> opciones) {
		Iterator it = null;
		TreeNodeBase nodo = null;
		
		if(opciones != null) {
			for(it = opciones.iterator(); it.hasNext();) {
				Opcion opcion = (Opcion) it.next();
				nodo = new TreeNodeBase((opcion.getAyuda() == null) ? "carpeta" : "enlace",opcion.getDescrip(),opcion.getSubopciones() == null);
				if(opcion.getAyuda() != null)
				   nodo.setIdentifier(String.valueOf(opcion.getAyuda().getId()));
				padre.getChildren().add(arbolR(nodo,opcion.getSubopciones()));
			}
			return padre;
		}
		else return padre; 
	}
	
	protected void cargarListaAyuda() {
		 ServicioSeguridad servicio = (ServicioSeguridad) catalogoDeServicios.getServicio("servicioSeguridad");
		 int j = 0;
		 Iterator it = servicio.getAyuda(getParamAplicacion()).iterator();
		 listaAyuda = new ArrayList<SelectItem>();
		 // The array is sized from a second getAyuda call while the iterator comes from the first,
		 // so both calls must return lists of the same length.
		 SelectItem[] partes = new SelectItem[servicio.getAyuda(getParamAplicacion()).size()];
		 SelectItem item = new SelectItem("-1","Todo");
		 listaAyuda.add(item);
		 SelectItemGroup grupoPartes = new SelectItemGroup("Parte");
		 
		 //Lista que aparecerá en la página
		 while(it.hasNext()) {
		     OpcionAyuda opcion = (OpcionAyuda) it.next();
			 if(opcion.getOrden().intValue() == 0) {
				 SelectItemGroup grupoMenu = new SelectItemGroup(opcion.getDescrip());
				 SelectItem[] opcionesMenu = new SelectItem[2];
				 opcionesMenu[0] = new SelectItem("-2","Toda la ayuda");
				 opcionesMenu[1] = new SelectItem("-3","Solo la opción actual");
				 grupoMenu.setSelectItems(opcionesMenu);
				partes[j] = grupoMenu;
			 }
			 else {
				 item = new SelectItem(opcion.getCodigo().toString(),opcion.getDescrip());
				 partes[j] = item;
			 }
			 j = j + 1;
		 }
		 grupoPartes.setSelectItems(partes);
		 listaAyuda.add(grupoPartes);
	}
	
	/**
	 * The tree is built on first access and then cached for the bean's lifetime; setArbol(null)
	 * forces a rebuild. Each help entry becomes one child of the "raiz" root, and orden-0 entries
	 * get the user's whole menu hung under them through arbolR.
	 */
	public TreeNode getArbol() { 
       if(arbol == null) {
    	  Iterator it = null;
		  FacesContext context = FacesContext.getCurrentInstance();
		  String login = ((HttpServletRequest)context.getExternalContext().getRequest()).getUserPrincipal().getName();
		  ServicioSeguridad servicio = (ServicioSeguridad) catalogoDeServicios.getServicio("servicioSeguridad");
		  it = servicio.getAyuda(getParamAplicacion()).iterator();
		  arbol = new TreeNodeBase("carpeta","raiz",false);
		  
		  while (it.hasNext()) {
			  OpcionAyuda opcion = (OpcionAyuda) it.next();
			  TreeNode hijo = new TreeNodeBase((opcion.getAyuda() == null) ? "carpeta" : "enlace" , opcion.getDescrip(),false);
			  if(opcion.getAyuda() != null)
			     hijo.setIdentifier(String.valueOf(opcion.getAyuda().getId()));
			  if(opcion.getOrden().intValue() == 0)
			     hijo = arbolR(hijo,servicio.getMenu(login,getParamAplicacion()));
			  arbol.getChildren().add(hijo);
		  }
       } 
       return arbol; 
    } 

	public void setArbol(TreeNode arbol) {
		this.arbol = arbol;
	}

	public CatalogoDeServicios getCatalogoDeServicios() {
		return catalogoDeServicios;
	}

	public void setCatalogoDeServicios(CatalogoDeServicios catalogoDeServicios) {
		this.catalogoDeServicios = catalogoDeServicios;
	}

	public HtmlTree getUidArbol() {
		return uidArbol;
	}

	public void setUidArbol(HtmlTree uidArbol) {
		this.uidArbol = uidArbol;
	}
	
	/**
	 * Called from the page for its side effect of loading the current option's help text; the
	 * empty return renders nothing.
	 */
	public String getInicio() {
		getFicheroAyuda();
		return "";
	}

	/**
	 * Loads the help file of the option named by the idOpcion parameter once and caches it. If
	 * that option has no help file, the field stays empty and the lookup repeats on the next call.
	 * Without an option parameter it returns an empty string.
	 */
	public String getFicheroAyuda() {
		if(ficheroAyuda.equals("")) {
		   if(getParamOpcion() != null) {
			   ServicioSeguridad servicio = (ServicioSeguridad) catalogoDeServicios.getServicio("servicioSeguridad");
		       Opcion opcion = servicio.getOpcionMenu(getParamAplicacion(), getParamOpcion());
		       if(opcion.getAyuda() != null)
		       	  ficheroAyuda = opcion.getAyuda().cargarFichero();
		       return ficheroAyuda;
		   }
		   else return "";
	    }
		else return ficheroAyuda;
	}

	public void setFicheroAyuda(String ficheroAyuda) {
		this.ficheroAyuda = ficheroAyuda;
	}

	public List<SelectItem> getListaAyuda() {
		return listaAyuda;
	}

	public void setListaAyuda(List<SelectItem> listaAyuda) {
		this.listaAyuda = listaAyuda;
	}

	public String getAccion() {
		return accion;
	}

	public void setAccion(String accion) {
		this.accion = accion;
	}

	/**
	 * Resolved lazily from the idAplicacion request parameter through utilBean and cached. A null
	 * or empty value triggers a new lookup.
	 */
	public String getParamAplicacion() {
		if(paramAplicacion == null || paramAplicacion.equals("")) {
			FacesContext context = FacesContext.getCurrentInstance();
			ValueBinding valueBinding = context.getApplication().createValueBinding("#{utilBean}");
			UtilBean	utilBean = (UtilBean) valueBinding.getValue(context);
			paramAplicacion = utilBean.getParametro(PARAMAPLICACION);
		}
		return paramAplicacion;
	}

	public void setParamAplicacion(String paramAplicacion) {
		this.paramAplicacion = paramAplicacion;
	}

	public Integer getParamOpcion() {
		// Only null triggers the lookup. A missing parameter leaves the field null, so the lookup
		// repeats on every call, while a non-numeric one makes Integer.valueOf throw
		// NumberFormatException.
		if(paramOpcion == null || paramOpcion.equals("")) {
			FacesContext context = FacesContext.getCurrentInstance();
			ValueBinding valueBinding = context.getApplication().createValueBinding("#{utilBean}");
			UtilBean	utilBean = (UtilBean) valueBinding.getValue(context);
			paramOpcion = (utilBean.getParametro(PARAMOPCION) == null)?null:Integer.valueOf(utilBean.getParametro(PARAMOPCION));
		}
		return paramOpcion;
	}

	public void setParamOpcion(Integer paramOpcion) {
		this.paramOpcion = paramOpcion;
	}

	public String mostrarBlob() {
		ServicioSeguridad servicio = (ServicioSeguridad) catalogoDeServicios.getServicio("servicioSeguridad");
		// The identifier is the help file id set on "enlace" nodes by getArbol and arbolR;
		// "carpeta" nodes never receive one.
		Fichero fichero = servicio.getFicheroAyuda(Integer.parseInt(uidArbol.getNode().getIdentifier()));
		ficheroAyuda = fichero.cargarFichero();
		return "";
	}
	
	/**
	 * preImprimir and preGuardar share one navigation outcome and differ only in the accion they
	 * set.
	 */
	public String preImprimir() {
		cargarListaAyuda();
		accion = IMPRIMIR;
		return "GUARDAR_AYUDA";
	}
	
	public String preGuardar() {
		cargarListaAyuda();
		accion = GUARDAR;
		return "GUARDAR_AYUDA";
	}
	
	public String guardar() {
		FacesContext contexto = FacesContext.getCurrentInstance();
		// Reads the value chosen in the component "ayuda:imprimir", which holds one of the item
		// values built by cargarListaAyuda.
		UISelectOne seleccion = (UISelectOne) contexto.getViewRoot().findComponent("ayuda:imprimir");
	    int parte = Integer.valueOf((String) seleccion.getValue()).intValue();
	    switch(parte) {
	        // Exports whatever ficheroAyuda currently holds, as loaded by getFicheroAyuda or
	        // mostrarBlob.
	        case -3: //salvar ayuda de la opción actual
	        	accionGuardar(contexto,cabecera() + ficheroAyuda + pie(),"opcionActual.html");
	            break;
	        case -2: //salvar manual
	        	manual();
	            break;
	        case -1: //salvar todo
	        	todo();
	            break;
	        // Any other value is a help entry's codigo from listaAyuda.
	        default:
	        	accionGuardar(contexto,parte);
	            break;
	   }
	   return "";
	}
}
