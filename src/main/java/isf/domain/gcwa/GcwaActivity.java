package isf.domain.gcwa;

import isf.domain.gcws.GcwsActivityInfo;
import isf.domain.gcws.GcwsWorkFlow;
import isf.domain.gcws.GcwsWorkFlowProxy;
import isf.domain.gcws.GcwsWorkFlowSystemConstants;
import isf.util.log.Log;

import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A container for an activity type. This container manages the activity.
 */
public class GcwaActivity {
  /** Creates a new activity type and its instances */
  public GcwaActivity (long lPlanID, long lDiagramID, long lActivityCode, String strClassName, int iInstancesNumber, Date ExecutionDate, GcwsWorkFlowProxy Flow) {
    // Any exception while building the activity leaves it NOT_VALID, so start() will refuse it and
    // stop() returns -1.
    try {
      errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle",Locale.getDefault());
      // Initialize diagram identifiers
      planId_ = lPlanID;
      diagramId_ = lDiagramID;
      activityCode_ = lActivityCode;
      executionDate_ = ExecutionDate;
      // Create acitivty instances identifiers
      activityInstanceVector_ = new Vector();
      activityName_ = new StringBuffer().append(GcwaActivityManagerServerImp.HOST_NAME).append(".").append(lPlanID).append(".").append(lDiagramID).append(".").append(lActivityCode).toString();
      // All instance threads are created in this group, which is named after the activity.
      instanceThreadGroup_ = new ThreadGroup(new StringBuffer().append("").append(activityName_).toString());
      //createInstances of this activity
      if(createInstances(strClassName,iInstancesNumber,Flow) == 0) {
        // activity instances created
        status_ = GcwsWorkFlowSystemConstants.CREATED;
      } else {
        // Instances created before the failure are dropped, so a partly built activity never keeps
        // workers.
        activityInstanceVector_.clear();
        // error status
        status_ = GcwsWorkFlowSystemConstants.NOT_VALID;
      }
    } catch (Exception e) {
      // If getBundle throws, the identifiers have not been assigned yet, so the log shows 0 and a
      // null date.
      status_ = GcwsWorkFlowSystemConstants.NOT_VALID;
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't initialize activity instance. ACTIVITY_CODE="+activityCode_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_,e));
    }
  }

  /** Returns a value indicating the activity type status */
  public int getStatus() {
    return status_;
  }

  /** Returns if the activity type is valid to its usage */
  public boolean isValid() {
    // Every status except NOT_VALID counts as valid, including RUNNING and FINISHED.
    return (status_ != GcwsWorkFlowSystemConstants.NOT_VALID);
  }

  /** Creates the activity instances */
  private int createInstances (String strClassName, int iInstancesNumber, GcwsWorkFlowProxy Flow) {
    Class aClass = null;
    GcwaActivityInstance workerInstance = null;
    int iReturnValue = 0;
    // Create workers activity instances
    try {
      // An exception thrown by the class's static initializer surfaces here as
      // ExceptionInInitializerError.
      aClass = Class.forName(strClassName);
      for (int iActInstance=0;iActInstance<iInstancesNumber;iActInstance++) {
        // The class needs an accessible no-argument constructor and must extend
        // GcwaActivityInstance. A ClassCastException otherwise falls into the generic Exception
        // branch.
        workerInstance = (GcwaActivityInstance) aClass.newInstance();
        // Instance ids are 1-based, so the third instance gets id 3.
        workerInstance.init(new GcwsActivityInfo(false,activityCode_,diagramId_,planId_,executionDate_,GcwaActivityManagerServerImp.HOST_NAME,(iActInstance+1),
                                                 GcwaActivityManagerServerImp.COUNTRY_CODE,GcwaActivityManagerServerImp.LANGUAGE_CODE,GcwaActivityManagerServerImp.USER_ID,
                                                 GcwaActivityManagerServerImp.USER_NAME,GcwaActivityManagerServerImp.PROFILE_ID,strClassName,null),instanceThreadGroup_, Flow);
        // The first invalid instance aborts creation. Instances already added stay in the vector
        // until the constructor clears them.
        if (workerInstance.isValid()==false) {
          Log.getInstance().criticalError("Can't create activity instance. ACTIVITY_CODE="+activityCode_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_);
          return -1;
        }
        activityInstanceVector_.add(workerInstance);
        // A register activity uses a single instance that is told the requested thread count
        if (isARegister(aClass)) {
          ((GcwaRegisterActivity)workerInstance).setNumThreads(iInstancesNumber);
          // A register activity keeps exactly one instance whatever count was requested.
          break;
        }
      }
    } catch (ClassNotFoundException e) {
      iReturnValue = -1;
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Class not found. CLASS_NAME="+strClassName+", ACTIVITY_CODE="+activityCode_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, e));
    } catch (ExceptionInInitializerError e) {
      iReturnValue = -1;
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't instantiate class. CLASS_NAME="+strClassName+", ACTIVITY_CODE="+activityCode_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, e));
    } catch (IllegalAccessException e) {
      iReturnValue = -1;
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't instantiate class. CLASS_NAME="+strClassName+", ACTIVITY_CODE="+activityCode_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, e));
    } catch (InstantiationException e) {
      iReturnValue = -1;
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't instantiate class. CLASS_NAME="+strClassName+", ACTIVITY_CODE="+activityCode_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, e));
    } catch (Exception e) {
      iReturnValue = -1;
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't instantiate class. CLASS_NAME="+strClassName+", ACTIVITY_CODE="+activityCode_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, e));
    } catch (Throwable e) {
      iReturnValue = -1;
      Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't instantiate class. CLASS_NAME="+strClassName+", ACTIVITY_CODE="+activityCode_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, e));
    }
    // The logged count is the requested one. A register activity or an iInstancesNumber of 0 or
    // less still reports success, with one or zero instances.
    if (iReturnValue==0) Log.getInstance().detail("New activity created. ACTIVITY_CODE="+activityCode_+", INSTANCES_NUMBER="+iInstancesNumber+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_);
    return iReturnValue;
  }

