<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://myfaces.apache.org/tomahawk" prefix="t" %>
<%-- Informes de la aplicación de ejemplo: pide un informe al gestor de informes (SolicitudInformeBean) --%>
<f:view>
<html>
<head><title>javato - informes</title></head>
<body>
<%@ include file="/WEB-INF/cabecera.jspf" %>
<h:form id="solicitud">
  <h:panelGrid columns="2">
    <h:outputText value="Informe"/>
    <h:selectOneMenu id="informe" value="#{solicitudInformeBean.informe}">
      <f:selectItems value="#{solicitudInformeBean.informes}"/>
    </h:selectOneMenu>
    <h:outputText value="Usuario del informe"/>
    <h:inputText id="login" value="#{solicitudInformeBean.login}" required="true"/>
  </h:panelGrid>
  <h:commandButton id="solicitar" value="Solicitar" action="#{solicitudInformeBean.solicitar}"/>
  <h:messages/>
</h:form>
</body>
</html>
</f:view>
