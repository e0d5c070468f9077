<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="es.torrinix.javato.componentes.buscador.JavatoBuscadorBean" %>
<%@ page import="es.torrinix.javato.logica.beans.MultiRegistroBean" %>
<%@ page import="java.util.Iterator" %>
<%@ page import="java.util.List" %>
<%@ page import="javax.faces.context.FacesContext" %>
<%-- Popup del buscador (<javato:buscador>): un filtro por campo, los registros de la tabla y, al
     elegir uno, sus camposRetorno a los campos idComponentesRetorno del formulario idForm que lo abrió --%>
<%!
	/** Texto dentro de un atributo HTML */
	static String html(Object valor) {
		return String.valueOf(valor).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	/** Literal JavaScript entre comillas simples dentro de un atributo HTML */
	static String js(Object valor) {
		return "'" + html(String.valueOf(valor).replace("\\", "\\\\").replace("'", "\\'")) + "'";
	}
%>
<%
	JavatoBuscadorBean buscador = new JavatoBuscadorBean(request, FacesContext.getCurrentInstance());
	MultiRegistroBean registros = buscador.getMultiRegistro();
	List campos = buscador.getCampos();
	List camposRetorno = buscador.getCamposRetorno();
%>
<html>
<head>
<title>javato - Búsqueda</title>
<script type="text/javascript">
function devolver(ids, valores) {
	var formulario = window.opener.document.forms[<%= js(buscador.getIdFormularioPadre()) %>];
	for (var i = 0; i < ids.length; i++) {
		formulario.elements[formulario.id + ':' + ids[i]].value = valores[i];
	}
	window.close();
}
</script>
</head>
<body>
<form id="filtro" method="get" action="buscador.jsf">
<input type="hidden" name="<%= JavatoBuscadorBean.PARAM_ESQUEMA %>" value="<%= html(buscador.getEsquema()) %>"/>
<input type="hidden" name="<%= JavatoBuscadorBean.PARAM_TABLA %>" value="<%= html(buscador.getTabla()) %>"/>
<input type="hidden" name="<%= JavatoBuscadorBean.PARAM_CAMPOS %>" value="<%= html(buscador.getCamposString()) %>"/>
<input type="hidden" name="<%= JavatoBuscadorBean.PARAM_TITULO_CAMPOS %>" value="<%= html(buscador.getTituloCamposString()) %>"/>
<input type="hidden" name="<%= JavatoBuscadorBean.PARAM_CAMPOS_RETORNO %>" value="<%= html(buscador.getCamposRetornoString()) %>"/>
<input type="hidden" name="<%= JavatoBuscadorBean.PARAM_ID_COMPONENTES_RETORNO %>" value="<%= html(buscador.getIdComponentesRetornoString()) %>"/>
<input type="hidden" name="<%= JavatoBuscadorBean.PARAM_ID_FORM %>" value="<%= html(buscador.getIdFormularioPadre()) %>"/>
<input type="hidden" name="<%= JavatoBuscadorBean.PARAM_CWHERE %>" value="<%= html(request.getParameter(JavatoBuscadorBean.PARAM_CWHERE)) %>"/>
<table>
<% for (Iterator it = campos.iterator(); it.hasNext();) { String campo = (String) it.next(); %>
<tr><td><%= html(buscador.getTituloCampo(campo)) %></td>
<td><input type="text" id="<%= html(campo) %>" name="<%= html(campo) %>" value="<%= html(buscador.getValorCampos().get(campo)) %>"/></td></tr>
<% } %>
</table>
<input type="submit" id="buscar" value="Buscar"/>
</form>
<table id="registros" border="1">
<tr>
<% for (Iterator it = campos.iterator(); it.hasNext();) { %><th><%= html(buscador.getTituloCampo((String) it.next())) %></th><% } %>
</tr>
<% for (int i = 0; registros.hayMas(i); i++) {
	StringBuffer ids = new StringBuffer(), valores = new StringBuffer();
	for (Iterator it = camposRetorno.iterator(); it.hasNext();) {
		String campo = (String) it.next();
		ids.append(ids.length() > 0 ? ", " : "").append(js(buscador.getIdComponenteRetorno(campo)));
		valores.append(valores.length() > 0 ? ", " : "").append(js(registros.getCampo(campo, i)));
	} %>
<tr>
<% for (Iterator it = campos.iterator(); it.hasNext();) { %>
<td><a href="#" onclick="devolver([<%= ids %>], [<%= valores %>]); return false;"><%= html(registros.getCampo((String) it.next(), i)) %></a></td>
<% } %>
</tr>
<% } %>
</table>
</body>
</html>
