package isf.domain.gcws;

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

/**
  * GCWS Project
  *
  * Workflow object implementation.
  */
public final class GcwsWorkFlowServerImp extends UnicastRemoteObject implements GcwsWorkFlowServer
{
  // user id.
  public static int USER_ID = 0;
  
  // user name.
  public static String USER_NAME = null;

  // login profile.
  public static int PROFILE_ID = 0;

  // country code.
  public static String COUNTRY_CODE = null;
  
  // default language code.
  public static String LANGUAGE_CODE = null;
  
  // diagram execution time out.
  public static long IDLE_TIME_OUT = 0;
  
  // delete workitems time out. 0 means no delete
  public static long DELETE_TIME_OUT = 0;
  
  // remote object name.
  public static String REMOTE_OBJECT_NAME = null;

  // host name.
  public static String HOST_NAME = null;

  // log files directory.
  public static String LOG_DIR = null;
  
  // log files extension.
  public static String LOG_EXTENSION = null;
  
  // error files extension
  public static String ERROR_EXTENSION = null;

  // files name.
  public static String FILES_NAME = null;
  
  // tasks in memory.
  public static boolean TASK_IN_MEMORY = true;
  
  // file-cache size. Ignored if TASK_IN_MEMORY = true
  public static int CACHE_SIZE = 1;
  
  // time log.
  public static boolean TIME_LOG = false;

  // report flag.
  public static boolean REPORT = false;
  
  // minimun expiration time for diagrams.
  public static final int MIN_IDLE_TIME_OUT = 10000;

  // error messages.
  private static ResourceBundle errorBundle_ = null;

  // workflow object.
  private GcwsWorkFlow workFlow_ = null;
  
