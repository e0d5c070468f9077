package es.torrinix.javato.persistencia;

import es.torrinix.javato.constantes.Constantes;
import es.torrinix.javato.fc.logicabd.FuncionAlmacenada;
import es.torrinix.javato.fc.logicabd.ProcedimientoAlmacenado;

import java.io.Serializable;
import java.sql.Connection;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.EntityMode;
import org.hibernate.Filter;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.ReplicationMode;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.stat.SessionStatistics;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * <p>
 * Esta clase se encarga de proporcionar acceso a los datos de los que se hace
 * persistentes alguno de los objetos a trav&eacute;s de Hibernate.<br/>
 * Para ello se apoya en la clase HibernateTemplate de Spring a la vez que crea
 * un objeto Session para realizar las transacciones sobre la BBDD.
 * </p>
 * 
 * <p>
 * Quien utilice esta clase tendr&aacute; que simplemente llamar a abrirTransaccion(),
 * luego llamar a m&eacute;todos del tipo save(entidad) y finalmente a
 * commitTransaccion() o rollbackTransaccion() si ha ocurrido algun error.
 * El llamador tendr&aacute; que realizar el tratamiento de las excepciones.
 * </p>
 */
public class GestorSesion {

    /**
     * The logger is named after the runtime class, so subclasses log under their own name.
     */
    public Log log=LogFactory.getLog(this.getClass());
    
    public int invocaciones=0;

    /** bean de spring donde estan los datos relativos al acceso a los datos */
    private static final String PLANTILLA_HIBERNATE_BEAN = "plantillaHibernate";

    /** identificador de sesion */
    private static int id_sesion=0;
    
    /** session para interactuar con la BBDD */
    private Session session;
    
    /** objeto para llevar a cabo la transacci&oacute;n sobre la BBDD */
    private Transaction transaccion;
    
    /** plantilla de Hibernate de Spring */
    private HibernateTemplate plantillaHibernate;
    
    /** session de hibernate esta abierta o no */
    private boolean sesionAbierta=false;

    /** transaccion de Hibernate esta abierta o no */
    private boolean transaccionAbierta=false;
    
    
    /**
     * Constructor.
     * Obtiene la plantilla de Hibernate de Spring y crea
     * un session para Hibernate.
     */
    @SuppressWarnings("deprecation")
    public GestorSesion()
    {
        // Needs an active FacesContext; outside a JSF request getCurrentInstance() returns null.
        ServletContext context=(ServletContext)FacesContext.getCurrentInstance().getExternalContext().getContext();

        // Throws IllegalStateException if no Spring root web application context is registered in
        // the servlet context.
        ApplicationContext springContext=WebApplicationContextUtils.getRequiredWebApplicationContext(context);
        // obtencion de la plantilla para operar con la sesión de Hibernate.
        this.plantillaHibernate=(HibernateTemplate)springContext.getBean(PLANTILLA_HIBERNATE_BEAN);        	

        // se obtiene el número de sesión
        siguienteIdSesion();
        
        // crea session Hibernate
        session = plantillaHibernate.getSessionFactory().openSession();
        // Marks the session as open so that createOrUpdateSesion reuses it instead of opening
        // another.
        sesionAbierta=true;
    }
    
    
    /**
     * Genera el siguiente identificador de sesion.
     */
    protected synchronized void siguienteIdSesion() {
        // The counter is static and shared by every instance; it only feeds the log messages.
        id_sesion=id_sesion + 1; 
        log.debug("Identificador de Gestor de Sesion "+id_sesion);
        log.info("Identificador de Gestor de Sesion "+id_sesion);
    }

    /** Se obtiene la instancia actual del bean
     * 
     */
    public static GestorSesion getGestorSesion(){
    	FacesContext context=FacesContext.getCurrentInstance(); 
    	ValueBinding binding=context.getApplication().createValueBinding(Constantes.GESTOR_SESION_BBDD_BINDING);
    	// Resolving the EL name may create the managed bean through the constructor if it is not
    	// yet in its scope.
    	return (GestorSesion) binding.getValue(context);
    }
    
    /** Se obtiene la instancia actual del bean con el contexto de java server faces
     * 
     */
    public static GestorSesion getGestorSesion(FacesContext context){
    	ValueBinding binding=context.getApplication().createValueBinding(Constantes.GESTOR_SESION_BBDD_BINDING);
    	// Same lookup as above, for callers that already hold a FacesContext.
    	return (GestorSesion) binding.getValue(context);
    }	
    
