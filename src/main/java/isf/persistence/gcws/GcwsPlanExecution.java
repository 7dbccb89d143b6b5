/*
 * Maps one row of the GCWS_PLAN_EXECUTION table, identified by PLAN_ID and EXECUTION_DATE, to an
 * object and writes it back through JDBC statements built as SQL text. Each column has a value
 * field plus a null flag and a modified flag. Setters raise the modified flag, and insert and
 * update send only flagged columns, writing SQL null where the null flag is set. read, search and
 * loadResultSet fill objects from rows and leave the flags untouched, so a freshly loaded object
 * sends only the columns set after loading. OPTIMIST_LOCK is written on every insert and update,
 * and update and delete first require the stored row to carry the same lock value, raising
 * GcgcCorruptedRegisterException otherwise. Static helpers count, sum, and take MAX or MIN of a
 * column over WHERE text the caller supplies.
 */
package isf.persistence.gcws;

import isf.db.Pool;
import isf.persistence.GcgcCorruptedRegisterException;
import isf.persistence.SQLLanguageHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

public class GcwsPlanExecution {
    /**
     * Each column is held as three fields: the value, a Null flag that makes insert and update
     * write SQL null, and a Modified flag that decides whether the column is sent at all. Both
     * flags start false. Nothing in this class clears a Modified flag after a write, so a second
     * insert or update on the same object sends the same columns again.
     */
    private Date createDate;
    private boolean createDateNull = false;
    private boolean createDateModified = false;
    private Date updateDate;
    private boolean updateDateNull = false;
    private boolean updateDateModified = false;
    private String updateUser;
    private boolean updateUserNull = false;
    private boolean updateUserModified = false;
    private String updateProgram;
    private boolean updateProgramNull = false;
    private boolean updateProgramModified = false;
    /**
     * Version counter for optimistic locking. Unlike the other columns, it is written on every
     * insert and update whether or not its Modified flag is set.
     */
    private long optimistLock;
    private boolean optimistLockNull = false;
    private boolean optimistLockModified = false;
    /**
     * planId and executionDate together identify the row: update, delete and read build their
     * WHERE clause from these two values.
     */
    private long planId;
    private boolean planIdNull = false;
    private boolean planIdModified = false;
    private Date executionDate;
    private boolean executionDateNull = false;
    private boolean executionDateModified = false;
    /**
     * Stored in the STATUS column as the number 1 or 0.
     */
    private boolean status;
    private boolean statusNull = false;
    private boolean statusModified = false;
    /**
     * startTime and endTime keep the time of day down to the second when written. The other Date
     * columns are written as the calendar day only.
     */
    private Date startTime;
    private boolean startTimeNull = false;
    private boolean startTimeModified = false;
    private Date endTime;
    private boolean endTimeNull = false;
    private boolean endTimeModified = false;

    /**
     * Values start at Java defaults and every flag is false, so an insert from a fresh object
     * sends only OPTIMIST_LOCK.
     */
    public GcwsPlanExecution() { super(); }

    public Date getCreateDate() { return createDate; }
    /**
     * Marks the column for the next insert or update and clears any earlier setNull call. Passing
     * null here leaves the Null flag false, so the next write calls getTime on null and throws
     * NullPointerException. To store SQL null, use setNullCreateDate.
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
        this.createDateModified = true;
        this.createDateNull = false;
    }
    /**
     * After this call the next write stores SQL null and the getter returns null.
     */
    public void setNullCreateDate() {
        this.createDate = null;
        this.createDateModified = true;
        this.createDateNull = true;
    }

