<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://myfaces.apache.org/tomahawk" prefix="t" %>
<%@ taglib uri="http://torrinix.es/javato" prefix="javato" %>
<%-- Clientes: tabla exportable (XLS, PDF, XML, ODS), buscador en popup, convertidor CCC y validadores --%>
<f:view>
<html>
<head><title>javato - clientes</title></head>
<body>
<%@ include file="/WEB-INF/cabecera.jspf" %>
<h:form id="clientes">
  <h:dataTable id="tabla" value="#{clientesBean.clientes}" var="cliente" border="1">
    <h:column>
      <f:facet name="header"><h:outputText value="Login"/></f:facet>
      <h:outputText value="#{cliente.login}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Nombre"/></f:facet>
      <h:outputText value="#{cliente.nombre}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Apellido"/></f:facet>
      <h:outputText value="#{cliente.apellido1}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Correo"/></f:facet>
      <h:outputText value="#{cliente.email}"/>
    </h:column>
  </h:dataTable>
  <javato:exportar for="tabla" filename="clientes" fileType="XLS"><h:commandButton id="xls" value="XLS"/></javato:exportar>
  <javato:exportar for="tabla" filename="clientes" fileType="PDF"><h:commandButton id="pdf" value="PDF"/></javato:exportar>
  <javato:exportar for="tabla" filename="clientes" fileType="XML"><h:commandButton id="xml" value="XML"/></javato:exportar>
  <javato:exportar for="tabla" filename="clientes" fileType="ODS"><h:commandButton id="ods" value="ODS"/></javato:exportar>
</h:form>
<hr/>
<h:form id="datos">
  <h:panelGrid columns="3">
    <h:outputText value="Login"/>
    <h:inputText id="login" value="#{clientesBean.login}"/>
    <javato:buscador id="buscar" value="Buscar" esquema="PUBLIC" tabla="CA_USUARIOS" campos="LOGIN;NOMBRE"
                     tituloCampos="Login;Nombre" camposRetorno="LOGIN;NOMBRE" idComponentesRetorno="login;nombre"/>
    <h:outputText value="Nombre"/>
    <h:inputText id="nombre" value="#{clientesBean.nombre}"/>
    <javato:buscador id="buscarOtros" value="Otros usuarios" esquema="PUBLIC" tabla="CA_USUARIOS" campos="LOGIN;NOMBRE"
                     tituloCampos="Login;Nombre" camposRetorno="LOGIN;NOMBRE" idComponentesRetorno="login;nombre"
                     clausulaWhere="LOGIN <> 'admin'"/>
    <h:outputText value="C.C.C."/>
    <h:inputText id="ccc" value="#{clientesBean.ccc}" converter="javato.ConvertidorCCC">
      <f:validator validatorId="javato.ValidadorCCC"/>
    </h:inputText>
    <h:message id="m_ccc" for="ccc"/>
    <h:outputText value="N.I.F."/>
    <h:inputText id="nif" value="#{clientesBean.nif}"><f:validator validatorId="javato.ValidadorNIF"/></h:inputText>
    <h:message id="m_nif" for="nif"/>
    <h:outputText value="C.I.F."/>
    <h:inputText id="cif" value="#{clientesBean.cif}"><f:validator validatorId="javato.ValidadorCIF"/></h:inputText>
    <h:message id="m_cif" for="cif"/>
    <h:outputText value="N.I.F., C.I.F. o N.I.E."/>
    <h:inputText id="fiscal" value="#{clientesBean.fiscal}"><f:validator validatorId="javato.ValidadorIF"/></h:inputText>
    <h:message id="m_fiscal" for="fiscal"/>
    <h:outputText value="N28 formato 1"/>
    <h:inputText id="n28f1" value="#{clientesBean.n28f1}"><f:validator validatorId="javato.ValidadorN28F1"/></h:inputText>
    <h:message id="m_n28f1" for="n28f1"/>
    <h:outputText value="N28 formato 2"/>
    <h:inputText id="n28f2" value="#{clientesBean.n28f2}"><f:validator validatorId="javato.ValidadorN28F2"/></h:inputText>
    <h:message id="m_n28f2" for="n28f2"/>
    <h:outputText value="N28 formato 3"/>
    <h:inputText id="n28f3" value="#{clientesBean.n28f3}"><f:validator validatorId="javato.ValidadorN28F3"/></h:inputText>
    <h:message id="m_n28f3" for="n28f3"/>
    <h:outputText value="N.R.R.P."/>
    <h:inputText id="nrrp" value="#{clientesBean.nrrp}"><f:validator validatorId="javato.ValidadorNRRP"/></h:inputText>
    <h:message id="m_nrrp" for="nrrp"/>
    <h:outputText value="Entidad del C.C.C."/>
    <h:outputText id="entidad" value="#{clientesBean.ccc.entidad}"/>
    <h:commandButton id="validar" value="Validar"/>
  </h:panelGrid>
</h:form>
</body>
</html>
</f:view>