    /**
     * Obtiene la conexion asociada a la session de Hibernate.
     * 
     * @return Conexion.
     */
    public Connection getConexion() {
        // Goes through the current session field, so it reflects any session reopened by
        // createOrUpdateSesion.
        return session.connection();
    }    


    /**
     * Abre la session de Hibernate si no esta abierta, o la reconecta
     * si esta desconectada.
     */ 
    protected void createOrUpdateSesion(){

        
        // After cerrarSesion, a new session replaces the closed one. Otherwise, a session left
        // disconnected by desconectar gets a connection again.
        if (!sesionAbierta){

            session = plantillaHibernate.getSessionFactory().openSession();
            sesionAbierta=true;
        }else{
            if (!session.isConnected())
                session.reconnect();
        }
    }    
    
    public void cerrarSesion(){
        session.close();
        // The next abrirTransaccion will open a fresh session.
        sesionAbierta=false;
    }


    /**
     * Abre una nueva transaccion para llevar a cabo operaciones sobre la BBDD.
     * Si ya hay una transaccion abierta no hace nada y devuelve "false".
     * Crea o actualiza el session de Hibernate.
     * @return "true" si la transaccion se creo correctamente
     */

    public boolean abrirTransaccion() 
    {

        log.info("Inicia Transaccion");
        // Transactions do not nest. A second call while one is open returns false and leaves the
        // open transaction in use.
        if (transaccionAbierta) 
            return false; 

        // Must run before beginTransaction so that a closed or disconnected session is usable
        // again.
        createOrUpdateSesion();
        transaccion = session.beginTransaction();

        // While this flag is true, the write methods skip their immediate flush and leave the
        // pending changes to the commit.
        transaccionAbierta=true;
        return true; 
    }

    /**
     * Realiza un commit de todas las operaciones realizadas sobre la BBDD.
     * 
     * @throws TransaccionLogException
     */
    public void commitTransaccion( ) throws TransaccionLogException 
    {
        log.info("Cierra Transaccion");
    	// Calling commit without a successful abrirTransaccion throws instead of committing.
    	if (!transaccionAbierta) 
            throw new TransaccionLogException("No hay ninguna transaccion abierta.");

    	try {
        	transaccion.commit();
    		transaccion = null;        		
        }
        catch (HibernateException hex) {
        	TransaccionLogException transException=new TransaccionLogException("No se pudo llevar a cabo el commit de la transacción. " +
                    hex.toString());

        	// Keeps the Hibernate exception as the cause so its stack trace is preserved.
        	transException.initCause(hex);
            
        	throw transException;
        }
    	// Only reached after a successful commit. After a failed commit the transaction still
    	// counts as open and transaccion is still set, so rollbackTransaccion can follow.
    	transaccionAbierta=false;
    	
    }

    /**
     * Realiza un rollback de todas las operaciones realizadas sobre la BBDD.
     * 
     * @throws TransaccionLogException
     */
    public void rollbackTransaccion() throws TransaccionLogException 
    {
        // Tests the transaction object rather than the flag. It is null before the first
        // transaction and after a successful commit, and in both cases this throws.
        if (transaccion == null) 
            throw new TransaccionLogException("No hay ninguna transaccion abierta.");

        try {
        	transaccion.rollback();
        	// The session forgets the changes the rollback discarded, so no later flush writes them.
        	session.clear();
        }
        catch (HibernateException hex) {
        	TransaccionLogException transException=new TransaccionLogException("No se pudo llevar a cabo el rollback de la transacción. " +
                    hex.toString());

        	transException.initCause(hex);
            
        	throw transException;
        }
        
        // Cleared only when the rollback succeeds; on failure the flag stays true.
        transaccionAbierta=false;
        
    }
    
    public void bloquearSinEspera(Object objeto){
    	// UPGRADE_NOWAIT asks the database to fail at once if the row is already locked, instead
    	// of waiting.
    	lockNoWait(objeto);
    }
    
    public void bloquear(Object objeto){
    	// UPGRADE takes a database write lock on the row and waits while another holder keeps it.
    	lock(objeto,LockMode.UPGRADE);
    }
    
    public void desconectar(){
    	// Releases the JDBC connection but keeps the session; createOrUpdateSesion reconnects it
    	// on the next abrirTransaccion.
    	disconnect();
    }

	public HibernateTemplate getPlantillaHibernate() {
		return plantillaHibernate;
	}
	
