<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://myfaces.apache.org/tomahawk" prefix="t" %>
<%-- Página de entrada ("exito" del login): la visita y sus roles --%>
<f:view>
<html>
<head><title>javato - Entrada</title></head>
<body>
<%@ include file="/WEB-INF/cabecera.jspf" %>
<h:panelGrid columns="2" rendered="#{visitaBean.autenticado}">
  <h:outputText value="Visita"/>
  <h:outputText id="visita" value="#{visitaBean.identificador}"/>
  <h:outputText value="Roles"/>
  <t:dataList id="roles" value="#{visitaBean.roles}" var="rol" layout="simple">
    <h:outputText value="#{rol.nombre} "/>
  </t:dataList>
  <h:outputText value="Roles evaluados"/>
  <h:outputText id="rolesTest" value="#{visitaBean.rolesTest}"/>
  <h:outputText value="Aceptado"/>
  <h:outputText id="aceptado" value="#{visitaBean.aceptado}"/>
</h:panelGrid>
</body>
</html>
</f:view>
