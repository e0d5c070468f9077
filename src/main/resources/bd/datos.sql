-- Datos iniciales de javato: aplicación CA (control de acceso) y EJ (aplicación de ejemplo)
INSERT INTO ca_aplicaciones VALUES ('CA', 'Control de acceso', NULL, NULL);
INSERT INTO ca_aplicaciones VALUES ('EJ', 'Aplicación de ejemplo', '/faces/entrada.jsp', NULL);
INSERT INTO ca_sistemas VALUES ('JAVATO');

-- Usuarios: admin (administrador) y usuario (gestor); sus contraseñas en USUARIOS y en el
-- fichero de usuarios de Jetty (src/main/webapp/WEB-INF/usuarios.properties)
INSERT INTO ca_usuarios VALUES ('admin', '12345678', 'Ana', 'García', 'López', 'admin@localhost', 'Z');
INSERT INTO ca_usuarios VALUES ('usuario', '87654321', 'Luis', 'Pérez', 'Martín', 'usuario@localhost', 'X');
INSERT INTO usuarios VALUES ('admin', 'admin');
INSERT INTO usuarios VALUES ('usuario', 'usuario');
INSERT INTO ca_passwords_usuarios VALUES ('admin', '21232f297a57a5a743894a0e4a801fc3', 'S');
INSERT INTO ca_passwords_usuarios VALUES ('usuario', 'f8032d5cae3de20fcec887f395ec9a6a', 'S');

-- Roles: el rol 3 de CA es el rol Usuario; en EJ, 1 Administrador y 2 Gestor
INSERT INTO ca_roles VALUES ('CA', 3, 'Usuario');
INSERT INTO ca_roles VALUES ('EJ', 1, 'Administrador');
INSERT INTO ca_roles VALUES ('EJ', 2, 'Gestor');
INSERT INTO ca_roles_usuarios VALUES ('admin', 'CA', 3);
INSERT INTO ca_roles_usuarios VALUES ('admin', 'EJ', 1);
INSERT INTO ca_roles_usuarios VALUES ('admin', 'EJ', 2);
INSERT INTO ca_roles_usuarios VALUES ('usuario', 'CA', 3);
INSERT INTO ca_roles_usuarios VALUES ('usuario', 'EJ', 2);
-- Roles de base de datos que activa "set role ... identified by ..."
INSERT INTO ca_passwords_roles VALUES ('EJ', 1, 'R_EJ_ADMIN', 'clave_admin');
INSERT INTO ca_passwords_roles VALUES ('EJ', 2, 'R_EJ_GESTOR', 'clave_gestor');

-- Ficheros de ayuda (HTML)
INSERT INTO ca_ficheros VALUES (1, 'ayuda_general.html', X'3C68323E4179756461206465206C612061706C6963616369266F61637574653B6E20646520656A656D706C6F3C2F68323E3C703E456C206D656E267561637574653B206D756573747261206C6173206F7063696F6E657320717565207065726D6974656E2073757320726F6C65732E3C2F703E', 'text/html', 'AYU');
INSERT INTO ca_ficheros VALUES (2, 'ayuda_clientes.html', X'3C68323E436C69656E7465733C2F68323E3C703E4C61207461626C6120646520636C69656E746573207365207075656465206578706F72746172206120584C532C205044462C20584D4C2079204F44532E3C2F703E', 'text/html', 'AYU');
INSERT INTO ca_ficheros VALUES (3, 'ayuda_informes.html', X'3C68323E496E666F726D65733C2F68323E3C703E4C6F7320696E666F726D6573207365206C616E7A616E20616C206D6F6D656E746F206F20656E20636F6C6120646573646520656C20676573746F7220646520696E666F726D65732E3C2F703E', 'text/html', 'AYU');

