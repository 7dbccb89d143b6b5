/*
 * Maps one row of the GCWS_TASK table onto an object and reads and writes it over JDBC. Each
 * column is held as a value plus two flags: a null flag, which starts true, and a modified flag,
 * which starts false and is set by every setter and setNull method. Insert and update send only
 * the columns whose modified flag is set, binding SQL NULL where the null flag is set. Rows are
 * found by ACTIVITY_ID and TASK_ID, and update and delete also match OPTIMIST_LOCK, throwing
 * GcgcCorruptedRegisterException when no row matches. The binary TRANSPORT_STRING column is
 * written by updateLongRaw in a second statement after insert or update, and static methods load
 * rows by key or by a caller-supplied condition and compute counts and aggregates.
 */
package isf.persistence.gcws;

import isf.persistence.GcgcCorruptedRegisterException;
import isf.persistence.SQLLanguageHelper;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * A new instance has every null flag true and every modified flag false, so inserting it unchanged
 * produces INSERT INTO GCWS_TASK( "OPTIMIST_LOCK") VALUES ( ?) and writes only the lock value 1.
 */
public class GcwsTask {

    /**
     * Each column uses three fields: the value, a Null flag telling whether it stands for SQL
     * NULL, and a Modified flag telling insert and update to send it. No method of this class
     * resets a Modified flag to false, so after a successful insert or update the same columns are
     * sent again on the next call.
     */
    private Date    createDate;
    private boolean createDateNull = true;
    private boolean createDateModified = false;
    private Date     updateDate;
    private boolean updateDateNull = true;
    private boolean updateDateModified = false;
    private String  updateUser;
    private boolean updateUserNull = true;
    private boolean updateUserModified = false;
    private String  updateProgram;
    private boolean updateProgramNull = true;
    private boolean updateProgramModified = false;
    /**
     * Row version for optimistic locking: update and delete put it in their WHERE clause, update
     * advances it from 1 towards 99 and then wraps to 1, and insert always writes 1 whatever this
     * field holds.
     */
    private long    optimistLock;
    private boolean optimistLockNull = true;
    private boolean optimistLockModified = false;
    private long    workflowId;
    private boolean workflowIdNull = true;
    private boolean workflowIdModified = false;
    /**
     * activityId and taskId together form the key that update, delete, read and updateLongRaw use
     * to find the row.
     */
    private long    activityId;
    private boolean activityIdNull = true;
    private boolean activityIdModified = false;
    private long    taskId;
    private boolean taskIdNull = true;
    private boolean taskIdModified = false;
    private Date     registerDate;
    private boolean registerDateNull = true;
    private boolean registerDateModified = false;
    private long     itemStatus;
    private boolean itemStatusNull = true;
    private boolean itemStatusModified = false;
    private long    planId;
    private boolean planIdNull = true;
    private boolean planIdModified = false;
    private Date     executionDate;
    private boolean executionDateNull = true;
    private boolean executionDateModified = false;
    private String  traceInfo;
    private boolean traceInfoNull = true;
    private boolean traceInfoModified = false;
    private String  errorInfo;
    private boolean errorInfoNull = true;
    private boolean errorInfoModified = false;
    private String  additionalInfo;
    private boolean additionalInfoNull = true;
    private boolean additionalInfoModified = false;
    private long    lastTime;
    private boolean lastTimeNull = true;
    private boolean lastTimeModified = false;
    private long    timeInExecution;
    private boolean timeInExecutionNull = true;
    private boolean timeInExecutionModified = false;
    private long    timeInQueue;
    private boolean timeInQueueNull = true;
    private boolean timeInQueueModified = false;
    /**
     * Written to the database as the integer 1 or 0, and read back with getBoolean.
     */
    private boolean compressed;
    private boolean compressedNull = true;
    private boolean compressedModified = false;
    /**
     * Bytes for TRANSPORT_STRING; insert and update do not bind this array in their main statement
     * but leave the write to updateLongRaw.
     */
    private byte[]  transportString;
    private boolean transportStringNull = true;
    private boolean transportStringModified = false;


    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes it also changes
     * this object's value.
     */
    public Date getCreateDate() {
        return(createDate);
    }


    /**
     * Passes the value through SQLLanguageHelper.simpleDateWithoutTime before storing it, whereas
     * setCreateDateExtended stores the value exactly as given; both mark the column modified and
     * non-null. updateDate, registerDate and executionDate have the same pair of setters.
     */
    public void setCreateDate(Date value) {
        createDate = SQLLanguageHelper.simpleDateWithoutTime(value);
        createDateModified = true;
        createDateNull = false;
    }


    /**
     * copy uses this variant, so a copied date keeps the stored value without going through the
     * helper a second time.
     */
    public void setCreateDateExtended(Date value) {
        createDate = value;
        createDateModified = true;
        createDateNull = false;
    }


    /**
     * Marks the column to be written as SQL NULL on the next insert or update, which differs from
     * never touching it: an untouched column is left out of the statement entirely.
     */
    public void setNullCreateDate() {
        createDate = null;
        createDateModified = true;
        createDateNull = true;
    }


    public boolean isNullCreateDate() {
        return(createDateNull);
    }


    public Date getUpdateDate() {
        return(updateDate);
    }


    public void setUpdateDate(Date value) {
        updateDate = SQLLanguageHelper.simpleDateWithoutTime(value);
        updateDateModified = true;
        updateDateNull = false;
    }


    public void setUpdateDateExtended(Date value) {
        updateDate = value;
        updateDateModified = true;
        updateDateNull = false;
    }


    public void setNullUpdateDate() {
        updateDate = null;
        updateDateModified = true;
        updateDateNull = true;
    }


    public boolean isNullUpdateDate() {
        return(updateDateNull);
    }


    /**
     * Returns an empty string both when the field is null and when it holds the four-character
     * text "null", so those cases look like a stored empty string; isNullUpdateUser reports the
     * real null state. The getters for updateProgram, traceInfo, errorInfo and additionalInfo
     * follow the same rule.
     */
    public String getUpdateUser() {
        if(updateUser == null) {
            return("");
        }
        else {
            if(updateUser.equals("null")) {
                return("");
            }
        }
        return updateUser;
    }


    /**
     * The null flag turns false even when value is null; insert and update then pass the Java null
     * to setString instead of calling setNull.
     */
    public void setUpdateUser(String value) {
          updateUser = value;
        updateUserModified = true;
        updateUserNull = false;
    }


    /**
     * Unlike setUpdateUser(null), this sets the null flag too, so insert and update bind NULL
     * through setNull with type VARCHAR.
     */
    public void setNullUpdateUser() {
        updateUser = null;
        updateUserModified = true;
        updateUserNull = true;
    }