	public ProcedimientoAlmacenado nuevoProcedimiento(String nombre)
	{
		log.debug("Creacion de la referencia al procedimiento almacenado "+nombre.toUpperCase());
		// nombre must not be null; it is upper-cased only for the log message. The procedure
		// receives the session that is current at this moment.
		return new ProcedimientoAlmacenado(nombre,session);
	}
	
	public FuncionAlmacenada nuevaFuncion(String nombre)
	{
		
		log.debug("Creacion de la referencia a la funcion almacenada "+nombre.toUpperCase());
		// Same rule as nuevoProcedimiento: nombre must not be null, and the function receives the
		// current session.
		return new FuncionAlmacenada(nombre,session);
	}


	/** Metodos delegados en la session de Hibernate  
	 * 
	 */
	private Connection disconnect()
			throws HibernateException {
		return session.disconnect();
	}

	protected void lock(String entityName, Object object, LockMode lockMode)
			throws HibernateException {
		session.lock(entityName, object, lockMode);
	}

	protected Session getSession(EntityMode modoEntidad) {
		return session.getSession(modoEntidad);
	}

	protected void lock(Object object, LockMode lockMode) throws HibernateException {
		session.lock(object, lockMode);
	}

	protected void lockNoWait(Object object) throws HibernateException{
		session.lock(object, LockMode.UPGRADE_NOWAIT);
	}
	
	protected LockMode getCurrentLockMode(Object object)
			throws HibernateException {
		return session.getCurrentLockMode(object);
	}
	

	/** Metodos delegados en org.hibernate.Session
	 * 
	 */
	public EntityMode getEntityMode() {
		return session.getEntityMode();
	}

	 

	public void setCacheMode(final CacheMode cm) {
		session.setCacheMode(cm);
	}

	public CacheMode getCacheMode() {
		return session.getCacheMode();
	}

	public void cancelQuery() throws HibernateException {
		session.cancelQuery();
	}

	public boolean isOpen() {
		return session.isOpen();
	}

	 

	public boolean isConnected() {
		return session.isConnected();
	}

	public boolean isDirty() throws HibernateException {
		return session.isDirty();
	}

	public Serializable getIdentifier(Object object) throws HibernateException {
		return session.getIdentifier(object);
	}

	 
	public boolean contains(Object object) {
		return session.contains(object);
	}

	public void evict(Object object) throws HibernateException {
		session.evict(object);
	}

	public Object load(Class clazz, Serializable id, LockMode lockMode)
			throws HibernateException {
		return session.load(clazz, id, lockMode);
	}

	@SuppressWarnings("unchecked")
	public Object load(String entityName, Serializable id, LockMode lockMode)
			throws HibernateException {
		return session.load(entityName, id, lockMode);
	}

	@SuppressWarnings("unchecked")
	public Object load(Class clazz, Serializable id) throws HibernateException {
		// Unlike get, load may return an uninitialized proxy; a missing row only fails when the
		// proxy is accessed.
		return session.load(clazz, id);
	}

	public Object load(String entityName, Serializable id)
			throws HibernateException {
		return session.load(entityName, id);
	}

	public void load(Object object, Serializable id) throws HibernateException {
		session.load(object, id);
	}

	/** Metodos de modificacion de datos. 
	 * Si no se esta dentro de una transaccion el metodo realiza automaticamente el flush
	 * de forma que se salve el dato en la BBDD */

	public void replicate(Object object, ReplicationMode replicationMode)
			throws HibernateException {
		session.replicate(object, replicationMode);
		// Inside a transaction the change stays pending in the session until commit flushes it.
		if (!transaccionAbierta)
			session.flush();
	}

	public void replicate(String entityName, Object object, ReplicationMode replicationMode)
			throws HibernateException {
		session.replicate(entityName, object, replicationMode);
		if (!transaccionAbierta)
			session.flush();
	}

	public Serializable save(Object object) throws HibernateException {
		
		Serializable salida=session.save(object);
		if (!transaccionAbierta)
			session.flush();
		
		return salida;
	}

	/**
	 * These save and update overloads with an explicit identifier exist only on
	 * org.hibernate.classic.Session, hence the cast.
	 */
	public void save(Object object, Serializable id) throws HibernateException {
		
		((org.hibernate.classic.Session)session).save(object, id);
		if (!transaccionAbierta)
			session.flush();
	}

	public Serializable save(String entityName, Object object)
			throws HibernateException {
		Serializable salida=session.save(entityName, object);
		if (!transaccionAbierta)
			session.flush();
		return salida;
		
        
	}

