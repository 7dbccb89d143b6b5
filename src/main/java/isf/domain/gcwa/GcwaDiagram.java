/*
 * Builds and controls the activities of one diagram of a plan on this activity manager host. The
 * constructor reads the activities planned for this host from the database and creates a
 * GcwaActivity for each row; the status becomes CREATED only if every row yields a valid activity,
 * and otherwise NOT_VALID with an empty table. start moves CREATED to RUNNING by starting each
 * activity. stop stops them, empties the table and sets FINISHED, and notifyFinishDiagram reports
 * the end through GcwmFinishDiagram.
 */
package isf.domain.gcwa;

import isf.db.Pool;
import isf.domain.gcwm.GcwmFinishDiagram;
import isf.domain.gcws.GcwsWorkFlow;
import isf.domain.gcws.GcwsWorkFlowProxy;
import isf.domain.gcws.GcwsWorkFlowSystemConstants;
import isf.domain.gcws.WorkflowProperties;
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

class GcwaDiagram
{
    /**
     * Read once when the class loads; every connection taken here uses this database profile.
     */
    private static final String DB_PROFILE_NAME =
					WorkflowProperties.getDBProfile();
    
    private long planId_                = 0;
    private long diagramId_             = 0;
    private Date executionDate_         = null;
    /**
     * Maps activity code, as a Long, to its GcwaActivity; createActivities fills it, and stop or
     * any creation failure empties it.
     */
    private Hashtable activityTable_    = null;
    private int status_                 = 0;
    private ResourceBundle errorBundle_ = null; 
    private Pool refPool_               = null; 
    /**
     * Stays null when no workflow host name is given, and that null is then handed to every
     * activity.
     */
    private GcwsWorkFlowProxy workflow_ = null;
    private String objectName_          = null;
    
    /**
     * Any exception during setup, such as a missing resource bundle or a SQLException, leaves
     * status_ NOT_VALID and is logged rather than thrown, so callers must check isValid or
     * getStatus.
     */
    public GcwaDiagram (long planId, long diagramId,
                        String workflowHostName, Date executionDate)
    {
        try
        {
            errorBundle_ = ResourceBundle.getBundle (
                                "isf.domain.gcws.GcwsWorkFlowBundle",
                                Locale.getDefault ());
            planId_ = planId;
            diagramId_ = diagramId;
            executionDate_ = executionDate;
            refPool_ = Pool.getInstance ();
            activityTable_ = new Hashtable ();
            objectName_ = new StringBuffer ().append (GcwaActivityManagerServerImp.FULL_AM_NAME)
                                             .append (".").append (planId)
                                             .append (".")
                                             .append (diagramId).toString ();
            if (workflowHostName != null)
            {
                workflow_ = new GcwsWorkFlowProxy (workflowHostName);
            }
            
            // createActivities returns 0 only when at least one activity was found and every one
            // was created.
            if (createActivities () == 0)
            {
                status_ = GcwsWorkFlowSystemConstants.CREATED;
            }
            else
            {
                status_ = GcwsWorkFlowSystemConstants.NOT_VALID;
            }
        }
        catch (Exception ex)
        {
            status_ = GcwsWorkFlowSystemConstants.NOT_VALID;
            Log.getInstance ().criticalError (
                        GcwsWorkFlow.getErrorMsg ("Can't initialize " +
                                                  "diagram. DIAGRAM_ID=" +
                                                  diagramId_ + ", PLAN_ID=" +
                                                  planId_ + ", EXECUTION_DATE=" +
                                                  executionDate_, ex));
        }
    }
    
    public int getStatus ()
    {
        return status_;
    }
    
    /**
     * Only NOT_VALID counts as invalid; CREATED, RUNNING and FINISHED diagrams are all valid, so
     * stop accepts each of them.
     */
    public boolean isValid ()
    {
        return status_ != GcwsWorkFlowSystemConstants.NOT_VALID;
    }

