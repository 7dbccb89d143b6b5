package isf.domain.gcwa;

import isf.domain.gcws.GcwsWorkFlow;
import isf.domain.gcws.GcwsWorkFlowSystemConstants;
import isf.servlets.BusinessRuleException;
import isf.util.PropertiesHelper;
import isf.util.PropertiesLoader;
import isf.util.log.Log;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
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
    private String remoteHostName_ = null;
    // Referencia al objeto remoto.
    private GcwaActivityManagerServer activityManager_ = null; 
    // Bundle de errores del sistema.
    private ResourceBundle errorBundle_ = null;
  
    //Solicitudes consecutivas luego de error en la conección.
    private static int maxRetry_ = 1;
    
    private int nPort;
    
     
   	/*
	 * Permite gestionar la ejecución de un flujo de trabajo.    
	 */
	public GcwaActivityManagerProxy(String hostName, String nombreServer) throws BusinessRuleException
    {
	 
		try
		{
			// Obtiene el bundle de errores del sistema.
        	errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle",Locale.getDefault());	
        	//Toma los datos de configuración.
        	getConfiguration();
        	if (nombreServer!=null)
        		remoteObjectName_ = nombreServer;
        	remoteHostName_ = hostName + ":" + nPort;
        	//Conectar con el servidor remoto.
        	connect();
        }
		catch (BusinessRuleException rEx)
		{
			throw rEx;
		}
        catch ( Exception e )
        {
        	throw new BusinessRuleException( errorBundle_.getString( new Long ( -1 ).toString() ), -1 );
        }
        
       	
    }
    
   	
		/*
		 * Conecta con el servidor.    
		 */
		private void connect() throws BusinessRuleException
        {
        	final String location = "GcwsActivityManagerProxy.connect";
    		
    		try
    		{
           		activityManager_ = ( GcwaActivityManagerServer ) Naming.lookup( "rmi://" + remoteHostName_ + "/" + remoteObjectName_ );		

           		return;
            } 
            
           
        	catch ( MalformedURLException me )
            {
       	    	// Loguea el error.
                Log.getInstance().criticalError( GcwsWorkFlow.getErrorMsg( "ERROR. Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_ , me ) );
                throw new BusinessRuleException( errorBundle_.getString( new Long( -5 ).toString()), -5 );
            }  
            
            catch ( NotBoundException ne )
            {
       	    	// Loguea el error.
                Log.getInstance().criticalError( GcwsWorkFlow.getErrorMsg( "ERROR. Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_ , ne ) );
                throw new BusinessRuleException( errorBundle_.getString( new Long( -6 ).toString()), -6 );
            } 
            
            catch ( RemoteException re )
            {
       	    	// Loguea el error.
                Log.getInstance().criticalError( GcwsWorkFlow.getErrorMsg( "ERROR. Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_, re ) );
                String errorMsg = errorBundle_.getString( new Long( -4 ).toString() ) + '\n' + re.getMessage();
				throw new BusinessRuleException( errorMsg, -4 );
            } 
            
            catch ( Exception ex )
            {
       	    	// Loguea el error.
                Log.getInstance().criticalError( GcwsWorkFlow.getErrorMsg( "ERROR. Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_, ex ) );
                throw new BusinessRuleException( errorBundle_.getString( new Long( -1 ).toString() ), -1 );
            }
    		
        }
        
        
        //Carga de archivo la información de configuración.
        private void getConfiguration() throws BusinessRuleException {

			// Obtiene el archivo de propiedades de esta solución.
			// Primero obtiene el nombre completo del archivo de propiedades
			URL url = null;
			String file = "";
			String activityManagerObjectFile = null;

			url = PropertiesHelper.getPropertiesURL(GcwsWorkFlowSystemConstants.class, "workflow");
			Properties props = PropertiesLoader.getInstance().getProperties(url);

			activityManagerObjectFile = props.getProperty("activity_manager_object_name");
			if (activityManagerObjectFile == null) {
				String errorMsg = errorBundle_.getString(new Long(-3).toString()) + ". " + "activity_manager_object_name";
				throw new BusinessRuleException(errorMsg, -3);
			} else 
				remoteObjectName_ = activityManagerObjectFile;
 			
 			String comunicator = props.getProperty("port");
			if (comunicator == null) {
				nPort = 1099;
			} else 
				nPort = Integer.parseInt(comunicator);
        
        	String myName = "localhost";
        	try {
        		myName = InetAddress.getLocalHost().getHostName();
        	} catch (UnknownHostException ex) {
        		
        	}
        
   		}
        
        
        
        
        
        
        /*
		* Inicia la ejecución de un diagrama de flujo.
		* 
		* @param workFlowId: identificador de la instancia de flujo.
		* @param planId: identificador de la instancia del plan de colecta.
		* @param initialDate: fecha de inicio.
		* @param nodeList: lista de nodos pendientes de ejecución (formato de texto).  
		*/
  		public int startDiagram ( long workFlowId, long planId, Date initialDate, String nodeList ) throws BusinessRuleException
		{

			// Código de ejecución.
			Integer result = new Integer( 0 );
			int i = 0;
	
			while ( i <= maxRetry_ )
        	{		
				try
				{
					// Obtiene el código de ejecución del servidor.
					result = activityManager_.startDiagram( workFlowId, planId, initialDate, nodeList );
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
					String errorMsg = errorBundle_.getString( new Long( -7 ).toString() ) + '\n' + re.getMessage();
					throw new BusinessRuleException(errorMsg, -7 );
				}
		
			}
	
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
					String errorMsg = errorBundle_.getString( new Long( -8 ).toString() ) + '\n' + re.getMessage();
					throw new BusinessRuleException(errorMsg, -8 );
				}
		
			}
	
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
					String errorMsg = errorBundle_.getString( new Long( -12 ).toString() ) + '\n' + re.getMessage();
					throw new BusinessRuleException(errorMsg, -12 );
				}
		
			}
	
   			return result;
		
		}

}
