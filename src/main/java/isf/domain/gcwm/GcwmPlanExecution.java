package isf.domain.gcwm;

import isf.db.Pool;
import isf.domain.gcws.GcwsDiagram;
import isf.domain.gcws.GcwsTimer;
import isf.domain.gcws.GcwsWorkFlowSystemConstants;
import isf.domain.gcws.WorkflowProperties;
import isf.util.ArgumentsManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Executes a workflow plan
 */
public class GcwmPlanExecution {
  /**
   * Process exit codes passed to exit(): 0 on success, 11 and up on failure. Plan status values
   * read from the database can also reach exit() unchanged.
   */
  private static final int OK = 0;
  private static final int SYNTAX_ERROR         = 11;
  private static final int NO_PLAN_ERROR        = 12;
  private static final int DB_ERROR             = 13;
  private static final int START_PLAN_ERROR     = 14;
  private static final int FINISH_ERROR         = 15;
  private static final int HANG_ERROR           = 16;
  private static final int DIFF_TASK_ERROR      = 17;
  private static final int REGISTER_ERROR       = 18;



  /**
   * All state is static. getParam fills the parameters, and the query methods overwrite the
   * counters that the timer listener and main both read.
   */
  private static long  planId_          = 0;
  private static Date  executionDate_   = null;
  private static long  logInterval_     = 0;
  private static long  infoLevel_       = 3;
  /**
   * -1 is the default and disables the limit. The checks only apply to positive values, so 0
   * disables it too.
   */
  private static long  maxRegDiff_      = -1;
  private static long  maxError_        = -1;

  // Plan execution info
  private static long    diagramCount_        = 0;
  private static long    preRegisteredTasks_  = 0;
  private static long    registeredTasks_     = 0;
  private static long    finishedTasks_       = 0;
  private static long    delayedTasks_        = 0;
  private static long    hangedTasks_         = 0;
  private static int     status_              = 0;

  // Static objects
  private static final String DB_PROFILE_NAME = WorkflowProperties.getDBProfile();
  private static       Pool   refPool_        = null;
  private static       GcwsTimer timer_       = null;
  private static       String execDateStr_    = null;
  private static       String logMsg_         = null;


  /**
   * Constructor; No el usen.
   */
  private GcwmPlanExecution() {
  }




// -------------------------------------------------------------------------------------


  /**
   * Gets argument structure for application parameters
   * @param  args An String[] with application parameters
   * @return A boolean indicating if parameters are right
   */
  private static boolean getParam(String[] args) {
    final String className = "isf.domain.gcwm.GcwmPlanExecution";
    final String description = "\nExecutes a workflow plan";
    ArgumentsManager.ArgumentInfo[] argsInfo  = {
        new ArgumentsManager.ArgumentInfo("help", "Shows usage", "?", "help", null, null, 1, false),
        new ArgumentsManager.ArgumentInfo("plan_id", "Plan identifier", "plan", null, "plan id", null, 2, false),
        new ArgumentsManager.ArgumentInfo("execution_date", "Plan execution date in format DD/MM/YYYY", "date", null, "execution date", null, 0, false),
        new ArgumentsManager.ArgumentInfo("log_interval", "Log time interval in milliseconds. " + GcwsDiagram.getMaxUpdateTimeInterval() + " minimum", "interval", null, "milliseconds", new Integer((int) GcwsDiagram.getMaxUpdateTimeInterval()), 2, false),
        new ArgumentsManager.ArgumentInfo("info_level", "Log info level between 0 (none) and 3 (full)", "level", null, "level", new Integer(3), 2, false),
        new ArgumentsManager.ArgumentInfo("max_diff", "Maximum difference between pre-registered & finished tasks (well finished + delayed + hanged)", "diff", null, "difference", new Integer(-1), 2, false),
        new ArgumentsManager.ArgumentInfo("error", "Maximum error amount of hanged and delayed tasks", "error", null, "error amount", new Integer(-1), 2, true)
    };

    ArgumentsManager argMgr = new ArgumentsManager(argsInfo, '-', args);

    // A missing mandatory argument and an explicit help request both print usage and count as a
    // syntax error.
    if (!argMgr.checkMandatory() || argMgr.isPresentValue("help")) {
      argMgr.printUsageAndDescriptions(System.err, className, description);
      return false;
    }

    // Format = "DD/MM/YYYY"
    DateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    try {
      // Get arguments
      planId_          = ((Integer) argMgr.getValue("plan_id")).longValue();
      execDateStr_     = (String)argMgr.getValue("execution_date");
      // An unparsable date or a value of another type throws and ends in the catch below as a
      // syntax error. SimpleDateFormat is lenient by default, so out-of-range day or month fields
      // roll over instead of failing.
      executionDate_   = dateFormatter.parse(execDateStr_);
      logInterval_     = ((Integer) argMgr.getValue("log_interval")).longValue();
      infoLevel_       = ((Integer) argMgr.getValue("info_level")).longValue();
      maxRegDiff_      = ((Integer) argMgr.getValue("max_diff")).longValue();
      maxError_        = ((Integer) argMgr.getValue("error")).longValue();

      // A log interval shorter than the diagram's maximum update interval is rejected with the
      // usage text. So is an info level outside the accepted range.
      if ( (logInterval_ < GcwsDiagram.getMaxUpdateTimeInterval()) ||
           (logInterval_ < GcwsDiagram.getMaxUpdateTimeInterval()) ||
           (infoLevel_ < 0) ||
           (infoLevel_ > 4) ) {
        argMgr.printUsageAndDescriptions(System.err, className, description);
        return false;
      }

    } catch (Exception ex) {
      ex.printStackTrace();
      argMgr.printUsageAndDescriptions(System.err, className, description);
      return false;
    }
    return true;
  }

