<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://myfaces.apache.org/tomahawk" prefix="t" %>
<%-- Ayuda de la aplicación (?idAplicacion=...&idOpcion=...): árbol de opciones de ayuda y texto elegido --%>
<f:view>
<html>
<head><title>javato - Ayuda</title></head>
<body>
<h:outputText value="#{ayudaMyFaces.inicio}"/>
<h:form id="arbolAyuda">
  <t:tree2 id="arbol" value="#{ayudaMyFaces.arbol}" var="nodo" binding="#{ayudaMyFaces.uidArbol}"
           clientSideToggle="false" showRootNode="false">
    <f:facet name="carpeta">
      <h:outputText value="#{nodo.description}"/>
    </f:facet>
    <f:facet name="enlace">
      <h:commandLink id="enlace" action="#{ayudaMyFaces.mostrarBlob}">
        <h:outputText value="#{nodo.description}"/>
      </h:commandLink>
    </f:facet>
  </t:tree2>
  <h:commandButton id="imprimir" value="Imprimir" action="#{ayudaMyFaces.preImprimir}"/>
  <h:commandButton id="guardar" value="Guardar" action="#{ayudaMyFaces.preGuardar}"/>
</h:form>
<hr/>
<h:outputText id="texto" value="#{ayudaMyFaces.ficheroAyuda}" escape="false"/>
</body>
</html>
</f:view>
