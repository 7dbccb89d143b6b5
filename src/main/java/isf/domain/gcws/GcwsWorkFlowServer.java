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
    * @param activityID path identification.
    * @param diagramID diagram identification.
    * @param version diagram's version.
    * @return true if successful, false otherwise.
    * @throws RemoteException operation not supported.
    */
  public boolean enableDiagram(long activityID, long diagramID, Date version) throws RemoteException;

  /**
    * Disables a class.
    *
    * @param activityID path identification.
    * @param diagramID diagram identification.
    * @param version diagram's version.
    * @return true if successful, false otherwise.
    * @throws RemoteException operation not supported.
    */
  public boolean disableDiagram(long activityID, long diagramID, Date version) throws RemoteException;
  
  /**
    * Preregister an activity.
    *
    * @param activityInfo activity information.
    * @param nAppToSend application to send.
    * @throws RemoteException operation not supported.
    */
  public void preregisterTask(GcwsActivityInfo activityInfo, long nAppToSend) throws RemoteException;
  
  /**
    * Register count.
    *
    * @param processId process id.
    * @param activityId activity id.
    * @throws RemoteException operation not supported.
    */
  public void registerCount(long processId, long activityId) throws RemoteException;

  /**
    * Register a workitem.
    *
    * @param activityInfo activity information.
    * @param instance workitem instance.
    * @param gcwsParameterList parameter list.
    * @throws RemoteException operation not supported.
    */
  public void registerWorkItem(GcwsActivityInfo activityInfo, long instance, GcwsTransportString gcwsParameterList) throws RemoteException;

  /**
    * Register a workitem.
    *
    * @param activityInfo activity information.
    * @param instance workitem instance.
    * @param gcwsParameterList parameter list.
    * @param nAppToSend application to send flag.
    * @throws RemoteException operation not supported.
    */
  public void registerWorkItem(GcwsActivityInfo activityInfo, long instance, GcwsTransportString gcwsParameterList, boolean nAppToSend) throws RemoteException;

  /**
    * Register a workitem.
    *
    * @param activityInfo activity information.
    * @param instance workitem instance.
    * @param gcwsParameterList parameter list.
    * @param nAppToSend application to send flag.
    * @param forcingDueDate for forcing due date.
    * @throws RemoteException operation not supported.
    */
  public void registerWorkItem(GcwsActivityInfo activityInfo, long instance, GcwsTransportString gcwsParameterList, boolean nAppToSend, GcwsDate forcingDueDate) throws RemoteException;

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