  /**
      * Constructor
      *
    * @throws BusinessRuleException - if server initialization produces errors.
    * @throws RemoteException - if the object cannot be exported.
    */
  public GcwsWorkFlowServerImp() throws BusinessRuleException, RemoteException
  {
    // errorBundle_ is static and is set in main before this constructor runs; the catch below
    // needs it.
    try
    {
      // get the workflow instance.
      workFlow_ = GcwsWorkFlow.getInstance();
      
    } catch (Exception e) {
      e.printStackTrace();
      // main catches this and exits, so the object name is never bound.
      throw new BusinessRuleException(errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER).toString()), GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
    }
  }
  
  /**
      * Main method.
      *
    * @param args arguments.
    */
  public static void main(String[] args)
  {
    // One timestamp is shared by every banner print, so all copies show the same start time.
    Date now = new Date();
    
    // Naming.rebind is the last step, so the name is published only after configuration and the
    // workflow instance have succeeded. rebind replaces any existing binding with the same name.
    try
    {
      
      System.out.println("Please wait, starting workflow server...");

      // Read properties file.
      errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle", Locale.getDefault());

      // Set before loadConfiguration(). If the local host cannot be resolved, the exception
      // reaches the catch below and the process exits.
      HOST_NAME = InetAddress.getLocalHost().getHostName();

      // load the configuration.
      loadConfiguration();
      
      // initialize error output.
      GcwsWorkFlowTools.setErrorOutput(LOG_DIR, FILES_NAME, ERROR_EXTENSION, errorBundle_);
      
      // save a timestamp.
      System.err.println(getProperties());
      // This goes to standard error after setErrorOutput has run.
      System.err.println("" + now + "\r\nWorkflow server running.\r\n");
      
      // Printed before setStandardOutput, so it goes to the output in use before that call.
      System.out.println(getProperties());
      System.out.println("" + now + "\r\nWorkflow server running.\r\n");

      // initialize standard output.
      GcwsWorkFlowTools.setStandardOutput(LOG_DIR, FILES_NAME, LOG_EXTENSION, errorBundle_);
      
      // Printed again after setStandardOutput, so the banner also reaches the output set by that
      // call.
      System.out.println(getProperties());
      System.out.println("" + now + "\r\nWorkflow server running.\r\n");
      
      // configure the server.
      GcwsWorkFlowServerImp server = new GcwsWorkFlowServerImp();
      
      // Register the object
      Naming.rebind(REMOTE_OBJECT_NAME, server);

    } catch (Exception e) {
      // Any startup failure ends the process with status -1.
      e.printStackTrace();
      System.exit(-1);
      
    } // catch.
  } // main.
  
  /**
      * Gets the properties of the workflow server.
      *
    * @return String properties.
    */
  private static String getProperties()
  {
    // The paths are joined with no separator. LOG_DIR "logs/", FILES_NAME "wf" and LOG_EXTENSION
    // "log" give "logs/wf.log", so LOG_DIR must carry its own trailing separator.
    String properties = new String("Properties:\r\n");
  
    properties += ("  Remote object: " + REMOTE_OBJECT_NAME);
    properties += "\r\n";
    properties += ("  Log file: " + LOG_DIR + FILES_NAME + "." + LOG_EXTENSION);
    properties += "\r\n";
    properties += ("  Error file: " + LOG_DIR + FILES_NAME + "." + ERROR_EXTENSION);
    properties += "\r\n";
    properties += ("  User id-name-profile: " + USER_ID + "-" + USER_NAME + "-" + PROFILE_ID);
    properties += "\r\n";
    properties += ("  Country-language: " + COUNTRY_CODE + "-" + LANGUAGE_CODE);
    properties += "\r\n";
    properties += ("  Delete workitems time out: " + DELETE_TIME_OUT + " (0 means no delete)");
    properties += "\r\n";
    properties += ("  Diagram execution time out: " + IDLE_TIME_OUT + " (min. " + MIN_IDLE_TIME_OUT + ")");
    properties += "\r\n";
    properties += ("  Tasks in memory: " + TASK_IN_MEMORY + " (true by default)");
    properties += "\r\n";
    properties += ("  Cache size: " + CACHE_SIZE  + " (1 means no cache)");
    properties += "\r\n";
    properties += ("  Time log: " + TIME_LOG + " (false by default)");
    properties += "\r\n";
    
    return properties;
  } // getProperties.
   
  /**
      * Loads system properties.
      *
    * @throws BusinessRuleException error init system properties.
    */
  private static void loadConfiguration() throws BusinessRuleException
  {
    // The last boolean argument marks a property as mandatory. The object name, log settings,
    // user, profile, country and language are required; the time-outs, cache size and flags are
    // optional.
    Properties properties = GcwsWorkFlowTools.getProperties();

    // remote object name.
    REMOTE_OBJECT_NAME = GcwsWorkFlowTools.getRemoteObjName("workflow_system_object_name", properties, errorBundle_);
    
    // read the log directory.
    LOG_DIR = GcwsWorkFlowTools.getStringProperty("log_dir", properties, errorBundle_, true);
    
    // read the files name property.
    FILES_NAME = GcwsWorkFlowTools.getStringProperty("workflow_system_files_name", properties, errorBundle_, true);
    
    // read the log files extension.
    LOG_EXTENSION = GcwsWorkFlowTools.getStringProperty("log_extension", properties, errorBundle_, true);

    // read the error files extension.
    ERROR_EXTENSION = GcwsWorkFlowTools.getStringProperty("error_extension", properties, errorBundle_, true);

    // force user id.
    USER_ID = GcwsWorkFlowTools.getIntProperty("user_id", properties, errorBundle_, true);

    // force user name.
    USER_NAME = GcwsWorkFlowTools.getStringProperty("user_name", properties, errorBundle_, true);

    // force profile.
    PROFILE_ID = GcwsWorkFlowTools.getIntProperty("profile_id", properties, errorBundle_, true);

    // force country code.
    COUNTRY_CODE = GcwsWorkFlowTools.getStringProperty("country_code", properties, errorBundle_, true);
    
    // default language.
    LANGUAGE_CODE = GcwsWorkFlowTools.getStringProperty("language_code", properties, errorBundle_, true);
      
    // delete workitems time out.
    DELETE_TIME_OUT = GcwsWorkFlowTools.getIntProperty("workflow_system_delete_workitems_time_out", properties, errorBundle_, false); // not mandatory.

    // diagram idle time out.
    IDLE_TIME_OUT = GcwsWorkFlowTools.getIntProperty("workflow_system_time_out", properties, errorBundle_, false); // not mandatory.

    // check minimun time out for diagrams.
    if (IDLE_TIME_OUT < MIN_IDLE_TIME_OUT)
    {
      // Enforces the floor. A configured 5000 becomes 10000 (MIN_IDLE_TIME_OUT).
      IDLE_TIME_OUT = MIN_IDLE_TIME_OUT;
    }
    
    // tasks in memory.
    TASK_IN_MEMORY = GcwsWorkFlowTools.getBooleanProperty("task_in_memory", properties, errorBundle_, false, true);
    
    // cache size.
    if (!TASK_IN_MEMORY)
    {
      // Read only when tasks are not kept in memory; otherwise CACHE_SIZE keeps its initial value
      // of 1.
      CACHE_SIZE = GcwsWorkFlowTools.getIntProperty("cache_size", properties, errorBundle_, false); // not mandatory.
      if (CACHE_SIZE < 1) // default cache
      {
        // Values below 1, such as 0 or -5, become 1, which getProperties reports as "no cache".
        CACHE_SIZE = 1;
      }
    }
    
    // time log.
    TIME_LOG = GcwsWorkFlowTools.getBooleanProperty("time_log", properties, errorBundle_, false, false);
  } // loadConfiguration.

    /**
	* Enables a class.
	*
	* @param diagramId diagram identification.
	* @param planId plan identification.
	* @param executionDate plan's execution date.
	* @return true if successful, false otherwise.
	* @throws RemoteException operation not supported.
	*/
  public boolean enableDiagram(long diagramId, long planId, Date executionDate) throws RemoteException
  {
    try
    {
      // Every server method turns any exception into a plain RemoteException carrying the message.
      // That is not a ConnectException, so GcwsWorkFlowProxy does not reconnect for it and maps it
      // to its own error code instead.
      return workFlow_.enableDiagram(diagramId, planId, executionDate);
    } catch (Exception e) {
      // An empty prefix is passed, so the message is built from the exception alone.
      String excMessage = GcwsWorkFlow.getErrorMsg("", e);
      
      // write error message.
      Log.getInstance().error(excMessage);

      // throw exception.
      throw new RemoteException(excMessage);
    }
  } // enableDiagram.

  /**
	* Disables a class.
	*
	* @param diagramId diagram identification.
	* @param planId plan identification.
	* @param executionDate plan's execution date.
	* @return true if successful, false otherwise.
	* @throws RemoteException operation not supported.
	*/
  public boolean disableDiagram(long diagramId, long planId, Date executionDate) throws RemoteException
  {
    try
    {
      return workFlow_.disableDiagram(diagramId, planId, executionDate);
    } catch (Exception e) {
      String excMessage = GcwsWorkFlow.getErrorMsg("", e);
      
      // write error message.
      Log.getInstance().error(excMessage);
    
      // throw exception.
      throw new RemoteException(excMessage);
    }
  } // disableDiagram.
    
  /**
	* Register count.
	*
	* @param diagramId diagram identification.
	* @param count number of register activities.
	* @throws RemoteException operation not supported.
	*/	
	public void registerCount(long diagramId, long count) throws RemoteException
	{
		try
		{
			workFlow_.registerCount(diagramId, count);
		} catch (Exception e) {
			String excMessage = GcwsWorkFlow.getErrorMsg("", e);
			
			// write error message.
			Log.getInstance().error(excMessage);
		
			// throw exception.
			throw new RemoteException(excMessage);
		}		
	}
	
	/**
	* Preregister an activity.
	*
	* @param activityInfo activity information.
	* @param count number of tasks pre-registered.
	* @throws RemoteException operation not supported.
	*/
	public void preregisterTask(GcwsActivityInfo activityInfo, long count) throws RemoteException
	{
		try
		{
			workFlow_.preregisterTask(activityInfo, count);
		} catch (Exception e) {
			String excMessage = GcwsWorkFlow.getErrorMsg("", e);
			
			// write error message.
			Log.getInstance().error(excMessage);
		
			// throw exception.
			throw new RemoteException(excMessage);
		}		
	}
  
  /**
    * Gets information about the server.
    *
    * @return server's info.
    * @throws RemoteException operation not supported.
    */
  public String getInfo() throws RemoteException
  {
    // workflow system is not initialized.
    if (workFlow_ == null)
    {
      // Reports ERROR_NOT_INITILIZED instead of calling into a missing workflow object.
      String excMessage = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_NOT_INITILIZED).toString());
      
      // write error message.
      Log.getInstance().error(excMessage);
    
      // throw exception.
      throw new RemoteException(excMessage);
    }
    
    try
    {
      return workFlow_.getInfo();
    } catch (Exception e) {
      String excMessage = GcwsWorkFlow.getErrorMsg("", e);
      
      // write error message.
      Log.getInstance().error(excMessage);
    
      // throw exception.
      throw new RemoteException(excMessage);
    }
  } // getInfo.

  /**
      * Checks is the server is alive.
      *
    * @throws RemoteException if not alive.
    */
  public void isAlive() throws RemoteException
  {
    // if the program reach here then it's alive.
  } // isAlive.
  
  /**
    * Register a workitem.
    *
    * @param activityInfo activity information.
    * @param targetActivityCode code of the activity that receives the workitem.
    * @param parameterList parameter list.
    * @throws RemoteException operation not supported.
    */
  public void registerWorkItem(GcwsActivityInfo activityInfo, long targetActivityCode, GcwsTransportString parameterList) throws RemoteException
  {
    // Delegates with preRegistered = false and a null forcing due date.
    registerWorkItem(activityInfo, targetActivityCode, parameterList, false, null);
  }
  
  /**
    * Register a workitem.
    *
    * @param activityInfo activity information.
    * @param targetActivityCode code of the activity that receives the workitem.
    * @param parameterList parameter list.
    * @param preRegistered the task was already pre-registered.
    * @throws RemoteException operation not supported.
    */
  public void registerWorkItem(GcwsActivityInfo activityInfo, long targetActivityCode, GcwsTransportString parameterList, boolean preRegistered) throws RemoteException
  {
    // Delegates with a null forcing due date.
    registerWorkItem(activityInfo, targetActivityCode, parameterList, preRegistered, null);
  } // registerWorkItem
  
  /**
    * Register a workitem.
    *
    * @param activityInfo activity information.
    * @param targetActivityCode code of the activity that receives the workitem.
    * @param parameterList parameter list.
    * @param preRegistered the task was already pre-registered.
    * @param forcingDueDate forcing due date.
    * @throws RemoteException operation not supported.
    */
  public void registerWorkItem(GcwsActivityInfo activityInfo, long targetActivityCode, GcwsTransportString parameterList, boolean preRegistered, GcwsDate forcingDueDate) throws RemoteException
  {
    try
    {
      // GcwsWorkFlow takes forcingDueDate before preRegistered, which is the reverse of this
      // method's parameter order.
      workFlow_.registerWorkItem(activityInfo, targetActivityCode, parameterList, forcingDueDate, preRegistered);
    } catch (Exception e) {
      String excMessage = GcwsWorkFlow.getErrorMsg("", e);
      
      // write error message.
      Log.getInstance().error(excMessage);
      
      // throw exception.
      throw new RemoteException(excMessage);
    }
  } // registerWorkItem
  
  /**
    * Gets a workitem.
    *
    * @param activityInfo activity information.
    * @return a workitem.
    * @throws RemoteException operation not supported.
    */
  public GcwsWorkItem getWorkItem(GcwsActivityInfo activityInfo)  throws RemoteException
  {
    try
    {
      return workFlow_.getWorkItem(activityInfo);
    } catch (Exception e) {
      String excMessage = GcwsWorkFlow.getErrorMsg("", e);
      
      // write error message.
      Log.getInstance().error(excMessage);
      
      // throw exception.
      throw new RemoteException(excMessage);
    }
  } // getWorkItem
  
  /**
    * Free a workitem.
    *
    * @param activityInfo activity information.
    * @param gcwsWorkItem workitem.
    * @param activityResult Activity Result.
    * @throws RemoteException operation not supported.
    */
  public void freeWorkItem(GcwsActivityInfo activityInfo, GcwsWorkItem gcwsWorkItem, GcwsActivityResult activityResult)  throws RemoteException
  {
    // Delegates with a null forcing due date.
    freeWorkItem(activityInfo, gcwsWorkItem, activityResult, null);
  } // freeWorkItem
  
  /**
    * Free a workitem.
    *
    * @param activityInfo activity information.
    * @param gcwsWorkItem workitem.
    * @param activityResult Activity Result.
    * @param forcingDueDate forcing due date.
    * @throws RemoteException operation not supported.
    */
  public void freeWorkItem(GcwsActivityInfo activityInfo, GcwsWorkItem gcwsWorkItem, GcwsActivityResult activityResult, GcwsDate forcingDueDate)  throws RemoteException
  {
    try
    {
      workFlow_.freeWorkItem(activityInfo, gcwsWorkItem, activityResult, forcingDueDate);
    } catch (Exception e) {
      String excMessage = GcwsWorkFlow.getErrorMsg("", e);
      
      // write error message.
      Log.getInstance().error(excMessage);
      
      // throw exception.
      throw new RemoteException(excMessage);
    }
  } // freeWorkItem
  
}
