-- Esquema de javato (sintaxis Oracle; lo carga HSQLDB con sql.syntax_ora=true)

-- Control de acceso (fc.acceso)
CREATE TABLE ca_aplicaciones (
  cod_aplicacion VARCHAR2(10) PRIMARY KEY,
  descrip VARCHAR2(100),
  url_menu VARCHAR2(200),
  url_icono VARCHAR2(200));

CREATE TABLE ca_sistemas (
  sistema VARCHAR2(30) PRIMARY KEY);

CREATE TABLE ca_usuarios (
  login VARCHAR2(30) PRIMARY KEY,
  dni VARCHAR2(9),
  nombre VARCHAR2(50),
  apellido1 VARCHAR2(50),
  apellido2 VARCHAR2(50),
  email VARCHAR2(100),
  letra CHAR(1));

CREATE TABLE ca_passwords_usuarios (
  login VARCHAR2(30) PRIMARY KEY REFERENCES ca_usuarios,
  password VARCHAR2(100),
  cambiado CHAR(1));

CREATE TABLE ca_roles (
  cod_aplicacion VARCHAR2(10) REFERENCES ca_aplicaciones,
  cod_rol NUMBER(5),
  descrip VARCHAR2(100),
  PRIMARY KEY (cod_aplicacion, cod_rol));

CREATE TABLE ca_roles_usuarios (
  login VARCHAR2(30) REFERENCES ca_usuarios,
  cod_aplicacion VARCHAR2(10),
  cod_rol NUMBER(5),
  PRIMARY KEY (login, cod_aplicacion, cod_rol),
  FOREIGN KEY (cod_aplicacion, cod_rol) REFERENCES ca_roles);

CREATE TABLE ca_passwords_roles (
  cod_aplicacion VARCHAR2(10),
  cod_rol NUMBER(5),
  rol_bd VARCHAR2(30),
  password VARCHAR2(30),
  PRIMARY KEY (cod_aplicacion, cod_rol),
  FOREIGN KEY (cod_aplicacion, cod_rol) REFERENCES ca_roles);

CREATE SEQUENCE seq_ficheros START WITH 100;

CREATE TABLE ca_ficheros (
  cod_fichero NUMBER(10) PRIMARY KEY,
  nombre VARCHAR2(200),
  fichero BLOB,
  tipo_mime VARCHAR2(100),
  tipo VARCHAR2(3));

CREATE TABLE ca_opciones (
  cod_aplicacion VARCHAR2(10) REFERENCES ca_aplicaciones,
  cod_opcion NUMBER(5),
  descrip VARCHAR2(100),
  cod_opcion_padre NUMBER(5),
  orden NUMBER(5),
  tipo CHAR(1),
  url VARCHAR2(200),
  url_developer VARCHAR2(200),
  url_alternat VARCHAR2(1000),
  cod_fichero_ayuda NUMBER(10) REFERENCES ca_ficheros,
  PRIMARY KEY (cod_aplicacion, cod_opcion),
  FOREIGN KEY (cod_aplicacion, cod_opcion_padre) REFERENCES ca_opciones);

CREATE TABLE ca_permisos_opciones (
  cod_aplicacion VARCHAR2(10),
  cod_opcion NUMBER(5),
  cod_rol NUMBER(5),
  permisos VARCHAR2(4),
  PRIMARY KEY (cod_aplicacion, cod_opcion, cod_rol),
  FOREIGN KEY (cod_aplicacion, cod_opcion) REFERENCES ca_opciones,
  FOREIGN KEY (cod_aplicacion, cod_rol) REFERENCES ca_roles);

CREATE TABLE ca_opciones_ayuda (
  cod_aplicacion VARCHAR2(10) REFERENCES ca_aplicaciones,
  cod_opcion_ayuda NUMBER(5),
  descrip VARCHAR2(100),
  orden NUMBER(5),
  cod_fichero NUMBER(10) REFERENCES ca_ficheros,
  PRIMARY KEY (cod_aplicacion, cod_opcion_ayuda));

CREATE TABLE ca_mensajes (
  cod_mensaje NUMBER(10) PRIMARY KEY,
  descripcion VARCHAR2(500));

CREATE SEQUENCE seq_sesiones;

CREATE TABLE ca_sesiones (
  cod_sesion NUMBER(10) PRIMARY KEY,
  cod_aplicacion VARCHAR2(10) REFERENCES ca_aplicaciones,
  login VARCHAR2(30) REFERENCES ca_usuarios,
  fecha_inicio DATE,
  fecha_fin DATE,
  ip_cliente VARCHAR2(40));

CREATE TABLE ca_tipos_proceso (
  cod_tipo_proceso NUMBER(5) PRIMARY KEY,
  cod_aplicacion VARCHAR2(10) REFERENCES ca_aplicaciones);

-- Contexto de auditoría: el login de cada sesión de base de datos, tal como lo leería
-- el trigger de auditoría
CREATE TABLE ca_contexto_auditoria (
  id_sesion NUMBER(10) PRIMARY KEY,
  login VARCHAR2(30));

CREATE FUNCTION empty_blob() RETURNS BLOB RETURN CAST(X'' AS BLOB);

CREATE PROCEDURE set_aplicacion_ctx(IN p_login VARCHAR(30)) MODIFIES SQL DATA
  MERGE INTO ca_contexto_auditoria c USING (VALUES (SESSION_ID(), p_login)) AS v(id_sesion, login)
    ON c.id_sesion = v.id_sesion
  WHEN MATCHED THEN UPDATE SET c.login = v.login
  WHEN NOT MATCHED THEN INSERT VALUES (v.id_sesion, v.login);

