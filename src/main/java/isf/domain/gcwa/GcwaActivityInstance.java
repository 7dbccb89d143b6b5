package isf.domain.gcwa;

import isf.domain.gcws.GcwsActivityInfo;
import isf.domain.gcws.GcwsWorkFlow;
import isf.domain.gcws.GcwsWorkFlowProxy;
import isf.domain.gcws.GcwsWorkFlowSystemConstants;
import isf.servlets.Request;
import isf.servlets.Service;
import isf.util.DateConverse;
import isf.util.log.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class represents each one of the instances that an activity has.
 */
abstract class GcwaActivityInstance implements Runnable {
  /** Contains all the identification data about the activity instance */
  public GcwsActivityInfo identification_ = null;
  /** The service that was targeted to */
  public Service domain_ = null;
  /** The request loaded */
  public Request request_ = null;
  /** The thread executing this activity instance */
  protected Thread theThread_ = null;
  /** The thread group to which this activity instance belongs to */
  protected ThreadGroup instanceThreadGroup_ = null;
  /** An integer value to indicate the instance status (2 means error) */
  protected int status_ = GcwsWorkFlowSystemConstants.NOT_VALID;
  /** The name of the activity instance */
  protected String instanceName_ = null;
  /** To control the execution */
  protected boolean continueExecution_ = false;
  /** To signal that the instance is in a sleeping state */
  protected boolean sleeping_ = false;
  /** The workflow proxy used by this instance */
  protected GcwsWorkFlowProxy workflow_ = null;
  /** The activity info in XML  */
  protected String contentNode_ = null;
  /** The number of processed workitems */
  protected long workitemCount_ = 0l;
  /** The number of iterations performed */
  protected long iterationCount_ = 0l;
  /** The workitem currently being processed */
  protected long currentWorkitemId_ = 0l;
  
  // Times
  /** Creation time */
  protected long creationTime_ = 0l;
  /** Suspension time */
  protected long suspensionTime_ = 0l;
  /** Resumption time */
  protected long resumptionTime_ = 0l;

  /** Accumulated running, waiting and paused times */
  protected long runningTime_ = 0l;
  protected long waitingTime_ = 0l;
  protected long pausedTime_ = 0l;


