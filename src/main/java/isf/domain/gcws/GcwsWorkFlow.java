package isf.domain.gcws;

import isf.db.Pool;
import isf.domain.gcwm.GcwmFinishDiagram;
import isf.servlets.BusinessRuleException;
import isf.util.DateConverse;
import isf.util.log.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Singleton that holds the diagrams in execution, keyed by execution id as a Long.
 */
public final class GcwsWorkFlow {

  /** WorkFlow singleton object */
  private static GcwsWorkFlow instance_ = null;
  /**Table of all GcwsDiagram's object. The GcwsDiagram's object are the workflow's diagrams.*/
  private Hashtable diagramTable_ = null;
  private ResourceBundle errorBundle_ = null;
  private Pool refPool_ = null;

/**
 * Method to instantiate the GcwsWorkFlow's object. if the object has not been instantiated yet, it is instantiated. Return the unique's instance of this class (singleton).
 * @return GcwsWorkflow
 * @exception BusinessRuleException
 */
  public static synchronized GcwsWorkFlow getInstance() throws BusinessRuleException, Exception {
 // If the constructor throws, instance_ stays null and the next call tries again.
 if (instance_ == null)
    instance_ = new GcwsWorkFlow();

    return instance_;
  }

  /**
   * Constructor of the class, is only used from getInstance.
   */
  private GcwsWorkFlow() throws BusinessRuleException, Exception {
    try {

      errorBundle_ = ResourceBundle.getBundle(("isf.domain.gcws.GcwsWorkFlowBundle"), Locale.getDefault());

      this.refPool_ = Pool.getInstance();

      diagramTable_ = new Hashtable();

    } catch (Exception e) {
      // Any setup failure is logged with its stack trace and then reported with the
      // ERROR_IN_INITIALIZER code.
      Log.getInstance().criticalError(getErrorMsg("Can't initialize workflow server", e));
      handleBusinessError(e, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
    }
  }

/**
 * Calls to GcwmFinishDiagram.
 */
  public static synchronized void notifyFinishDiagram(long execId, int status) throws BusinessRuleException, Exception {

    // Static synchronized, so finish notifications from all callers run one at a time on the class
    // lock.
    new GcwmFinishDiagram().start(execId, status);

  }

/**
 * Add a new diagram in execution to the diagramTable_.
 */
  public boolean enableDiagram(long executionId, long planId, Date executionDate) throws BusinessRuleException, Exception {

    Log.getInstance().detail("Enabling workflow diagram... WORKFLOW_ID=" + executionId + ", PLAN_ID=" + planId + ", EXECUTION_DATE=" + executionDate);

    // Enabling an id that is already enabled keeps the existing diagram. It logs a warning and
    // still returns true, so the planId and date of the second call are ignored.
    if (diagramTable_.get(new Long(executionId)) != null) {
      Log.getInstance().warning("Workflow diagram already in execution. WORKFLOW_ID=" + executionId + ", PLAN_ID=" + planId + ", EXECUTION_DATE=" + executionDate);
      return true;
    } else {
      GcwsDiagram diag = null;

      diag = new GcwsDiagram(executionId, planId, executionDate);

      diagramTable_.put(new Long(executionId), diag);
    }

    Log.getInstance().info("Workflow diagram enabled. WORKFLOW_ID=" + executionId + ", PLAN_ID=" + planId + ", EXECUTION_DATE=" + executionDate);

    return true;
  }

/**
 * Disable a Diagram in execution.
 */
  public boolean disableDiagram(long executionId, long planId, Date executionDate) throws BusinessRuleException, Exception {
    // planId and executionDate are not used. The lookup is by execution id only.
    return disableDiagram(executionId);
  }

/**
 * Stop a diagram's execution
 */
  public boolean disableDiagram(long executionId) throws BusinessRuleException, Exception {
    Log.getInstance().detail("Disabling workflow diagram... WORKFLOW_ID=" + executionId);
    GcwsDiagram diag = null;

    // An unknown id returns false, whereas enableDiagram always returns true.
    if ((diag = (GcwsDiagram) diagramTable_.get(new Long(executionId))) == null) {
      Log.getInstance().error("Workflow diagram isn't enabled. WORKFLOW_ID=" + executionId);
      return false;
    } else {
      // The diagram is stopped before it is removed. If stop throws, the entry stays in the table
      // and a later call can try again.
      diag.stop();

      diagramTable_.remove(new Long(executionId));
    }

    Log.getInstance().info("Workflow diagram disabled. WORKFLOW_ID=" + executionId);

    return true;
  }

  /*
  * Registra el recuento en el diagrama de la ejecución
  */
  public boolean registerCount(long executionId, long count) throws BusinessRuleException, Exception {
    GcwsDiagram diag = null;

    // The execution must have been enabled first. Otherwise diag is null and the call fails with a
    // NullPointerException.
    diag = (GcwsDiagram) diagramTable_.get(new Long(executionId));
    diag.registerCount(count);

    return true;
  }

/*
* Preregistra el task en el diagrama
*/
  public void preregisterTask(GcwsActivityInfo workInfo, long count) throws BusinessRuleException, Exception {
    GcwsDiagram diag = null;

    // Same precondition, keyed by the diagram id carried in workInfo.
    diag = (GcwsDiagram) diagramTable_.get(new Long(workInfo.getDiagramId()));

    diag.preregisterTask(workInfo, count);

  }


/**
 * Adds a GcwsWorkItem in the diagram's queue
 */
  public void registerWorkItem(GcwsActivityInfo workInfo, long targetActivityCode, GcwsTransportString gts, GcwsDate timeStamp, boolean preRegistered) throws BusinessRuleException, Exception {
    GcwsDiagram diag = null;

    diag = (GcwsDiagram) diagramTable_.get(new Long(workInfo.getDiagramId()));

    // The target activity code is turned into the diagram's activity id. The source activity code
    // is passed through as-is.
    diag.registerWorkItem(diag.getActivityId(targetActivityCode), gts, preRegistered, workInfo.getActivityCode());
  }
/**
 * Gets a WorkItem
 */
  public GcwsWorkItem getWorkItem(GcwsActivityInfo workInfo) throws BusinessRuleException, Exception {
    GcwsWorkItem ret = null;
    GcwsDiagram diag = null;

    diag = (GcwsDiagram) diagramTable_.get(new Long(workInfo.getDiagramId()));
    ret = diag.getWorkItem(workInfo);
    return ret;
  }

/**
 * Releases a WorkItem in its diagram.
 */
  public void freeWorkItem(GcwsActivityInfo workInfo, GcwsWorkItem workItem, GcwsActivityResult result, GcwsDate timeStamp) throws BusinessRuleException, Exception {
    GcwsDiagram diag = null;

    diag = (GcwsDiagram) diagramTable_.get(new Long(workInfo.getDiagramId()));
    diag.freeWorkItem(workInfo, workItem, result, timeStamp);
  }

  private void handleBusinessError(Exception e, long ecode) throws BusinessRuleException, Exception {
    // The message key is the code as decimal text, matching the "-n" keys of GcwsWorkFlowBundle.
    throw new BusinessRuleException(errorBundle_.getString(new Long(ecode).toString()), ecode);
  }

/**
 * Shows a trace to de console
 */
  public static void showTrace(String method, String txt) {
    Date date = new Date();
    // Writes to standard output, not to Log.
    System.out.println("" + DateConverse.dateToString_ddMMyyhhmmss(date) + " \t" + method + " \t" + txt);
  }

/**
 * Returns a String with the error message
 */
  public static String getErrorMsg(String cad, Throwable thr) {
    StringWriter strw = new StringWriter();
    PrintWriter prw = new PrintWriter(strw);
    thr.printStackTrace(prw);

    // The stack trace follows the caller's text after a CRLF line break.
    cad += "\r\n" + strw.toString();

    return cad;
  }

/**
 * Returns a message of not implemented
 */
  public String getInfo() {
    String ret = "GcwsWorkflow.getInfo NOT IMPLEMENTED";

    return ret;
  }
}