    public boolean isNullUpdateUser() {
        return(updateUserNull);
    }


    public String getUpdateProgram() {
        if(updateProgram == null) {
            return("");
        }
        else {
            if(updateProgram.equals("null")) {
                return("");
            }
        }
        return updateProgram;
    }


    public void setUpdateProgram(String value) {
          updateProgram = value;
        updateProgramModified = true;
        updateProgramNull = false;
    }


    public void setNullUpdateProgram() {
        updateProgram = null;
        updateProgramModified = true;
        updateProgramNull = true;
    }


    public boolean isNullUpdateProgram() {
        return(updateProgramNull);
    }


    public long getOptimistLock() {
        return(optimistLock);
    }


    /**
     * Insert and update also call this to record the lock value they wrote. optimistLockModified
     * has no effect on either of them, since both write OPTIMIST_LOCK every time.
     */
    public void setOptimistLock(long value) {
        optimistLock = value;
        optimistLockModified = true;
        optimistLockNull = false;
    }


    public void setNullOptimistLock() {
        // The value drops to 0 alongside the null flag; update and delete do not look at
        // optimistLockNull and bind this 0 in their WHERE clause.
        optimistLock = 0;
        optimistLockModified = true;
        optimistLockNull = true;
    }
    /**
     * Sums OPTIMIST_LOCK over the rows matching a_selection, a raw SQL condition; the cast boxes
     * the double from sumByCriteria into a Double and doubleValue unboxes it, so the value comes
     * back unchanged. The other static sum methods differ only in the column they pass.
     */
    public static double sumOptimistLock(Connection a_con, String a_selection) throws SQLException {
        return (((Double)(GcwsTask.sumByCriteria(a_con,a_selection,"OPTIMIST_LOCK"))).doubleValue());
    }


    public boolean isNullOptimistLock() {
        return(optimistLockNull);
    }


    public long getWorkflowId() {
        return(workflowId);
    }


    public void setWorkflowId(long value) {
        workflowId = value;
        workflowIdModified = true;
        workflowIdNull = false;
    }


    /**
     * Numeric setNull methods store 0 and rely on the flag, so getWorkflowId returns 0 here, which
     * only isNullWorkflowId tells apart from a real 0.
     */
    public void setNullWorkflowId() {
        workflowId = 0;
        workflowIdModified = true;
        workflowIdNull = true;
    }
    public static double sumWorkflowId(Connection a_con, String a_selection) throws SQLException {
        return (((Double)(GcwsTask.sumByCriteria(a_con,a_selection,"WORKFLOW_ID"))).doubleValue());
    }


    public boolean isNullWorkflowId() {
        return(workflowIdNull);
    }


    public long getActivityId() {
        return(activityId);
    }


    public void setActivityId(long value) {
        activityId = value;
        activityIdModified = true;
        activityIdNull = false;
    }


    public void setNullActivityId() {
        activityId = 0;
        activityIdModified = true;
        activityIdNull = true;
    }
    public static double sumActivityId(Connection a_con, String a_selection) throws SQLException {
        return (((Double)(GcwsTask.sumByCriteria(a_con,a_selection,"ACTIVITY_ID"))).doubleValue());
    }


    public boolean isNullActivityId() {
        return(activityIdNull);
    }


    public long getTaskId() {
        return(taskId);
    }


    public void setTaskId(long value) {
        taskId = value;
        taskIdModified = true;
        taskIdNull = false;
    }


    public void setNullTaskId() {
        taskId = 0;
        taskIdModified = true;
        taskIdNull = true;
    }
    public static double sumTaskId(Connection a_con, String a_selection) throws SQLException {
        return (((Double)(GcwsTask.sumByCriteria(a_con,a_selection,"TASK_ID"))).doubleValue());
    }


    public boolean isNullTaskId() {
        return(taskIdNull);
    }


    public Date getRegisterDate() {
        return(registerDate);
    }


    public void setRegisterDate(Date value) {
        registerDate = SQLLanguageHelper.simpleDateWithoutTime(value);
        registerDateModified = true;
        registerDateNull = false;
    }


    public void setRegisterDateExtended(Date value) {
        registerDate = value;
        registerDateModified = true;
        registerDateNull = false;
    }


    public void setNullRegisterDate() {
        registerDate = null;
        registerDateModified = true;
        registerDateNull = true;
    }


    public boolean isNullRegisterDate() {
        return(registerDateNull);
    }


    public long getItemStatus() {
        return(itemStatus);
    }


    public void setItemStatus(long value) {
        itemStatus = value;
        itemStatusModified = true;
        itemStatusNull = false;
    }


    public void setNullItemStatus() {
        itemStatus = 0;
        itemStatusModified = true;
        itemStatusNull = true;
    }
    public static double sumItemStatus(Connection a_con, String a_selection) throws SQLException {
        return (((Double)(GcwsTask.sumByCriteria(a_con,a_selection,"ITEM_STATUS"))).doubleValue());
    }


    public boolean isNullItemStatus() {
        return(itemStatusNull);
    }


    public long getPlanId() {
        return(planId);
    }


    public void setPlanId(long value) {
        planId = value;
        planIdModified = true;
        planIdNull = false;
    }


    public void setNullPlanId() {
        planId = 0;
        planIdModified = true;
        planIdNull = true;
    }
    public static double sumPlanId(Connection a_con, String a_selection) throws SQLException {
        return (((Double)(GcwsTask.sumByCriteria(a_con,a_selection,"PLAN_ID"))).doubleValue());
    }


    public boolean isNullPlanId() {
        return(planIdNull);
    }


    public Date getExecutionDate() {
        return(executionDate);
    }


    public void setExecutionDate(Date value) {
        executionDate = SQLLanguageHelper.simpleDateWithoutTime(value);
        executionDateModified = true;
        executionDateNull = false;
    }


    public void setExecutionDateExtended(Date value) {
        executionDate = value;
        executionDateModified = true;
        executionDateNull = false;
    }


    public void setNullExecutionDate() {
        executionDate = null;
        executionDateModified = true;
        executionDateNull = true;
    }


    public boolean isNullExecutionDate() {
        return(executionDateNull);
    }


    public String getTraceInfo() {
        if(traceInfo == null) {
            return("");
        }
        else {
            if(traceInfo.equals("null")) {
                return("");
            }
        }
        return traceInfo;
    }


    public void setTraceInfo(String value) {
          traceInfo = value;
        traceInfoModified = true;
        traceInfoNull = false;
    }


