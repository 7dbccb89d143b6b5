package isf.domain.gcwa;

import isf.domain.gcws.GcwsWorkFlow;
import isf.domain.gcws.GcwsWorkFlowSystemConstants;
import isf.servlets.BusinessRuleException;
import isf.util.PropertiesHelper;
import isf.util.PropertiesLoader;
import isf.util.log.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/*
 *	Contiene los métodos de acceso una vez obtenida la referencia al objeto remoto.
 */                                              

public class GcwaActivityManagerProxy
{
    // Nombre del objeto remoto.
    private String remoteObjectName_ = null;
    /**
     * Holds "host:port", built in the constructor from the host name and the configured port.
     */
    private String remoteHostName_ = null;
    // Referencia al objeto remoto.
    private GcwaActivityManagerServer activityManager_ = null; 
    // Bundle de errores del sistema.
    private ResourceBundle errorBundle_ = null;
  
    //Solicitudes consecutivas luego de error en la conección.
    private static int maxRetry_ = 1;
    
    /**
     * Set by getConfiguration. It is 1099, the standard RMI registry port, when the "port"
     * property is absent.
     */
    private int nPort;
    
     
   	/*
	 * Permite gestionar la ejecución de un flujo de trabajo.    
	 */
	public GcwaActivityManagerProxy(String hostName, String nombreServer) throws BusinessRuleException
    {
	 
		// The bundle must load first because getConfiguration and connect build their error
		// messages from it. getConfiguration must run before the host string is built because it
		// sets nPort.
		try
		{
			// Obtiene el bundle de errores del sistema.
        	errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle",Locale.getDefault());	
        	//Toma los datos de configuración.
        	getConfiguration();
        	// A non-null server name overrides the object name taken from the properties file.
        	if (nombreServer!=null)
        		remoteObjectName_ = nombreServer;
        	remoteHostName_ = hostName + ":" + nPort;
        	//Conectar con el servidor remoto.
        	connect();
        }
		catch (BusinessRuleException rEx)
		{
			// Rethrown unchanged so the specific error codes from getConfiguration and connect
			// reach the caller. Any other failure, such as a non-numeric port, becomes
			// ERROR_UNKNOWN.
			throw rEx;
		}
        catch ( Exception e )
        {
        	throw new BusinessRuleException( errorBundle_.getString( new Long ( GcwsWorkFlowSystemConstants.ERROR_UNKNOWN ).toString() ), GcwsWorkFlowSystemConstants.ERROR_UNKNOWN );
        }
        
       	
    }
    
   	
		/*
		 * Conecta con el servidor.    
		 */
		private void connect() throws BusinessRuleException
        {
    		
    		try
    		{
           		activityManager_ = ( GcwaActivityManagerServer ) Naming.lookup( "rmi://" + remoteHostName_ + "/" + remoteObjectName_ );		

           		return;
            } 
            
           
        	catch ( MalformedURLException me )
            {
       	    	// Loguea el error.
                Log.getInstance().criticalError( GcwsWorkFlow.getErrorMsg( "ERROR. Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_ , me ) );
                throw new BusinessRuleException( errorBundle_.getString( new Long( GcwsWorkFlowSystemConstants.ERROR_WRONG_URL ).toString()), GcwsWorkFlowSystemConstants.ERROR_WRONG_URL );
            }  
            
            catch ( NotBoundException ne )
            {
       	    	// Loguea el error.
                Log.getInstance().criticalError( GcwsWorkFlow.getErrorMsg( "ERROR. Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_ , ne ) );
                throw new BusinessRuleException( errorBundle_.getString( new Long( GcwsWorkFlowSystemConstants.ERROR_SERVER_UNABAILABLE ).toString()), GcwsWorkFlowSystemConstants.ERROR_SERVER_UNABAILABLE );
            } 
            
            catch ( RemoteException re )
            {
       	    	// Loguea el error.
                Log.getInstance().criticalError( GcwsWorkFlow.getErrorMsg( "ERROR. Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_, re ) );
                // The RMI message is appended on a new line after the bundle text.
                String errorMsg = errorBundle_.getString( new Long( GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER ).toString() ) + '\n' + re.getMessage();
				throw new BusinessRuleException( errorMsg, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER );
            } 
            
            catch ( Exception ex )
            {
       	    	// Loguea el error.
                Log.getInstance().criticalError( GcwsWorkFlow.getErrorMsg( "ERROR. Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_, ex ) );
                throw new BusinessRuleException( errorBundle_.getString( new Long( GcwsWorkFlowSystemConstants.ERROR_UNKNOWN ).toString() ), GcwsWorkFlowSystemConstants.ERROR_UNKNOWN );
            }
    		
        }
        
        
        //Carga de archivo la información de configuración.
        private void getConfiguration() throws BusinessRuleException {

			// Obtiene el archivo de propiedades de esta solución.
			// Primero obtiene el nombre completo del archivo de propiedades
			URL url = null;
			String activityManagerObjectName = null;

			url = PropertiesHelper.getPropertiesURL(GcwsWorkFlowSystemConstants.class, "workflow");
			Properties props = PropertiesLoader.getInstance().getProperties(url);

			activityManagerObjectName = props.getProperty("activity_manager_object_name");
			// A missing object name is fatal. The message ends with the property name so the
			// missing key is visible.
			if (activityManagerObjectName == null) {
				String errorMsg = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_BAD_PROPERTY).toString()) + ". " + "activity_manager_object_name";
				throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_BAD_PROPERTY);
			} else 
				remoteObjectName_ = activityManagerObjectName;
 			
 			String port = props.getProperty("port");
			// A present but non-numeric value makes parseInt throw NumberFormatException, which is
			// not a BusinessRuleException.
			if (port == null) {
				nPort = 1099;
			} else 
				nPort = Integer.parseInt(port);
        
   		}
        
        
        
        
        
        
        /*
		* Inicia la ejecución de un diagrama de flujo.
		* 
		* @param workFlowId: identificador de la instancia de flujo.
		* @param planId: identificador de la instancia del plan de colecta.
		* @param initialDate: fecha de inicio.
		* @param workflowHostName: host del servidor del sistema de flujo de trabajo.  
		*/
  		public int startDiagram ( long workFlowId, long planId, Date initialDate, String workflowHostName ) throws BusinessRuleException
		{

			// Código de ejecución.
			Integer result = new Integer( 0 );
			// Counts connection failures. With maxRetry_ = 1 the remote call is tried at most
			// twice.
			int i = 0;
	
			// The loop ends either through break on success or once i exceeds maxRetry_.
			while ( i <= maxRetry_ )
        	{		
				try
				{
					// Obtiene el código de ejecución del servidor.
					result = activityManager_.startDiagram( workFlowId, planId, initialDate, workflowHostName );
					// Abandona el loop.
					break;
				} 
			
				catch ( ConnectException rhe )
				{
					// Se produjo un error de conexión, se intenta obtener nuevamente la referencia al objeto remoto.
					connect();
					i++;
				
				} 

	
				catch ( RemoteException re )
				{
					// Any other remote failure is not retried.
					String errorMsg = errorBundle_.getString( new Long( GcwsWorkFlowSystemConstants.ERROR_STARTING_DIAGRAM ).toString() ) + '\n' + re.getMessage();
					throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_STARTING_DIAGRAM );
				}
		
			}
	
			// -1 here means every attempt failed to connect. It is the same value the server
			// returns for an invalid diagram.
			if ( i > maxRetry_ )
				result = new Integer( -1 );
	
   			return result.intValue();
		}
	
	
		/*
		* Detiene la ejecución de un diagrama de flujo.
		* 
		* @param workFlowId: identificador de la instancia de flujo.
		*/
  		public int stopDiagram ( long workFlowId ) throws BusinessRuleException
		{
		
			// Código de ejecución.
			Integer result = new Integer( 0 );
			int i = 0;
	
			while ( i <= maxRetry_ )
        	{		
				try
				{
					// Obtiene el código de ejecución del servidor.
					result = activityManager_.stopDiagram( workFlowId );
					// Abandona el loop.
					break;
				} 
			
				catch ( ConnectException rhe )
				{
					// Se produjo un error de conexión, se intenta obtener nuevamente la referencia al objeto remoto.
					connect();
					i++;
				
				} 

	
				catch ( RemoteException re )
				{
					String errorMsg = errorBundle_.getString( new Long( GcwsWorkFlowSystemConstants.ERROR_STOPPING_DIAGRAM ).toString() ) + '\n' + re.getMessage();
					throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_STOPPING_DIAGRAM );
				}
		
			}
	
			// Same retry rule as startDiagram: at most maxRetry_ + 1 attempts, then -1.
			if ( i > maxRetry_ )
				result = new Integer( -1 );
	
   			return result.intValue();
		}

	
		/* 
		* Retorna información acerca de un diagrama.
		* 
		* @param workflowId: instancia del diagrama.
		* @return: estado de la instancia en forma textual.
		*/
		public String getInfo( long workflowId ) throws BusinessRuleException
		{
			// Stays null when every attempt fails to connect, unlike startDiagram and stopDiagram,
			// which return -1.
			String result = null;
			int i = 0;
	
			while ( i <= maxRetry_ )
			{		
				try
        		{
					// Obtiene el estado del diagrama desde el servidor.
					result = activityManager_.getInfo( workflowId );
					// Abandona el loop.
					break;
				} 
			
				catch ( ConnectException rhe )
				{
					// Se produjo un error de conexión, se intenta obtener nuevamente la referencia al objeto remoto.
					connect();
					i++;
				
				} 

	
				catch ( RemoteException re )
				{
					String errorMsg = errorBundle_.getString( new Long( GcwsWorkFlowSystemConstants.ERROR_GETTIG_INFO ).toString() ) + '\n' + re.getMessage();
					throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_GETTIG_INFO );
				}
		
			}
	
   			return result;
		
		}

}