    public Date getUpdateDate() { return updateDate; }
    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
        this.updateDateModified = true;
        this.updateDateNull = false;
    }
    public void setNullUpdateDate() {
        this.updateDate = null;
        this.updateDateModified = true;
        this.updateDateNull = true;
    }

    /**
     * Returns the empty string when the field is null and also when it holds the literal text
     * null, so callers cannot tell either case from an empty value.
     */
    public String getUpdateUser() {
        if (this.updateUser == null) return ""; 
        if (this.updateUser.compareTo("null") == 0) return "";
        return updateUser; 
    }
    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
        this.updateUserModified = true;
        this.updateUserNull = false;
    }
    public void setNullUpdateUser() {
        this.updateUser = null;
        this.updateUserModified = true;
        this.updateUserNull = true;
    }

    /**
     * Maps null and the literal text null to the empty string, as getUpdateUser does.
     */
    public String getUpdateProgram() {
        if (this.updateProgram == null) return ""; 
        if (this.updateProgram.compareTo("null") == 0) return "";
        return updateProgram; 
    }
    public void setUpdateProgram(String updateProgram) {
        this.updateProgram = updateProgram;
        this.updateProgramModified = true;
        this.updateProgramNull = false;
    }
    public void setNullUpdateProgram() {
        this.updateProgram = null;
        this.updateProgramModified = true;
        this.updateProgramNull = true;
    }

    public long getOptimistLock() { return optimistLock; }
    /**
     * insert overwrites this value with 1, so setting it matters only before update or delete,
     * where it must equal the stored lock.
     */
    public void setOptimistLock(long optimistLock) {
        this.optimistLock = optimistLock;
        this.optimistLockModified = true;
        this.optimistLockNull = false;
    }
    /**
     * With the Null flag set, update writes OPTIMIST_LOCK=null and does not advance the local
     * counter after success.
     */
    public void setNullOptimistLock() {
        this.optimistLock = 0L;
        this.optimistLockModified = true;
        this.optimistLockNull = true;
    }
    /**
     * Totals the column over the rows matching criteria. See sumByCriteria for the result when no
     * row matches.
     */
    public static double sumOptimistLock(Connection conn, String criteria) throws SQLException { return sumByCriteria(conn, criteria,"OPTIMIST_LOCK"); }

    public long getPlanId() { return planId; }
    /**
     * Part of the row key. newId also calls this, so an id taken from the sequence counts as a
     * modified column for insert.
     */
    public void setPlanId(long planId) {
        this.planId = planId;
        this.planIdModified = true;
        this.planIdNull = false;
    }
    public void setNullPlanId() {
        this.planId = 0L;
        this.planIdModified = true;
        this.planIdNull = true;
    }
    public static double sumPlanId(Connection conn, String criteria) throws SQLException { return sumByCriteria(conn, criteria,"PLAN_ID"); }

    public Date getExecutionDate() { return executionDate; }
    /**
     * Part of the row key. Only the day is kept when written, because java.sql.Date.toString
     * yields the yyyy-mm-dd text that is passed to TO_DATE.
     */
    public void setExecutionDate(Date executionDate) {
        this.executionDate = executionDate;
        this.executionDateModified = true;
        this.executionDateNull = false;
    }
    public void setNullExecutionDate() {
        this.executionDate = null;
        this.executionDateModified = true;
        this.executionDateNull = true;
    }

    /**
     * After loading, a NULL STATUS reads as false, because ResultSet.getBoolean returns false for
     * SQL NULL.
     */
    public boolean getStatus() { return status; }
    public void setStatus(boolean status) {
        this.status = status;
        this.statusModified = true;
        this.statusNull = false;
    }
    public void setNullStatus() {
        this.status = false;
        this.statusModified = true;
        this.statusNull = true;
    }
    /**
     * STATUS holds 1 or 0 and SUM skips nulls, so this sum counts the matching rows whose status
     * is true.
     */
    public static double sumStatus(Connection conn, String criteria) throws SQLException { return sumByCriteria(conn, criteria,"STATUS"); }

    public Date getStartTime() { return startTime; }
    /**
     * Any Date works here. insert and update convert it through Timestamp, which keeps hours,
     * minutes and seconds.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
        this.startTimeModified = true;
        this.startTimeNull = false;
    }
    public void setNullStartTime() {
        this.startTime = null;
        this.startTimeModified = true;
        this.startTimeNull = true;
    }

    public Date getEndTime() { return endTime; }
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
        this.endTimeModified = true;
        this.endTimeNull = false;
    }
    public void setNullEndTime() {
        this.endTime = null;
        this.endTimeModified = true;
        this.endTimeNull = true;
    }

    /**
     * Builds a column list and a matching value list from the modified columns in declaration
     * order, then runs one INSERT. primer tracks whether a comma is needed: the first entry is
     * written bare and each later one gets a leading comma. Example: with only planId 7 and status
     * true set, columns becomes OPTIMIST_LOCK,PLAN_ID,STATUS and values becomes 1,7,1. Returns
     * true once the statement runs. On an SQL error the statement is closed and the error
     * rethrown.
     */
    public boolean insert(Connection conn) throws SQLException {
        Statement statement = null;
        String columns = new String();
        String values = new String();
        boolean primer = true;

        if (this.createDateModified)
        {
            // First entry, so no leading comma. The date text comes from java.sql.Date.toString in
            // yyyy-mm-dd form to match the TO_DATE mask, so any time of day is dropped.
            if (primer) {
                primer = false;
                columns = columns + "CREATE_DATE";
                if (this.createDateNull) values = values + "null";
                else values = values + "TO_DATE('" + new Date(this.createDate.getTime() ).toString() + "','YYYY-MM-DD')";
            }
            else
            {
                columns = columns + ",CREATE_DATE";
                if (this.createDateNull) values = values + ",null";
                else values = values + ",TO_DATE('" + new Date(this.createDate.getTime()).toString() + "','YYYY-MM-DD')";
            }
        }

        if (this.updateDateModified)
        {
            if (primer) {
                primer = false;
                columns = columns + "UPDATE_DATE";
                if (this.updateDateNull) values = values + "null";
                else values = values + "TO_DATE('" + new Date(this.updateDate.getTime() ).toString() + "','YYYY-MM-DD')";
            }
            else
            {
                columns = columns + ",UPDATE_DATE";
                if (this.updateDateNull) values = values + ",null";
                else values = values + ",TO_DATE('" + new Date(this.updateDate.getTime()).toString() + "','YYYY-MM-DD')";
            }
        }

        // Text columns are wrapped in single quotes after passing through
        // SQLLanguageHelper.escapeQuote. A set Null flag writes the bare word null instead.
        if (this.updateUserModified)
        {
            if (primer) {
                primer = false;
                columns = columns + "UPDATE_USER";
                if (this.updateUserNull) values = values + "null";
                else values = values + "'" + SQLLanguageHelper.escapeQuote(this.updateUser) + "'";
            }
            else
            {
                columns = columns + ",UPDATE_USER";
                if (this.updateUserNull) values = values + ",null";
                else values = values + ",'" + SQLLanguageHelper.escapeQuote(this.updateUser) + "'";
            }
        }

        if (this.updateProgramModified)
        {
            if (primer) {
                primer = false;
                columns = columns + "UPDATE_PROGRAM";
                if (this.updateProgramNull) values = values + "null";
                else values = values + "'" + SQLLanguageHelper.escapeQuote(this.updateProgram) + "'";
            }
            else
            {
                columns = columns + ",UPDATE_PROGRAM";
                if (this.updateProgramNull) values = values + ",null";
                else values = values + ",'" + SQLLanguageHelper.escapeQuote(this.updateProgram) + "'";
            }
        }

        // A new record always starts with lock version 1
        this.optimistLock = 1;
        // This block runs on every insert, so OPTIMIST_LOCK is in every INSERT statement. If
        // setNullOptimistLock was called, null is stored even though the field was just set to 1.
        if (primer) {
            primer = false;
            columns = columns + "OPTIMIST_LOCK";
            if (this.optimistLockNull) values = values + "null"; 
            else values = values + this.optimistLock;  
        }
        else
        {
            columns = columns + ",OPTIMIST_LOCK";
            if (this.optimistLockNull) values = values + ",null";
            else values = values + "," + this.optimistLock; 
        }

        if (this.planIdModified)
        {
            if (primer) {
                primer = false;
                columns = columns + "PLAN_ID";
                if (this.planIdNull) values = values + "null"; 
                else values = values + this.planId;  
            }
            else
            {
                columns = columns + ",PLAN_ID";
                if (this.planIdNull) values = values + ",null";
                else values = values + "," + this.planId; 
            }
        }

        if (this.executionDateModified)
        {
            if (primer) {
                primer = false;
                columns = columns + "EXECUTION_DATE";
                if (this.executionDateNull) values = values + "null";
                else values = values + "TO_DATE('" + new Date(this.executionDate.getTime() ).toString() + "','YYYY-MM-DD')";
            }
            else
            {
                columns = columns + ",EXECUTION_DATE";
                if (this.executionDateNull) values = values + ",null";
                else values = values + ",TO_DATE('" + new Date(this.executionDate.getTime()).toString() + "','YYYY-MM-DD')";
            }
        }

        // true is written as 1 and false as 0, which is what sumStatus relies on.
        if (this.statusModified)
        {
            if (primer) {
                primer = false;
                columns = columns + "STATUS";
                if (this.statusNull) values = values + "null";
                else if (this.status) values = values + "1";
                else values = values + "0";
            }
            else
            {
                columns = columns + ",STATUS";
                if (this.statusNull) values = values + ",null";
                else if (this.status) values = values + ",1";
                else values = values + ",0";
            }
        }

        if (this.startTimeModified)
        {
            if (primer) {
                primer = false;
                // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff, and substring(0, 19)
                // cuts it after the seconds so it fits the HH24:MI:SS mask. For example, a time of
                // 14:05:09.250 is sent as text ending in 14:05:09.
                columns = columns + "START_TIME";
                if (this.startTimeNull) values = values + "null";
                else values = values + "TO_DATE('" + new Timestamp(this.startTime.getTime()).toString().substring(0, 19) + "','YYYY-MM-DD HH24:MI:SS')";
            }
            else
            {
                columns = columns + ",START_TIME";
                if (this.startTimeNull) values = values + ",null";
                else values = values + ",TO_DATE('" + new Timestamp(this.startTime.getTime()).toString().substring(0, 19) + "','YYYY-MM-DD HH24:MI:SS')";
            }
        }

        if (this.endTimeModified)
        {
            if (primer) {
                primer = false;
                columns = columns + "END_TIME";
                if (this.endTimeNull) values = values + "null";
                else values = values + "TO_DATE('" + new Timestamp(this.endTime.getTime()).toString().substring(0, 19) + "','YYYY-MM-DD HH24:MI:SS')";
            }
            else
            {
                columns = columns + ",END_TIME";
                if (this.endTimeNull) values = values + ",null";
                else values = values + ",TO_DATE('" + new Timestamp(this.endTime.getTime()).toString().substring(0, 19) + "','YYYY-MM-DD HH24:MI:SS')";
            }
        }

        if(primer) return false;

        try {
            statement = conn.createStatement();
            // Table and column names are fixed text. Only the values come from the fields.
            statement.executeUpdate("INSERT INTO GCWS_PLAN_EXECUTION (" + columns + ") VALUES (" + values + ")");
            statement.close();
            return true;
        }
        catch (SQLException e) {
            // Closes the statement before rethrowing, so a failed INSERT does not leave it open.
            if (statement != null) statement.close();
            throw e;
        }
    }

    /**
     * Writes the modified columns to the row whose PLAN_ID and EXECUTION_DATE equal the current
     * field values. The lock is checked twice: a COUNT query runs first, then OPTIMIST_LOCK is
     * repeated in the UPDATE's WHERE. The SET list always moves OPTIMIST_LOCK one step forward,
     * and after success the local field takes the same step. Example: lock 5 sends OPTIMIST_LOCK=6
     * with WHERE ... AND OPTIMIST_LOCK = 5, and the object then holds 6. executionDate must be
     * non-null, because its getTime builds the key.
     */
    public boolean update(Connection conn) throws SQLException, GcgcCorruptedRegisterException {
        Statement statement = null;
        ResultSet resultSet = null;
        String updates = new String();
        String where = new String();
        String subWhere = new String();
        boolean primer = true;
        long overwriteCount = 0;

        // Optimistic locking: the stored record must still carry the lock version that was read
        try {
            statement = conn.createStatement();
            // Key plus current lock value. The COUNT lets a stale object fail before any SET text
            // is built.
            subWhere = "PLAN_ID"+" = "+planId+" AND "+"EXECUTION_DATE"+"=TO_DATE('"+new Date(executionDate.getTime() ).toString()+"','YYYY-MM-DD')"+" AND "+"OPTIMIST_LOCK"+" = "+optimistLock;
            resultSet = statement.executeQuery("SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_PLAN_EXECUTION WHERE "+ subWhere);
            // COUNT(*) always returns exactly one row, so next is called without checking its
            // result.
            resultSet.next();overwriteCount = resultSet.getLong("RECORD_COUNT"); 
            resultSet.close();
            statement.close();
        }
        catch (SQLException e) {
            if (resultSet != null) resultSet.close();
            if(statement != null) statement.close();
            throw e;
        }

        where = "";

        // Zero means no row has this key with this lock: the row was changed by another write, was
        // deleted, or never existed. All three cases raise the same exception.
        if (overwriteCount == 0) throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");

        // Each flagged column adds column=value, with a leading comma after the first entry.
        // Values use the same formats as insert.
        if (this.createDateModified)
        {
            if (primer) {
                primer = false;
                updates = updates + "CREATE_DATE";
                if (this.createDateNull) updates = updates + "=null";
                else updates = updates + "=TO_DATE('" + new Date(this.createDate.getTime()).toString() + "','YYYY-MM-DD')";
            }
            else
            {
                updates = updates + ",CREATE_DATE";
                if (this.createDateNull) updates = updates + "=null";
                else updates = updates + "=TO_DATE('" + new Date(this.createDate.getTime()).toString() + "','YYYY-MM-DD')";
            }
        }

        if (this.updateDateModified)
        {
            if (primer) {
                primer = false;
                updates = updates + "UPDATE_DATE";
                if (this.updateDateNull) updates = updates + "=null";
                else updates = updates + "=TO_DATE('" + new Date(this.updateDate.getTime()).toString() + "','YYYY-MM-DD')";
            }
            else
            {
                updates = updates + ",UPDATE_DATE";
                if (this.updateDateNull) updates = updates + "=null";
                else updates = updates + "=TO_DATE('" + new Date(this.updateDate.getTime()).toString() + "','YYYY-MM-DD')";
            }
        }

        if (this.updateUserModified)
        {
            if (primer) {
                primer = false;
                updates = updates + "UPDATE_USER";
                if (this.updateUserNull) updates = updates + "=null";
                else updates = updates + "='" + SQLLanguageHelper.escapeQuote(this.updateUser) + "'";
            }
            else
            {
                updates = updates + ",UPDATE_USER";
                if (this.updateUserNull) updates = updates + "=null";
                else updates = updates + "='" + SQLLanguageHelper.escapeQuote(this.updateUser) + "'";
            }
        }

        if (this.updateProgramModified)
        {
            if (primer) {
                primer = false;
                updates = updates + "UPDATE_PROGRAM";
                if (this.updateProgramNull) updates = updates + "=null";
                else updates = updates + "='" + SQLLanguageHelper.escapeQuote(this.updateProgram) + "'";
            }
            else
            {
                updates = updates + ",UPDATE_PROGRAM";
                if (this.updateProgramNull) updates = updates + "=null";
                else updates = updates + "='" + SQLLanguageHelper.escapeQuote(this.updateProgram) + "'";
            }
        }

        // Lock version wraps around to 0 after 99
        if (primer) {
            // Unless the Null flag is set, every successful update changes the stored lock. That
            // makes any other object still holding the old value fail its next update or delete.
            primer = false;
            updates = updates + "OPTIMIST_LOCK";
            if (this.optimistLockNull) updates = updates + "=null";
            else
            {
                // Example: 98 becomes 99, then 99 becomes 0, so a lock that starts within 0 to 99
                // stays there.
                if(optimistLock == 99)  updates = updates + "=0";
                else updates = updates + "=" + (this.optimistLock + 1);
            }
        }
        else
        {
            updates = updates + ",OPTIMIST_LOCK";
            if (this.optimistLockNull) updates = updates + "=null";
            else
            {
                if(optimistLock == 99)  updates = updates + "=0";
                else updates = updates + "=" + (this.optimistLock + 1);
            }
        }

        if (this.planIdModified)
        {
            if (primer) {
                primer = false;
                updates = updates + "PLAN_ID";
                if (this.planIdNull) updates = updates + "=null";
                else updates = updates + "=" + this.planId;
            }
            else
            {
                updates = updates + ",PLAN_ID";
                if (this.planIdNull) updates = updates + "=null";
                else updates = updates + "=" + this.planId;
            }
        }

        if (this.executionDateModified)
        {
            if (primer) {
                primer = false;
                updates = updates + "EXECUTION_DATE";
                if (this.executionDateNull) updates = updates + "=null";
                else updates = updates + "=TO_DATE('" + new Date(this.executionDate.getTime()).toString() + "','YYYY-MM-DD')";
            }
            else
            {
                updates = updates + ",EXECUTION_DATE";
                if (this.executionDateNull) updates = updates + "=null";
                else updates = updates + "=TO_DATE('" + new Date(this.executionDate.getTime()).toString() + "','YYYY-MM-DD')";
            }
        }

        if (this.statusModified)
        {
            if (primer) {
                primer = false;
                updates = updates + "STATUS";
                if (this.statusNull) updates = updates + "=null";
                else if (this.status) updates = updates + "=1";
                else updates = updates + "=0";
            }
            else
            {
                updates = updates + ",STATUS";
                if (this.statusNull) updates = updates + "=null";
                else if (this.status) updates = updates + "=1";
                else updates = updates + "=0";
            }
        }

        if (this.startTimeModified)
        {
            if (primer) {
                primer = false;
                updates = updates + "START_TIME";
                if (this.startTimeNull) updates = updates + "=null";
                else updates = updates + "=TO_DATE('" + new Timestamp(this.startTime.getTime()).toString().substring(0, 19) + "','YYYY-MM-DD HH24:MI:SS')";
            }
            else
            {
                updates = updates + ",START_TIME";
                if (this.startTimeNull) updates = updates + "=null";
                else updates = updates + "=TO_DATE('" + new Timestamp(this.startTime.getTime()).toString().substring(0, 19) + "','YYYY-MM-DD HH24:MI:SS')";
            }
        }

        if (this.endTimeModified)
        {
            if (primer) {
                primer = false;
                updates = updates + "END_TIME";
                if (this.endTimeNull) updates = updates + "=null";
                else updates = updates + "=TO_DATE('" + new Timestamp(this.endTime.getTime()).toString().substring(0, 19) + "','YYYY-MM-DD HH24:MI:SS')";
            }
            else
            {
                updates = updates + ",END_TIME";
                if (this.endTimeNull) updates = updates + "=null";
                else updates = updates + "=TO_DATE('" + new Timestamp(this.endTime.getTime()).toString().substring(0, 19) + "','YYYY-MM-DD HH24:MI:SS')";
            }
        }

        if (primer) return false;

        // primer is reset to build the WHERE. The first test always passes, so PLAN_ID comes first
        // and EXECUTION_DATE takes the AND branch.
        primer = true;
        if (primer) {
            primer = false;
            where = where + "PLAN_ID";
            where = where + "=" + this.planId;
        }
        else
        {
            where = where + " AND PLAN_ID";
            where = where + "=" + this.planId;
        }
        if (primer) {
            primer = false;
            where = where + "EXECUTION_DATE";
            where = where + "=TO_DATE('" + new Date(this.executionDate.getTime() ).toString() + "','YYYY-MM-DD')";
        }
        else
        {
            where = where + " AND EXECUTION_DATE";
            where = where + "=TO_DATE('" + new Date(this.executionDate.getTime() ).toString() + "','YYYY-MM-DD')";
        }

        try {
            statement = conn.createStatement();
            // The lock test is repeated because the row may change between the COUNT and this
            // statement. executeUpdate returns the number of rows changed, which the next check
            // uses.
            overwriteCount = statement.executeUpdate("UPDATE GCWS_PLAN_EXECUTION SET " + updates + " WHERE " + where + " AND OPTIMIST_LOCK = " + optimistLock);
            statement.close();
            if (overwriteCount == 0) throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");
            // Uses the same wrap as the SET clause, so the object can be updated again without
            // rereading it.
            if (!this.optimistLockNull) optimistLock = (optimistLock == 99) ? 0 : optimistLock + 1;
            return true;
        }
        catch (SQLException e) {
            if (statement != null) statement.close();
            throw e;
        }
    }

    /**
     * Removes the row with the current key after the same COUNT check as update, and repeats the
     * lock in the DELETE's WHERE. A count of zero from either step raises
     * GcgcCorruptedRegisterException. The object keeps its field values and lock after the row is
     * gone.
     */
    public boolean delete(Connection conn) throws SQLException, GcgcCorruptedRegisterException {
        Statement statement = null;
        ResultSet resultSet = null;
        String where = new String();
        String subWhere = new String();
        boolean primer = true;
        long overwriteCount = 0;

        // Optimistic locking: the stored record must still carry the lock version that was read
        try {
            statement = conn.createStatement();
            subWhere = "PLAN_ID"+" = "+planId+" AND "+"EXECUTION_DATE"+"=TO_DATE('"+new Date(executionDate.getTime() ).toString()+"','YYYY-MM-DD')"+" AND "+"OPTIMIST_LOCK"+" = "+optimistLock;
            resultSet = statement.executeQuery("SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_PLAN_EXECUTION WHERE "+ subWhere);
            resultSet.next();overwriteCount = resultSet.getLong("RECORD_COUNT"); 
            resultSet.close();
            statement.close();
        }
        catch (SQLException e) {
            if (resultSet != null) resultSet.close();
            if(statement != null) statement.close();
            throw e;
        }
        where = "";

        if (overwriteCount == 0) throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");

        if (primer) {
            primer = false;
            where = where + "PLAN_ID";
            where = where + "=" + this.planId;
        }
        else
        {
            where = where + " AND PLAN_ID";
            where = where + "=" + this.planId;
        }
        if (primer) {
            primer = false;
            where = where + "EXECUTION_DATE";
            where = where + "=TO_DATE('" + new Date(this.executionDate.getTime() ).toString() + "','YYYY-MM-DD')";
        }
        else
        {
            where = where + " AND EXECUTION_DATE";
            where = where + "=TO_DATE('" + new Date(this.executionDate.getTime() ).toString() + "','YYYY-MM-DD')";
        }

        try {
            statement = conn.createStatement();
            // Zero rows here means the row changed or vanished after the COUNT check.
            overwriteCount = statement.executeUpdate("DELETE GCWS_PLAN_EXECUTION WHERE " + where + " AND OPTIMIST_LOCK = " + optimistLock);
            statement.close();
            if (overwriteCount == 0) throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");
            return true;
        }
        catch (SQLException e) {
            if (statement != null) statement.close();
            throw e;
        }
    }

    /**
     * Fetches the row by its two-part key and returns a newly loaded object, or null when no row
     * matches. executionDate is reduced to its day, so any time of day in the argument is ignored.
     * The result has every flag false, and its lock field holds the stored value that a later
     * update or delete needs.
     */
    public static GcwsPlanExecution read(Connection conn, long planId, Date executionDate) throws SQLException {
        Statement statement = null;
        ResultSet resultSet = null;
        String where = new String();
        GcwsPlanExecution object = new GcwsPlanExecution();


        where =                 "PLAN_ID"+" = "+planId
                + " AND "+"EXECUTION_DATE"+"=TO_DATE('"+new Date(executionDate.getTime() ).toString()+"','YYYY-MM-DD')"                ;
        statement = conn.createStatement();
        resultSet = statement.executeQuery("SELECT * FROM GCWS_PLAN_EXECUTION WHERE " + where);

        // Only the first row is read, even if more than one matches.
        if(resultSet.next()) object.loadResultSet(resultSet);
        else object = null;

        resultSet.close();
        statement.close();

        return object;
    }
    /**
     * Copies the current row into the fields without touching any flag, so it works on any result
     * set positioned on a row of this table. Date values are copied into new objects. START_TIME
     * and END_TIME are read as timestamps so their time of day survives. Numeric columns read as 0
     * when NULL, following ResultSet.getLong.
     */
    public void loadResultSet(ResultSet resultSet) throws SQLException {
        if (resultSet.getDate("CREATE_DATE") != null) this.createDate = new Date(resultSet.getDate("CREATE_DATE").getTime() );
        else this.createDate = null;
        if (resultSet.getDate("UPDATE_DATE") != null) this.updateDate = new Date(resultSet.getDate("UPDATE_DATE").getTime() );
        else this.updateDate = null;
        // Strings are stored as returned, including null. The getters turn null into the empty
        // string.
        this.updateUser = resultSet.getString("UPDATE_USER");
        this.updateProgram = resultSet.getString("UPDATE_PROGRAM");
        this.optimistLock = resultSet.getLong("OPTIMIST_LOCK");
        this.planId = resultSet.getLong("PLAN_ID");
        if (resultSet.getDate("EXECUTION_DATE") != null) this.executionDate = new Date(resultSet.getDate("EXECUTION_DATE").getTime() );
        else this.executionDate = null;
        this.status = resultSet.getBoolean("STATUS");
        if (resultSet.getTimestamp("START_TIME") != null) this.startTime = new Date(resultSet.getTimestamp("START_TIME").getTime() );
        else this.startTime = null;
        if (resultSet.getTimestamp("END_TIME") != null) this.endTime = new Date(resultSet.getTimestamp("END_TIME").getTime() );
        else this.endTime = null;
    }

    /**
     * Returns a Vector with one loaded object per row, ordered by the order text. The Vector is
     * empty when nothing matches. where and order are appended verbatim after WHERE and ORDER BY,
     * and each is left out when null or blank.
     */
    public static Vector search(Connection conn, String where, String order) throws SQLException {
        Statement statement = null;
        ResultSet resultSet = null;
        GcwsPlanExecution object = null;
        Vector v = new Vector();
        String query = "SELECT * FROM GCWS_PLAN_EXECUTION ";

        if (where != null && where.trim().compareTo("")!=0) query = query + "WHERE " + where + " ";
        if (order != null && order.trim().compareTo("") !=0) query = query + " ORDER BY " + order + " ";

        statement = conn.createStatement();
        resultSet = statement.executeQuery(query);

        while (resultSet.next()) {
            // Each row gets its own object, so the Vector entries do not share state.
            object = new GcwsPlanExecution();
            object.loadResultSet(resultSet);
            v.addElement(object);
        }

        resultSet.close();
        statement.close();

        return v;
    }

    /**
     * Counts the rows matching criteria, or the whole table when criteria is null or blank.
     * Returns 0 when nothing matches.
     */
    public static long countByCriteria(Connection conn, String criteria) throws SQLException {
        Statement statement = null;
        ResultSet resultSet = null;
        String query = "SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_PLAN_EXECUTION ";
        long lastCount;

        if (criteria != null && criteria.trim().compareTo("") != 0) query = query + "WHERE " + criteria + " ";

        statement = conn.createStatement();
        resultSet = statement.executeQuery(query);
        resultSet.next();

        lastCount = resultSet.getLong("RECORD_COUNT"); 

        resultSet.close();
        statement.close();

        return lastCount;
    }

    /**
     * field is placed as column text inside SUM(...). When no row matches, SUM gives SQL NULL and
     * getDouble turns it into 0.0, so an empty match and a true total of zero look the same.
     */
    private static double sumByCriteria(Connection conn, String criteria, String field) throws SQLException {
        Statement statement = null;
        ResultSet resultSet = null;
        String query = "SELECT SUM("+field+") AS SUMATORY FROM GCWS_PLAN_EXECUTION ";
        double sum;

        if (criteria != null && criteria.trim().compareTo("") != 0) query = query + "WHERE " + criteria + " ";

        statement = conn.createStatement();
        resultSet = statement.executeQuery(query);
        resultSet.next();

        sum = resultSet.getDouble("SUMATORY"); 

        resultSet.close();
        statement.close();

        return sum;
    }

    /**
     * Runs function(field) over the matching rows and returns the single value in normalized form.
     * BigDecimal becomes Double and Timestamp becomes java.sql.Date. Other types pass through
     * unchanged, and a NULL aggregate gives null.
     */
    private static Object functionByCriteria(Connection conn, String criteria, String field, String function) throws SQLException {
        Statement statement = null;
        ResultSet resultSet = null;
        String query = "SELECT "+function+"("+field+") AS CALCULATION FROM GCWS_PLAN_EXECUTION ";
        Object data = null;

        if (criteria != null && criteria.trim().compareTo("") != 0) query = query + "WHERE " + criteria + " ";

        statement = conn.createStatement();
        resultSet = statement.executeQuery(query);

        if (resultSet.next())
        {
            data = resultSet.getObject("CALCULATION");
            // Example: if the driver returns BigDecimal 42 for MAX(PLAN_ID), the caller receives
            // Double 42.0.
            if(data instanceof BigDecimal) data = new Double(((BigDecimal)data).doubleValue());
            else if(data instanceof Timestamp) data = new Date(((Timestamp)data).getTime());
        }

        resultSet.close();
        statement.close();

        return data;
    }

    /**
     * Supply MAX or MIN to functionByCriteria. field may name any column of the table.
     */
    public static Object maxByCriteria(Connection conn, String criteria, String field) throws SQLException { return GcwsPlanExecution.functionByCriteria(conn, criteria,field,"MAX"); }
    public static Object minByCriteria(Connection conn, String criteria, String field) throws SQLException { return GcwsPlanExecution.functionByCriteria(conn, criteria,field,"MIN"); }

    /**
     * Takes a value from Pool.getInstance().getSequence, keyed by this class's fully qualified
     * name, and stores it through setPlanId. Call this before insert so the new id is sent.
     */
    public void newId() throws SQLException { setPlanId(Pool.getInstance().getSequence(this.getClass().getName())); }
}
