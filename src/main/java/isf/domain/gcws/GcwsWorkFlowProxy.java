package isf.domain.gcws;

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

/**
 * GCWS project.<br>
 * workflow proxy class.
 */
public class GcwsWorkFlowProxy
{
  // remote host and object names.
  private String remoteObjectName_ = null;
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
    try
    {
      // Read properties file (needed for the configuration error messages).
      errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle", Locale.getDefault());
      loadConfiguration();
      
      // get the host name.
      remoteHostName_ = hostName + ":" + nPort;
      
      // connect to the server.
      connect();
      
    } catch (BusinessRuleException e) {
      throw e;

    } catch (Exception e) {
      throw new BusinessRuleException(errorBundle_.getString(new Long(-1).toString()), -1);
    }
  }
  
  /**
   * Connects to the server.
   * 
   * @throws BusinessRuleException error connecting to the server.
   */
  private void connect() throws BusinessRuleException
  {
    final String METHOD = "GcwsWorkFlowProxy.connect";
    
    try
    {
      // Connect to the server.
      workflowServer_ = (GcwsWorkFlowServer)Naming.lookup("rmi://" + remoteHostName_ + "/" + remoteObjectName_);

    } catch (MalformedURLException e) {
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(
                                                                 "Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_,
                                                                 e
                                                                               )
                                                                );
      throw new BusinessRuleException(errorBundle_.getString(new Long(-5).toString()), -5);
    
    } catch (NotBoundException e) {
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(
                                                               "Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_,
                                                               e
                                                              )
                                     );
      throw new BusinessRuleException(errorBundle_.getString(new Long(-6).toString()), -6);
      
      
    } catch (RemoteException e) {
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(
                                                               "Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_,
                                                               e
                                                              )
                                     );
      String excMessage = errorBundle_.getString(new Long(-4).toString()) + '\n' + e.getMessage();
      throw new BusinessRuleException(excMessage, -4);

    } catch (Exception e) {
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(
                                                               "Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + ", HOST_NAME=" + remoteHostName_,
                                                               e
                                                              )
                                     );
      throw new BusinessRuleException(errorBundle_.getString(new Long(-1).toString()), -1);
    }
  }
  
  // RMI port, loaded from the properties file.
  private int nPort;

  //Load configuration from properties files
  private void loadConfiguration() throws BusinessRuleException
  {
	  URL propertiesURL = null;
	  String propertiesFile = "";
	  Properties properties = null;

	  propertiesURL = PropertiesHelper.getPropertiesURL(
			  (workflowSystemConstantsClass == null ? (workflowSystemConstantsClass = classForName("isf.domain.gcws.GcwsWorkFlowSystemConstants")) : workflowSystemConstantsClass),
			  "workflow");

	  // Load properties file.
	  properties = PropertiesLoader.getInstance().getProperties(propertiesURL);

	  //remote object name.
	  String remoteObjectName = properties.getProperty("workflow_system_object_name");
	  if (remoteObjectName == null)
	  {
		  remoteObjectName = errorBundle_.getString(new Long(-3).toString())
		  + ". " + "workflow_system_object_name";
		  throw new BusinessRuleException(remoteObjectName, -3);
	  } // if (remoteObjectName == null)
	  else
	  {
		  remoteObjectName_ = remoteObjectName;
	  }
	  

	  //Port
	  String sPort = properties.getProperty("port");
	  if(sPort == null)
	  {
		  nPort = 1099;
	  }
	  else
	  {
		  nPort = Integer.parseInt(sPort);
	  }
	  
	  try 
	  { 
		  String sHostName =InetAddress.getLocalHost().getHostName();			  
	  }
	  catch (UnknownHostException e) 
	  {  
		  String sHostName =  "localhost";
	  } 

  } // loadConfiguration

  /**
    * Enables a class.
    *
    * @param activityID path identification.
    * @param diagramID diagram identification.
    * @param version diagram's version.
    * @return true if successful, false otherwise.
    * @throws BusinessRuleException error calling the server.
    */
  public boolean enableDiagram(long activityID, long diagramID, Date version) throws BusinessRuleException
  {
    int retry = 0;
    
    // number of operations.
    while (retry <= maxRetry_)
    {
      try
      {
        // enable the diagram.
        workflowServer_.enableDiagram(activityID, diagramID, version);
        
        // ok.
        return true;
        
      } catch (ConnectException e) {
        
        // connect to the server.
        connect();
        
        // one more try.
        retry++;

      } catch (RemoteException e) {
        
        // Unexpected error.
        String excMessage = errorBundle_.getString(new Long(-7).toString()) + '\n' + e.getMessage();
        throw new BusinessRuleException(excMessage, -7);
      }
    }
    
    // cant't enable diagram.
    return false;
  }

  /**
   * Disables a class.
   * 
   * @param activityID path identification.
   * @param diagramID diagram identification.
   * @param version diagram's version.
   * @return true if successful, false otherwise.
   * @throws BusinessRuleException error calling the server.
   */
  public boolean disableDiagram(long activityID, long diagramID, Date version) throws BusinessRuleException
  {
    int retry = 0;
      
    // number of operations.
    while (retry <= maxRetry_)
    {
      try
      {
        // disable the diagram.
        workflowServer_.disableDiagram(activityID, diagramID, version);
        
        // ok.
        return true;
        
      } catch (ConnectException e) {
        
        // connect to the server.
        connect();
        
        // one more try.
        retry++;

      } catch (RemoteException e) {
        
        // Unexpected error.
        String excMessage = errorBundle_.getString(new Long(-8).toString()) + '\n' + e.getMessage();
        throw new BusinessRuleException(excMessage, -8);
      }
    }
      
    // cant't disable diagram.
    return false;
  }
  /**
   * Registers a count.
   * 
   * @param processId process identification.
   * @param activityId activity identification.
   * @return true if successful, false otherwise.
   * @throws BusinessRuleException error calling the server.
   */
  public boolean registerCount(long processId, long activityId) throws BusinessRuleException, Exception
  {
    int retry = 0;
      
    // number of operations.
    while (retry <= maxRetry_)
    {
      try
      {
        // register the count.
        workflowServer_.registerCount(processId, activityId);
        
        // ok.
        return true;
        
      } catch (ConnectException e) {
        
        // connect to the server.
        connect();
        
        // one more try.
        retry++;

      } catch (RemoteException e) {
        
        // Unexpected error.
        String excMessage = errorBundle_.getString(new Long(-13).toString()) + '\n' + e.getMessage();
        throw new BusinessRuleException(excMessage, -13);
      }
    }
      
    // can't register the count.
    return false;
  }
  /**
    * Preregisters a task.
    *
    * @param activityInfo activity information.
    * @param processId process identification.
    * @return true if successful, false otherwise.
    * @throws BusinessRuleException error calling the server.
    */
   public boolean preregisterTask(GcwsActivityInfo activityInfo, long processId) throws BusinessRuleException, Exception
   {
     int retry = 0;
       
     // number of operations.
     while (retry <= maxRetry_)
     {
       try
       {
         // preregister the task.
         workflowServer_.preregisterTask(activityInfo, processId);
         
         // ok.
         return true;
         
       } catch (ConnectException e) {
         
         // connect to the server.
         connect();
         
         // one more try.
         retry++;

       } catch (RemoteException e) {
         
         // Unexpected error.
         String excMessage = errorBundle_.getString(new Long(-13).toString()) + '\n' + e.getMessage();
         throw new BusinessRuleException(excMessage, -13);
       }
     }
       
     // can't preregister the task.
     return false;
   }

  /**
    * Registers a workitem.
    *
    * @param activityInfo activity information.
    * @param instance workitem instance.
    * @param parameterList parameter list.
    * @return true if successful, false otherwise.
    * @throws BusinessRuleException error calling the server.
    */
   public boolean registerWorkItem(GcwsActivityInfo activityInfo, long instance, GcwsTransportString parameterList) throws BusinessRuleException, Exception
   {
     int retry = 0;
       
     // number of operations.
     while (retry <= maxRetry_)
     {
       try
       {
         // register the workitem.
         workflowServer_.registerWorkItem(activityInfo, instance, parameterList);
         
         // ok.
         return true;
         
       } catch (ConnectException e) {
         
         // connect to the server.
         connect();
         
         // one more try.
         retry++;

       } catch (RemoteException e) {
         
         // Unexpected error.
         String excMessage = errorBundle_.getString(new Long(-9).toString()) + '\n' + e.getMessage();
         throw new BusinessRuleException(excMessage, -9);
       }
     }
       
     // can't register the workitem.
     return false;
   }

   /**
    * Registers a workitem.
    *
    * @param activityInfo activity information.
    * @param instance workitem instance.
    * @param parameterList parameter list.
    * @param nAppToSend flag passed to the server.
    * @return true if successful, false otherwise.
    * @throws BusinessRuleException error calling the server.
    */
   public boolean registerWorkItem(GcwsActivityInfo activityInfo, long instance, GcwsTransportString parameterList, boolean nAppToSend) throws BusinessRuleException, Exception
   {
     int retry = 0;
       
     // number of operations.
     while (retry <= maxRetry_)
     {
       try
       {
         // register the workitem.
         workflowServer_.registerWorkItem(activityInfo, instance, parameterList, nAppToSend);
         
         // ok.
         return true;
         
       } catch (ConnectException e) {
         
         // connect to the server.
         connect();
         
         // one more try.
         retry++;

       } catch (RemoteException e) {
         
         // Unexpected error.
         String excMessage = errorBundle_.getString(new Long(-9).toString()) + '\n' + e.getMessage();
         throw new BusinessRuleException(excMessage, -9);
       }
     }
       
     // can't register the workitem.
     return false;
   }

   /**
    * Registers a workitem.
    *
    * @param activityInfo activity information.
    * @param instance workitem instance.
    * @param parameterList parameter list.
    * @param nAppToSend flag passed to the server.
    * @param dueDate forcing due date.
    * @return true if successful, false otherwise.
    * @throws BusinessRuleException error calling the server.
    */
   public boolean registerWorkItem(GcwsActivityInfo activityInfo, long instance, GcwsTransportString parameterList, boolean nAppToSend, GcwsDate dueDate) throws BusinessRuleException, Exception
   {
     int retry = 0;
       
     // number of operations.
     while (retry <= maxRetry_)
     {
       try
       {
         // register the workitem.
         workflowServer_.registerWorkItem(activityInfo, instance, parameterList, nAppToSend, dueDate);
         
         // ok.
         return true;
         
       } catch (ConnectException e) {
         
         // connect to the server.
         connect();
         
         // one more try.
         retry++;

       } catch (RemoteException e) {
         
         // Unexpected error.
         String excMessage = errorBundle_.getString(new Long(-9).toString()) + '\n' + e.getMessage();
         throw new BusinessRuleException(excMessage, -9);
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
	GcwsWorkItem gcwsWorkItem = null;
	
    // number of operations.
	while (retry <= maxRetry_)
	{
      try
      {
    	// get a workitem.
    	gcwsWorkItem = workflowServer_.getWorkItem(activityInfo);
        break;
      } catch (ConnectException e) {
        
        // connect to the server.
        connect();
        
        // one more try.
        retry++;

      } catch (RemoteException e) {
        
        // Unexpected error.
        String excMessage = errorBundle_.getString(new Long(-10).toString()) + '\n' + e.getMessage();
        
        throw new BusinessRuleException(excMessage, -10);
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
        String excMessage = errorBundle_.getString(new Long(-11).toString()) + '\n' + e.getMessage();
      
        throw new BusinessRuleException(excMessage, -11);
      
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
        String excMessage = errorBundle_.getString(new Long(-11).toString()) + '\n' + e.getMessage();
      
        throw new BusinessRuleException(excMessage, -11);
      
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
    String info = null;
    
    // number of operations.
    while (retry <= maxRetry_)
    {
      try
      {
        info = workflowServer_.getInfo();
        break;
        
      } catch (ConnectException e) {
        
        // connect to the server.
        connect();
        
        // one more try.
        retry++;

      } catch (RemoteException e) {
        
        // Unexpected error.
        String excMessage = errorBundle_.getString(new Long(-12).toString()) + '\n' + e.getMessage();
      
        throw new BusinessRuleException(excMessage, -12);
      
      }
    }
    
    // server's info or null.
    return info;
  }

  // cached class used to locate the properties file.
  static Class workflowSystemConstantsClass;

    static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
