package isf.domain.gcwm;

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

// Workflow proxy to connect with the workflow manager server.
public class GcwmWorkflowManagerProxy {
    
    // ---------------------------------------------------------------------------
    // Attributes ---
    
    // private static attributes -
    private static GcwmWorkflowManagerProxy instance_ = null;
    
    // private attributes -
    private String remoteObjectName_ = null;
    /**
     * Holds "host:port" as built by loadConfiguration, not the bare host name, because connect()
     * puts it straight into the rmi URL.
     */
    private String remoteHostName_ = null;
    
    // workflow manager server stub interface.
    private GcwmWorkflowManagerServer workflowManagerServer_ = null;
    
    // internationalized error bundle.
    private ResourceBundle errorBundle_ = null;
    
    // maximum retries.
    private int maxRetry_ = 1;
    
    // ---------------------------------------------------------------------------
    // Interface ---
    
    /**
     * Returns the singleton instance of the workflow proxy to connect with the
     * workflow manager server.
     * 
     * @return the singleton instance of the workflow proxy.
     */
    public static synchronized GcwmWorkflowManagerProxy getInstance()
    	throws BusinessRuleException, Exception
    {
        // A failed constructor leaves instance_ null, so the next call loads the configuration and
        // connects again. The method lock keeps two threads from building two proxies.
        if (instance_ == null) {
            instance_ = new GcwmWorkflowManagerProxy();
        }
        
        return instance_;
    }
    
    // ---------------------------------------------------------------------------
    // Business ---
    