    public void setNullTraceInfo() {
        traceInfo = null;
        traceInfoModified = true;
        traceInfoNull = true;
    }


    public boolean isNullTraceInfo() {
        return(traceInfoNull);
    }


    public String getErrorInfo() {
        if(errorInfo == null) {
            return("");
        }
        else {
            if(errorInfo.equals("null")) {
                return("");
            }
        }
        return errorInfo;
    }


    public void setErrorInfo(String value) {
          errorInfo = value;
        errorInfoModified = true;
        errorInfoNull = false;
    }


    public void setNullErrorInfo() {
        errorInfo = null;
        errorInfoModified = true;
        errorInfoNull = true;
    }


    public boolean isNullErrorInfo() {
        return(errorInfoNull);
    }


    public String getAdditionalInfo() {
        if(additionalInfo == null) {
            return("");
        }
        else {
            if(additionalInfo.equals("null")) {
                return("");
            }
        }
        return additionalInfo;
    }


    public void setAdditionalInfo(String value) {
          additionalInfo = value;
        additionalInfoModified = true;
        additionalInfoNull = false;
    }


    public void setNullAdditionalInfo() {
        additionalInfo = null;
        additionalInfoModified = true;
        additionalInfoNull = true;
    }


    public boolean isNullAdditionalInfo() {
        return(additionalInfoNull);
    }


    public long getLastTime() {
        return(lastTime);
    }


    public void setLastTime(long value) {
        lastTime = value;
        lastTimeModified = true;
        lastTimeNull = false;
    }


    public void setNullLastTime() {
        lastTime = 0;
        lastTimeModified = true;
        lastTimeNull = true;
    }
    public static double sumLastTime(Connection a_con, String a_selection) throws SQLException {
        return (((Double)(GcwsTask.sumByCriteria(a_con,a_selection,"LAST_TIME"))).doubleValue());
    }


    public boolean isNullLastTime() {
        return(lastTimeNull);
    }


    public long getTimeInExecution() {
        return(timeInExecution);
    }


    public void setTimeInExecution(long value) {
        timeInExecution = value;
        timeInExecutionModified = true;
        timeInExecutionNull = false;
    }


    public void setNullTimeInExecution() {
        timeInExecution = 0;
        timeInExecutionModified = true;
        timeInExecutionNull = true;
    }
    public static double sumTimeInExecution(Connection a_con, String a_selection) throws SQLException {
        return (((Double)(GcwsTask.sumByCriteria(a_con,a_selection,"TIME_IN_EXECUTION"))).doubleValue());
    }


    public boolean isNullTimeInExecution() {
        return(timeInExecutionNull);
    }


    public long getTimeInQueue() {
        return(timeInQueue);
    }


    public void setTimeInQueue(long value) {
        timeInQueue = value;
        timeInQueueModified = true;
        timeInQueueNull = false;
    }


    public void setNullTimeInQueue() {
        timeInQueue = 0;
        timeInQueueModified = true;
        timeInQueueNull = true;
    }
    public static double sumTimeInQueue(Connection a_con, String a_selection) throws SQLException {
        return (((Double)(GcwsTask.sumByCriteria(a_con,a_selection,"TIME_IN_QUEUE"))).doubleValue());
    }


    public boolean isNullTimeInQueue() {
        return(timeInQueueNull);
    }


    /**
     * Returns false both for a stored 0 and for a NULL column; isNullCompressed tells them apart.
     */
    public boolean getCompressed() {
        return(compressed);
    }


    public void setCompressed(boolean value) {
        compressed = value;
        compressedModified = true;
        compressedNull = false;
    }


    public void setNullCompressed() {
        compressed = false;
        compressedModified = true;
        compressedNull = true;
    }
    /**
     * COMPRESSED holds 1 or 0, so this sum counts the matching rows whose flag is set; rows
     * holding NULL add nothing because SQL SUM skips NULLs.
     */
    public static double sumCompressed(Connection a_con, String a_selection) throws SQLException {
        return (((Double)(GcwsTask.sumByCriteria(a_con,a_selection,"COMPRESSED"))).doubleValue());
    }


    public boolean isNullCompressed() {
        return(compressedNull);
    }


    /**
     * Returns the array held by this object, so a caller that edits it changes the bytes
     * updateLongRaw will write later.
     */
    public byte[] getTransportString() {
        return(transportString);
    }


    /**
     * Keeps the caller's array rather than a copy of it.
     */
    public void setTransportString(byte[] value) {
        transportString = value;
        transportStringModified = true;
        transportStringNull = false;
    }


    public void setNullTransportString() {
        transportString = null;
        transportStringModified = true;
        transportStringNull = true;
    }


    public boolean isNullTransportString() {
        return(transportStringNull);
    }


    /**
     * Builds a new object by replaying each of the twenty columns through its setter or setNull
     * method, so every Modified flag on the copy is true and inserting the copy sends all columns.
     * Dates go through the Extended setters to keep the stored value; strings go through their
     * getters, so a non-null field holding null or the text "null" becomes an empty string in the
     * copy. The byte array is shared with the source, not duplicated.
     */
    public GcwsTask copy() {
        GcwsTask l_gcwsTask = new GcwsTask();
        if(createDateNull)
            l_gcwsTask.setNullCreateDate();
        else
            l_gcwsTask.setCreateDateExtended(getCreateDate());
        if(updateDateNull)
            l_gcwsTask.setNullUpdateDate();
        else
            l_gcwsTask.setUpdateDateExtended(getUpdateDate());
        if(updateUserNull)
            l_gcwsTask.setNullUpdateUser();
        else
            l_gcwsTask.setUpdateUser(getUpdateUser());
        if(updateProgramNull)
            l_gcwsTask.setNullUpdateProgram();
        else
            l_gcwsTask.setUpdateProgram(getUpdateProgram());
        if(optimistLockNull)
            l_gcwsTask.setNullOptimistLock();
        else
            l_gcwsTask.setOptimistLock(getOptimistLock());
        if(workflowIdNull)
            l_gcwsTask.setNullWorkflowId();
        else
            l_gcwsTask.setWorkflowId(getWorkflowId());
        if(activityIdNull)
            l_gcwsTask.setNullActivityId();
        else
            l_gcwsTask.setActivityId(getActivityId());
        if(taskIdNull)
            l_gcwsTask.setNullTaskId();
        else
            l_gcwsTask.setTaskId(getTaskId());
        if(registerDateNull)
            l_gcwsTask.setNullRegisterDate();
        else
            l_gcwsTask.setRegisterDateExtended(getRegisterDate());
        if(itemStatusNull)
            l_gcwsTask.setNullItemStatus();
        else
            l_gcwsTask.setItemStatus(getItemStatus());
        if(planIdNull)
            l_gcwsTask.setNullPlanId();
        else
            l_gcwsTask.setPlanId(getPlanId());
        if(executionDateNull)
            l_gcwsTask.setNullExecutionDate();
        else
            l_gcwsTask.setExecutionDateExtended(getExecutionDate());
        if(traceInfoNull)
            l_gcwsTask.setNullTraceInfo();
        else
            l_gcwsTask.setTraceInfo(getTraceInfo());
        if(errorInfoNull)
            l_gcwsTask.setNullErrorInfo();
        else
            l_gcwsTask.setErrorInfo(getErrorInfo());
        if(additionalInfoNull)
            l_gcwsTask.setNullAdditionalInfo();
        else
            l_gcwsTask.setAdditionalInfo(getAdditionalInfo());
        if(lastTimeNull)
            l_gcwsTask.setNullLastTime();
        else
            l_gcwsTask.setLastTime(getLastTime());
        if(timeInExecutionNull)
            l_gcwsTask.setNullTimeInExecution();
        else
            l_gcwsTask.setTimeInExecution(getTimeInExecution());
        if(timeInQueueNull)
            l_gcwsTask.setNullTimeInQueue();
        else
            l_gcwsTask.setTimeInQueue(getTimeInQueue());
        if(compressedNull)
            l_gcwsTask.setNullCompressed();
        else
            l_gcwsTask.setCompressed(getCompressed());
        if(transportStringNull)
            l_gcwsTask.setNullTransportString();
        else
            l_gcwsTask.setTransportString(getTransportString());
        return l_gcwsTask;
    }