    /**
     * Loads three parallel lists, where position i of each describes the same database row, and
     * creates the activities in that order. Returns -1 on no rows, a row with zero or negative
     * instances, an invalid activity or any exception, and in each case the table is cleared so no
     * partial set remains. Example: with rows A (2 instances) and B (0), A is created, B fails and
     * the table ends empty.
     */
    private int createActivities () throws SQLException
    {
        long activityCode = 0;
        GcwaActivity activity = null;
        int instanceNumber = 0;
        String implementationClass = null;
        Vector activityCodeList = new Vector ();
        Vector implementationClassList = new Vector ();
        Vector instanceNumberList = new Vector ();
        int activitiesCount = 0;
        
        activityTable_.clear ();
        activitiesCount = getConfigurationFromDB (activityCodeList,
                                                  implementationClassList,
                                                  instanceNumberList);
        
        
        // Also reached when the query failed, since getConfigurationFromDB returns 0 after a
        // SQLException.
        if (activitiesCount == 0)
        {
            Log.getInstance ().criticalError (
                                    "Can`t find any activity " +
                                    "in data base. HOST_NAME= " +
                                    GcwaActivityManagerServerImp.FULL_AM_NAME +
                                    ", DIAGRAM_ID=" + diagramId_ +
                                    ", PLAN_ID=" + planId_ +
                                    ", EXECUTION_DATE=" + executionDate_);
            return -1;
        }
        
        for (int i = 0 ; i < activitiesCount; i++)
        {
            try
            {
                activityCode = ((Long)activityCodeList.elementAt (i)).longValue ();
                implementationClass = (String) implementationClassList.elementAt (i);
                instanceNumber = ((Integer)instanceNumberList.elementAt (i)).intValue ();
                if (instanceNumber <= 0)
                {
                    activityTable_.clear ();
                    Log.getInstance ().criticalError (
                                    "There aren't instances for activity. " +
                                    "ACTIVITY_CODE=" + activityCode +
                                    ", DIAGRAM_ID=" + diagramId_ +
                                    ", PLAN_ID=" + planId_ +
                                    ", EXECUTION_DATE=" + executionDate_);
                    return -1;
                }

                // Each activity receives the shared workflow_ proxy, which may be null.
                activity = new GcwaActivity (
                                            planId_, diagramId_,
                                            activityCode,
                                            implementationClass,
                                            instanceNumber,
                                            executionDate_,
                                            workflow_);
                
                if (activity.isValid ())
                {
                    activityTable_.put (new Long (activityCode), activity);
                }
                else
                {
                    activityTable_.clear ();
                    Log.getInstance ().criticalError (
                                    "Can't create activity. ACTIVITY_CODE=" +
                                    activityCode +
                                    ", DIAGRAM_ID=" + diagramId_ +
                                    ", PLAN_ID=" + planId_ +
                                    ", EXECUTION_DATE=" + executionDate_);
                    return -1;
                }
            }
            catch (Exception ex)
            {
               activityTable_.clear ();
               Log.getInstance ().criticalError (
                        GcwsWorkFlow.getErrorMsg ("Can't create " +
                                                  "activities." +
                                                  " DIAGRAM_ID=" +
                                                  diagramId_ + ", PLAN_ID=" +
                                                  planId_ + ", EXECUTION_DATE=" +
                                                  executionDate_, ex));
               return -1;
            }
        }

        return 0;
    }
    
    /**
     * Runs only from CREATED, so a second call returns -1 because the status is then RUNNING.
     * Activities start in Hashtable key order, which is unspecified.
     */
    public int start ()
    {
        GcwaActivity activity = null;
        long activityId = 0;
        Enumeration keys = null;
        
        if (status_ != GcwsWorkFlowSystemConstants.CREATED)
        {
            return -1;
        }
        
        keys = activityTable_.keys ();
        while (keys.hasMoreElements ())
        {
            activityId = ((Long)keys.nextElement ()).longValue ();
            activity = (GcwaActivity) activityTable_.get (new Long (activityId));
            activity.start ();
        }
        status_ = GcwsWorkFlowSystemConstants.RUNNING;

        return 0;
    }

    /**
     * After the first stop the table is empty, so a later stop returns 0 without stopping
     * anything.
     */
    public int stop ()
    {
        GcwaActivity activity = null;
        long activityId = 0;
        Enumeration keys = null;
        
        if (!isValid ())
        {
            return -1;
        }
        
        keys = activityTable_.keys ();
        while (keys.hasMoreElements ())
        {
            activityId = ((Long)keys.nextElement ()).longValue ();
            activity = (GcwaActivity) activityTable_.get (new Long (activityId));
            activity.stop ();
        }
        
        activityTable_.clear ();
        status_ = GcwsWorkFlowSystemConstants.FINISHED;

        return 0;
    }
    
    /**
     * Failures are logged at critical level and not rethrown, so callers get no sign that the
     * notification failed.
     */
    public void notifyFinishDiagram (int status)
    {
        try
        {
            GcwmFinishDiagram finishDiagram = new GcwmFinishDiagram ();
            finishDiagram.start (diagramId_, status);
            Log.getInstance ().detail (new StringBuffer ().append (
                            "End of diagram execution notified.").append (
                            " DIAGRAM_ID=").append (diagramId_).append (", ").append (
                            "PLAN_ID=").append (planId_).append (", ").append (
                            "EXECUTION_DATE=").append (executionDate_).toString ());
        }
        catch (Exception ex)
        {
            Log.getInstance ().criticalError (
                GcwsWorkFlow.getErrorMsg (
                        "Can't notify end of diagram execution." +
                        " DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" +
                        planId_ + ", EXECUTION_DATE=" + executionDate_, ex));
        }
    }
    
