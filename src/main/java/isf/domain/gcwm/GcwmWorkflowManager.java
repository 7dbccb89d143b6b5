/*
 * Runs one plan execution at a time, where a plan is the set of workflow diagrams listed for it in
 * GCWM_WORKFLOW_PLAN and a run is keyed by plan id plus execution date. startPlan loads those
 * diagrams into diagramTable_, records the run as RUNNING in GCWS_PLAN_EXECUTION, then
 * checkDiagrams starts each diagram whose precondition diagrams have finished. Every successful
 * finishDiagram repeats that check, so dependants start as their predecessors end, and the plan is
 * closed through finishPlan once all diagrams are finished or nothing more can run. A planId_ of
 * zero means no plan is active; all public methods but getInfo are synchronized on the one shared
 * instance.
 */
package isf.domain.gcwm;

import isf.db.Pool;
import isf.domain.gcws.GcwsWorkFlow;
import isf.domain.gcws.GcwsWorkFlowSystemConstants;
import isf.domain.gcws.WorkflowProperties;
import isf.servlets.BusinessRuleException;
import isf.util.log.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Holds the state of the run in progress; the private constructor means it is reached only through
 * getInstance.
 */
final class GcwmWorkflowManager {

   /**
    * Builds the shared instance on first use, synchronized on the class so two first callers
    * cannot create two managers; if the constructor throws, instance_ stays null and the next call
    * tries again.
    */
   public static synchronized GcwmWorkflowManager getInstance()
   throws BusinessRuleException, Exception {

      if (instance_ == null) {

         instance_ = new GcwmWorkflowManager();
      }

      return instance_;
   }



