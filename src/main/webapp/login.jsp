<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- Login de javato (#{loginBean}): "exito" lleva a entrada.jsp, "error" vuelve aquí con el mensaje --%>
<f:view>
<html>
<head><title>javato - Login</title></head>
<body>
<h2>Aplicación de ejemplo de javato</h2>
<h:messages id="mensajes" errorStyle="color: red"/>
<h:form id="login">
  <h:panelGrid columns="2">
    <h:outputLabel for="identificador" value="Usuario"/>
    <h:inputText id="identificador" value="#{loginBean.identificador}"/>
    <h:outputLabel for="clave" value="Clave"/>
    <h:inputSecret id="clave" value="#{loginBean.clave}"/>
  </h:panelGrid>
  <h:commandButton id="entrar" value="Entrar" action="#{loginBean.login}"/>
</h:form>
</body>
</html>
</f:view>