-- Contraseñas que lee LogInPropertiesBean (login, password)
CREATE TABLE usuarios (
  login VARCHAR2(30) PRIMARY KEY,
  password VARCHAR2(30));

-- Configuración en base de datos (LectorParamBBDD): clave, valor
CREATE TABLE lista_conf (
  clave VARCHAR2(100) PRIMARY KEY,
  valor VARCHAR2(500));

-- Contador de accesos (ContadorAccesosBD): id, recurso, fecha, usuario, rol
CREATE SEQUENCE seq_accesos;

CREATE TABLE accesos (
  id NUMBER(10) PRIMARY KEY,
  recurso VARCHAR2(200),
  fecha DATE,
  usuario VARCHAR2(30),
  rol VARCHAR2(30));

-- Informes en cola (fc.informes)
CREATE TABLE ca_entornos (
  id_entorno NUMBER(5) PRIMARY KEY,
  des_entorno VARCHAR2(100),
  usuario_bd VARCHAR2(30),
  password_bd VARCHAR2(100),
  url_bd VARCHAR2(200),
  driver_jdbc VARCHAR2(200));

CREATE TABLE ca_tipos_informe (
  id_tipo VARCHAR2(10) PRIMARY KEY,
  extension VARCHAR2(20));

CREATE TABLE ca_colas (
  id_cola VARCHAR2(20) PRIMARY KEY,
  fecha_inicio DATE,
  num_hilos NUMBER(3));

CREATE TABLE ca_informes (
  cod_informe VARCHAR2(50) PRIMARY KEY,
  maximo NUMBER(10),
  medio NUMBER(10),
  minimo NUMBER(10),
  id_cola VARCHAR2(20) REFERENCES ca_colas,
  batch CHAR(1),
  tipo_informe VARCHAR2(10) REFERENCES ca_tipos_informe,
  id_entorno NUMBER(5) REFERENCES ca_entornos);

CREATE TABLE ca_tareas_informe (
  cod_tarea VARCHAR2(50) PRIMARY KEY,
  login VARCHAR2(30),
  tipo_batch CHAR(1),
  cod_formato VARCHAR2(10),
  fecha_registro DATE,
  fecha_programa DATE,
  fecha_inicio DATE,
  fecha_fin DATE,
  cod_informe VARCHAR2(50) REFERENCES ca_informes,
  id_estado NUMBER(2),
  cod_aplicacion VARCHAR2(10) REFERENCES ca_aplicaciones,
  cod_tarea_reutilizada VARCHAR2(50) REFERENCES ca_tareas_informe,
  cod_fichero NUMBER(10) REFERENCES ca_ficheros);

CREATE TABLE ca_tareas_params_internos (
  cod_tarea VARCHAR2(50) REFERENCES ca_tareas_informe ON DELETE CASCADE,
  nombre VARCHAR2(50),
  valor VARCHAR2(500),
  PRIMARY KEY (cod_tarea, nombre));

CREATE TABLE ca_tareas_params_usuarios (
  cod_tarea VARCHAR2(50) REFERENCES ca_tareas_informe ON DELETE CASCADE,
  nombre VARCHAR2(50),
  valor VARCHAR2(500),
  PRIMARY KEY (cod_tarea, nombre));

-- Fichero XML de mezcla de cada tarea de combinación de correspondencia
CREATE TABLE ca_tareas_mezcla (
  cod_tarea VARCHAR2(50) PRIMARY KEY,
  fichero BLOB);

-- Hojas XSL-FO de gestorInformes (ident, nombre, xsl)
CREATE TABLE xsl_fo (
  ident NUMBER(10) PRIMARY KEY,
  nombre VARCHAR2(100),
  xsl CLOB);

-- Editor de tablas (fc.dbEditor)
CREATE TABLE db_tablas (
  id_tabla NUMBER(5) PRIMARY KEY,
  nombre VARCHAR2(30));

CREATE SEQUENCE seq_usuarios_tablas;

CREATE TABLE db_usuarios_tablas (
  id NUMBER(10) PRIMARY KEY,
  login VARCHAR2(30) REFERENCES ca_usuarios,
  id_entorno NUMBER(5) REFERENCES ca_entornos,
  id_tabla NUMBER(5) REFERENCES db_tablas,
  alta CHAR(1),
  baja CHAR(1),
  modificacion CHAR(1),
  consulta CHAR(1));

-- Roles de base de datos que activa ServicioSeguridad.activarRolesDinamicos
CREATE ROLE R_EJ_ADMIN;
CREATE ROLE R_EJ_GESTOR;
GRANT R_EJ_ADMIN TO SA;
GRANT R_EJ_GESTOR TO SA;

-- Rutinas de ejemplo para GestorSesion.nuevoProcedimiento / nuevaFuncion
CREATE PROCEDURE calcular_total(IN p_precio INTEGER, IN p_unidades INTEGER, OUT p_total INTEGER)
  SET p_total = p_precio * p_unidades;

CREATE FUNCTION aplicar_descuento(p_importe INTEGER, p_porcentaje INTEGER) RETURNS INTEGER
  RETURN p_importe - p_importe * p_porcentaje / 100;

-- Informes en cola: usuario de base de datos del entorno de los informes (ca_entornos),
-- con permiso de lectura sobre las tablas que leen los diseños
CREATE USER INFORMES PASSWORD 'clave_informes';
GRANT SELECT ON ca_usuarios TO INFORMES;
GRANT SELECT ON ca_roles_usuarios TO INFORMES;
GRANT SELECT ON ca_roles TO INFORMES;
