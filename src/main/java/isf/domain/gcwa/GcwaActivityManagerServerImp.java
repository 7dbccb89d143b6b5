package isf.domain.gcwa;

import isf.domain.gcws.GcwsWorkFlow;
import isf.domain.gcws.GcwsWorkFlowSystemConstants;
import isf.domain.gcws.GcwsWorkFlowTools;
import isf.servlets.BusinessRuleException;
import isf.util.log.Log;

import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/*
 *	Objeto remoto que instancia una clase ActivityManager y la registra en el servidor.
 */                                              

public final class GcwaActivityManagerServerImp extends UnicastRemoteObject implements GcwaActivityManagerServer
{
	/*
	* Parametros de inicialización del Activity Manager.
	*/
	
	// Identificador de usuario.
	public static int USER_ID = 0;
	/**
	 * The configuration fields below are static and are filled in by loadConfiguration from main.
	 */
	public static String USER_NAME = null;
	public static int PROFILE_ID = 0;
	// Pais en el que se encuentra configurado el agente.
	public static String COUNTRY_CODE = null;
	// Code of the Language of this country.
	public static String LANGUAGE_CODE = null;
	// Tiempo de espera en operaciones de stop.
	public static long TIME_OUT = 0;
	// Nombre completo del objeto remoto registrado en el naming de RMI.
	public static String REMOTE_OBJECT_NAME = null;
	/**
	 * Set in main before loadConfiguration, which uses it to build FULL_AM_NAME.
	 */
	public static String HOST_NAME = null;
	public static String LOG_DIR = null;
	public static String LOG_EXTENSION = null;
	public static String ERROR_EXTENSION = null;
	// Nombre base de los archivos de log y de error.
	public static String FILES_NAME = null;
	// Indica si se comprime los mensajes del canal de datos.
	public static boolean COMPRESS = true;
	// Indica si se loguea el tiempo de ejecución de los diagramas.
	public static boolean TIME_LOG = false;
	// Nombre del Activity Manager (sin hostname).
	public static String AM_NAME = null;
	// Nombre del Activity Manager (con hostname).
	public static String FULL_AM_NAME = null;
	
	// Tiempo en que permanecerá sleep el ActivityManager al final de la ejecución de un diagrama. 
	public static long SLEEP_TIME = 0;
	//tiempo en que se ejecuta el recolector de basura.
	public static int GC_TIMER = 0;
	

    // Referencia al activity manager.
    private GcwaActivityManager activityManager_ = null;
    
    // Tiempo de espera en operaciones de stop.
    public static final long STOP_TIME_OUT = 60 * 1000;

    // Bundle de errores del sistema.
    private static ResourceBundle errorBundle_ = null;
    
    
    