    /**
     * Clears the three lists, fills them from one query and returns the row count. The bound
     * parameters are the plan id, diagramId_ as WORKFLOW_ID and FULL_AM_NAME as HOST_NAME, so only
     * activities planned for this host come back. On SQLException it releases its resources, logs
     * and returns 0.
     */
    private int getConfigurationFromDB (
                                    Vector activityCodeList,
                                    Vector implementationClassList,
                                    Vector instanceNumberList)
                                         throws SQLException
    {
        String methodName = "GcwaDiagram.getConfigurationFromDB";
        int param = 0;
        int activityCount = 0;
        long activityCode = 0;
        String nombreClase = null;
        int numInstances = 0;
        Connection conn = null;  
        PreparedStatement pStmt = null;
        ResultSet rsActividades = null;
        
        activityCodeList.clear ();
        implementationClassList.clear ();
        instanceNumberList.clear ();
        
        try
        {
            conn = refPool_.getConnection (DB_PROFILE_NAME, methodName);
            
            // Obtenemos las actividades de la base de datos.
            param = 1;
            pStmt = conn.prepareStatement (
                    "SELECT "           + "GCWS_ACTIVITY.CODE_USER" + "," +
                                          "GCWS_ACTIVITY.IMPLEMENTATION_CLASS" + "," +
                                          "GCWM_ACTIVITY_PLAN.NUM_INSTANCES" +
                    " FROM "            + "GCWM_WORKFLOW_PLAN" + "," +
                                          "GCWM_ACTIVITY_PLAN" + "," +  
                                          "GCWS_ACTIVITY" +
                    " WHERE "           + "GCWM_WORKFLOW_PLAN.PLAN_ID" + "=? AND " +
                                          "GCWM_WORKFLOW_PLAN.WORKFLOW_ID" + "=? AND " + 
                                          "GCWM_WORKFLOW_PLAN.WORKFLOW_PLAN_ID" + "=" +
                                          "GCWM_ACTIVITY_PLAN.WORKFLOW_PLAN_ID" + " AND " +
                                          "GCWM_ACTIVITY_PLAN.HOST_NAME" + "=? AND " +
                                          "GCWS_ACTIVITY.ACTIVITY_ID" + "=" + 
                                          "GCWM_ACTIVITY_PLAN.ACTIVITY_ID");
            // param advances after each bind, so these calls must stay in the order of the ?
            // placeholders.
            pStmt.setLong (param++, planId_);
            pStmt.setLong (param++, diagramId_);
            pStmt.setString (param++, GcwaActivityManagerServerImp.FULL_AM_NAME);
            rsActividades = pStmt.executeQuery ();

            // Recogemos las implementaciones de las actividades que hay que ejecutar.
            while (rsActividades.next ())
            {
                activityCount++;
                activityCode = rsActividades.getLong ("CODE_USER");
                nombreClase = rsActividades.getString (
                                                 "IMPLEMENTATION_CLASS");
                numInstances = rsActividades.getInt ("NUM_INSTANCES");
                activityCodeList.add (new Long (activityCode));
                implementationClassList.add (nombreClase);
                instanceNumberList.add (new Integer (numInstances));
            }

            // On success the result set and statement are closed and the connection is returned to
            // the pool before the count goes back.
            rsActividades.close ();
            pStmt.close ();
            refPool_.freeConnection (DB_PROFILE_NAME, conn);
            return activityCount;
        }
        catch (SQLException ex)
        {
            // The closes sit inside try so the finally always returns the connection to the pool;
            // an exception from a close still propagates after that and skips the log below.
            try
            {
                if (rsActividades != null)
                {
                    rsActividades.close ();
                }
                if (pStmt != null)
                {
                    pStmt.close ();
                }
            }
            finally
            {
                if (conn != null)
                {
                    refPool_.freeConnection (DB_PROFILE_NAME, conn);
                }
            }
            
            Log.getInstance ().criticalError (
                        GcwsWorkFlow.getErrorMsg ("Can't get diagram info." +
                                                  " DIAGRAM_ID=" +
                                                  diagramId_ + ", PLAN_ID=" +
                                                  planId_ + ", EXECUTION_DATE=" +
                                                  executionDate_, ex));
            return 0;
        }
    }
    
    /**
     * Returns an empty string when the table is empty, for example after stop; otherwise each
     * activity's info is joined with no separator, in key order.
     */
    public String getInfo ()
    {
        String info = null;
        Enumeration keys = null;
        GcwaActivity activity = null;
        Long key = null;
        
        info = new String ();
        
        keys = activityTable_.keys ();
        while (keys.hasMoreElements ())
        {
            key = (Long) keys.nextElement ();
            activity = (GcwaActivity) activityTable_.get (key);
            
            info = new StringBuffer ().append (info)
                                      .append (activity.getInfo ()).toString ();
        }
        
        return info;
    }
}
