<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%-- Página de error (/error.jsf) de ServidorRolesRequest --%>
<f:view>
<html>
<head><title>javato - Error</title></head>
<body>
<h2>No se ha podido atender la petición</h2>
<h:messages/>
<h:outputLink value="faces/login.jsp"><h:outputText value="Volver"/></h:outputLink>
</body>
</html>
</f:view>