  /**
   * Checks if there is a plan in the database corresponding to "planId_" value
   * @return Boolean indicating if plan exists
   */
  private static boolean checkPlan() {
    Connection con = null;
    PreparedStatement pstmt = null;
    int sqlParamIndex = 0;
    ResultSet rset = null;
    boolean exists = false;

    final String TAG = "GcwmPlanExecution.checkPlan";

    try {
      refPool_ = Pool.getInstance();
      con = refPool_.getConnection(DB_PROFILE_NAME, TAG);

      // Disable auto-commit
      con.setAutoCommit(false);

      sqlParamIndex = 1;

      // Create SQL statement
      pstmt = con.prepareStatement("SELECT PLAN_ID FROM GCWM_PLAN WHERE PLAN_ID=?");
      pstmt.setLong(sqlParamIndex++, planId_);

      rset = pstmt.executeQuery();
      if (rset.next()) {
        exists = true;
      }
      rset.close();
      pstmt.close();
    } catch (Exception ex) {
      try {
        if (rset != null) rset.close();
        if (pstmt != null) pstmt.close();
      } catch (Exception closing) {}
      refPool_.freeConnection(DB_PROFILE_NAME, con);
      // Nulling con keeps the unconditional free below from releasing the same connection a second
      // time.
      con = null;
      ex.printStackTrace();
    }

    refPool_.freeConnection(DB_PROFILE_NAME, con);

    // A database failure also leaves exists false, so it is reported as a missing plan.
    if (!exists) {
      printError("Plan doesn't exist. PLAN_ID=" + planId_);
    }

    return exists;
  }