    /**
     * Builds the quoted column list and the matching list of ? marks in one fixed column order,
     * then binds values in that same order; l_indice must advance exactly once per listed column,
     * or later values land in the wrong columns. sep starts as a space and becomes a comma after
     * the first column. Example: with only activityId and taskId set, the text is INSERT INTO
     * GCWS_TASK( "ACTIVITY_ID","TASK_ID","OPTIMIST_LOCK") VALUES ( ?,?,?). Returns true whenever
     * no exception is thrown.
     */
    public boolean insert (Connection a_con ) throws java.sql.SQLException {
        // The numbers given to StringBuffer are only starting capacities; longer text still fits
        // because the buffer grows.
        StringBuffer l_columns = new StringBuffer(294);
        StringBuffer l_param = new StringBuffer(60);
        char sep = ' ';
        if(createDateModified) {
            l_columns.append(sep).append( '\"' ).append( "CREATE_DATE" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(updateDateModified) {
            l_columns.append(sep).append( '\"' ).append( "UPDATE_DATE" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(updateUserModified) {
            l_columns.append(sep).append( '\"' ).append( "UPDATE_USER" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(updateProgramModified) {
            l_columns.append(sep).append( '\"' ).append( "UPDATE_PROGRAM" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(workflowIdModified) {
            l_columns.append(sep).append( '\"' ).append( "WORKFLOW_ID" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(activityIdModified) {
            l_columns.append(sep).append( '\"' ).append( "ACTIVITY_ID" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(taskIdModified) {
            l_columns.append(sep).append( '\"' ).append( "TASK_ID" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(registerDateModified) {
            l_columns.append(sep).append( '\"' ).append( "REGISTER_DATE" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(itemStatusModified) {
            l_columns.append(sep).append( '\"' ).append( "ITEM_STATUS" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(planIdModified) {
            l_columns.append(sep).append( '\"' ).append( "PLAN_ID" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(executionDateModified) {
            l_columns.append(sep).append( '\"' ).append( "EXECUTION_DATE" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(traceInfoModified) {
            l_columns.append(sep).append( '\"' ).append( "TRACE_INFO" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(errorInfoModified) {
            l_columns.append(sep).append( '\"' ).append( "ERROR_INFO" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(additionalInfoModified) {
            l_columns.append(sep).append( '\"' ).append( "ADDITIONAL_INFO" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(lastTimeModified) {
            l_columns.append(sep).append( '\"' ).append( "LAST_TIME" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(timeInExecutionModified) {
            l_columns.append(sep).append( '\"' ).append( "TIME_IN_EXECUTION" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(timeInQueueModified) {
            l_columns.append(sep).append( '\"' ).append( "TIME_IN_QUEUE" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(compressedModified) {
            l_columns.append(sep).append( '\"' ).append( "COMPRESSED" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        if(transportStringModified) {
            l_columns.append(sep).append( '\"' ).append( "TRANSPORT_STRING" ).append( '\"' );
            l_param.append(sep).append( '?' );
            sep = ',';
        }
        // OPTIMIST_LOCK is appended unconditionally after all optional columns, so its parameter
        // is always the last one bound.
        l_columns.append(sep).append( '\"' ).append( "OPTIMIST_LOCK" ).append( '\"' );
        l_param.append(sep).append( '?' );
        StringBuffer l_sentencia = new StringBuffer(59 + l_columns.length() + l_param.length());
        l_sentencia.append( "INSERT INTO GCWS_TASK(" );
        l_sentencia.append( l_columns ).append( ") VALUES (" ).append( l_param ).append( ")" );
        PreparedStatement l_ps = null;
        int l_indice = 1;
        try {
            l_ps = a_con.prepareStatement(l_sentencia.toString());
            // Dates are bound with setTimestamp built from the stored milliseconds, so any time of
            // day kept in the value reaches the database; a NULL date is bound with type DATE.
            if(createDateModified) {
                if(createDateNull)
                    l_ps.setNull(l_indice, java.sql.Types.DATE);
                else
                    l_ps.setTimestamp(l_indice, new java.sql.Timestamp(createDate.getTime()));
                l_indice++;
            }
            if(updateDateModified) {
                if(updateDateNull)
                    l_ps.setNull(l_indice, java.sql.Types.DATE);
                else
                    l_ps.setTimestamp(l_indice, new java.sql.Timestamp(updateDate.getTime()));
                l_indice++;
            }
            if(updateUserModified) {
                if(updateUserNull)
                    l_ps.setNull(l_indice, java.sql.Types.VARCHAR);
                else
                    l_ps.setString(l_indice, updateUser);
                l_indice++;
            }
            if(updateProgramModified) {
                if(updateProgramNull)
                    l_ps.setNull(l_indice, java.sql.Types.VARCHAR);
                else
                    l_ps.setString(l_indice, updateProgram);
                l_indice++;
            }
            if(workflowIdModified) {
                if(workflowIdNull)
                    l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                else
                    l_ps.setLong(l_indice, workflowId);
                l_indice++;
            }
            if(activityIdModified) {
                if(activityIdNull)
                    l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                else
                    l_ps.setLong(l_indice, activityId);
                l_indice++;
            }
            if(taskIdModified) {
                if(taskIdNull)
                    l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                else
                    l_ps.setLong(l_indice, taskId);
                l_indice++;
            }
            if(registerDateModified) {
                if(registerDateNull)
                    l_ps.setNull(l_indice, java.sql.Types.DATE);
                else
                    l_ps.setTimestamp(l_indice, new java.sql.Timestamp(registerDate.getTime()));
                l_indice++;
            }
            if(itemStatusModified) {
                if(itemStatusNull)
                    l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                else
                    l_ps.setLong(l_indice, itemStatus);
                l_indice++;
            }
            if(planIdModified) {
                if(planIdNull)
                    l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                else
                    l_ps.setLong(l_indice, planId);
                l_indice++;
            }
            if(executionDateModified) {
                if(executionDateNull)
                    l_ps.setNull(l_indice, java.sql.Types.DATE);
                else
                    l_ps.setTimestamp(l_indice, new java.sql.Timestamp(executionDate.getTime()));
                l_indice++;
            }
            if(traceInfoModified) {
                if(traceInfoNull)
                    l_ps.setNull(l_indice, java.sql.Types.VARCHAR);
                else
                    l_ps.setString(l_indice, traceInfo);
                l_indice++;
            }
            if(errorInfoModified) {
                if(errorInfoNull)
                    l_ps.setNull(l_indice, java.sql.Types.VARCHAR);
                else
                    l_ps.setString(l_indice, errorInfo);
                l_indice++;
            }
            if(additionalInfoModified) {
                if(additionalInfoNull)
                    l_ps.setNull(l_indice, java.sql.Types.VARCHAR);
                else
                    l_ps.setString(l_indice, additionalInfo);
                l_indice++;
            }
            if(lastTimeModified) {
                if(lastTimeNull)
                    l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                else
                    l_ps.setLong(l_indice, lastTime);
                l_indice++;
            }
            if(timeInExecutionModified) {
                if(timeInExecutionNull)
                    l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                else
                    l_ps.setLong(l_indice, timeInExecution);
                l_indice++;
            }
            if(timeInQueueModified) {
                if(timeInQueueNull)
                    l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                else
                    l_ps.setLong(l_indice, timeInQueue);
                l_indice++;
            }
            // The boolean travels as integer 1 or 0, and a NULL flag as a NUMERIC NULL.
            if(compressedModified) {
                if(compressedNull)
                    l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                else if(compressed)
                    l_ps.setInt(l_indice, 1);
                else
                    l_ps.setInt(l_indice, 0);
                l_indice++;
            }
            // When bytes are present this binds the fixed string "CB" rather than the array;
            // updateLongRaw, run after this statement, writes the real bytes into the column by
            // the row's key.
            if(transportStringModified) {
                if(transportStringNull)
                    l_ps.setNull(l_indice, java.sql.Types.LONGVARBINARY);
                else
                    l_ps.setString(l_indice, "CB");
                l_indice++;
            }
            // Every new row starts at lock value 1, and the object records 1 here, before the
            // statement runs, so that a later update or delete matches the row.
            l_ps.setLong(l_indice, 1);
            setOptimistLock(1);
            l_ps.executeUpdate();
        } finally {
            if(l_ps != null) {
                l_ps.close();
            }
        }
        // Runs only after the insert succeeded and its statement was closed, because updateLongRaw
        // finds the row by ACTIVITY_ID and TASK_ID and needs it to exist.
        if (transportStringModified) {
            updateLongRaw(a_con);
        }
        return true;
    }


    /**
     * Builds a SET list of the modified columns plus OPTIMIST_LOCK, but runs a statement only if
     * at least one column, TRANSPORT_STRING included, was modified; otherwise it returns true
     * without touching the database or the lock. The WHERE clause matches the current activityId,
     * taskId and optimistLock, so a row whose lock differs from this object's updates nothing and
     * raises GcgcCorruptedRegisterException.
     */
    public boolean update ( Connection a_con ) throws java.sql.SQLException, GcgcCorruptedRegisterException {
        StringBuffer l_sets = new StringBuffer(334);
        char sep = ' ';
        boolean l_mod = false;
        // Only read inside the l_mod branch, where it is always recomputed before use.
        long l_new_opt_lock = 1;
        if(createDateModified) {
            l_sets.append(sep).append( "CREATE_DATE" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(updateDateModified) {
            l_sets.append(sep).append( "UPDATE_DATE" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(updateUserModified) {
            l_sets.append(sep).append( "UPDATE_USER" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(updateProgramModified) {
            l_sets.append(sep).append( "UPDATE_PROGRAM" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(workflowIdModified) {
            l_sets.append(sep).append( "WORKFLOW_ID" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(activityIdModified) {
            l_sets.append(sep).append( "ACTIVITY_ID" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(taskIdModified) {
            l_sets.append(sep).append( "TASK_ID" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(registerDateModified) {
            l_sets.append(sep).append( "REGISTER_DATE" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(itemStatusModified) {
            l_sets.append(sep).append( "ITEM_STATUS" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(planIdModified) {
            l_sets.append(sep).append( "PLAN_ID" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(executionDateModified) {
            l_sets.append(sep).append( "EXECUTION_DATE" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(traceInfoModified) {
            l_sets.append(sep).append( "TRACE_INFO" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(errorInfoModified) {
            l_sets.append(sep).append( "ERROR_INFO" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(additionalInfoModified) {
            l_sets.append(sep).append( "ADDITIONAL_INFO" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(lastTimeModified) {
            l_sets.append(sep).append( "LAST_TIME" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(timeInExecutionModified) {
            l_sets.append(sep).append( "TIME_IN_EXECUTION" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(timeInQueueModified) {
            l_sets.append(sep).append( "TIME_IN_QUEUE" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        if(compressedModified) {
            l_sets.append(sep).append( "COMPRESSED" ).append( "=?" );
            sep = ',';
            l_mod = true;
        }
        // TRANSPORT_STRING gets no SET entry; flagging the update as needed is enough because
        // updateLongRaw writes it afterwards. If it is the only modified column, the statement
        // sets just OPTIMIST_LOCK.
        if(transportStringModified) {
            l_mod = true;
        }
        // Appended even when nothing changed, but the text is used only inside the l_mod branch.
        l_sets.append(sep).append( "OPTIMIST_LOCK" ).append( "=?" );
        if(l_mod) {
            StringBuffer l_sentencia = new StringBuffer(106 + l_sets.length());
            l_sentencia.append( "UPDATE GCWS_TASK SET " ).append( l_sets );
            l_sentencia.append( " WHERE " ).append( "ACTIVITY_ID=? AND TASK_ID=? AND OPTIMIST_LOCK=?" );
            PreparedStatement l_ps = null;
            int l_indice = 1;
            try {
                l_ps = a_con.prepareStatement(l_sentencia.toString());
                // Bind order here must mirror the SET list built above, column for column.
                if(createDateModified) {
                    if(createDateNull)
                        l_ps.setNull(l_indice, java.sql.Types.DATE);
                    else
                        l_ps.setTimestamp(l_indice, new java.sql.Timestamp(createDate.getTime()));
                    l_indice++;
                }
                if(updateDateModified) {
                    if(updateDateNull)
                        l_ps.setNull(l_indice, java.sql.Types.DATE);
                    else
                        l_ps.setTimestamp(l_indice, new java.sql.Timestamp(updateDate.getTime()));
                    l_indice++;
                }
                if(updateUserModified) {
                    if(updateUserNull)
                        l_ps.setNull(l_indice, java.sql.Types.VARCHAR);
                    else
                        l_ps.setString(l_indice, updateUser);
                    l_indice++;
                }
                if(updateProgramModified) {
                    if(updateProgramNull)
                        l_ps.setNull(l_indice, java.sql.Types.VARCHAR);
                    else
                        l_ps.setString(l_indice, updateProgram);
                    l_indice++;
                }
                if(workflowIdModified) {
                    if(workflowIdNull)
                        l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                    else
                        l_ps.setLong(l_indice, workflowId);
                    l_indice++;
                }
                // If activityId or taskId was changed, the new value is bound in SET and the same
                // field is bound again in the WHERE clause, so the statement looks for a row that
                // already carries the new key.
                if(activityIdModified) {
                    if(activityIdNull)
                        l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                    else
                        l_ps.setLong(l_indice, activityId);
                    l_indice++;
                }
                if(taskIdModified) {
                    if(taskIdNull)
                        l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                    else
                        l_ps.setLong(l_indice, taskId);
                    l_indice++;
                }
                if(registerDateModified) {
                    if(registerDateNull)
                        l_ps.setNull(l_indice, java.sql.Types.DATE);
                    else
                        l_ps.setTimestamp(l_indice, new java.sql.Timestamp(registerDate.getTime()));
                    l_indice++;
                }
                if(itemStatusModified) {
                    if(itemStatusNull)
                        l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                    else
                        l_ps.setLong(l_indice, itemStatus);
                    l_indice++;
                }
                if(planIdModified) {
                    if(planIdNull)
                        l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                    else
                        l_ps.setLong(l_indice, planId);
                    l_indice++;
                }
                if(executionDateModified) {
                    if(executionDateNull)
                        l_ps.setNull(l_indice, java.sql.Types.DATE);
                    else
                        l_ps.setTimestamp(l_indice, new java.sql.Timestamp(executionDate.getTime()));
                    l_indice++;
                }
                if(traceInfoModified) {
                    if(traceInfoNull)
                        l_ps.setNull(l_indice, java.sql.Types.VARCHAR);
                    else
                        l_ps.setString(l_indice, traceInfo);
                    l_indice++;
                }
                if(errorInfoModified) {
                    if(errorInfoNull)
                        l_ps.setNull(l_indice, java.sql.Types.VARCHAR);
                    else
                        l_ps.setString(l_indice, errorInfo);
                    l_indice++;
                }
                if(additionalInfoModified) {
                    if(additionalInfoNull)
                        l_ps.setNull(l_indice, java.sql.Types.VARCHAR);
                    else
                        l_ps.setString(l_indice, additionalInfo);
                    l_indice++;
                }
                if(lastTimeModified) {
                    if(lastTimeNull)
                        l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                    else
                        l_ps.setLong(l_indice, lastTime);
                    l_indice++;
                }
                if(timeInExecutionModified) {
                    if(timeInExecutionNull)
                        l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                    else
                        l_ps.setLong(l_indice, timeInExecution);
                    l_indice++;
                }
                if(timeInQueueModified) {
                    if(timeInQueueNull)
                        l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                    else
                        l_ps.setLong(l_indice, timeInQueue);
                    l_indice++;
                }
                if(compressedModified) {
                    if(compressedNull)
                        l_ps.setNull(l_indice, java.sql.Types.NUMERIC);
                    else if(compressed)
                        l_ps.setInt(l_indice, 1);
                    else
                        l_ps.setInt(l_indice, 0);
                    l_indice++;
                }
                // No parameter is bound for TRANSPORT_STRING because the SET list has no entry for
                // it.
                if(transportStringModified) {
                }
                // The next lock value wraps back to 1 once the current one reaches 99: 5 gives 6,
                // 98 gives 99, 99 gives 1, and any value above 99 also gives 1.
                if (optimistLock < 99) {
                    l_new_opt_lock = optimistLock + 1;
                }
                else {
                    l_new_opt_lock = 1;
                }
                l_ps.setLong(l_indice, l_new_opt_lock);
                l_indice++;
                // WHERE parameters follow the SET ones in the order ACTIVITY_ID, TASK_ID,
                // OPTIMIST_LOCK; the lock bound last is the old value still held in the field.
                l_ps.setLong(l_indice, activityId);
                l_indice++;
                l_ps.setLong(l_indice, taskId);
                l_indice++;
                l_ps.setLong(l_indice, optimistLock);
                // Zero affected rows means no row has this key with this lock value; throwing here
                // skips setOptimistLock, so the object keeps its old lock.
                if(l_ps.executeUpdate() == 0) {
                    throw new GcgcCorruptedRegisterException("No rows updated in table " + "GCWS_TASK");
                }
            } finally {
                if(l_ps != null) {
                    l_ps.close();
                }
            }
            // The bytes are written only after the main update succeeded, and setOptimistLock runs
            // after updateLongRaw returns, so the object takes the new lock value only when both
            // statements completed.
            if (transportStringModified) {
                updateLongRaw(a_con);
            }
            setOptimistLock(l_new_opt_lock);
        }
        return true;
    }


    /**
     * Removes the row with this object's activityId, taskId and optimistLock. A lock that no
     * longer matches, or a missing row, gives zero affected rows and
     * GcgcCorruptedRegisterException, whose message speaks of rows updated. The object keeps all
     * its values afterwards.
     */
    public boolean delete ( Connection a_con ) throws java.sql.SQLException,
                                                     GcgcCorruptedRegisterException {
        StringBuffer l_sentencia = new StringBuffer(106);
        l_sentencia.append( "DELETE FROM GCWS_TASK" );
        l_sentencia.append( " WHERE " ).append( "ACTIVITY_ID=? AND TASK_ID=? AND OPTIMIST_LOCK=?" );
        PreparedStatement l_ps = null;
        int l_indice = 1;
        try {
            l_ps = a_con.prepareStatement(l_sentencia.toString());
            l_ps.setLong(l_indice, activityId);
            l_indice++;
            l_ps.setLong(l_indice, taskId);
            l_indice++;
            l_ps.setLong(l_indice, optimistLock);
            // A row whose lock was advanced by an update through another object after this one was
            // loaded has a different OPTIMIST_LOCK, so it is not deleted.
            if(l_ps.executeUpdate() == 0) {
                throw new GcgcCorruptedRegisterException("No rows updated in table " + "GCWS_TASK");
            }
        } finally {
            if(l_ps != null) {
                l_ps.close();
            }
        }
        return true;
    }


    /**
     * Loads the row with the given key, or returns null when none matches; only the first row is
     * read. The returned object has every Modified flag false, so calling update on it at once
     * sends nothing and returns true.
     */
    public static GcwsTask read (Connection a_con, long a_activityId, long a_taskId ) throws java.sql.SQLException {
        GcwsTask l_gcwsTask = new GcwsTask();
        StringBuffer l_sentencia = new StringBuffer(86);
        l_sentencia.append( "SELECT * FROM GCWS_TASK" );
        l_sentencia.append( " WHERE " ).append( "ACTIVITY_ID=? AND TASK_ID=?" );
        ResultSet l_rs = null;
        PreparedStatement l_ps = null;
        int l_indice = 1;
        l_ps = a_con.prepareStatement(l_sentencia.toString());
        l_ps.setLong(l_indice, a_activityId);
        l_indice++;
        l_ps.setLong(l_indice, a_taskId);
        l_indice++;
        try {
            l_rs = l_ps.executeQuery();
            if(l_rs.next()) {
                l_gcwsTask.loadResultSet(l_rs);
            } else {
                l_gcwsTask = null;
            }
        } finally {
            // Closing the statement also closes its current ResultSet under JDBC rules, so l_rs
            // gets no close of its own.
            l_ps.close();
        }
        return l_gcwsTask;
    }


    /**
     * Copies the current row of a_rs into the fields by column name and sets each null flag from
     * wasNull right after that column's read, so each wasNull must follow its own get call.
     * Modified flags are left as they are. SQL NULL gives 0 for numbers, false for COMPRESSED and
     * null for dates, strings and bytes. The caller must position a_rs on a row first, as read and
     * search do with next.
     */
    public void loadResultSet ( ResultSet a_rs ) throws java.sql.SQLException {
        // For a non-null value getDate is called twice and wasNull then reflects the second call
        // on the same column; for NULL it reflects the first. Each date is rebuilt as a new Date
        // from its millisecond value.
        if (a_rs.getDate("CREATE_DATE") != null) {
            this.createDate = new Date(a_rs.getDate("CREATE_DATE").getTime());
        } else {
            this.createDate = null;
        }
        this.createDateNull = a_rs.wasNull();
        if (a_rs.getDate("UPDATE_DATE") != null) {
            this.updateDate = new Date(a_rs.getDate("UPDATE_DATE").getTime());
        } else {
            this.updateDate = null;
        }
        this.updateDateNull = a_rs.wasNull();
        this.updateUser = a_rs.getString("UPDATE_USER");
        this.updateUserNull = a_rs.wasNull();
        this.updateProgram = a_rs.getString("UPDATE_PROGRAM");
        this.updateProgramNull = a_rs.wasNull();
        this.optimistLock = a_rs.getLong("OPTIMIST_LOCK");
        this.optimistLockNull = a_rs.wasNull();
        this.workflowId = a_rs.getLong("WORKFLOW_ID");
        this.workflowIdNull = a_rs.wasNull();
        this.activityId = a_rs.getLong("ACTIVITY_ID");
        this.activityIdNull = a_rs.wasNull();
        this.taskId = a_rs.getLong("TASK_ID");
        this.taskIdNull = a_rs.wasNull();
        if (a_rs.getDate("REGISTER_DATE") != null) {
            this.registerDate = new Date(a_rs.getDate("REGISTER_DATE").getTime());
        } else {
            this.registerDate = null;
        }
        this.registerDateNull = a_rs.wasNull();
        this.itemStatus = a_rs.getLong("ITEM_STATUS");
        this.itemStatusNull = a_rs.wasNull();
        this.planId = a_rs.getLong("PLAN_ID");
        this.planIdNull = a_rs.wasNull();
        if (a_rs.getDate("EXECUTION_DATE") != null) {
            this.executionDate = new Date(a_rs.getDate("EXECUTION_DATE").getTime());
        } else {
            this.executionDate = null;
        }
        this.executionDateNull = a_rs.wasNull();
        this.traceInfo = a_rs.getString("TRACE_INFO");
        this.traceInfoNull = a_rs.wasNull();
        this.errorInfo = a_rs.getString("ERROR_INFO");
        this.errorInfoNull = a_rs.wasNull();
        this.additionalInfo = a_rs.getString("ADDITIONAL_INFO");
        this.additionalInfoNull = a_rs.wasNull();
        this.lastTime = a_rs.getLong("LAST_TIME");
        this.lastTimeNull = a_rs.wasNull();
        this.timeInExecution = a_rs.getLong("TIME_IN_EXECUTION");
        this.timeInExecutionNull = a_rs.wasNull();
        this.timeInQueue = a_rs.getLong("TIME_IN_QUEUE");
        this.timeInQueueNull = a_rs.wasNull();
        // JDBC getBoolean maps a stored 1 to true and 0 to false, matching how insert and update
        // write this column.
        this.compressed = a_rs.getBoolean("COMPRESSED");
        this.compressedNull = a_rs.wasNull();
        this.transportString = a_rs.getBytes("TRANSPORT_STRING");
        this.transportStringNull = a_rs.wasNull();
    }
    /**
     * Returns a Vector of GcwsTask, one per row of SELECT * FROM GCWS_TASK filtered by a_selection
     * and sorted by a_orderby. Both are SQL fragments pasted into the statement text as given,
     * without the WHERE or ORDER BY keyword; null or blank ones are left out, so search(con, null,
     * null) returns every row. No matching rows gives an empty Vector.
     */
    public static Vector search (
            Connection a_con, String a_selection,
            String    a_orderby) throws java.sql.SQLException {
        String l_sentencia = "SELECT * FROM GCWS_TASK ";
        if( (a_selection != null) && (a_selection.trim().length() > 0) ) {
            l_sentencia = l_sentencia + "WHERE " + a_selection + " ";
        }
        // Example: a_selection "TASK_ID=7" and a_orderby "ACTIVITY_ID" give SELECT * FROM
        // GCWS_TASK WHERE TASK_ID=7  ORDER BY ACTIVITY_ID, where the doubled space is harmless.
        if( (a_orderby != null) && (a_orderby.trim().length() > 0) ) {
            l_sentencia = l_sentencia + " ORDER BY " + a_orderby + " ";
        }
        Statement l_st;
        ResultSet l_rs;
        l_st = a_con.createStatement();
        Vector l_lista = new Vector();
        GcwsTask l_e;
        try {
            l_rs = l_st.executeQuery(l_sentencia);
            while(l_rs.next()) {
                l_e = new GcwsTask();
                // Each row gets its own new object; reusing one would leave every Vector entry
                // holding the last row's values.
                l_e.loadResultSet(l_rs);
                l_lista.addElement(l_e);
            }
            l_rs.close();
        } finally {
            l_st.close();
        }
        return l_lista;
    }
    /**
     * COUNT(*) without GROUP BY yields exactly one row even when nothing matches, so next is
     * called without checking its result and no matches gives 0. a_selection follows the same
     * rules as in search.
     */
    public static long countByCriteria (Connection a_con, String a_selection ) throws java.sql.SQLException {
        long result = 0;
        String l_sentencia = "SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_TASK ";
        if( (a_selection != null) && (a_selection.trim().length() > 0) ) {
            l_sentencia = l_sentencia + "WHERE " + a_selection + " ";
        }
        Statement l_st;
        ResultSet l_rs;
        l_st = a_con.createStatement();
        l_rs = l_st.executeQuery(l_sentencia);
        l_rs.next();
        result = l_rs.getLong("RECORD_COUNT");
        l_rs.close();
        l_st.close();
        return result;
    }
    /**
     * a_column goes into SUM(...) as text, so it may be a column name or an expression. When no
     * row matches, SUM gives NULL and getDouble returns 0.0 for it, so an empty match and a real
     * zero total look the same.
     */
    private static double sumByCriteria (Connection a_con, String a_selection, String a_column ) throws java.sql.SQLException {
        double result = 0.0;
        String l_sentencia = "SELECT SUM(" + a_column + ") AS SUMATORY FROM GCWS_TASK ";
        if( (a_selection != null) && (a_selection.trim().length() > 0) ) {
            l_sentencia = l_sentencia + "WHERE " + a_selection + " ";
        }
        Statement l_st;
        ResultSet l_rs;
        l_st = a_con.createStatement();
        l_rs = l_st.executeQuery(l_sentencia);
        l_rs.next();
        result = l_rs.getDouble("SUMATORY");
        l_rs.close();
        l_st.close();
        return result;
    }
    /**
     * Runs a_function over a_column, for example MAX(LAST_TIME), and returns the single value with
     * two conversions: BigDecimal becomes Double and Timestamp becomes java.sql.Date with the same
     * millisecond value. Other types come back as the driver returned them, and a NULL aggregate,
     * such as MAX over no rows, returns null.
     */
    private static Object functionByCriteria (Connection a_con, String a_selection, String a_column, String a_function ) throws java.sql.SQLException {
        Object result = null;
        String l_sentencia = "SELECT " + a_function + "(" + a_column + ") AS CALCULATION FROM GCWS_TASK ";
        if( (a_selection != null) && (a_selection.trim().length() > 0) ) {
            l_sentencia = l_sentencia + "WHERE " + a_selection + " ";
        }
        Statement l_st;
        ResultSet l_rs;
        l_st = a_con.createStatement();
        l_rs = l_st.executeQuery(l_sentencia);
        // An aggregate without GROUP BY returns one row, so this branch is normally taken; result
        // stays null only if no row arrives.
        if (l_rs.next()) {
		  result = l_rs.getObject("CALCULATION");
		  if (result instanceof java.math.BigDecimal) {
	        // doubleValue gives the nearest double, so a decimal with more precision than a double
	        // holds comes back rounded.
	        result = new Double(((java.math.BigDecimal)result).doubleValue());
		  }
		  else if (result instanceof java.sql.Timestamp) {
	        result = new java.sql.Date(((java.sql.Timestamp)result).getTime());
		  }
        }
        l_rs.close();
        l_st.close();
        return result;
    }
    /**
     * The caller casts the result by column type: Double for numbers the driver returns as
     * BigDecimal, java.sql.Date for values it returns as Timestamp, and null when nothing matched.
     */
    public static Object maxByCriteria (Connection a_con, String a_selection, String a_column ) throws java.sql.SQLException {
        return functionByCriteria(a_con, a_selection, a_column, "MAX");
    }
    public static Object minByCriteria (Connection a_con, String a_selection, String a_column ) throws java.sql.SQLException {
        return functionByCriteria(a_con, a_selection, a_column, "MIN");
    }
    
    public void newId(Connection a_con) throws java.sql.SQLException {
    }
    
    public void newId() throws java.sql.SQLException {
    }

    /**
     * Writes transportString into TRANSPORT_STRING as a binary stream of exactly the array's
     * length, or SQL NULL when the null flag is set. It matches the row only by ACTIVITY_ID and
     * TASK_ID, neither checks nor changes OPTIMIST_LOCK, and ignores how many rows changed, so
     * calling it before the row exists changes no row and raises no error.
     */
    public void updateLongRaw (Connection a_con) throws java.sql.SQLException {
      PreparedStatement l_ps = null;
      try{
        l_ps = a_con.prepareStatement("UPDATE GCWS_TASK SET TRANSPORT_STRING = ? WHERE ACTIVITY_ID = ? AND TASK_ID = ?");
        if(transportStringNull) {
          l_ps.setNull(1, java.sql.Types.LONGVARBINARY);
        } else {
          // The stream reads from the stored array itself, so the bytes written are whatever it
          // holds at this moment.
          l_ps.setBinaryStream(1,new java.io.ByteArrayInputStream(transportString),transportString.length);
        }
        l_ps.setLong(2, activityId);
        l_ps.setLong(3, taskId);
        l_ps.executeUpdate();
      } finally {
        l_ps.close();
      }
    }
}
