<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://myfaces.apache.org/tomahawk" prefix="t" %>
<%-- Gestor de informes: la tarea que registra la aplicación cliente (?id=<tarea>), para elegir
     formato y lanzarla ahora o en cola, y las tareas del usuario con su estado y acciones --%>
<f:view>
<html>
<head><title>javato - Gestor de informes</title></head>
<body>
<%@ include file="/WEB-INF/cabecera.jspf" %>
<h:outputText value="#{informesBean.init}"/>
<h:form id="gestorInformes">
  <h:messages id="mensajes"/>
  <h:panelGrid id="nuevaTarea" columns="2" rendered="#{sessionScope.nuevaTarea != null}">
    <h:outputText value="Informe"/>
    <h:outputText id="informe" value="#{sessionScope.nuevaTarea.codInforme}"/>
    <h:outputText value="Parámetros"/>
    <t:dataList id="parametros" value="#{sessionScope.nuevaTarea.listaParametros}" var="parametro" layout="simple">
      <h:outputText value="#{parametro.key}"/>
      <h:outputText value=" = "/>
      <h:outputText value="#{parametro.value} "/>
    </t:dataList>
    <h:outputText value="Formato"/>
    <h:selectOneMenu id="formato">
      <t:selectItems value="#{sessionScope.nuevaTarea.gestorTareasInformes.formatosSalida}" var="formato"
                     itemLabel="#{formato.etiqueta}" itemValue="#{formato.id}"/>
    </h:selectOneMenu>
    <h:outputText value="Generar"/>
    <h:selectOneMenu id="batch">
      <f:selectItem itemValue="N" itemLabel="Ahora"/>
      <f:selectItem itemValue="S" itemLabel="En cola"/>
    </h:selectOneMenu>
    <h:commandButton id="iniciar" value="Iniciar" actionListener="#{informeBean.preIniciar}"/>
  </h:panelGrid>
  <h:panelGroup id="reutilizable" rendered="#{sessionScope.nuevaTarea != null && informeBean.reutilizar}">
    <h:outputText value="Ya hay un informe igual generado. "/>
    <h:commandButton id="reutilizar" value="Reutilizarlo" actionListener="#{informeBean.descargarReutilizable}"/>
    <h:commandButton id="generar" value="Generarlo de nuevo" action="#{informeBean.iniciar}"/>
  </h:panelGroup>
  <h:panelGroup id="alerta" rendered="#{informesBean.alertaReutilizado}">
    <h:outputText value="Otras tareas reutilizan este informe. "/>
    <h:commandButton id="eliminarReutilizado" value="Eliminarlo igualmente" actionListener="#{informesBean.eliminarReutilizado}"/>
  </h:panelGroup>
  <h:dataTable id="tareas" value="#{sessionScope.listaTareas}" var="tarea" binding="#{informesBean.vistaTabla}" border="1">
    <h:column>
      <f:facet name="header"><h:outputText value="Tarea"/></f:facet>
      <h:outputText id="codigo" value="#{tarea.codigo}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Informe"/></f:facet>
      <h:outputText value="#{tarea.codInforme}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Formato"/></f:facet>
      <h:outputText value="#{tarea.codFormato}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Registro"/></f:facet>
      <h:outputText value="#{tarea.fechaRegistro}">
        <f:convertDateTime pattern="dd/MM/yyyy HH:mm:ss" timeZone="Europe/Madrid"/>
      </h:outputText>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Inicio"/></f:facet>
      <h:outputText id="inicio" value="#{tarea.fechaInicio}">
        <f:convertDateTime pattern="dd/MM/yyyy HH:mm:ss" timeZone="Europe/Madrid"/>
      </h:outputText>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="Estado"/></f:facet>
      <h:outputText id="estado" value="#{tarea.estado.etiqueta}"/>
    </h:column>
    <h:column>
      <h:commandButton id="descargar" value="Descargar" actionListener="#{informeBean.descargar}" rendered="#{tarea.estado.descargar}"/>
      <h:commandButton id="cancelar" value="Cancelar" actionListener="#{informesBean.cancelar}" rendered="#{tarea.estado.cancelar}"/>
      <h:commandButton id="reiniciar" value="Reiniciar" actionListener="#{informesBean.reiniciar}" rendered="#{tarea.estado.reiniciar}"/>
      <h:commandButton id="eliminar" value="Eliminar" actionListener="#{informesBean.eliminar}" rendered="#{tarea.estado.eliminar}"/>
    </h:column>
  </h:dataTable>
  <h:outputLink id="refrescar" value="gestorInformes.jsp"><h:outputText value="Refrescar"/></h:outputLink>
</h:form>
</body>
</html>
</f:view>