  /** Returns whether the class is a register activity */
  public static boolean isARegister (String strClassName) throws ClassNotFoundException {
    Class aClass = null;
    try {
      // Class.forName loads and initializes the class, so static initializers run even for this
      // check.
      aClass = Class.forName(strClassName);
      // ClassNotFoundException is rethrown unchanged to the caller.
      return (isARegister(aClass));
    } catch (ClassNotFoundException e) {
      throw e;
    }
  }

  /** Returns whether if the class is a register activity */
  public static boolean isARegister (Class aClass) {
    Class mySuperClass = null;
    boolean returnValue = false;
    // Get our superclass
    mySuperClass = aClass.getSuperclass();
    // Traverse all superclasses of aClass to see if one of them are the GcwaRegisterActivity class
    if (mySuperClass!=null) {
      String superClassName = mySuperClass.getName();
      // For a class, the chain always ends at java.lang.Object, so the loop terminates. Interfaces
      // have a null superclass and never enter it.
      while(superClassName.compareTo("java.lang.Object")!=0) {
        if (superClassName.compareTo("isf.domain.gcwa.GcwaRegisterActivity")==0) {
          returnValue = true;
          break;
        }
        mySuperClass = mySuperClass.getSuperclass();
        superClassName = mySuperClass.getName();
      }
    }
    return returnValue;
  }

  /** Execute this activity */
  public int start () {
    int iReturnValue =0;
    // Only a created activity can be started
    if (status_ != GcwsWorkFlowSystemConstants.CREATED) return -1;
    // A failing instance start does not stop the loop or keep the status from becoming RUNNING.
    for (int x=0;x<activityInstanceVector_.size();x++) ((GcwaActivityInstance)activityInstanceVector_.elementAt(x)).start();
    // executing status
    status_ = GcwsWorkFlowSystemConstants.RUNNING;
    return iReturnValue;
  }

  /** Stop this activity */
  public int stop () {
    int iReturnValue = 0;
    GcwaActivityInstance anInstance = null;
    long timeEnd = 0;
    // Stopping is allowed from any valid state. Instances that were never started are not alive
    // and need no wait.
    if (!isValid()) return -1;
    // Stop all activity instances
    for (int x=0;x<activityInstanceVector_.size();x++) ((GcwaActivityInstance)activityInstanceVector_.elementAt(x)).stop();
    // Wait until all instances finish, up to 60 seconds in total
    timeEnd = System.currentTimeMillis();
    for (int x=0;x<activityInstanceVector_.size();x++) {
      anInstance = ((GcwaActivityInstance)activityInstanceVector_.elementAt(x));
      // This polls isAlive repeatedly with no pause in between.
      while(anInstance.isAlive()) {
        if (System.currentTimeMillis() > timeEnd + 60000L) {
          // Instance ended anormaly, kill it
          anInstance.kill();
          Log.getInstance().error("Instance thread not properly ended. INSTANCE_NAME="+anInstance.getName()+", ACTIVITY_CODE="+activityCode_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_);
          break;
        }
      }
    }
    // Empty the instances vector
    activityInstanceVector_.clear();
    // Change the status of the activity to stopped
    status_ = GcwsWorkFlowSystemConstants.FINISHED;
    return iReturnValue;
  }

  /** Returns a list of information about the activity and its instances */
  public String getInfo () {
    // Each instance's XML is concatenated with no enclosing element. The result is an empty string
    // when there are no instances.
    String info = new String();
    for (int x=0;x<activityInstanceVector_.size();x++) info = info+((GcwaActivityInstance)activityInstanceVector_.elementAt(x)).getInfo();
    return info;
  }

  /** Resource bundle for error messages */
  private ResourceBundle errorBundle_ = null;
  /** Identifiers for the diagram & plan**/
  private long planId_ = 0l;
  private long diagramId_ = 0l;
  private long activityCode_ = 0l;
  private java.util.Date executionDate_ = null;
  /** Tree activity name */
  private String activityName_ = null;
  /** Thread group for all worker activity instance executing the activity */
  private ThreadGroup instanceThreadGroup_ = null;
  /** Vector for the worker activity instances */
  private Vector activityInstanceVector_ = null;
  /** An integer value indicating the activity status */
  private int status_ = 0;
}