  /**
   * Starts plan execution.
   * @return   Boolean indicating whether plan could be started or not
   *
   */
  private static boolean startPlanExecution() {

    try {
      // Start plan execution
      GcwmWorkflowManagerProxy.getInstance().startPlan(planId_, executionDate_);
      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
      printError("Can't start plan execution. PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + execDateStr_);
    }
    return false;
  }


  /**
   * Gets plan execution status.
   * @return Plan execution status
   */
  private static int getPlanStatus() {
    Connection con = null;
    PreparedStatement pstmt = null;
    int sqlParamIndex = 0;
    ResultSet rset = null;
    // The returned value mixes plan statuses read from the table with this class's own exit codes.
    // The wait loop in main ends on anything other than RUNNING, so a failed query or a missing
    // row also ends the wait.
    int status = DB_ERROR;

    final String TAG = "GcwmPlanExecution.getPlanStatus";

    try {
      refPool_ = Pool.getInstance();
      con = refPool_.getConnection(DB_PROFILE_NAME, TAG);

      sqlParamIndex = 1;

      // Create SQL statement
      pstmt = con.prepareStatement("SELECT STATUS FROM GCWS_PLAN_EXECUTION WHERE PLAN_ID=? AND EXECUTION_DATE=?");
      pstmt.setLong(sqlParamIndex++, planId_);
      // executionDate_ was parsed from a day-only string, so it holds local midnight of that day.
      pstmt.setDate(sqlParamIndex++, new java.sql.Date(executionDate_.getTime()));

      rset = pstmt.executeQuery();
      if (rset.next()) {
        status = rset.getInt("STATUS");
      } else {
        status = NO_PLAN_ERROR;
      }
      rset.close();
      pstmt.close();
    } catch (Exception ex) {
      try {
        if (rset != null) rset.close();
        if (pstmt != null) pstmt.close();
      } catch (Exception closing) {}
      refPool_.freeConnection(DB_PROFILE_NAME, con);
      con = null;
      ex.printStackTrace();
      status = DB_ERROR;
    }

    refPool_.freeConnection(DB_PROFILE_NAME, con);

    return status;
  }


  /**
   * Gets plan execution info.
   * @return void
   */
  private static void getPlanExecutionInfo() {
    Connection con = null;
    PreparedStatement pstmt = null;
    int sqlParamIndex = 0;
    ResultSet rset = null;

    final String TAG = "GcwmPlanExecution.getPlanExecutionInfo";

    try {
      refPool_ = Pool.getInstance();
      con = refPool_.getConnection(DB_PROFILE_NAME, TAG);

      sqlParamIndex = 1;

      // Create SQL statement
      pstmt = con.prepareStatement(
          "SELECT COUNT(WORKFLOW_ID) AS STARTED_DIAGRAMS, " +
              "SUM(PRE_REGISTER_TASK_COUNT) AS ESTIMATED_TASKS, " +
              "SUM(CREATED_TASK_COUNT) AS STARTED_TASKS, " +
              "SUM(FINISHED_TASK_COUNT) AS WELL_FINISHED_TASKS, " +
              "SUM(DELAYED_TASK_COUNT) AS DELAYED_TASKS, " +
              "SUM(HANGED_TASK_COUNT) AS HANGED_TASKS " +
              "FROM GCWS_WORKFLOW_EXECUTION " +
              "WHERE PLAN_ID=? AND EXECUTION_DATE=?"
      );
      pstmt.setLong(sqlParamIndex++, planId_);
      pstmt.setDate(sqlParamIndex++, new java.sql.Date(executionDate_.getTime()));

      rset = pstmt.executeQuery();
      // An aggregate query returns one row even when no workflow matches. COUNT is then 0 and each
      // SUM is NULL, which getLong reads as 0. On a database failure the counters keep their
      // previous values.
      if (rset.next()) {
        diagramCount_       = rset.getLong("STARTED_DIAGRAMS");
        preRegisteredTasks_ = rset.getLong("ESTIMATED_TASKS");
        registeredTasks_    = rset.getLong("STARTED_TASKS");
        finishedTasks_      = rset.getLong("WELL_FINISHED_TASKS");
        delayedTasks_       = rset.getLong("DELAYED_TASKS");
        hangedTasks_        = rset.getLong("HANGED_TASKS");
      }
      rset.close();
      pstmt.close();
    } catch (Exception ex) {
      try {
        if (rset != null) rset.close();
        if (pstmt != null) pstmt.close();
      } catch (Exception closing) {}
      refPool_.freeConnection(DB_PROFILE_NAME, con);
      con = null;
      ex.printStackTrace();
    }

    refPool_.freeConnection(DB_PROFILE_NAME, con);

    return;
  }


  /**
   * Formats info for log
   * @return String with plan execution info
   */
  private static String formatPlanExecutionInfo() {
    // Info level 0 or 1 yields an empty line, 2 adds plan and status, and 3 and above adds the
    // counters. Columns are tab-separated in the same order as getPlanExecutionHeader.
    String info = new String();

    info = "";
    if (infoLevel_  > 1) {
      info += planId_ + "\t";
      info += status_ + "\t";

      if (infoLevel_  > 2) {
        info += diagramCount_ + "\t";
        info += preRegisteredTasks_ + "\t";
        info += registeredTasks_ + "\t";
        info += finishedTasks_ + "\t";
        info += delayedTasks_ + "\t";
        info += hangedTasks_;
      }
    }
    return info;
  }

  /**
   * Formats plan execution info header
   * @return String with header
   */
  private static String getPlanExecutionHeader() {
    String info = new String();

    info = "PLAN\t";
    info += "STATUS\t";

    if (infoLevel_ > 2) {
      info += "DIAGS\t";
      info += "ESTIM\t";
      info += "INIT\t";
      info += "END\t";
      info += "DELAY\t";
      info += "HANG";
    }
    return info;
  }

  /**
   * Sleeps a time period informed by parameter
   * @param  time_ Time period
   * @return void
   */
  private static void sleep(long time_) {
    try {
      // An interrupt only shortens the current pause; the wait loop then polls again.
      Thread.sleep(time_);
    } catch(Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Formatter for dates
   */
  private static SimpleDateFormat formatter_ = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

  /**
   * Formats a date and returns it in String format
   * @param  date_ Date
   * @return Date in String format
   */
  private synchronized static String formatDateTime(Date date_) {
    // SimpleDateFormat is not thread-safe, so the shared formatter is only used inside this
    // synchronized method. Both the timer listener and main log through it.
    return formatter_.format(date_);
  }

  /**
   * Prints an error message to stderr
   * @param  msg_ Message
   * @return void
   */
  private static void printError(String msg_) {
    Date currentDate = new Date(System.currentTimeMillis());

    System.err.println("" + formatDateTime(currentDate) + "\t" + msg_);
  }

  /**
   * Prints a message to stdout
   * @param  msg_ Message
   * @return void
   */
  private static void printLog(String msg_) {
    Date currentDate = new Date(System.currentTimeMillis());

    System.out.println("" + formatDateTime(currentDate) + "\t" + msg_);
  }


  /**
   * Timer executor
   */
  private static class ExecuterTimer implements ActionListener {
    /**
     * Performer for  timer events
     * @param  evt_ Event object
     * @return void
     */
    public void actionPerformed(ActionEvent evt_) {
      // Each tick refreshes the shared counters from the database before printing them.
      getPlanExecutionInfo();

      String msg = formatPlanExecutionInfo();
      printLog(msg);
    }
  }

  /**
   * Starts timer
   * @return void
   */
  private static void startTimer() {
    if (timer_ == null) {
      // logInterval_ came from an Integer, so the cast cannot truncate.
      timer_ = new GcwsTimer((int) logInterval_, new ExecuterTimer());
      timer_.start();
    }
    return;
  }


  /**
   * Stops timer
   * @return void
   */
  private static void stopTimer() {
    if (timer_ != null) {
      timer_.stop();
      timer_ = null;
    }
    return;
  }


  /**
   * Logs passed arguments
   * @param  args_ Arguments
   * @return void
   */
  private static void showArgs(String[] args_) {
    String msg = new String();
    msg  = "";
    msg += "isf.domain.gcwm.GcwmPlanExecution ";
    // Arguments are logged as received, before validation, so a rejected command line still
    // appears in the log.
    for (int i = 0; i < args_.length; i++) {
      msg += args_[i] + " ";
    }
    printLog("Starting process. ARGS=" + msg);
  }


  /**
   * Finishes process
   * @param  rc_ Return value for running process
   * @return void
   */
  private static void exit(int rc_) {
    printLog("End of process. PLAN_ID=" + planId_ + ", EXIT_VALUE=" + rc_);
    // System.exit does not return, so each failed step in main ends the run without needing an
    // else branch.
    System.exit(rc_);
  }

  /**
   * Checks if limit of max. permitted difference is exceeded
   * @return false if limit is exceeded
   */
  private static boolean checkMaxDiffError() {
    // only checked when a limit is set
    if (maxRegDiff_ > 0) {
      // Counts tasks not yet accounted for as finished, delayed or hanged. Example: 100
      // pre-registered, 90 finished, 3 delayed and 2 hanged leaves 5, so a maxRegDiff_ of 4 fails
      // the check. A limit of 0 or -1 disables it.
      if ((preRegisteredTasks_ - (finishedTasks_ + delayedTasks_ + hangedTasks_)) > maxRegDiff_) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checks if limit of max. permitted errors is exceeded
   * @return false if limit is exceeded
   */
  private static boolean checkMaxError() {
    // require at least one task registered
    if (registeredTasks_ > 0) {
      if (maxError_ > 0) {
        // Example: 2 delayed plus 2 hanged is 4, above a maxError_ of 3, so the check fails. With
        // no registered task, or a limit of 0 or -1, it always passes.
        if ((delayedTasks_ + hangedTasks_) > maxError_) {
          return false;
        }
      }
    }
    return true;
  }


  /**
   * Updates status value when necessary
   * @return Boolean indicating if status could be calculated or not
   */
  private static boolean checkError() {
    boolean ok = true;

    // try to calc status
    switch (status_) {
      case GcwsWorkFlowSystemConstants.FINISHED:
      case GcwsWorkFlowSystemConstants.FINISHED_USER:
      case GcwsWorkFlowSystemConstants.FINISHED_TIME_OUT:
           // Only finished plan statuses are reclassified. The error limit is tested first, so
           // HANG_ERROR wins when both limits are exceeded. Any other status, including DB_ERROR
           // or NO_PLAN_ERROR from polling, passes through unchanged.
           if (checkMaxError()) {
             if (!checkMaxDiffError()) {
               ok = false;
               status_ = DIFF_TASK_ERROR;
             }
           } else {
             ok = false;
             status_ = HANG_ERROR;
           }
           break;
    }
    return ok;
  }

  /**
   * Main method; It' accessed when program ist exceuted
   * @param  args_... Parameters
   * @return void
   */
  public static void main(String[] args_) {
    boolean parametersOK = true;

    // Log used arguments
    showArgs(args_);

    // Get and check parameters
    parametersOK = getParam(args_);
    if (!parametersOK) {
      exit(SYNTAX_ERROR);
    }

    // Check if plan exists
    parametersOK = checkPlan();
    if (!parametersOK) {
      exit(NO_PLAN_ERROR);
    }

    // Start plan
    if (!startPlanExecution()) {
      exit(START_PLAN_ERROR);
    }

    // Running status
    status_ = GcwsWorkFlowSystemConstants.RUNNING;

    printLog("Plan execution started. PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + execDateStr_);

    // Start timer
    if (infoLevel_ > 1) {
      // Prints a first snapshot with its header before the timer takes over the periodic lines.
      getPlanExecutionInfo();
      printLog(getPlanExecutionHeader());
      printLog(formatPlanExecutionInfo());
      startTimer();
    }

    // Reset Diagram update interval
    GcwsDiagram.resetUpdateTimeInterval();

    // Wait loop
    while (status_ == GcwsWorkFlowSystemConstants.RUNNING) {
      // Sleep progressive time
      sleep(GcwsDiagram.getUpdateTimeInterval());

      // Get status
      status_ = getPlanStatus();
    }

    if (infoLevel_ > 1) {
      // Stops periodic logging before the final snapshot is fetched and printed.
      stopTimer();
      getPlanExecutionInfo();
      printLog(formatPlanExecutionInfo());
    }

    // Satus error check
    checkError();

    // Plan statuses 5 and 6 are replied with 'OK' process status
    if ((status_ == GcwsWorkFlowSystemConstants.FINISHED) ||
        (status_ == GcwsWorkFlowSystemConstants.FINISHED_USER)) {
      status_ = OK;
    }

    // Plan status 8 is replied with 'ERROR' process status
    if ((status_ == GcwsWorkFlowSystemConstants.FINISHED_ERROR)) {
      status_ = FINISH_ERROR;
    }

    // Any value not mapped above becomes the process exit value as it stands. That includes
    // FINISHED_TIME_OUT within limits and an exit code set while polling.
    printLog("Plan execution finished. PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + execDateStr_);

    // Return result value
    exit(status_);
  }
}