   private GcwmWorkflowManager()
   throws BusinessRuleException, Exception {

      try {

         // Messages for error codes, looked up by handleBusinessError.
         errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle", Locale.getDefault());

         refPool_ = Pool.getInstance();

         // Starts empty; filled per run by createDiagrams with Long diagram id keys.
         diagramTable_ = new Hashtable();

      }
      catch (Exception e) {

         // Any setup failure is logged and then turned into a BusinessRuleException with the
         // initializer error code.
         Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't initialize workflow manager.", e));

         handleBusinessError(e, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
      }
   }



   /**
    * Returns true only when the first precondition check started at least one diagram; returns
    * false when another plan is active or when that check closed the plan at once (all diagrams
    * already finished, none runnable, or a start failing).
    */
   public synchronized boolean startPlan(long plan_id, Date execution_date)
   throws BusinessRuleException, Exception {

      int status = 0;

      Log.getInstance().detail(new StringBuffer().append("Starting plan execution... ").append("PLAN_ID=").append(plan_id).append(", ").append("EXECUTION_DATE=").append(execution_date).toString());

      // Only one run may be active; finishPlan and the failure path below reset planId_ to zero to
      // free the manager.
      if (planId_ == 0) {

         // getStatus yields 0 when no row exists for this plan and date, which lands in the
         // default case; the switch only chooses a log line, and every case continues the same
         // way.
         status = getStatus(plan_id, execution_date);

         switch (status) {

         case GcwsWorkFlowSystemConstants.FINISHED_ERROR:

            Log.getInstance().trace(new StringBuffer().append("Restarting an error finished execution. ").append("PLAN_ID=").append(plan_id).append(", ").append("EXECUTION_DATE=").append(execution_date).toString());

            break;

         case GcwsWorkFlowSystemConstants.FINISHED_USER:

            Log.getInstance().trace(new StringBuffer().append("Restarting an user finished execution. ").append("PLAN_ID=").append(plan_id).append(", ").append("EXECUTION_DATE=").append(execution_date).toString());

            break;

         case GcwsWorkFlowSystemConstants.FINISHED:

            Log.getInstance().trace(new StringBuffer().append("Restarting a well finished execution. ").append("PLAN_ID=").append(plan_id).append(", ").append("EXECUTION_DATE=").append(execution_date).toString());

            break;

         case GcwsWorkFlowSystemConstants.RUNNING:

            Log.getInstance().trace(new StringBuffer().append("Restarting an existing execution. ").append("PLAN_ID=").append(plan_id).append(", ").append("EXECUTION_DATE=").append(execution_date).toString());

            break;

         default:

            Log.getInstance().trace(new StringBuffer().append("New execution. ").append("PLAN_ID=").append(plan_id).append(", ").append("EXECUTION_DATE=").append(execution_date).toString());

            break;
         }

         // Drops any diagrams left over so only this run's diagrams are tracked.
         diagramTable_.clear();

         // Set before the steps below because clearPlan, createDiagrams and registerPlan read
         // planId_ and executionDate_ instead of taking parameters.
         planId_ = plan_id;

         executionDate_ = execution_date;

         try {

            // Deletes the stored rows for this plan and date first, so registerPlan below finds no
            // row and inserts a fresh one with a new start time.
            clearPlan();

            createDiagrams();

            // 3: plan in execution
            registerPlan(GcwsWorkFlowSystemConstants.RUNNING);
         }
         catch (Exception e) {

            // The plan didn't start: another one may be started
            diagramTable_.clear();

            // Without this reset every later startPlan would be refused as if this plan were still
            // running.
            planId_ = 0;

            executionDate_ = null;

            // The original exception reaches the caller after the state is undone.
            throw e;
         }

         // checkDiagrams may call finishPlan itself, which resets planId_; when it returns 0 the
         // plan is already closed and a new one may start.
         if (checkDiagrams() != 0) {

            Log.getInstance().info(new StringBuffer().append("Plan execution started. ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());

            return true;
         }

         return false;
      }
      else {

         // The active run is left untouched; the caller just gets false.
         Log.getInstance().error(new StringBuffer().append("There is another plan in execution. ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());

         return false;
      }
   }



   /**
    * Passes the status to each diagram, forgets them, writes the status to the plan row and frees
    * the manager for another plan; called by clients and by checkDiagrams.
    */
   public synchronized void finishPlan(int status)
   throws BusinessRuleException, Exception {

      Log.getInstance().detail(new StringBuffer().append("Finishing plan execution... ").append("PLAN_ID=").append(planId_).append(", ").append("STATUS=").append(status).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());

      GcwmDiagram diagram = null;

      Enumeration keys = null;

      keys = diagramTable_.keys();

      while (keys.hasMoreElements()) {

         diagram = (GcwmDiagram)diagramTable_.get(keys.nextElement());

         // The boolean result of each diagram's finish is not checked here, so one diagram
         // refusing does not stop the others.
         diagram.finish(status);
      }

      diagramTable_.clear();

      // Must run before planId_ and executionDate_ are cleared, since registerPlan uses them as
      // the key of the row it updates.
      registerPlan(status);

      Log.getInstance().info(new StringBuffer().append("Plan execution finished. ").append("PLAN_ID=").append(planId_).append(", ").append("STATUS=").append(status).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());

      // From here startPlan accepts a new plan.
      planId_ = 0;

      executionDate_ = null;
   }



   /**
    * Looks the diagram up in the active run and returns the result of its own start; false when
    * the id is not part of the run, which includes the case of no active plan.
    */
   public synchronized boolean startDiagram(long diagram_id)
   throws BusinessRuleException, Exception {

      GcwmDiagram diagram = null;

      // The key is boxed as a Long to match the Long keys put by createDiagrams, since Hashtable
      // matches by equals.
      diagram = (GcwmDiagram)diagramTable_.get(new Long(diagram_id));

      if (diagram == null) {

         Log.getInstance().criticalError(new StringBuffer().append("Can't find diagram. ").append("DIAGRAM_ID=").append(diagram_id).append(", ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());

         return false;
      }

      return diagram.start();
   }



   /**
    * Returns false when the diagram is unknown or refuses to finish; otherwise re-checks all
    * diagrams so successors start or the plan closes, and returns true whatever that check does.
    */
   public synchronized boolean finishDiagram(long diagram_id, int status)
   throws BusinessRuleException, Exception {

      GcwmDiagram diagram = null;

      diagram = (GcwmDiagram)diagramTable_.get(new Long(diagram_id));

      if (diagram == null) {

         Log.getInstance().criticalError(new StringBuffer().append("Can't find diagram. ").append("DIAGRAM_ID=").append(diagram_id).append(", ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());

         return false;
      }

      if (diagram.finish(status) == false) {

         return false;
      }
      else {

         // Example: if B lists A as a precondition and A now reports FINISHED or
         // FINISHED_TIME_OUT, this check starts B; if A was the last unfinished diagram, the plan
         // is closed as FINISHED.
         checkDiagrams();

         return true;
      }
   }



   /**
    * Works only on the database and does not look at or change the in-memory run: for each
    * workflow of the plan it deletes tasks, zeroes activity counters and deletes workflow
    * executions, then deletes the plan execution rows of that plan id for every date.
    */
   public synchronized void resetPlan(long plan_id, Date execution_date)
   throws BusinessRuleException, Exception {

      String methodName = "GcwmWorkflowManager.resetPlan";

      Log.getInstance().detail(new StringBuffer().append("Cleaning plan execution db info... ").append("PLAN_ID=").append(plan_id).toString());

      PreparedStatement ps = null;

      int i = 0;

      ResultSet rs = null;

      Connection connection = null;

      PreparedStatement ps_dt = null;

      PreparedStatement ps_ua = null;

      PreparedStatement ps_dw = null;

      PreparedStatement ps_dp = null;

      long workflow_id = 0;

      try {

         connection = refPool_.getConnection(DB_PROFILE_NAME, methodName);

         // Autocommit is off so all deletes and updates commit together below, or are undone
         // together by the rollback in the catch.
         connection.setAutoCommit(false);

         // The four statements are prepared once and reused for every workflow row of the loop.
         ps_dt = connection.prepareStatement("DELETE FROM GCWS_TASK WHERE WORKFLOW_ID=?");

         ps_ua = connection.prepareStatement("UPDATE GCWS_ACTIVITY SET ACTIVITY_SEQUENCE=0,FIRST_ITEM=0,LAST_ITEM=0 WHERE WORKFLOW_ID=?");

         ps_dw = connection.prepareStatement("DELETE FROM GCWS_WORKFLOW_EXECUTION WHERE WORKFLOW_ID=?");

         ps_dp = connection.prepareStatement("DELETE FROM GCWS_PLAN_EXECUTION WHERE PLAN_ID=?");

         i = 1;

         ps = connection.prepareStatement("SELECT WORKFLOW_ID FROM GCWM_WORKFLOW_PLAN WHERE PLAN_ID=?");

         ps.setLong(i++, plan_id);

         rs = ps.executeQuery();

         // One pass per workflow listed for the plan; a plan with no workflows skips the loop and
         // only its plan rows are deleted.
         while (rs.next()) {

            workflow_id = rs.getLong("WORKFLOW_ID");

            ps_dt.setLong(1, workflow_id);

            ps_dt.executeUpdate();

            ps_ua.setLong(1, workflow_id);

            ps_ua.executeUpdate();

            ps_dw.setLong(1, workflow_id);

            ps_dw.executeUpdate();
         }

         // The plan-level rows go last, after the rows of all its workflows.
         ps_dp.setLong(1, plan_id);

         ps_dp.executeUpdate();

      }
      catch (Exception e) {

         if (ps_dp != null) ps_dp.close();

         if (ps_dt != null) ps_dt.close();

         if (ps_ua != null) ps_ua.close();

         if (ps_dw != null) ps_dw.close();

         if (ps_dp != null) ps_dp.close();

         if (ps != null) ps.close();

         if (rs != null) rs.close();

         // Undoes any deletes already made; handleBusinessError then throws, so the commit below
         // is reached only when every statement succeeded.
         connection.rollback();

         refPool_.freeConnection(DB_PROFILE_NAME, connection);

         connection = null;

         Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(new StringBuffer().append("Can't reset plan execution. PLAN_ID=").append(plan_id).toString(), e));

         handleBusinessError(e, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
      }

      ps_dp.close();

      ps_dt.close();

      ps_ua.close();

      ps_dw.close();

      ps_dp.close();

      ps.close();

      rs.close();

      // Makes all the per-workflow changes and the plan delete visible at once.
      connection.commit();

      refPool_.freeConnection(DB_PROFILE_NAME, connection);

      connection = null;

      Log.getInstance().info(new StringBuffer().append("DB info for plan execution cleaned. ").append("PLAN_ID=").append(plan_id).toString());
   }



   /**
    * Concatenates each diagram's own info in Hashtable order, which is unspecified; returns an
    * empty string when no plan is active.
    */
   public String getInfo()
   throws BusinessRuleException, Exception {

      String info = null;

      GcwmDiagram diagram = null;

      Enumeration keys = null;

      info = new String();

      keys = diagramTable_.elements();

      while (keys.hasMoreElements()) {

         diagram = (GcwmDiagram)keys.nextElement();

         info = new StringBuffer().append(info).append(diagram.getInfo()).toString();
      }

      return info;
   }



   /**
    * Sorts the diagrams into finished (FINISHED or FINISHED_TIME_OUT), running, and others,
    * starting each other one that passes passPrecondition; returns how many it started in this
    * pass, or 0 after closing the plan with an error.
    */
   private int checkDiagrams()
   throws BusinessRuleException, Exception {

      Log.getInstance().trace(new StringBuffer().append("Checking diagrams preconditions... ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());

      int finished = 0;

      int executing = 0;

      GcwmDiagram diagram = null;

      Enumeration keys = null;

      int started = 0;

      Long obj = null;

      keys = diagramTable_.keys();

      while (keys.hasMoreElements()) {

         obj = (Long)keys.nextElement();

         diagram = (GcwmDiagram)diagramTable_.get(obj);

         // Statuses other than the three listed, such as FINISHED_ERROR or FINISHED_USER, reach
         // the default branch where passPrecondition rejects any status but CREATED, so they are
         // neither counted nor started.
         switch (diagram.getStatus()) {

         case GcwsWorkFlowSystemConstants.FINISHED:
         case GcwsWorkFlowSystemConstants.FINISHED_TIME_OUT:

            finished++;

            Log.getInstance().trace(new StringBuffer().append("Diagram already finished. ").append("DIAGRAM_ID=").append(obj).append(", ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());

            break;

         case GcwsWorkFlowSystemConstants.RUNNING:

            executing++;

            Log.getInstance().trace(new StringBuffer().append("Diagram in execution. ").append("DIAGRAM_ID=").append(obj).append(", ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());

            break;

         default:

            if (passPrecondition(diagram)) {

               Log.getInstance().trace(new StringBuffer().append("Diagram pass preconditions. ").append("DIAGRAM_ID=").append(obj).append(", ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());

               boolean diagramStarted = false;

               // An exception from start counts as a failed start, so it takes the same path as a
               // false return.
               try {
                  diagramStarted = diagram.start();
               } catch (Exception e) {
                  Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(new StringBuffer().append("Can't start diagram. ").append("DIAGRAM_ID=").append(obj).toString(), e));
               }

               if (diagramStarted ==  true) {

                  started++;
               }
               else {

                  // One failed start ends the whole plan as FINISHED_ERROR; the method returns at
                  // once because finishPlan has emptied diagramTable_ and reset the run.
                  finishPlan(GcwsWorkFlowSystemConstants.FINISHED_ERROR);

                  return 0;
               }
            }
            else {

               Log.getInstance().trace(new StringBuffer().append("Diagram doesn't pass preconditions. ").append("DIAGRAM_ID=").append(obj).append(", ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());
            }
         }
      }

      // With an empty table both sides are 0, so a plan without diagrams is finished at once;
      // example: 3 diagrams all FINISHED gives 3 == 3 and the plan closes as FINISHED.
      if (finished == diagramTable_.size()) {

         Log.getInstance().trace(new StringBuffer().append("Every diagrams of plan are finished. ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());

         finishPlan(GcwsWorkFlowSystemConstants.FINISHED);
      }
      else if ((executing == 0) && (started == 0)) {

         // Not all finished, none running and none started now means the rest can never start,
         // e.g. all wait on a diagram that ended with an error, so the plan ends as
         // FINISHED_ERROR.
         Log.getInstance().error(new StringBuffer().append("Can't execute any diagram. ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());

         finishPlan(GcwsWorkFlowSystemConstants.FINISHED_ERROR);

         return 0;
      }

      Log.getInstance().trace(new StringBuffer().append("Diagrams preconditions checked. ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());

      // Example: A finished, B running, C waiting only on A gives C started and a result of 1;
      // after the FINISHED branch above this is 0, since nothing was left to start.
      return started;
   }



   /**
    * True only for a diagram still in CREATED whose precondition list is null, empty, or names
    * only diagrams of this run that are FINISHED or FINISHED_TIME_OUT.
    */
   private boolean passPrecondition(GcwmDiagram diagram) {

      Vector preconditionVector = null;

      GcwmDiagram prec_diagram = null;

      Long obj = null;

      // only diagrams in status 1 can be started
      if (diagram.getStatus() != GcwsWorkFlowSystemConstants.CREATED) {

         return false;
      }

      // The list holds Long diagram ids, looked up below in the same table as the run's diagrams.
      preconditionVector = diagram.getPreconditionVector();

      if (preconditionVector == null || preconditionVector.size() == 0) {

         return true;
      }

      // every precondition diagram must be finished (status 5 or 7)
      for (int i = 0;i < preconditionVector.size(); i++) {

         obj = (Long)preconditionVector.elementAt(i);

         prec_diagram = (GcwmDiagram)diagramTable_.get(obj);

         if (!((prec_diagram.getStatus() == GcwsWorkFlowSystemConstants.FINISHED) || (prec_diagram.getStatus() == GcwsWorkFlowSystemConstants.FINISHED_TIME_OUT))) {

            return false;
         }
      }

      return true;
   }



   /**
    * Builds one GcwmDiagram per row read for planId_, pairing the two vectors by index, since each
    * index i in both belongs to the same database row.
    */
   private void createDiagrams()
   throws BusinessRuleException, Exception {

      GcwmDiagram diagram = null;

      Vector diagrams = new Vector();

      Vector hosts = new Vector();

      long idDiagram = 0;

      String hostName = null;

      getConfigurationFromDB(diagrams,hosts);

      for (int i = 0; i < diagrams.size(); i++) {

         idDiagram = ((Long)diagrams.elementAt(i)).longValue();

         hostName = (String)hosts.elementAt(i);

         // Turns the empty placeholder stored for a null HOST_NAME back into null before it
         // reaches GcwmDiagram.
         if (hostName.compareTo("") == 0) {

            hostName = null;
         }

         diagram = new GcwmDiagram(idDiagram, planId_, executionDate_, hostName);

         // A workflow id listed twice for the plan keeps only the diagram put last.
         diagramTable_.put(new Long(idDiagram), diagram);

         Log.getInstance().detail(new StringBuffer().append("Diagram created. ").append("DIAGRAM_ID=").append(idDiagram).append(", ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString());
      }

   }



   /**
    * Fills two parallel vectors for planId_: the workflow ids and their host names, with a null
    * host stored as an empty string so both vectors stay the same length.
    */
   private void getConfigurationFromDB(Vector diagrams, Vector hosts)
   throws BusinessRuleException, Exception {

      String methodName = "GcwsWorkflowManager.getConfigurationFromDB";

      // Cleared first so the vectors hold only this query's rows.
      diagrams.clear();

      hosts.clear();

      PreparedStatement ps = null;

      int i = 0;

      ResultSet rs = null;

      Connection connection = null;

      String str = null;

      long plan_id = 0;

      try {

         connection = refPool_.getConnection(DB_PROFILE_NAME, methodName);

         i = 1;

         ps = connection.prepareStatement("SELECT WORKFLOW_ID,HOST_NAME FROM GCWM_WORKFLOW_PLAN WHERE PLAN_ID=?");

         ps.setLong(i++, planId_);

         rs = ps.executeQuery();

         while (rs.next()) {

            plan_id = rs.getLong("WORKFLOW_ID");

            diagrams.add(new Long(plan_id));

            str = rs.getString("HOST_NAME");

            if (str != null) {

               hosts.add(new String(str));
            }
            else {

               hosts.add(new String(""));
            }
         }

         rs.close();

         ps.close();

         refPool_.freeConnection(DB_PROFILE_NAME, connection);

         connection = null;

      }
      catch (SQLException e) {

         if (rs != null) {

            rs.close();
         }

         if (ps != null) {

            ps.close();
         }

         refPool_.freeConnection(DB_PROFILE_NAME, connection);

         connection = null;

         Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(new StringBuffer().append("Can't get plan info. PLAN_ID=").append(planId_).toString(), e));

         handleBusinessError(e, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
      }
   }



   /**
    * Writes status into the GCWS_PLAN_EXECUTION row keyed by planId_ and executionDate_: updates
    * the row when it exists, otherwise inserts one with START_TIME set to now and no END_TIME.
    */
   private synchronized void registerPlan(int status)
   throws BusinessRuleException, Exception {

      String methodName = "GcwmWokflowManager.registerPlan";

      Connection connection = null;

      PreparedStatement ps_read =  null;

      PreparedStatement ps_write = null;

      int i = 0;

      ResultSet rs = null;

      try {

         connection = refPool_.getConnection(DB_PROFILE_NAME, methodName);

         // Autocommit is off so the row lock taken by FOR UPDATE is held until the commit or
         // rollback below.
         connection.setAutoCommit(false);

         i = 1;

         // FOR UPDATE locks the existing row so the decision between update and insert and the
         // write happen on the same row state.
         ps_read = connection.prepareStatement("SELECT * FROM GCWS_PLAN_EXECUTION WHERE PLAN_ID=? AND EXECUTION_DATE=? FOR UPDATE");

         ps_read.setLong(i++, planId_);

         // The execution date is bound as java.sql.Date built from the Date's milliseconds.
         ps_read.setDate(i++, new java.sql.Date(executionDate_.getTime()));

         rs = ps_read.executeQuery();

         if (rs.next()) {

            i = 1;

            // statuses 5 to 8 are final and set the end time
            if ((status == GcwsWorkFlowSystemConstants.FINISHED) || (status == GcwsWorkFlowSystemConstants.FINISHED_USER) || (status == GcwsWorkFlowSystemConstants.FINISHED_TIME_OUT) || (status == GcwsWorkFlowSystemConstants.FINISHED_ERROR)) {

               ps_write = connection.prepareStatement("UPDATE GCWS_PLAN_EXECUTION SET UPDATE_DATE=SYSDATE,UPDATE_USER=?,UPDATE_PROGRAM=?,STATUS=?,END_TIME=SYSDATE WHERE PLAN_ID=? AND EXECUTION_DATE=?");
            }
            else {

               ps_write = connection.prepareStatement("UPDATE GCWS_PLAN_EXECUTION SET UPDATE_DATE=SYSDATE,UPDATE_USER=?,UPDATE_PROGRAM=?,STATUS=?,END_TIME=null WHERE PLAN_ID=? AND EXECUTION_DATE=?");
            }

            ps_write.setLong(i++, GcwmWorkflowManagerServerImp.USER_ID);

            ps_write.setString(i++, methodName);

            ps_write.setLong(i++, status);

            ps_write.setLong(i++, planId_);

            ps_write.setDate(i++, new java.sql.Date(executionDate_.getTime()));

            ps_write.executeUpdate();

            ps_write.close();
         }
         else {

            i = 1;

            // OPTIMIST_LOCK starts at 1 and START_TIME and the two audit dates are taken from the
            // database clock.
            ps_write = connection.prepareStatement("INSERT INTO GCWS_PLAN_EXECUTION (CREATE_DATE,UPDATE_DATE,UPDATE_USER,UPDATE_PROGRAM,OPTIMIST_LOCK,PLAN_ID,EXECUTION_DATE,STATUS,START_TIME,END_TIME) VALUES (SYSDATE,SYSDATE,?,?,1,?,?,?,SYSDATE,null)");

            ps_write.setString(i++, new StringBuffer().append("").append(GcwmWorkflowManagerServerImp.USER_ID).toString());

            ps_write.setString(i++, methodName);

            ps_write.setLong(i++, planId_);

            ps_write.setDate(i++, new java.sql.Date(executionDate_.getTime()));

            ps_write.setInt(i++, status);

            ps_write.executeUpdate();

            ps_write.close();
         }

      }
      catch (Exception e) {

         if (rs != null) {

            rs.close();
         }

         if (ps_read != null) {

            ps_read.close();
         }

         if (ps_write != null) {

            ps_write.close();
         }

         // Undoes any partial write and releases the row lock before the error is rethrown.
         connection.rollback();

         refPool_.freeConnection(DB_PROFILE_NAME, connection);

         connection = null;

         Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(new StringBuffer().append("Can't update plan execution info. ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString(), e));

         handleBusinessError(e, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
      }

      rs.close();

      ps_read.close();

      // Commits the single update or insert and releases the row lock.
      connection.commit();

      refPool_.freeConnection(DB_PROFILE_NAME, connection);

      connection = null;
   }





   /**
    * Deletes the workflow execution rows and then the plan execution row of the current plan and
    * date, as one transaction committed at the end.
    */
   private void clearPlan()
   throws BusinessRuleException, Exception {

      String methodName = "GcwmWokflowManager.clearPlan";

      Connection connection = null;

      PreparedStatement ps =  null;

      int i = 0;

      try {

         connection = refPool_.getConnection(DB_PROFILE_NAME, methodName);

         connection.setAutoCommit(false);

         i = 1;

         ps = connection.prepareStatement("DELETE GCWS_WORKFLOW_EXECUTION WHERE PLAN_ID=? AND EXECUTION_DATE=?");

         ps.setLong(i++, planId_);

         ps.setDate(i++, new java.sql.Date(executionDate_.getTime()));

         ps.executeUpdate();

         ps.close();

         i = 1;

         ps = connection.prepareStatement("DELETE GCWS_PLAN_EXECUTION WHERE PLAN_ID=?  AND EXECUTION_DATE=?");

         ps.setLong(i++, planId_);

         ps.setDate(i++, new java.sql.Date(executionDate_.getTime()));

         ps.executeUpdate();

         ps.close();

      }
      catch (Exception e) {

         if (ps != null) {

            ps.close();
         }

         // Rolls back so a failure between the two deletes does not leave the workflow rows
         // removed but the plan row still present.
         connection.rollback();

         refPool_.freeConnection(DB_PROFILE_NAME, connection);

         connection = null;

         Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(new StringBuffer().append("Can't clear plan execution info. ").append("PLAN_ID=").append(planId_).append(", ").append("EXECUTION_DATE=").append(executionDate_).toString(), e));

         handleBusinessError(e, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
      }

      connection.commit();

      refPool_.freeConnection(DB_PROFILE_NAME, connection);

      connection = null;
   }





   /**
    * Returns the STATUS stored for the given plan and date, or 0 when no row exists; it takes
    * parameters instead of reading planId_ because startPlan calls it before those fields are set.
    */
   private int getStatus(long plan_id, Date execution_date)
   throws BusinessRuleException, Exception {

      String methodName = "GcwmWokflowManager.getStatus";

      Connection connection = null;

      ResultSet rs = null;

      PreparedStatement ps_read =  null;

      int i = 0;

      int status = 0;

      try {

         connection = refPool_.getConnection(DB_PROFILE_NAME, methodName);

         connection.setAutoCommit(false);

         i = 1;

         ps_read = connection.prepareStatement("SELECT STATUS FROM GCWS_PLAN_EXECUTION WHERE PLAN_ID=? AND EXECUTION_DATE=?");

         ps_read.setLong(i++, plan_id);

         ps_read.setDate(i++, new java.sql.Date(execution_date.getTime()));

         rs = ps_read.executeQuery();

         if (rs.next()) {

            status = rs.getInt("STATUS");
         }

         rs.close();

         ps_read.close();
      }
      catch (Exception e) {

         if (rs != null) {

            rs.close();
         }

         if (ps_read != null) {

            ps_read.close();
         }

         refPool_.freeConnection(DB_PROFILE_NAME, connection);

         connection = null;

         Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(new StringBuffer().append("Can't get plan execution info. ").append("PLAN_ID=").append(plan_id).append(", ").append("EXECUTION_DATE=").append(execution_date).toString(), e));

         handleBusinessError(e, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
      }

      refPool_.freeConnection(DB_PROFILE_NAME, connection);

      connection = null;

      return status;
   }





   /**
    * Ends by throwing a BusinessRuleException whose text is looked up in the error bundle under
    * the decimal string of error_code, so callers continue past it only when nothing failed.
    */
   private void handleBusinessError(Exception e, long error_code)
   throws BusinessRuleException, Exception {

      throw new BusinessRuleException(errorBundle_.getString((new Long(error_code)).toString()), error_code);
   }





   /**
    * Read once when the class loads and passed to every getConnection and freeConnection call.
    */
   private static final String DB_PROFILE_NAME = WorkflowProperties.getDBProfile();


   /**
    * The one shared manager, created by getInstance.
    */
   private static GcwmWorkflowManager instance_ = null;


   /**
    * Id of the active plan; zero means none is running.
    */
   private long planId_ = 0;


   /**
    * Execution date of the active run, null when none; with planId_ it keys the database rows.
    */
   private Date executionDate_ = null;


   /**
    * Maps each Long diagram id of the active run to its GcwmDiagram; empty between runs.
    */
   private Hashtable diagramTable_ = null;


   /**
    * Source of the connections for every database method here.
    */
   private Pool refPool_ = null;


   /**
    * Loaded in the constructor; holds the messages for error codes.
    */
   private ResourceBundle errorBundle_ = null;

}
