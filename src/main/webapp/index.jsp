<%-- Entrada de la webapp: a la página de login de javato --%>
<% response.sendRedirect(request.getContextPath() + "/faces/login.jsp"); %>
