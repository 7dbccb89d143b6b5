package isf.domain.gcws;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

/**
  * GCWS Project.<br>
  * workflow server interface.<br>
  * This interface is published to the GcwsWorkFlowProxy.
  */
public interface GcwsWorkFlowServer extends Remote
{
  /**
    * Enables a class.
    *
    * @param diagramId diagram identification.
    * @param planId plan identification.
    * @param executionDate plan's execution date.
    * @return true if successful, false otherwise.
    * @throws RemoteException operation not supported.
    */
  public boolean enableDiagram(long diagramId, long planId, Date executionDate) throws RemoteException;

  /**
    * Disables a class.
    *
    * @param diagramId diagram identification.
    * @param planId plan identification.
    * @param executionDate plan's execution date.
    * @return true if successful, false otherwise.
    * @throws RemoteException operation not supported.
    */
  public boolean disableDiagram(long diagramId, long planId, Date executionDate) throws RemoteException;
  
  /**
    * Preregister an activity.
    *
    * @param activityInfo activity information.
    * @param count number of tasks pre-registered.
    * @throws RemoteException operation not supported.
    */
  public void preregisterTask(GcwsActivityInfo activityInfo, long count) throws RemoteException;
  
  /**
    * Register count.
    *
    * @param diagramId diagram identification.
    * @param count number of register activities.
    * @throws RemoteException operation not supported.
    */
  public void registerCount(long diagramId, long count) throws RemoteException;

  /**
    * Register a workitem.
    *
    * @param activityInfo activity information.
    * @param targetActivityCode code of the activity that receives the workitem.
    * @param gcwsParameterList parameter list.
    * @throws RemoteException operation not supported.
    */
  public void registerWorkItem(GcwsActivityInfo activityInfo, long targetActivityCode, GcwsTransportString gcwsParameterList) throws RemoteException;

  /**
    * Register a workitem.
    *
    * @param activityInfo activity information.
    * @param targetActivityCode code of the activity that receives the workitem.
    * @param gcwsParameterList parameter list.
    * @param preRegistered the task was already pre-registered.
    * @throws RemoteException operation not supported.
    */
  public void registerWorkItem(GcwsActivityInfo activityInfo, long targetActivityCode, GcwsTransportString gcwsParameterList, boolean preRegistered) throws RemoteException;

  /**
    * Register a workitem.
    *
    * @param activityInfo activity information.
    * @param targetActivityCode code of the activity that receives the workitem.
    * @param gcwsParameterList parameter list.
    * @param preRegistered the task was already pre-registered.
    * @param forcingDueDate for forcing due date.
    * @throws RemoteException operation not supported.
    */
  public void registerWorkItem(GcwsActivityInfo activityInfo, long targetActivityCode, GcwsTransportString gcwsParameterList, boolean preRegistered, GcwsDate forcingDueDate) throws RemoteException;

  /**
    * Gets a workitem.
    *
    * @param activityInfo activity information.
    * @return a workitem.
    * @throws RemoteException operation not supported.
    */
  public GcwsWorkItem getWorkItem(GcwsActivityInfo activityInfo) throws RemoteException;
  
  /**
    * Free a workitem.
    *
    * @param activityInfo activity information.
    * @param gcwsWorkItem workitem.
    * @param activityResult Activity Result.
    * @param forcingDueDate forcing due date.
    * @throws RemoteException operation not supported.
    */
  public void freeWorkItem(GcwsActivityInfo activityInfo, GcwsWorkItem gcwsWorkItem, GcwsActivityResult activityResult, GcwsDate forcingDueDate) throws RemoteException;
  
  /**
    * Free a workitem.
    *
    * @param activityInfo activity information.
    * @param gcwsWorkItem workitem.
    * @param activityResult Activity Result.
    * @throws RemoteException operation not supported.
    */
  public void freeWorkItem(GcwsActivityInfo activityInfo, GcwsWorkItem gcwsWorkItem, GcwsActivityResult activityResult) throws RemoteException;

  /**
    * Gets information about the server.
    *
    * @return server's info.
    * @throws RemoteException operation not supported.
    */
  public String getInfo() throws RemoteException;

  /**
    * Checks is the server is alive.
    *
    * @throws RemoteException if not alive.
    */
  public void isAlive() throws RemoteException;
}
