package isf.domain.gcws;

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

/**
 * GCWS project.<br>
 * workflow proxy class.
 */
public class GcwsWorkFlowProxy
{
  // remote host and object names.
  private String remoteObjectName_ = null;
  /**
   * Holds "host:port", not the bare host; connect() puts it straight into the RMI URL.
   */
  private String remoteHostName_   = null;

  // remote server stub.
  private GcwsWorkFlowServer workflowServer_ = null;

  // error messages.
  private ResourceBundle errorBundle_ = null;

  // maximum number of operations if a reconnection is needed.
  private int maxRetry_ = 1;
  
  /**
    * Connects to the server.
    *
    * @param hostName machine where the server is located.
    * @throws BusinessRuleException error connecting to the server.
    */
  public GcwsWorkFlowProxy(String hostName) throws BusinessRuleException
  {
    // The error bundle must be loaded first, because loadConfiguration() and connect() build their
    // exception messages from it.
    try
    {
      // Read properties file (needed for the configuration error messages).
      errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle", Locale.getDefault());
      // Must run before the host name is built, since it sets nPort.
      loadConfiguration();
      
      // get the host name.
      remoteHostName_ = hostName + ":" + nPort;
      
      // connect to the server.
      connect();
      
    } catch (BusinessRuleException e) {
      // Passed on unchanged so the specific error code from loadConfiguration() or connect() is
      // not replaced by ERROR_UNKNOWN below.
      throw e;

    } catch (Exception e) {
      // Any other failure becomes ERROR_UNKNOWN. For example, a non-numeric "port" property makes
      // Integer.parseInt throw NumberFormatException, which ends up here.
      throw new BusinessRuleException(errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_UNKNOWN).toString()), GcwsWorkFlowSystemConstants.ERROR_UNKNOWN);
    }
  }
  
  /**
   * Connects to the server.
   * 
   * @throws BusinessRuleException error connecting to the server.
   */
  private void connect() throws BusinessRuleException
  {
    
    try
    {
      // Connect to the server.
      workflowServer_ = (GcwsWorkFlowServer)Naming.lookup("rmi://" + remoteHostName_ + "/" + remoteObjectName_);

    } catch (MalformedURLException e) {
      // Object and host names are logged here because the thrown message carries only the bundle
      // text.
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(
                                                                 "Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_,
                                                                 e
                                                                               )
                                                                );
      throw new BusinessRuleException(errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_WRONG_URL).toString()), GcwsWorkFlowSystemConstants.ERROR_WRONG_URL);
    
    } catch (NotBoundException e) {
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(
                                                               "Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_,
                                                               e
                                                              )
                                     );
      // The registry answered, but nothing is bound under remoteObjectName_.
      throw new BusinessRuleException(errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_SERVER_UNABAILABLE).toString()), GcwsWorkFlowSystemConstants.ERROR_SERVER_UNABAILABLE);
      
      
    } catch (RemoteException e) {
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(
                                                               "Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_,
                                                               e
                                                              )
                                     );
      // Only this branch appends the cause's message, after a newline.
      String excMessage = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER).toString()) + '\n' + e.getMessage();
      throw new BusinessRuleException(excMessage, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);

    } catch (Exception e) {
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(
                                                               "Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_,
                                                               e
                                                              )
                                     );
      throw new BusinessRuleException(errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_UNKNOWN).toString()), GcwsWorkFlowSystemConstants.ERROR_UNKNOWN);
    }
  }
  
  // RMI port, loaded from the properties file.
  private int nPort;

  //Load configuration from properties files
  private void loadConfiguration() throws BusinessRuleException
  {
	  // Reads the "workflow" properties, located relative to GcwsWorkFlowSystemConstants.
	  URL propertiesURL = null;
	  Properties properties = null;

	  propertiesURL = PropertiesHelper.getPropertiesURL(
			  GcwsWorkFlowSystemConstants.class,
			  "workflow");

	  // Load properties file.
	  properties = PropertiesLoader.getInstance().getProperties(propertiesURL);

	  //remote object name.
	  String remoteObjectName = properties.getProperty("workflow_system_object_name");
	  // The object name is mandatory. If it is missing, the message is the bundle text followed by
	  // ". workflow_system_object_name". An empty value is accepted as it is.
	  if (remoteObjectName == null)
	  {
		  remoteObjectName = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_BAD_PROPERTY).toString())
		  + ". " + "workflow_system_object_name";
		  throw new BusinessRuleException(remoteObjectName, GcwsWorkFlowSystemConstants.ERROR_BAD_PROPERTY);
	  } // if (remoteObjectName == null)
	  else
	  {
		  remoteObjectName_ = remoteObjectName;
	  }
	  

	  //Port
	  String sPort = properties.getProperty("port");
	  // The port is optional and defaults to 1099, the standard RMI registry port. A non-numeric
	  // value throws NumberFormatException out of this method.
	  if(sPort == null)
	  {
		  nPort = 1099;
	  }
	  else
	  {
		  nPort = Integer.parseInt(sPort);
	  }

  } // loadConfiguration

  /**
    * Enables a class.
    *
    * @param diagramId diagram identification.
    * @param planId plan identification.
    * @param executionDate plan's execution date.
    * @return true if successful, false otherwise.
    * @throws BusinessRuleException error calling the server.
    */
  public boolean enableDiagram(long diagramId, long planId, Date executionDate) throws BusinessRuleException
  {
    // With maxRetry_ = 1 the call is made at most twice: once, then once more after a reconnect.
    // Only ConnectException triggers a reconnect. If the second call also gets ConnectException,
    // connect() runs again, retry reaches 2 and false is returned. If connect() itself fails, its
    // BusinessRuleException leaves the loop at once.
    int retry = 0;
    
    // number of operations.
    while (retry <= maxRetry_)
    {
      // ConnectException must be caught before RemoteException because it is a subclass; the
      // reverse order does not compile.
      try
      {
        // enable the diagram.
        workflowServer_.enableDiagram(diagramId, planId, executionDate);
        
        // ok.
        return true;
        
      } catch (ConnectException e) {
        
        // connect to the server.
        connect();
        
        // one more try.
        retry++;

      } catch (RemoteException e) {
        
        // Unexpected error.
        String excMessage = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_STARTING_DIAGRAM).toString()) + '\n' + e.getMessage();
        throw new BusinessRuleException(excMessage, GcwsWorkFlowSystemConstants.ERROR_STARTING_DIAGRAM);
      }
    }
    
    // cant't enable diagram.
    return false;
  }

  /**
   * Disables a class.
   * 
   * @param diagramId diagram identification.
   * @param planId plan identification.
   * @param executionDate plan's execution date.
   * @return true if successful, false otherwise.
   * @throws BusinessRuleException error calling the server.
   */
  public boolean disableDiagram(long diagramId, long planId, Date executionDate) throws BusinessRuleException
  {
    // Same retry scheme as enableDiagram: ConnectException reconnects and retries, any other
    // RemoteException is fatal.
    int retry = 0;
      
    // number of operations.
    while (retry <= maxRetry_)
    {
      try
      {
        // disable the diagram.
        workflowServer_.disableDiagram(diagramId, planId, executionDate);
        
        // ok.
        return true;
        
      } catch (ConnectException e) {
        
        // connect to the server.
        connect();
        
        // one more try.
        retry++;

      } catch (RemoteException e) {
        
        // Unexpected error.
        String excMessage = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_STOPPING_DIAGRAM).toString()) + '\n' + e.getMessage();
        throw new BusinessRuleException(excMessage, GcwsWorkFlowSystemConstants.ERROR_STOPPING_DIAGRAM);
      }
    }
      
    // cant't disable diagram.
    return false;
  }
  /**
   * Registers a count.
   * 
   * @param diagramId diagram identification.
   * @param count number of register activities.
   * @return true if successful, false otherwise.
   * @throws BusinessRuleException error calling the server.
   */
  public boolean registerCount(long diagramId, long count) throws BusinessRuleException, Exception
  {
    // Same retry scheme as enableDiagram; returns false only after every attempt hit
    // ConnectException.
    int retry = 0;
      
    // number of operations.
    while (retry <= maxRetry_)
    {
      try
      {
        // register the count.
        workflowServer_.registerCount(diagramId, count);
        
        // ok.
        return true;
        
      } catch (ConnectException e) {
        
        // connect to the server.
        connect();
        
        // one more try.
        retry++;

      } catch (RemoteException e) {
        
        // Unexpected error.
        String excMessage = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_PREREGISTERING_TASK).toString()) + '\n' + e.getMessage();
        throw new BusinessRuleException(excMessage, GcwsWorkFlowSystemConstants.ERROR_PREREGISTERING_TASK);
      }
    }
      
    // can't register the count.
    return false;
  }
  /**
    * Preregisters a task.
    *
    * @param activityInfo activity information.
    * @param count number of tasks pre-registered.
    * @return true if successful, false otherwise.
    * @throws BusinessRuleException error calling the server.
    */
   public boolean preregisterTask(GcwsActivityInfo activityInfo, long count) throws BusinessRuleException, Exception
   {
     // Same retry scheme as enableDiagram.
     int retry = 0;
       
     // number of operations.
     while (retry <= maxRetry_)
     {
       try
       {
         // preregister the task.
         workflowServer_.preregisterTask(activityInfo, count);
         
         // ok.
         return true;
         
       } catch (ConnectException e) {
         
         // connect to the server.
         connect();
         
         // one more try.
         retry++;

       } catch (RemoteException e) {
         
         // Unexpected error.
         String excMessage = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_PREREGISTERING_TASK).toString()) + '\n' + e.getMessage();
         throw new BusinessRuleException(excMessage, GcwsWorkFlowSystemConstants.ERROR_PREREGISTERING_TASK);
       }
     }
       
     // can't preregister the task.
     return false;
   }

  /**
    * Registers a workitem.
    *
    * @param activityInfo activity information.
    * @param targetActivityCode code of the activity that receives the workitem.
    * @param parameterList parameter list.
    * @return true if successful, false otherwise.
    * @throws BusinessRuleException error calling the server.
    */
   public boolean registerWorkItem(GcwsActivityInfo activityInfo, long targetActivityCode, GcwsTransportString parameterList) throws BusinessRuleException, Exception
   {
     // Same retry scheme as enableDiagram. The server side fills in preRegistered = false and no
     // due date.
     int retry = 0;
       
     // number of operations.
     while (retry <= maxRetry_)
     {
       try
       {
         // register the workitem.
         workflowServer_.registerWorkItem(activityInfo, targetActivityCode, parameterList);
         
         // ok.
         return true;
         
       } catch (ConnectException e) {
         
         // connect to the server.
         connect();
         
         // one more try.
         retry++;

       } catch (RemoteException e) {
         
         // Unexpected error.
         String excMessage = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_REGISTERING_WORKITEM).toString()) + '\n' + e.getMessage();
         throw new BusinessRuleException(excMessage, GcwsWorkFlowSystemConstants.ERROR_REGISTERING_WORKITEM);
       }
     }
       
     // can't register the workitem.
     return false;
   }

   /**
    * Registers a workitem.
    *
    * @param activityInfo activity information.
    * @param targetActivityCode code of the activity that receives the workitem.
    * @param parameterList parameter list.
    * @param preRegistered the task was already pre-registered.
    * @return true if successful, false otherwise.
    * @throws BusinessRuleException error calling the server.
    */
   public boolean registerWorkItem(GcwsActivityInfo activityInfo, long targetActivityCode, GcwsTransportString parameterList, boolean preRegistered) throws BusinessRuleException, Exception
   {
     // Same retry scheme as enableDiagram; the server side fills in no due date.
     int retry = 0;
       
     // number of operations.
     while (retry <= maxRetry_)
     {
       try
       {
         // register the workitem.
         workflowServer_.registerWorkItem(activityInfo, targetActivityCode, parameterList, preRegistered);
         
         // ok.
         return true;
         
       } catch (ConnectException e) {
         
         // connect to the server.
         connect();
         
         // one more try.
         retry++;

       } catch (RemoteException e) {
         
         // Unexpected error.
         String excMessage = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_REGISTERING_WORKITEM).toString()) + '\n' + e.getMessage();
         throw new BusinessRuleException(excMessage, GcwsWorkFlowSystemConstants.ERROR_REGISTERING_WORKITEM);
       }
     }
       
     // can't register the workitem.
     return false;
   }

   /**
    * Registers a workitem.
    *
    * @param activityInfo activity information.
    * @param targetActivityCode code of the activity that receives the workitem.
    * @param parameterList parameter list.
    * @param preRegistered the task was already pre-registered.
    * @param dueDate forcing due date.
    * @return true if successful, false otherwise.
    * @throws BusinessRuleException error calling the server.
    */
   public boolean registerWorkItem(GcwsActivityInfo activityInfo, long targetActivityCode, GcwsTransportString parameterList, boolean preRegistered, GcwsDate dueDate) throws BusinessRuleException, Exception
   {
     // Same retry scheme as enableDiagram.
     int retry = 0;
       
     // number of operations.
     while (retry <= maxRetry_)
     {
       try
       {
         // register the workitem.
         workflowServer_.registerWorkItem(activityInfo, targetActivityCode, parameterList, preRegistered, dueDate);
         
         // ok.
         return true;
         
       } catch (ConnectException e) {
         
         // connect to the server.
         connect();
         
         // one more try.
         retry++;

       } catch (RemoteException e) {
         
         // Unexpected error.
         String excMessage = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_REGISTERING_WORKITEM).toString()) + '\n' + e.getMessage();
         throw new BusinessRuleException(excMessage, GcwsWorkFlowSystemConstants.ERROR_REGISTERING_WORKITEM);
       }
     }
       
     // can't register the workitem.
     return false;
   }
    
  /**
    * Gets a workitem.
    *
    * @param activityInfo activity information.
    * @return the workitem returned by the server, or <code>null</code> if none was obtained.
    * @throws BusinessRuleException error calling the server.
    */
  public GcwsWorkItem getWorkItem(GcwsActivityInfo activityInfo) throws BusinessRuleException, Exception
  {
	int retry = 0;
	// Stays null if every attempt hit ConnectException. A null result can also come from the
	// server itself, so callers cannot tell the two cases apart.
	GcwsWorkItem gcwsWorkItem = null;
	
    // number of operations.
	while (retry <= maxRetry_)
	{
      try
      {
    	// get a workitem.
    	gcwsWorkItem = workflowServer_.getWorkItem(activityInfo);
        // Leaves the loop instead of returning, so the result goes out through the single return
        // below.
        break;
      } catch (ConnectException e) {
        
        // connect to the server.
        connect();
        
        // one more try.
        retry++;

      } catch (RemoteException e) {
        
        // Unexpected error.
        String excMessage = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_GETTING_WORKITEM).toString()) + '\n' + e.getMessage();
        
        throw new BusinessRuleException(excMessage, GcwsWorkFlowSystemConstants.ERROR_GETTING_WORKITEM);
      }
    }
	return gcwsWorkItem;
  }
    
  /**
    * Free a workitem.
    *
    * @param activityInfo activity information.
    * @param gcwsWorkItem workitem.
    * @return true if successful, false otherwise.
    * @throws BusinessRuleException error calling the server.
    */
  public boolean freeWorkItem(GcwsActivityInfo activityInfo, GcwsWorkItem gcwsWorkItem) throws BusinessRuleException, Exception
  {
	// Uses an activity result built from an empty string as the default.
	return freeWorkItem(activityInfo, gcwsWorkItem, new GcwsActivityResult(""));
  }
  
  /**
    * Free a workitem.
    *
    * @param activityInfo activity information.
    * @param gcwsWorkItem workitem.
    * @param activityResult Activity Result.
    * @return true if successful, false otherwise.
    * @throws BusinessRuleException error calling the server.
    */
  public boolean freeWorkItem(GcwsActivityInfo activityInfo, GcwsWorkItem gcwsWorkItem, GcwsActivityResult activityResult) throws BusinessRuleException, Exception
  {
    // Same retry scheme as enableDiagram.
    int retry = 0;
    
    // number of operations.
    while (retry <= maxRetry_)
    {
      try
      {
        // free a workitem.
        workflowServer_.freeWorkItem(activityInfo, gcwsWorkItem, activityResult);      
        // ok.
        return true;
        
      } catch (ConnectException e) {
        
        // connect to the server.
        connect();
        
        // one more try.
        retry++;

      } catch (RemoteException e) {
        
        // Unexpected error.
        String excMessage = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_LIBERATING_WORKITEM).toString()) + '\n' + e.getMessage();
      
        throw new BusinessRuleException(excMessage, GcwsWorkFlowSystemConstants.ERROR_LIBERATING_WORKITEM);
      
      }
    }
    
    // can't free workitem.
    return false;
  }

  /**
    * Free a workitem.
    *
    * @param activityInfo activity information.
    * @param gcwsWorkItem workitem.
    * @param activityResult Activity Result.
    * @param dueDate forcing due date.
    * @return true if successful, false otherwise.
    * @throws BusinessRuleException error calling the server.
    */
  public boolean freeWorkItem(GcwsActivityInfo activityInfo, GcwsWorkItem gcwsWorkItem, GcwsActivityResult activityResult, GcwsDate dueDate) throws BusinessRuleException, Exception
  {
    // Same retry scheme as enableDiagram.
    int retry = 0;
    
    // number of operations.
    while (retry <= maxRetry_)
    {
      try
      {
        // free a workitem.
        workflowServer_.freeWorkItem(activityInfo, gcwsWorkItem, activityResult, dueDate);      
        // ok.
        return true;
        
      } catch (ConnectException e) {
        
        // connect to the server.
        connect();
        
        // one more try.
        retry++;

      } catch (RemoteException e) {
        
        // Unexpected error.
        String excMessage = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_LIBERATING_WORKITEM).toString()) + '\n' + e.getMessage();
      
        throw new BusinessRuleException(excMessage, GcwsWorkFlowSystemConstants.ERROR_LIBERATING_WORKITEM);
      
      }
    }
    
    // can't free workitem.
    return false;
  }

  /**
    * Gets information about the server.
    *
    * @return server's info.
    * @throws BusinessRuleException error calling the server.
    */
  public String getInfo() throws BusinessRuleException
  {
    int retry = 0;
    // Remains null only when every attempt hit ConnectException.
    String info = null;
    
    // number of operations.
    while (retry <= maxRetry_)
    {
      try
      {
        info = workflowServer_.getInfo();
        // Leaves the loop with the server's answer; retry is not incremented.
        break;
        
      } catch (ConnectException e) {
        
        // connect to the server.
        connect();
        
        // one more try.
        retry++;

      } catch (RemoteException e) {
        
        // Unexpected error.
        String excMessage = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_GETTIG_INFO).toString()) + '\n' + e.getMessage();
      
        throw new BusinessRuleException(excMessage, GcwsWorkFlowSystemConstants.ERROR_GETTIG_INFO);
      
      }
    }
    
    // server's info or null.
    return info;
  }

}