	public void save(String entityName, Object object, Serializable id)
			throws HibernateException {
		((org.hibernate.classic.Session)session).save(entityName, object, id);
		if (!transaccionAbierta)
			session.flush();
	}

	public void saveOrUpdate(Object object) throws HibernateException {
		session.saveOrUpdate( object);
		if (!transaccionAbierta)
			session.flush();
	}

	public void saveOrUpdate(String entityName, Object object)
			throws HibernateException {
		session.saveOrUpdate(entityName, object);
		if (!transaccionAbierta)
			session.flush();
	}

	public void update(Object object) throws HibernateException {
		session.update(object);
		if (!transaccionAbierta)
			session.flush();
	}

	public void update(Object object, Serializable id) throws HibernateException {
		 ((org.hibernate.classic.Session)session).update(object, id);
		if (!transaccionAbierta)
			session.flush();
	}

	public void update(String entityName, Object object) throws HibernateException {
		 session.update(entityName, object);
		if (!transaccionAbierta)
			session.flush();
	}

	public void update(String entityName, Object object, Serializable id) throws HibernateException {
		 ((org.hibernate.classic.Session)session).update(entityName, object, id);
		if (!transaccionAbierta)
			session.flush();
	}

	public Object merge(Object object) throws HibernateException {
		Object salida=session.merge(object);
		if (!transaccionAbierta)
			session.flush();
		return salida;
	}

	public Object merge(String entityName, Object object) throws HibernateException {
		Object salida=session.merge(entityName, object);
		if (!transaccionAbierta)
			session.flush();
		return salida;
	}

	public void persist(Object object) throws HibernateException {
		session.persist(object);
		if (!transaccionAbierta)
			session.flush();
	}

	public void persist(String entityName, Object object) throws HibernateException {
		session.persist(entityName, object);
		if (!transaccionAbierta)
			session.flush();
	}

	public void delete(Object object) throws HibernateException {
		session.delete(object);
		if (!transaccionAbierta)
			session.flush();
	}

	public void refresh(Object object) throws HibernateException {
		// Pending changes are written first so that the reload reads them back instead of
		// overwriting them with the stored state.
		if (!transaccionAbierta)
			session.flush();
		session.refresh(object);
	}

	public void refresh(Object object, LockMode lockMode) throws HibernateException {
		if (!transaccionAbierta)
			session.flush();
		session.refresh(object, lockMode);
	}

	 
	@SuppressWarnings("unchecked")
	public Criteria createCriteria(Class clazz) {
		return session.createCriteria(clazz);
	}

	@SuppressWarnings("unchecked")
	public Criteria createCriteria(Class clazz, String alias) {
		return session.createCriteria(clazz, alias);
	}

	public Criteria createCriteria(String entityName) {
		return session.createCriteria(entityName);
	}

	public Criteria createCriteria(String entityName, String alias) {
		return session.createCriteria(entityName, alias);
	}

	 

	public Query createQuery(String queryString) throws HibernateException {
		return session.createQuery(queryString);
	}
	
	 
    public SQLQuery createSQLQuery(String queryString) throws HibernateException {
        return session.createSQLQuery(queryString);
    }
	 
    public Query createFilter(Object collection, String queryString) throws HibernateException {
        return session.createFilter(collection, queryString);
    }
	 
	public Query getNamedQuery(String queryName) throws HibernateException {
		return session.getNamedQuery(queryName);
	}

	 

	public void clear() {
		// Detaches every entity in the session and discards changes that have not been flushed.
		session.clear();		
	}

	 

	public Object get(Class clazz, Serializable id) throws HibernateException {
		// Returns null when no row has that identifier.
		return session.get(clazz, id);
	}

	public Object get(Class clazz, Serializable id, LockMode lockMode)
			throws HibernateException {
		return session.get(clazz, id, lockMode);
	}

	public Object get(String entityName, Serializable id)
			throws HibernateException {
		return session.get(entityName, id);
	}

	public Object get(String entityName, Serializable id, LockMode lockMode)
			throws HibernateException {
		return session.get(entityName, id, lockMode);
	}

	public String getEntityName(Object object) throws HibernateException {
		return session.getEntityName( object);
	}

	 
	public Filter enableFilter(String filterName) {
		return session.enableFilter(filterName);
	}

	 
	public Filter getEnabledFilter(String filterName) {
		return session.getEnabledFilter(filterName);
	}

	public void disableFilter(String filterName) {
		session.disableFilter(filterName);
	}
	
	public SessionStatistics getStatistics(){
		return session.getStatistics();
	}

}