  /** Initializes a new activity instance */
  public void init(GcwsActivityInfo identification, ThreadGroup instanceThreadGroup,GcwsWorkFlowProxy Flow) {
    // Any exception here, such as a null identification, leaves the instance NOT_VALID.
    // instanceName_ may still be null in the log.
    try {
      // Save identification information and thread associated to the instance
      identification_ = identification;
      instanceThreadGroup_ = instanceThreadGroup;
      workflow_ = Flow;
      // Globate an instance name that allows to identify it by host, plan, diagram, activity code and instance identifier
      instanceName_ = new StringBuffer(identification_.getManagerHostName()).append('.').append(identification_.getPlanId()).append('.').append(identification_.getDiagramId()).append('.')
                      .append(identification_.getActivityCode()).append('.').append(identification_.getActivityInstanceId()).toString();
      // Save time
      creationTime_ = System.currentTimeMillis();
      // Build the the content node for use with all the activity 
      contentNode_ = new StringBuffer("<")
                    .append("content")
                    .append(" ").append("method").append("=\"").append(identification_.getProgram())
                    .append("\" ").append("user").append("=\"").append(identification_.getUserId())
                    .append("\" ").append("userName").append("=\"").append(identification_.getUserName())
                    .append("\" ").append("profileId").append("=\"").append(identification_.getProfileId())
                    .append("\" ").append("language").append("=\"").append(identification_.getLanguageCode())
                    .append("\" ").append("country").append("=\"").append(identification_.getCountryCode())
                    .append("\" ").append("executionDate").append("=\"").append(DateConverse.dateToString(identification_.getExecutionDate()))
                    .append("\">").toString();
      // Set initialization status
      status_ = GcwsWorkFlowSystemConstants.CREATED;
    } catch (Exception e) {
      status_ = GcwsWorkFlowSystemConstants.NOT_VALID;
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(new StringBuffer("Can´t initialize instance. INSTANCE_NAME=").append(instanceName_).toString(),e));
    }
  }

  /** Start execution */
  public int start () {
    if (!isValid()) return -1;
    // The thread is created only once. A later call returns 0 without starting anything, so a
    // stopped instance cannot be restarted.
    if (theThread_ == null) {
      try {
        theThread_ = new Thread(instanceThreadGroup_,this,instanceName_);
        // The flags are set before the thread starts, so run() first sees continueExecution_ as
        // true.
        continueExecution_ = true;
        sleeping_ = false;
        theThread_.start();
      } catch (SecurityException e) {
        status_ = GcwsWorkFlowSystemConstants.NOT_VALID;
        Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(new StringBuffer("Can´t start instance execution. INSTANCE_NAME=").append(instanceName_).toString(),e));
        return -1;
      } catch (Exception e) {
        status_ = GcwsWorkFlowSystemConstants.NOT_VALID;
        Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(new StringBuffer("Can´t start instance execution. INSTANCE_NAME=").append(instanceName_).toString(),e));
        return -1;
      }
    }
    return 0;
  }

  /** Begins the shutdown process */
  public void stop () {
    // Stopping is cooperative: run() has to poll continueExecution_ to notice it.
    continueExecution_ = false;
    // Wake the thread up if it is suspended (status 8)
    if (status_ == GcwsWorkFlowSystemConstants.SLEEPING) theThread_.interrupt();
  }

  /** Forcefully terminates the activity instance */
  public void kill () {
    continueExecution_ = false;
    // This requires a prior start(), since theThread_ is null until then. Thread.stop raises
    // ThreadDeath inside the running thread.
    theThread_.stop();
  }

  /** Get the execution status of this activity */
  public final int getStatus() {
    return status_;
  }

  /** Get the activity instance name */
  public final String getName () {
    return instanceName_;
  }

  /** Is valid in its current state? */
  public boolean isValid () {
    return (status_ != GcwsWorkFlowSystemConstants.NOT_VALID);
  }

  /** This method is used to query the execution status of a thread. */
  public boolean isAlive () {
    // A never-started instance reports not alive, which lets GcwaActivity.stop skip waiting for
    // it.
    if (theThread_ == null) return false;
    return theThread_.isAlive();
  }

  /** Returns the activity instance information */
  public String getInfo () {
    // Allocate the returning string stream
    StringBuffer sReturnValue = new StringBuffer();
    Date aDate = null;
    // Now add each attribute
    // Open tag
    sReturnValue.append("<").append(NODE_NAME_LABEL).append(">");
    // WorkflowId
    sReturnValue.append("<").append(WORKFLOW_ID_LABEL).append(">").append(identification_.getDiagramId()).append("</").append(WORKFLOW_ID_LABEL).append(">");
    // ActivityCode
    sReturnValue.append("<").append(ACTIVITY_CODE_LABEL).append(">").append(identification_.getActivityCode()).append("</").append(ACTIVITY_CODE_LABEL).append(">");
    // HostName
    sReturnValue.append("<").append(HOST_NAME_LABEL).append(">").append(GcwaActivityManagerServerImp.FULL_AM_NAME).append("</").append(HOST_NAME_LABEL).append(">");
    // InstanceId
    sReturnValue.append("<").append(INSTANCE_ID_LABEL).append(">").append(identification_.getActivityInstanceId()).append("</").append(INSTANCE_ID_LABEL).append(">");
    // Status
    sReturnValue.append("<").append(STATUS_LABEL).append(">").append(status_).append("</").append(STATUS_LABEL).append(">");
    // CurrentWorkitemId
    sReturnValue.append("<").append(CURRENT_WORKITEMS_LABEL).append(">");
    // A zero workitem id produces an empty element rather than 0. The suspension and resumption
    // times below follow the same rule.
    if (currentWorkitemId_ > 0) sReturnValue.append(currentWorkitemId_);
    sReturnValue.append("</").append(CURRENT_WORKITEMS_LABEL).append(">");
    // ProcessedWorkitemCount
    sReturnValue.append("<").append(PROCESSED_WORKITEMS_LABEL).append(">").append(workitemCount_).append("</").append(PROCESSED_WORKITEMS_LABEL).append(">");
    // IterationCount
    sReturnValue.append("<").append(ITERATIONS_LABEL).append(">").append(iterationCount_).append("</").append(ITERATIONS_LABEL).append(">");
    // Time of creation (in time format)
    aDate = new Date(creationTime_);
    // Only the time of day is shown, for example 14:03:07.250. The date part is dropped.
    sReturnValue.append("<").append(CREATION_TIME_LABEL).append(">").append(formatDateTime(aDate)).append("</").append(CREATION_TIME_LABEL).append(">");
    // Time of update (now) (in time format)
    aDate = new Date(System.currentTimeMillis());
    sReturnValue.append("<").append(UPDATE_TIME_LABEL).append(">").append(formatDateTime(aDate)).append("</").append(UPDATE_TIME_LABEL).append(">");
    // Time of suspension
    sReturnValue.append("<").append(SUSPENSION_TIME_LABEL).append(">");
    if (suspensionTime_ > 0) sReturnValue.append(formatDateTime(new Date(suspensionTime_)));
    sReturnValue.append("</").append(SUSPENSION_TIME_LABEL).append(">");
    // Time of resumption
    sReturnValue.append("<").append(RESUMPTION_TIME_LABEL).append(">");
    if (resumptionTime_ > 0) sReturnValue.append(formatDateTime(new Date(resumptionTime_)));
    sReturnValue.append("</").append(RESUMPTION_TIME_LABEL).append(">");
    // Time running
    sReturnValue.append("<").append(RUNNING_TIME_LABEL).append(">").append(runningTime_).append("</").append(RUNNING_TIME_LABEL).append(">");
    // Time in a paused state
    sReturnValue.append("<").append(PAUSED_TIME_LABEL).append(">").append(pausedTime_).append("</").append(PAUSED_TIME_LABEL).append(">");
    // Time in a waiting state
    sReturnValue.append("<").append(WAITING_TIME_LABEL).append(">").append(waitingTime_).append("</").append(WAITING_TIME_LABEL).append(">");

    // Close tag
    sReturnValue.append("</").append(NODE_NAME_LABEL).append(">");
    // Return the data
    return sReturnValue.toString();
  }

  /** Formatter for date representation */
  private static final SimpleDateFormat formatter_ = new SimpleDateFormat("HH:mm:ss.SSS");
  /** Formats a date */
  private static synchronized String formatDateTime (Date aDate) {
    // SimpleDateFormat is not thread-safe, so the shared formatter is only used through this
    // synchronized method.
    return formatter_.format(aDate);
  }

   /**
    * Abstract method, each activity has to implement its own processing methods
    */
  public abstract void run ();

  /**
   * Returns the current system time (in milliseconds) if time logging is
   * enabled, 0 otherwise.
   */
  public final long getNow () {
    // When time logging is off, every call returns 0, so any difference between two getNow values
    // is also 0.
    if (GcwaActivityManagerServerImp.TIME_LOG) return System.currentTimeMillis();
    return 0l;
  }

  /**
   * These constants are the element names of the getInfo XML. Changing them changes the output
   * format.
   */
  public static final String NODE_NAME_LABEL = "ActivityInstance";
  /** Attributes for the node */
  public static final String WORKFLOW_ID_LABEL = "WorkflowId";
  public static final String ACTIVITY_CODE_LABEL = "ActivityCode";
  public static final String HOST_NAME_LABEL = "HostName";
  public static final String INSTANCE_ID_LABEL = "InstanceId";
  public static final String STATUS_LABEL = "Status";
  
  /**
   * The constant names differ from their values: this one writes "CurrentWorkitemId".
   */
  public static final String CURRENT_WORKITEMS_LABEL = "CurrentWorkitemId";
  public static final String PROCESSED_WORKITEMS_LABEL = "ProcessedWorkitemCount";
  public static final String ITERATIONS_LABEL = "IterationCount";
  public static final String CREATION_TIME_LABEL = "CreationTime";
  public static final String UPDATE_TIME_LABEL = "UpdateTime";
  public static final String SUSPENSION_TIME_LABEL = "SuspensionTime";
  public static final String RESUMPTION_TIME_LABEL = "ResumptionTime";
  
  /**
   * The values put "Time" first, for example "TimeRunning", even though the constant names end in
   * TIME.
   */
  public static final String RUNNING_TIME_LABEL = "TimeRunning";
  public static final String PAUSED_TIME_LABEL = "TimePaused";
  public static final String WAITING_TIME_LABEL = "TimeWaiting";

}
