/*
 * Renders a UIBuscador as an HTML input button that opens a search popup rather than submitting
 * the form, and on decode turns a posted client id into an ActionEvent. encodeEnd writes three
 * things in order: a script defining doPopup, the input element with either an image or a type and
 * value, and an onclick. The onclick calls doPopup with a URL to the search page that carries the
 * component's search attributes and the id of the enclosing form. The where clause is kept in the
 * session under a key built from the view id and the client id, and only that key travels in the
 * URL. The helper getters read HtmlCommandButton properties when they can and otherwise fall back
 * to generic component attributes.
 */
package es.torrinix.javato.componentes.buscador;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import javax.faces.component.UICommand;
import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.component.ValueHolder;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.ActionEvent;
import javax.faces.render.Renderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.myfaces.shared_impl.renderkit.RendererUtils;
import org.apache.myfaces.shared_impl.renderkit.html.HtmlRendererUtils;

public class BuscadorRender
  extends Renderer
{
  public Log log = LogFactory.getLog(getClass());
  /**
   * Relative path with no leading slash, so the browser resolves it against the directory of the
   * current page.
   */
  public static String NOMBRE_PAGINA_BUSCADOR = "JavatoBuscador/buscador.jsf";
  public static String SIGNO_IGUAL = "=";
  public static String SEPARADOR_PARAMETROS_GET = "&";
  public static String SIGNO_PARAMETROS = "?";

  private static final String IMAGE_BUTTON_SUFFIX_X = ".x";
  private static final String IMAGE_BUTTON_SUFFIX_Y = ".y";


  public void encodeEnd(FacesContext facesContext, UIComponent uiComponent)
    throws IOException
  {
    RendererUtils.checkParamValidity(facesContext, uiComponent, UICommand.class);
    String idComponente = uiComponent.getClientId(facesContext);
    log.info("Renderizando Componente JavatoBuscador\n" +
        "idComponente="+idComponente);
    
    //Para encontrar el formulario que contiene el componente
    UIComponent parent = uiComponent.getParent();
    // Walks up the ancestors to the nearest UIForm. If there is none, formName stays null, and the
    // URL then carries the literal text idForm=null.
    while (parent != null && !(parent instanceof UIForm))
    {
      parent = parent.getParent();
    }
    String formName = null;
    UIForm nestingForm = null;
    if (parent != null) {
      nestingForm = (UIForm) parent;
      formName = nestingForm.getClientId(facesContext);
    }
    
    //Recuperamos los parametros del componente
    UIBuscador buscador = (UIBuscador)uiComponent;
    
    //Creamos la funcion javascript del popup
    ResponseWriter writer = facesContext.getResponseWriter();
    // Every rendered buscador emits this same definition. The opener's form id is handed to the
    // popup window as popup.openerFormId.
    String funcionJavaScript =
    	"function doPopup(paginaBuscador, source) {\n" +
        "popup = window.open(paginaBuscador, 'Javato Búsqueda', 'width=450,height=450,resizable=no,,scrollbars=1');" +
        "popup.openerFormId = source.form.id;" +
        "popup.focus();}";
    writer.startElement("script", null);
    writer.writeAttribute("language", "JavaScript", null);
    writer.writeAttribute("type", "text/javascript", null);
	writer.write(funcionJavaScript);
	writer.endElement("script");

	//Inicio del Elemento input
    writer.startElement("input", uiComponent);
    // The id and name are both the client id, which is the request parameter that isSubmitted
    // looks for in decode.
    writer.writeAttribute("id", idComponente, null);
    writer.writeAttribute("name", idComponente, null);
    String image = getImage(uiComponent);

    // An image takes precedence over the type, and in that case no value attribute is written.
    if (image != null)
    {
        writer.writeAttribute("type", "image", null);
        writer.writeAttribute("src", image, "image");
    }
    else
    {
      String type = getType(uiComponent);
      // Defaults to a submit button whose label is "Buscar" when the component has no value.
      if(type == null){
    	type="submit";
    	}
      writer.writeAttribute("type", type, "type");
      Object value = getValue(uiComponent);
      if(value!=null){
        writer.writeAttribute("value", value, null);
      }else{
    	  writer.writeAttribute("value", "Buscar", null);
      }
    }


    //Ahora montamos el fragmento del que tirara el componente al ser pulsado
    StringBuffer onClick = new StringBuffer();
    
    // Each getter is concatenated as it is, so a null shows up as the text "null". For example,
    // with esquema APP and tabla CLIENTES the URL starts
    // JavatoBuscador/buscador.jsf?esquema=APP&tabla=CLIENTES&campos=...
    String pagBusqueda = NOMBRE_PAGINA_BUSCADOR;
    String parametrosGet = "";
    parametrosGet += "esquema"+SIGNO_IGUAL+buscador.getEsquema();
    parametrosGet += SEPARADOR_PARAMETROS_GET;
    parametrosGet += "tabla"+SIGNO_IGUAL+buscador.getTabla();
    parametrosGet += SEPARADOR_PARAMETROS_GET;
    parametrosGet += "campos"+SIGNO_IGUAL+buscador.getCampos();
    parametrosGet += SEPARADOR_PARAMETROS_GET;
    parametrosGet += "tituloCampos"+SIGNO_IGUAL+buscador.getTituloCampos();
    parametrosGet += SEPARADOR_PARAMETROS_GET;
    parametrosGet += "camposRetorno"+SIGNO_IGUAL+buscador.getCamposRetorno();
    parametrosGet += SEPARADOR_PARAMETROS_GET;
    parametrosGet += "idComponentesRetorno"+SIGNO_IGUAL+buscador.getIdComponentesRetorno();
    parametrosGet += SEPARADOR_PARAMETROS_GET;
    parametrosGet += "idForm"+SIGNO_IGUAL+formName;
    parametrosGet += SEPARADOR_PARAMETROS_GET;
    //La clausula where no viaja en la URL: queda en la sesion y el popup recibe su clave
    String claveWhere = facesContext.getViewRoot().getViewId()+":"+idComponente;
    // A null clause is stored as "" so the session entry always exists, and each render of the
    // same component overwrites it.
    facesContext.getExternalContext().getSessionMap().put(JavatoBuscadorBean.ATRIBUTO_CWHERE+claveWhere, (buscador.getClausulaWhere()!=null?buscador.getClausulaWhere():""));
    parametrosGet += "cwhere"+SIGNO_IGUAL+URLEncoder.encode(claveWhere, "UTF-8");
    pagBusqueda += SIGNO_PARAMETROS+parametrosGet;
    
    String commandOnClick = (String)uiComponent.getAttributes().get("onclick");
    // A user-supplied onclick runs first and is separated from the popup call by a semicolon.
    if (commandOnClick != null)
    {
      onClick.append(commandOnClick);
      onClick.append(';');
    }
    // The URL sits inside single quotes in the script. The return false keeps the button from
    // submitting the form.
    String valueOnClick = "doPopup('"+pagBusqueda+"', this); return false;";
    onClick.append(valueOnClick);
    onClick.append(HtmlRendererUtils.getClearHiddenCommandFormParamsFunctionName(formName)).append("();");
    writer.writeAttribute("onclick", onClick.toString(), null);
    if (isDisabled(facesContext, uiComponent)) {
      writer.writeAttribute("disabled", Boolean.TRUE, null);
    }

    writer.endElement("input");
  }


  /**
   * Uses the HtmlCommandButton property when there is one, and otherwise the "disabled" attribute
   * with a default of false.
   */
  protected boolean isDisabled(FacesContext facesContext, UIComponent uiComponent)
  {
    if ((uiComponent instanceof HtmlCommandButton))
    {
      return ((HtmlCommandButton)uiComponent).isDisabled();
    }
    return RendererUtils.getBooleanAttribute(uiComponent, "disabled", false);
  }

  /**
   * Uses ValueHolder.getValue when the component implements it, and otherwise the raw "value"
   * attribute.
   */
  private Object getValue(UIComponent uiComponent)
  {
    if ((uiComponent instanceof ValueHolder)) {
      return ((ValueHolder)uiComponent).getValue();
    }
    return uiComponent.getAttributes().get("value");
  }

  public void decode(FacesContext facesContext, UIComponent uiComponent)
  {
    RendererUtils.checkParamValidity(facesContext, uiComponent, UICommand.class);

    // An ActionEvent is queued only when this button's client id is among the posted parameters.
    if (isSubmitted(facesContext, uiComponent)) {
      uiComponent.queueEvent(new ActionEvent(uiComponent));
    }
  }

  private static boolean isSubmitted(FacesContext facesContext, UIComponent uiComponent)
  {
    String clientId = uiComponent.getClientId(facesContext);
    Map paramMap = facesContext.getExternalContext().getRequestParameterMap();

    return paramMap.containsKey(clientId);
  }

  private String getImage(UIComponent uiComponent)
  {
    if ((uiComponent instanceof HtmlCommandButton)) {
      return ((HtmlCommandButton)uiComponent).getImage();
    }
    return (String)uiComponent.getAttributes().get("image");
  }

  private String getType(UIComponent uiComponent)
  {
    if ((uiComponent instanceof HtmlCommandButton)) {
      return ((HtmlCommandButton)uiComponent).getType();
    }
    return (String)uiComponent.getAttributes().get("type");
  }

}