    /**
     * Starts the specified workflow plan. Returns true if the server accepted
     * the call, false if the connection could not be reestablished.
     * 
     * @param idWorkflowPlan specifies the workflow plan id.
     * @param planDate specifies the workflow date.
     * @return true if the server accepted the call, false if the connection
     * 		   could not be reestablished.
     * @exception BusinessRuleException thrown if the workflow manager server
     * 			  throws any exception, or if the remote connection is lost.
     */
    public boolean startPlan(long idWorkflowPlan, Date planDate)
    	throws BusinessRuleException
    {
        boolean ok = false;
        int i = 0;
        
        // With maxRetry_ at 1 the loop makes at most two calls. Only a ConnectException causes a
        // reconnect and a second try. False comes back only when both calls hit ConnectException
        // and every reconnect lookup succeeded, because a failed lookup throws from connect().
        while ((i <= maxRetry_) && !ok) {
            try {
                workflowManagerServer_.startPlan(idWorkflowPlan, planDate);
                
                ok = true;
            }
            catch (ConnectException ex) {
                // ConnectException is a RemoteException, so its handler must stay above the
                // broader one. The stub that connect() installs is used on the next pass. On the
                // last pass the reconnect still runs, but only later calls use it.
                connect();
            } 
            catch (RemoteException ex) {
                // Other remote failures are not retried, including the ones the server wraps from
                // the workflow manager. The bundle is keyed by the error code's decimal string,
                // and the server message is appended on its own line.
                String errorMsg = 
                errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_STARTING_DIAGRAM).toString()) + "\n" +
                ex.getMessage();
                throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_STARTING_DIAGRAM);
            }
            
            i++;
        }
        
        return ok;
    }
    
    /**
     * Resets the specified workflow plan date.
     * 
     * @param idWorkflowPlan specifies the workflow plan id.
     * @param planDate specifies the workflow date, if the date is null the workflow plan is reset.
     * @return true if the server accepted the call, false if the connection
     * 		   could not be reestablished.
     * @exception BusinessRuleException thrown if the workflow manager server
     * 			  throws any exception, or if the remote connection is lost.
     */
    public boolean resetPlan(long idWorkflowPlan, Date planDate)
    	throws BusinessRuleException
    {
        boolean ok = false;
        int i = 0;
        
        while ((i <= maxRetry_) && !ok) {
            try {
            	// A null date selects the one-argument remote overload instead of sending null as
            	// the date. On the server that overload forwards to the two-argument form with a
            	// null date.
            	if(planDate != null)
            		workflowManagerServer_.resetPlan(idWorkflowPlan, planDate);
            	else
            		workflowManagerServer_.resetPlan(idWorkflowPlan);
                
                ok = true;
            }
            catch (ConnectException ex) {
                connect();
            } 
            catch (RemoteException ex) {
                String errorMsg = 
                errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_STOPPING_DIAGRAM).toString()) + "\n" +
                ex.getMessage();
                // Reset failures share the stopping-diagram error code with the finish methods.
                throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_STOPPING_DIAGRAM);
            }
            
            i++;
        }
        
        return ok;
    }
    
    /**
     * Finishes the current workflow plan.
     * 
     * @exception BusinessRuleException thrown if the workflow manager server
     * 			  throws any exception, or if the remote connection is lost.
     */
	public boolean finishPlan()
		throws BusinessRuleException
	{
		boolean ok = false;
		int i = 0;
	
		while ((i <= maxRetry_) && !ok) {
			try {
				// No plan id is passed, and the status sent is always FINISHED_USER.
				workflowManagerServer_.finishPlan(GcwsWorkFlowSystemConstants.FINISHED_USER);
				
				ok = true;
			}
			catch (ConnectException ex) {
				connect();
			} 
			catch (RemoteException ex) {
				String errorMsg = 
					errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_STOPPING_DIAGRAM).toString()) + "\n" +
					ex.getMessage();
				throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_STOPPING_DIAGRAM);
			}
			
			i++;
		}
	
		return ok;
	}
    
    /**
     * Starts the specified workflow diagram.
     * 
     * @param idWorkflowDiagram specifies the workflow diagram id.
     * @exception BusinessRuleException thrown if the workflow manager server
     * 			  throws any exception, or if the remote connection is lost.
     */
    public boolean startDiagram(long idWorkflowDiagram)
    	throws BusinessRuleException
    {
        boolean ok = false;
        int i = 0;
        
        while ((i <= maxRetry_) && !ok) {
            try {
                workflowManagerServer_.startDiagram(idWorkflowDiagram);
                
                ok = true;
            }
            catch (ConnectException ex) {
                connect();
            } 
            catch (RemoteException ex) {
                String errorMsg = 
                errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_STARTING_DIAGRAM).toString()) + "\n" +
                ex.getMessage();
                throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_STARTING_DIAGRAM);
            }
            
            i++;
        }
        
        return ok;
    }
    
    /**
     * Finishes the specified workflow diagram with the finish status specified.
     * 
     * @param idWorkflowDiagram specifies the workflow diagram id.
     * @param finishStatus specifies the finish status.
     * @exception BusinessRuleException thrown if the workflow manager server
     * 			  throws any exception, or if the remote connection is lost.
     */
    public boolean finishDiagram(long idWorkflowDiagram, int finishStatus)
    	throws BusinessRuleException
    {
        boolean ok = false;
        int i = 0;
        
        while ((i <= maxRetry_) && !ok) {
            try {
                workflowManagerServer_.finishDiagram(
                	idWorkflowDiagram, finishStatus);
                
                ok = true;
            }
            catch (ConnectException ex) {
                connect();
            } 
            catch (RemoteException ex) {
                String errorMsg = 
                errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_STOPPING_DIAGRAM).toString()) + "\n" +
                ex.getMessage();
                throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_STOPPING_DIAGRAM);
            }
            
            i++;
        }
        
        return ok;
    }
    
    
    /**
     * Returns the current information from the GCWM Workflow manager server
     * connected.
     * 
     * @return the current workflow manager information.
     * @exception BusinessRuleException thrown if the workflow manager server
     * 			  throws any exception, or if the remote connection is lost.
     */
    public String getInfo()
    	throws BusinessRuleException
    {
        int i = 0;
		String info = null;
        
        // This loop uses break instead of a flag. It returns null when both attempts hit
        // ConnectException, and callers cannot tell that apart from a null reply.
        while (i <= maxRetry_) {
            try {
                info = workflowManagerServer_.getInfo();
            	break;
            } 
            catch (ConnectException ex) {
                connect();
            } 
            catch (RemoteException ex) {
                String errorMsg = 
                errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_GETTIG_INFO).toString()) + "\n" +
                ex.getMessage();
                throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_GETTIG_INFO);
            }
            i++;
        }
        return info;
    }

	
    // ---------------------------------------------------------------------------
    // Initialization ---
    
    /**
     * Private constructor. Initializes the internationalized error bundle,
     * reads the workflow properties and connects with the workflow manager
     * server registered in the configured remote host name.
     */
    private GcwmWorkflowManagerProxy()
    	throws BusinessRuleException
    {
        // The bundle has to be loaded first, because loadConfiguration and connect build their
        // error messages from it.
        try {
			// loading the internationalized error bundle
            errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle", 
                Locale.getDefault());

            // This must run before connect(), which builds its lookup URL from the names set here.
            loadConfiguration();
            connect();
        }
        catch (BusinessRuleException ex) {
			// Rethrown unchanged so the specific codes from configuration and connection survive
			// instead of collapsing into ERROR_UNKNOWN.
			throw ex;
        }
        catch (Exception ex) {
            // Anything else, such as a NumberFormatException from a non-numeric port, is logged
            // and reported as ERROR_UNKNOWN.
            String errorMsg = 
                GcwsWorkFlow.getErrorMsg("Can't instantiate proxy.", ex);
            Log.getInstance().criticalError(errorMsg);
            
            // unknown problem
            throw new BusinessRuleException(errorBundle_.getString(
                new Long(GcwsWorkFlowSystemConstants.ERROR_UNKNOWN).toString()), 
                GcwsWorkFlowSystemConstants.ERROR_UNKNOWN);
        }
    }
    
    /**
     * Connects with the workflow manager server application, or throws an
     * exceptions if something goes wrong.
     */
    private void connect()
    	throws BusinessRuleException
    {
        
		String errorMsg = null;
        
        try {    
            workflowManagerServer_ = (GcwmWorkflowManagerServer) 
                Naming.lookup("rmi://" + remoteHostName_ + "/" + remoteObjectName_);
        }
        catch (MalformedURLException ex) {
			// The object and host names go only to the log. The user message carries just the
			// bundle text for the error code.
			errorMsg = "Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + 
				", HOST_NAME=" + remoteHostName_;
            Log.getInstance().criticalError(
            	GcwsWorkFlow.getErrorMsg(errorMsg, ex));
            
            throw new BusinessRuleException(errorBundle_.getString(
                new Long(GcwsWorkFlowSystemConstants.ERROR_WRONG_URL).toString()), 
                GcwsWorkFlowSystemConstants.ERROR_WRONG_URL);
        } 
        catch (NotBoundException ex) {
			errorMsg = "Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + 
			", HOST_NAME=" + remoteHostName_;
            Log.getInstance().criticalError(
            	GcwsWorkFlow.getErrorMsg(errorMsg, ex));
            
            throw new BusinessRuleException(errorBundle_.getString(
                new Long(GcwsWorkFlowSystemConstants.ERROR_SERVER_UNABAILABLE).toString()), 
                GcwsWorkFlowSystemConstants.ERROR_SERVER_UNABAILABLE);
        }
        catch (RemoteException ex) {
			// An unreachable registry throws a RemoteException subclass, so it is reported as
			// ERROR_IN_INITIALIZER with the RMI detail appended.
			errorMsg = "Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + 
				", HOST_NAME=" + remoteHostName_;
            Log.getInstance().criticalError(
            	GcwsWorkFlow.getErrorMsg(errorMsg, ex));
            
            errorMsg = 
                errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER).toString()) + "\n" + 
                ex.getMessage();
            
            throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
        } 
        catch (Exception ex) {
			errorMsg = "Can't connect to server. OBJECT_NAME=" + remoteObjectName_ + 
				", HOST_NAME=" + remoteHostName_;
            Log.getInstance().criticalError(
            	GcwsWorkFlow.getErrorMsg(errorMsg, ex));
            
            errorMsg = 
                errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_UNKNOWN).toString()); 
            throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_UNKNOWN);	
        }
        
    }

    
    /**
     * Loads the workflow properties through the PropertiesLoader instance.
     * If some property is missing a BusinessRuleException is thrown and then
     * a message and error code is provided to the user.
     */
    private void loadConfiguration()
    	throws BusinessRuleException
    {
       String errorMsg = "";
       Properties prop = null;
       URL url = PropertiesHelper.getPropertiesURL(
            GcwsWorkFlowSystemConstants.class, "workflow");
       
       // getting the properties
       prop = PropertiesLoader.getInstance().getProperties(url);
       
       // checking the workflow manager object name property
       String remoteObjectName = prop.getProperty("workflow_manager_object_name");
       // Only a missing key is rejected. An empty value passes and ends up in the lookup URL. The
       // message is the bundle text followed by ". " and the property name.
       if(remoteObjectName == null) {
            errorMsg = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_BAD_PROPERTY).toString());
            errorMsg += ". " + "workflow_manager_object_name";
            throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_BAD_PROPERTY);
       }
       remoteObjectName_ = remoteObjectName;
       
       // checking the workflow manager host name property 
       String remoteHostName = prop.getProperty("workflow_manager_host_name"); 
       if(remoteHostName == null) {
            errorMsg = errorBundle_.getString(new Long(GcwsWorkFlowSystemConstants.ERROR_BAD_PROPERTY).toString());
            errorMsg += ". " + "workflow_manager_host_name";
            throw new BusinessRuleException(errorMsg, GcwsWorkFlowSystemConstants.ERROR_BAD_PROPERTY);
       }
       
       // checking the port property (default 1099)
       String portS = prop.getProperty("port");
       // 1099 is the default RMI registry port and is used when "port" is absent.
       int port = 1099;
       if(portS != null)
            port = Integer.parseInt(portS);
            
       // Example: "srv1" and port "2000" give "srv1:2000".
       remoteHostName_ = remoteHostName + ":" + port;
    }
}