-- Menú de EJ: dos niveles
INSERT INTO ca_opciones VALUES ('EJ', 1, 'Gestión', NULL, 1, 'M', NULL, NULL, NULL, 1);
INSERT INTO ca_opciones VALUES ('EJ', 2, 'Clientes', 1, 1, 'O', '/faces/clientes.jsp', NULL, '/faces/JavatoBuscador/buscador.jsf;', 2);
INSERT INTO ca_opciones VALUES ('EJ', 3, 'Informes', 1, 2, 'O', '/faces/informes.jsp', NULL, NULL, 3);
INSERT INTO ca_opciones VALUES ('EJ', 4, 'Administración', NULL, 2, 'M', NULL, NULL, NULL, NULL);
INSERT INTO ca_opciones VALUES ('EJ', 5, 'Gestor de informes', 4, 1, 'O', '/faces/gestorInformes.jsp', NULL, NULL, 3);
-- Permisos A/B/M/C: el Administrador todo, el Gestor solo Gestión
INSERT INTO ca_permisos_opciones VALUES ('EJ', 1, 1, 'ABMC');
INSERT INTO ca_permisos_opciones VALUES ('EJ', 2, 1, 'ABMC');
INSERT INTO ca_permisos_opciones VALUES ('EJ', 3, 1, 'ABMC');
INSERT INTO ca_permisos_opciones VALUES ('EJ', 4, 1, 'ABMC');
INSERT INTO ca_permisos_opciones VALUES ('EJ', 5, 1, 'ABMC');
INSERT INTO ca_permisos_opciones VALUES ('EJ', 1, 2, 'C');
INSERT INTO ca_permisos_opciones VALUES ('EJ', 2, 2, 'MC');
INSERT INTO ca_permisos_opciones VALUES ('EJ', 3, 2, 'AC');
-- Ayuda de EJ
INSERT INTO ca_opciones_ayuda VALUES ('EJ', 1, 'Ayuda general', 1, 1);
INSERT INTO ca_opciones_ayuda VALUES ('EJ', 2, 'Clientes', 2, 2);
INSERT INTO ca_opciones_ayuda VALUES ('EJ', 3, 'Informes', 3, 3);

INSERT INTO ca_mensajes VALUES (1, 'Error de acceso a la base de datos');
INSERT INTO ca_mensajes VALUES (2, 'No dispone de permisos para acceder al recurso solicitado');
INSERT INTO ca_tipos_proceso VALUES (1, 'EJ');

-- Configuración en base de datos (LISTA_CONF): las mismas claves que WEB-INF/configuracion.properties
INSERT INTO lista_conf VALUES ('aplicacion.nombre', 'Aplicación de ejemplo');
INSERT INTO lista_conf VALUES ('aplicacion.version', '1.0');
INSERT INTO lista_conf VALUES ('correo.servidor', 'localhost');
-- Entorno y tablas del editor de tablas (fc.dbEditor)
INSERT INTO ca_entornos VALUES (1, 'Desarrollo', 'SA', NULL, 'jdbc:oraclehsqldb:mem:javato;sql.syntax_ora=true', 'stubs.oracle.DriverOracleHsqldb');
INSERT INTO db_tablas VALUES (1, 'CLIENTES');
INSERT INTO db_tablas VALUES (2, 'PEDIDOS');
-- gestorInformes: hoja XSL-FO "pedido" para un pedido
-- (<pedido numero=".."><cliente/><fecha/><linea><articulo/><cantidad/><precio/></linea>...</pedido>)
INSERT INTO xsl_fo VALUES (1, 'pedido', '<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0"
    xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/pedido">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="A4">
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="16pt" font-weight="bold">Pedido <xsl:value-of select="@numero"/></fo:block>
          <fo:block>Cliente: <xsl:value-of select="cliente"/></fo:block>
          <fo:block>Fecha: <xsl:value-of select="fecha"/></fo:block>
          <xsl:for-each select="linea">
            <fo:block><xsl:value-of select="cantidad"/> x <xsl:value-of select="articulo"/> a <xsl:value-of select="precio"/> euros</fo:block>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>');
-- Informes en cola: un tipo por generador (bean "generadorInformes" + tipo), la cola
-- (hora de inicio y número de hilos), el entorno de Jasper (contraseña cifrada con
-- informes/clave.des) y un informe de cada tipo (diseños en src/main/resources/informes)
INSERT INTO ca_tipos_informe VALUES ('BIRT', '.rptdesign');
INSERT INTO ca_tipos_informe VALUES ('Jasper', '.jrxml');
INSERT INTO ca_tipos_informe VALUES ('HTML', '.html');
INSERT INTO ca_colas VALUES ('NOCTURNA', TIMESTAMP '2000-01-01 02:00:00', 2);
INSERT INTO ca_entornos VALUES (6, 'Informes de javato', 'INFORMES', 'MPHEX3a0s1suWwbqoelFOw==', 'jdbc:oraclehsqldb:mem:javato;sql.syntax_ora=true', 'stubs.oracle.DriverOracleHsqldb');
INSERT INTO ca_informes VALUES ('rolesUsuarioBirt', NULL, NULL, NULL, 'NOCTURNA', 'N', 'BIRT', NULL);
INSERT INTO ca_informes VALUES ('rolesUsuarioJasper', NULL, NULL, NULL, 'NOCTURNA', 'N', 'Jasper', 6);
INSERT INTO ca_informes VALUES ('cartaUsuario', NULL, NULL, NULL, 'NOCTURNA', 'N', 'HTML', NULL);