    /** 
     * Constructor de la clase.
     */
    public GcwaActivityManagerServerImp() throws BusinessRuleException, RemoteException
    {
        // The implicit UnicastRemoteObject constructor exports this object before the try runs. A
        // RemoteException thrown by that export is not caught here.
        try
        {
            // Obtiene una instancia del ActivityManager.
            activityManager_ =  GcwaActivityManager.getInstance();
        }   
               
        catch ( Exception e )
        {
            // Loguea el error.
            e.printStackTrace();
            // Uses the static bundle, which main loads before it constructs this object.
            throw new BusinessRuleException( errorBundle_.getString( new Long( GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER ).toString() ), GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER );
        }

    }
    
    
    /** 
     * Registra el objeto en el servidor de RMI.
     *    
     * @param args[0]: nombre del activity manager (opcional; si no se indica, se toma del archivo de propiedades).
     */
    public static void main( String args[] )
    {
    	// Fecha de arranque del agente.
    	Date date = new Date();
    	
        // Order matters. The bundle and host name are needed by loadConfiguration. The
        // configuration supplies the log names used by the output setup. Naming.rebind runs last,
        // so clients can only look the object up once everything else has succeeded.
        try
        {
        	
            //Imprimo en consola.
            System.out.println("Please wait, starting activity manager...");

            // Obtiene el bundle de errores del sistema.
            errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle",Locale.getDefault());
    
            
            // Obtiene del server de nombres el nombre del host donde se ejecuta la maquina virtual.
            HOST_NAME = InetAddress.getLocalHost().getHostName();
            
            // Carga de archivo la información de configuración.
			loadConfiguration( args );
			
            // Obtiene un objeto activity manager.
            GcwaActivityManagerServerImp remoteObject = new GcwaActivityManagerServerImp();

            // Crea los archivos de error y log.
			GcwsWorkFlowTools.setErrorOutput( LOG_DIR, FILES_NAME, ERROR_EXTENSION, errorBundle_ );
			
			// The banner is written to System.err after setErrorOutput, and to System.out both
			// before and after setStandardOutput.
			System.err.println( getProperties() );
			System.err.println( date + 
								"\r\n" +
								"Activity manager running.\r\n" );        

			System.out.println( getProperties() );
            System.out.println( date + 
		    					"\r\n" +
		    					"Activity manager running.\r\n" );

            // Crea el archivo de log.
			GcwsWorkFlowTools.setStandardOutput( LOG_DIR, FILES_NAME, LOG_EXTENSION, errorBundle_ );
			
			System.out.println( getProperties() );
            System.out.println( date + 
		    					"\r\n" +
		    					"Activity manager running.\r\n" );

            // Registra el objeto remoto con el nombre indicado.
            Naming.rebind( REMOTE_OBJECT_NAME, remoteObject );
                
        }
        
        catch ( Exception ex )
        {
			// Loguea el error.
			ex.printStackTrace();
			// Any startup failure ends the JVM with status -1, without binding the object.
			System.exit( -1 );
        }
    }
    
    
        /*
    	* Retorna las properties de este agente.
     	*/
		private static String getProperties()
		{
			// Mensaje con las properties.
			String properties = new String( "Properties:\r\n" );
			
			// Values not yet loaded print as "null".
			properties = properties + "  Remote object: " + REMOTE_OBJECT_NAME+ "\r\n";
			// Parts are joined with no separator added. For example, LOG_DIR "/logs/", FILES_NAME
			// "am1" and LOG_EXTENSION "log" print as "/logs/am1.log".
			properties = properties + "  Log file: " + LOG_DIR + FILES_NAME + "." + LOG_EXTENSION + "\r\n";
			properties = properties + "  Error file: " + LOG_DIR + FILES_NAME + "." + ERROR_EXTENSION + "\r\n";
			properties = properties + "  User id-name-profile: " + USER_ID + "-" + USER_NAME + "-" + PROFILE_ID + "\r\n";
			properties = properties + "  Country-language: " + COUNTRY_CODE + "-" + LANGUAGE_CODE + "\r\n";
            properties = properties + "  Instance sleep time: " + SLEEP_TIME + "\r\n";
			// The defaults shown here match the default flags passed to getBooleanProperty in
			// loadConfiguration. Keep the two in step.
			properties = properties + "  Compression: " + COMPRESS + " (true by default)" + "\r\n";
			properties = properties + "  Time log: " + TIME_LOG + " (false by default)" + "\r\n";
			// Matches the check in GcwaActivityManager.startGCTimer, where 0 disables the timer.
			properties = properties + "  GC time: " + GC_TIMER + " (0 means no calls)" + "\r\n";

			return properties;
				
		}
    
    
    	/*
		 * Carga el archivo de configuración.
    	 */
    	private static void loadConfiguration( String[] args ) throws BusinessRuleException
		{
			// Must run after HOST_NAME and errorBundle_ have been set.
			Properties props = null;
			
			props = GcwsWorkFlowTools.getProperties();
			
			// Verifica si se indicó el nombre del Activity manager por línea de comandos. En caso negativo, lo obtiene del archivo de propiedades.
			if ( args.length > 0 )
			{
				// A command-line name sets both the object name and the log file base name. For
				// example, host "node1" and argument "am2" give FULL_AM_NAME "node1@am2".
				AM_NAME = args[0];
				FILES_NAME = args[0];
				FULL_AM_NAME = HOST_NAME + "@" + AM_NAME;
			}
			
			else
			{
				AM_NAME = GcwsWorkFlowTools.getStringProperty("activity_manager_object_name", props, errorBundle_, true );
				FILES_NAME = GcwsWorkFlowTools.getStringProperty("activity_manager_files_name", props, errorBundle_, true );
				// Without an argument, FULL_AM_NAME is only the host name, with no "@" part.
				FULL_AM_NAME = HOST_NAME;	
			}
			
			// Obtiene el nombre completo del objeto.
			REMOTE_OBJECT_NAME = GcwsWorkFlowTools.getFullRemoteObjName( AM_NAME, props, errorBundle_ );
			LOG_DIR = GcwsWorkFlowTools.getStringProperty("log_dir", props, errorBundle_, true );
			LOG_EXTENSION = GcwsWorkFlowTools.getStringProperty("log_extension", props, errorBundle_, true );
			ERROR_EXTENSION = GcwsWorkFlowTools.getStringProperty("error_extension", props, errorBundle_, true );
			USER_ID = GcwsWorkFlowTools.getIntProperty( "user_id", props, errorBundle_, true );
			USER_NAME = GcwsWorkFlowTools.getStringProperty("user_name", props, errorBundle_, true );
			PROFILE_ID = GcwsWorkFlowTools.getIntProperty( "profile_id", props, errorBundle_, true );
			COUNTRY_CODE = GcwsWorkFlowTools.getStringProperty("country_code", props, errorBundle_, true );
			LANGUAGE_CODE = GcwsWorkFlowTools.getStringProperty("language_code", props, errorBundle_, true );			
  			// An int property widened to the long field.
  			SLEEP_TIME = GcwsWorkFlowTools.getIntProperty("activity_manager_sleep_time", props, errorBundle_, true );
  			COMPRESS = GcwsWorkFlowTools.getBooleanProperty("compress_data", props, errorBundle_, false, true );
  			TIME_LOG = GcwsWorkFlowTools.getBooleanProperty("time_log", props, errorBundle_, false, false );
  			// Read by GcwaActivityManager each time a diagram starts. 0 means no periodic
  			// collection.
  			GC_TIMER = GcwsWorkFlowTools.getIntProperty("activity_manager_gc_time", props, errorBundle_, false);
				
            
            
            
            
		}
    
    
    /*
     * Inicia la ejecución de un diagrama de flujo.
     * 
     * @param workFlowId: identificador de la instancia de flujo.
     * @param planId: identificador de la instancia del plan de colecta.
     * @param initialDate: fecha de inicio.
     * @param workflowHostName: host del servidor del sistema de flujo de trabajo.  
     */
    public int startDiagram( long workFlowId, long planId, Date initialDate, String workflowHostName ) throws RemoteException
    {
        // Each remote method checks this reference first and reports ERROR_NOT_INITILIZED as a
        // RemoteException.
        if ( activityManager_ == null )
        {
         	// Activity manager no instanciado.
            String errorMsg = errorBundle_.getString( new Long( GcwsWorkFlowSystemConstants.ERROR_NOT_INITILIZED ).toString() );
            Log.getInstance().error( errorMsg );
            throw new RemoteException ( errorMsg );
        }
        
        try
        {
            // Delega la ejecución en el activity manager.
            return activityManager_.startDiagram( workFlowId, planId, initialDate, workflowHostName );
        }
        
        catch ( Exception e )
        {
            // Every failure inside the manager reaches the client only as a RemoteException
            // carrying the formatted message.
            String errorMsg = GcwsWorkFlow.getErrorMsg( "", e );
            Log.getInstance().error( errorMsg );
            throw new RemoteException( errorMsg );
        }
   
    }
    
    
    /*
     * Detiene la ejecución de un diagrama de flujo.
     * 
     * @param workFlowId: identificador de la instancia de flujo.
     */
    public int stopDiagram( long workFlowId ) throws RemoteException
    {
        if ( activityManager_ == null )
        {
         	// Activity manager no instanciado.
            String errorMsg = errorBundle_.getString( new Long( GcwsWorkFlowSystemConstants.ERROR_NOT_INITILIZED ).toString() );
            Log.getInstance().error( errorMsg );
            throw new RemoteException ( errorMsg );
        }
        
        try
        {
            // Delega la detención en el activity manager.
            return activityManager_.stopDiagram( workFlowId );
        }
        
        catch ( Exception e )
        {
            String errorMsg = GcwsWorkFlow.getErrorMsg( "", e );
            Log.getInstance().error( errorMsg );
            throw new RemoteException( errorMsg );
        }
    }
    
    
    
    /* 
     * Retorna información acerca de un diagrama.
     * 
     * @param workflowId: instancia del diagrama.
     * @return: estado de la instancia en forma textual.
     */
    public String getInfo( long workflowId ) throws RemoteException
    {
        if ( activityManager_ == null )
        {
         	// Activity manager no instanciado.
            String errorMsg = errorBundle_.getString( new Long( GcwsWorkFlowSystemConstants.ERROR_NOT_INITILIZED ).toString() );
            Log.getInstance().error( errorMsg );
            throw new RemoteException ( errorMsg );
        }
        
        try
        {
            // Obtiene el estado del diagrama desde el activity manager.
            return activityManager_.getInfo( workflowId );
        }
        
        catch ( Exception e )
        {
            String errorMsg = GcwsWorkFlow.getErrorMsg( "", e );
            Log.getInstance().error( errorMsg );
            throw new RemoteException( errorMsg );
        }
    }

    
    /**
     * Has an empty body. A call that returns normally shows the server JVM is reachable, and an
     * unreachable server surfaces as a RemoteException from RMI.
     */
    public void isAlive() throws RemoteException
    {
    }

}
