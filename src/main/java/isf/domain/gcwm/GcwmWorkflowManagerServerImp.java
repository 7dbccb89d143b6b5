package isf.domain.gcwm;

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

// This class is responsible for the rmi start up and log to let know the user 
// what is happening in the communication.
public final class GcwmWorkflowManagerServerImp extends UnicastRemoteObject 
	implements GcwmWorkflowManagerServer 
{

	/**
	 * Filled by loadConfiguration during main and printed by getProperties.
	 */
	public static int USER_ID = 0;
	public static String USER_NAME = null;
	public static int PROFILE_ID = 0;
	public static String COUNTRY_CODE = null;
	public static String LANGUAGE_CODE = null;
	public static String REMOTE_OBJECT_NAME = null;
	public static String HOST_NAME = null;
	public static String LOG_DIR = null;
	public static String LOG_EXTENSION = null;
	public static String ERROR_EXTENSION = null;
	public static String FILES_NAME = null;
	
	/**
	 * Static because main loads it before any instance exists, and the constructor's failure path
	 * reads it.
	 */
	private static ResourceBundle errorBundle_ = null;              

	private GcwmWorkflowManager workflowManager_ = null;

	// Private constructor. Gets the workflow manager instance.
	private GcwmWorkflowManagerServerImp() 
		throws BusinessRuleException, RemoteException
	{
		// The implicit UnicastRemoteObject constructor exports this object before this body runs,
		// which is why RemoteException is declared.
		try {
			workflowManager_ = GcwmWorkflowManager.getInstance();
			return;
		}
		catch(Exception e) {
			e.printStackTrace();

			// Any failure to get the manager is reported as ERROR_IN_INITIALIZER. The cause only
			// reaches the stack trace.
			throw new BusinessRuleException(
				errorBundle_.getString(
		    		new Long(GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER).toString()), 
		    		GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);    	 
		} 												   	 
	}

	// This method starts the connection of this method with RMI and writes out
	// the respective HEADERS to the user.
	public static void main(String args[]) {
		Date myDate = new Date();
		
		GcwmWorkflowManagerServerImp serverObject = null;
		try {
			System.out.println("Please wait, starting workflow manager...");
			// loading the internationalized error bundle 
			errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle", Locale.getDefault());	    
			HOST_NAME = InetAddress.getLocalHost().getHostName();

			// Order matters. The bundle must exist before this call and before the constructor use
			// it. The output files are set up only after this call, because they are named from
			// LOG_DIR, FILES_NAME and the extensions. Binding comes last, and rebind replaces a
			// name left bound earlier instead of failing.
			loadConfiguration();
    		GcwsWorkFlowTools.setErrorOutput(LOG_DIR,FILES_NAME,ERROR_EXTENSION,errorBundle_);    
			// The header goes to System.err after setErrorOutput. It goes to System.out twice,
			// once before and once after setStandardOutput, so it appears on each stream
			// System.out points to.
			System.err.println(getProperties());
			System.err.println("" + myDate + "\r\nWorkflow manager running.\r\n");
			System.out.println(getProperties());
			System.out.println("" + myDate + "\r\nWorkflow manager running.\r\n");
			// Creating the log files here because we need first to let program 
			// know where to save it.        
			GcwsWorkFlowTools.setStandardOutput(LOG_DIR,FILES_NAME,LOG_EXTENSION,errorBundle_);
			System.out.println(getProperties());
			System.out.println("" + myDate + "\r\nWorkflow manager running.\r\n");

			// Creating the workflow manager instance (Server)		
			serverObject = new GcwmWorkflowManagerServerImp();
			// Rebinding the server instance.
			Naming.rebind(REMOTE_OBJECT_NAME, serverObject);
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any startup failure ends the JVM with status -1, a failed rebind included. On
			// success main returns while the exported object keeps serving calls.
			System.exit(-1);
		}
	}
	
	private static String getProperties() {
		String toReturn = "";
		
		toReturn = toReturn + "Properties:\r\n";
		toReturn = toReturn + "  Remote object: " + REMOTE_OBJECT_NAME + "\r\n";
		// The paths are plain concatenation, so LOG_DIR needs its own trailing separator. For
		// example "logs/" + "wm" + "." + "log" gives "logs/wm.log".
		toReturn = toReturn + "  Log file: " + LOG_DIR + FILES_NAME + "." + LOG_EXTENSION + "\r\n";
		toReturn = toReturn + "  Error file: " + LOG_DIR + FILES_NAME + "." + ERROR_EXTENSION + "\r\n";
		toReturn = toReturn + "  User id-name-profile: " + USER_ID + "-" + USER_NAME + "-" + PROFILE_ID + "\r\n";
		toReturn = toReturn + "  Country-language: " + COUNTRY_CODE + "-" + LANGUAGE_CODE + "\r\n";
		
		return toReturn;
	}
	/**
     * Loads the workflow properties through GcwsWorkFlowTools. If some
     * property is missing a BusinessRuleException is thrown and then
     * a message and error code is provided to the user.
     */
    private static void loadConfiguration()
    	throws BusinessRuleException
    {
	   Properties prop = null;
       prop = GcwsWorkFlowTools.getProperties();
    
       REMOTE_OBJECT_NAME = GcwsWorkFlowTools.getRemoteObjName(
       	"workflow_manager_object_name",prop,errorBundle_);
       LOG_DIR = GcwsWorkFlowTools.getStringProperty("log_dir",prop,errorBundle_,true);
       FILES_NAME = GcwsWorkFlowTools.getStringProperty("workflow_manager_files_name",prop,errorBundle_,true);
       LOG_EXTENSION = GcwsWorkFlowTools.getStringProperty("log_extension",prop,errorBundle_,true);
       ERROR_EXTENSION = GcwsWorkFlowTools.getStringProperty("error_extension",prop,errorBundle_,true);
       USER_ID = GcwsWorkFlowTools.getIntProperty("user_id",prop,errorBundle_,true);
       USER_NAME = GcwsWorkFlowTools.getStringProperty("user_name",prop,errorBundle_,true);
       PROFILE_ID = GcwsWorkFlowTools.getIntProperty("profile_id",prop,errorBundle_,true);
       COUNTRY_CODE = GcwsWorkFlowTools.getStringProperty("country_code",prop,errorBundle_,true);
       LANGUAGE_CODE = GcwsWorkFlowTools.getStringProperty("language_code",prop,errorBundle_,true);
    }
	
	// start the workflow plan.
	public void startPlan(long idWorkflowPlan, Date processingDate) 
		throws RemoteException
	{
		try {
			workflowManager_.startPlan(idWorkflowPlan, processingDate);
		}
		catch(Exception ex)
		{
			// log the error and pass it to the client
			String errorMsg = GcwsWorkFlow.getErrorMsg("", ex);
			Log.getInstance().error(errorMsg);
			// Every manager failure reaches the client as a plain RemoteException carrying only
			// the message text. The proxy does not retry it and turns it into a
			// BusinessRuleException.
			throw new RemoteException(errorMsg);
		}	
	}
	
	// finish the workflow plan.
	public void finishPlan(int statusFinish) 
		throws RemoteException
	{
		try {
			workflowManager_.finishPlan(statusFinish);
		}
		catch(Exception ex)
		{
			// log the error and pass it to the client
			String errorMsg = GcwsWorkFlow.getErrorMsg("", ex);
			Log.getInstance().error(errorMsg);
			throw new RemoteException(errorMsg);
		}	
	}
	
	// start the workflow diagram.
	public void startDiagram(long idWorkflowDiagram) 
		throws RemoteException
	{
		try {
			workflowManager_.startDiagram(idWorkflowDiagram);
		}
		catch(Exception ex)
		{
			// log the error and pass it to the client
			String errorMsg = GcwsWorkFlow.getErrorMsg("", ex);
			Log.getInstance().error(errorMsg);
			throw new RemoteException(errorMsg);
		}	
	}
	
	// finish the workflow diagram.
	public void finishDiagram(long idWorkflowDiagram, int statusFinish)
		throws RemoteException
	{
		try {
			workflowManager_.finishDiagram(idWorkflowDiagram, statusFinish);
		}
		catch(Exception ex)
		{
			// log the error and pass it to the client
			String errorMsg = GcwsWorkFlow.getErrorMsg("", ex);
			Log.getInstance().error(errorMsg);
			throw new RemoteException(errorMsg);
		}	
	}
	
	public void resetPlan(long idPlan)
		throws RemoteException
	{
		// Both overloads reach the same manager call; this one passes a null date.
		resetPlan(idPlan, null);
	}
	
	// reset the workflow plan day.
	public void resetPlan(long idWorkflowPlan, Date planDate) 
		throws RemoteException
	{
		try {
			workflowManager_.resetPlan(idWorkflowPlan, planDate);
		}
		catch(Exception ex)
		{
			// log the error and pass it to the client
			String errorMsg = GcwsWorkFlow.getErrorMsg("", ex);
			Log.getInstance().error(errorMsg);
			throw new RemoteException(errorMsg);
		}	
	}
	
	// gets the workflow server information.
	public String getInfo()
        throws RemoteException
    {
        try {
        	return workflowManager_.getInfo();
        }
        catch (Exception ex) {
            String errorMsg = GcwsWorkFlow.getErrorMsg("", ex);
            Log.getInstance().error(errorMsg); 
            throw new RemoteException(errorMsg);
        }
    }
	
	// Used by the client to know if the server is alive.
	public void isAlive()
        throws RemoteException
    {
        // Does no work. A normal return shows the call reached a live server, while a failure
        // arrives as a RemoteException raised by RMI.
        return;
    }   
}
