<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- Imprimir o guardar la ayuda ("GUARDAR_AYUDA"): qué parte; el fichero HTML es la respuesta --%>
<f:view>
<html>
<head><title>javato - Guardar la ayuda</title></head>
<body>
<h:form id="ayuda">
  <h:outputLabel for="imprimir" value="Parte de la ayuda"/>
  <h:selectOneMenu id="imprimir">
    <f:selectItems value="#{ayudaMyFaces.listaAyuda}"/>
  </h:selectOneMenu>
  <h:commandButton id="aceptar" value="#{ayudaMyFaces.accion}" action="#{ayudaMyFaces.guardar}"/>
</h:form>
</body>
</html>
</f:view>
