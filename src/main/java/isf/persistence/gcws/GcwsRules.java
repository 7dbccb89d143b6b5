/*
 * Maps one row of the GCWS_RULES table to an object in which each column carries a value, a null
 * flag and a modified flag, and builds plain SQL text from these. Setters mark a column as
 * modified. insert writes only the modified columns plus OPTIMIST_LOCK, and update sets only the
 * modified columns while checking and advancing OPTIMIST_LOCK. read, search and loadResultSet fill
 * objects from query rows without touching the flags, so a freshly loaded object has nothing
 * marked modified. update and delete first count the rows that match the in-memory RULE_ID and
 * OPTIMIST_LOCK, and throw GcgcCorruptedRegisterException when none match; static helpers count,
 * sum, and take MIN or MAX over rows chosen by a caller-supplied WHERE fragment.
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

public class GcwsRules {

    /* Atributos de sistema */

    private Date createDate;

    /**
     * Every column keeps this trio: the value, a Null flag that makes insert and update write SQL
     * null instead of the value, and a Modified flag that decides whether the column appears in
     * the statement at all.
     */
    private boolean createDateNull = false;

    /**
     * Both setters set this flag and nothing in this class clears it; loadResultSet leaves it as
     * it is.
     */
    private boolean createDateModified = false;

    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Clears the null flag, so a value set after setNullCreateDate is written again.
     */
    public void setCreateDate(Date aValue) {
        createDate = aValue;
        createDateModified = true;
        createDateNull = false;
    }

    /**
     * The column stays marked as modified, so insert and update write null for it, and
     * getCreateDate returns null afterwards.
     */
    public void setNullCreateDate() {
        createDate = null;
        createDateModified = true;
        createDateNull = true;
    }

    private Date updateDate;

    private boolean updateDateNull = false;

    private boolean updateDateModified = false;

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date aValue) {
        updateDate = aValue;
        updateDateModified = true;
        updateDateNull = false;
    }

    public void setNullUpdateDate() {
        updateDate = null;
        updateDateModified = true;
        updateDateNull = true;
    }

    private String updateUser;

    private boolean updateUserNull = false;

    private boolean updateUserModified = false;

    public String getUpdateUser() {
        // A Java null and the four-letter text null both read back as an empty string, so callers
        // cannot tell either of them from an empty value; the field itself keeps whatever was
        // stored.
        if (updateUser == null)
            return "";
        else if (updateUser.compareTo("null") == 0)
            return "";
        else
            return updateUser;
    }

    /**
     * Stores the value as given, including null; the null flag is cleared, so insert and update
     * embed the value instead of writing SQL null.
     */
    public void setUpdateUser(String aValue) {
        updateUser = aValue;
        updateUserModified = true;
        updateUserNull = false;
    }

    public void setNullUpdateUser() {
        updateUser = null;
        updateUserModified = true;
        updateUserNull = true;
    }

    private String updateProgram;

    private boolean updateProgramNull = false;

    private boolean updateProgramModified = false;

    public String getUpdateProgram() {
        // Uses the same empty-string rule as getUpdateUser.
        if (updateProgram == null)
            return "";
        else if (updateProgram.compareTo("null") == 0)
            return "";
        else
            return updateProgram;
    }

    public void setUpdateProgram(String aValue) {
        updateProgram = aValue;
        updateProgramModified = true;
        updateProgramNull = false;
    }

    public void setNullUpdateProgram() {
        updateProgram = null;
        updateProgramModified = true;
        updateProgramNull = true;
    }

    /**
     * Version counter for optimistic locking: update and delete touch only the row whose
     * OPTIMIST_LOCK equals this value, and update advances it by one, wrapping from 99 to 0.
     */
    private long optimistLock;

    private boolean optimistLockNull = false;

    private boolean optimistLockModified = false;

    public long getOptimistLock() {
        return optimistLock;
    }

    /**
     * Should hold the value last read from the row, because update and delete compare it against
     * the stored column.
     */
    public void setOptimistLock(long aValue) {
        optimistLock = aValue;
        optimistLockModified = true;
        optimistLockNull = false;
    }

    /**
     * Zero stays in memory while the null flag makes insert and update write OPTIMIST_LOCK as
     * null.
     */
    public void setNullOptimistLock() {
        optimistLock = 0;
        optimistLockModified = true;
        optimistLockNull = true;
    }

    /**
     * Passes the column name to sumByCriteria; the other sum helpers below do the same for their
     * own columns.
     */
    public static double sumOptimistLock(Connection cnn, String criteria) throws SQLException {
        return GcwsRules.sumByCriteria(cnn, criteria, "OPTIMIST_LOCK");
    }

    public long getRuleId() {
        return ruleId;
    }

    /**
     * Key of the row: read looks it up by this value, and update and delete build their WHERE
     * clauses from the current value of this field, not from the value last loaded.
     */
    private long ruleId;

    private boolean ruleIdNull = false;

    private boolean ruleIdModified = false;

    public void setRuleId(long aValue) {
        ruleId = aValue;
        ruleIdModified = true;
        ruleIdNull = false;
    }

    /**
     * Leaves zero in memory, and update and delete would use that zero as the key.
     */
    public void setNullRuleId() {
        ruleId = 0;
        ruleIdModified = true;
        ruleIdNull = true;
    }

    public static double sumRuleId(Connection cnn, String criteria) throws SQLException {
        return GcwsRules.sumByCriteria(cnn, criteria, "RULE_ID");
    }

    public long getSourceActivityId() {
        return sourceActivityId;
    }

    private long sourceActivityId;

    private boolean sourceActivityIdNull = false;

    private boolean sourceActivityIdModified = false;

    public void setSourceActivityId(long aValue) {
        sourceActivityId = aValue;
        sourceActivityIdModified = true;
        sourceActivityIdNull = false;
    }

    public void setNullSourceActivityId() {
        sourceActivityId = 0;
        sourceActivityIdModified = true;
        sourceActivityIdNull = true;
    }

    public static double sumSourceActivityId(Connection cnn, String criteria) throws SQLException {
        return GcwsRules.sumByCriteria(cnn, criteria, "SOURCE_ACTIVITY_ID");
    }

    public long getTargetActivityId() {
        return targetActivityId;
    }

    private long targetActivityId;

    private boolean targetActivityIdNull = false;

    private boolean targetActivityIdModified = false;

    public void setTargetActivityId(long aValue) {
        targetActivityId = aValue;
        targetActivityIdModified = true;
        targetActivityIdNull = false;
    }

    public void setNullTargetActivityId() {
        targetActivityId = 0;
        targetActivityIdModified = true;
        targetActivityIdNull = true;
    }

    public static double sumTargetActivityId(Connection cnn, String criteria) throws SQLException {
        return GcwsRules.sumByCriteria(cnn, criteria, "TARGET_ACTIVITY_ID");
    }

    public long getWorkflowId() {
        return workflowId;
    }

    private long workflowId;

    private boolean workflowIdNull = false;

    private boolean workflowIdModified = false;

    public void setWorkflowId(long aValue) {
        workflowId = aValue;
        workflowIdModified = true;
        workflowIdNull = false;
    }

    public void setNullWorkflowId() {
        workflowId = 0;
        workflowIdModified = true;
        workflowIdNull = true;
    }

    public static double sumWorkflowId(Connection cnn, String criteria) throws SQLException {
        return GcwsRules.sumByCriteria(cnn, criteria, "WORKFLOW_ID");
    }

    public String getRuleExpression() {
        if (ruleExpression == null)
            return "";
        else if (ruleExpression.compareTo("null") == 0)
            return "";
        else
            return ruleExpression;
    }

    private String ruleExpression;

    private boolean ruleExpressionNull = false;

    private boolean ruleExpressionModified = false;

    /**
     * The text is stored raw; escaping happens only when insert or update embed it in SQL.
     */
    public void setRuleExpression(String aValue) {
        ruleExpression = aValue;
        ruleExpressionModified = true;
        ruleExpressionNull = false;
    }

    public void setNullRuleExpression() {
        ruleExpression = null;
        ruleExpressionModified = true;
        ruleExpressionNull = true;
    }

    /**
     * Builds the column list and the value list in step, in the fixed column order below, and runs
     * a single INSERT; isFirst decides whether the next entry needs a leading comma. Returns true
     * once the statement has run; SQL errors are rethrown after the statement is closed.
     */
    public boolean insert(Connection cnn) throws java.sql.SQLException {
        String fieldList = new String();
        String valueList = new String();
        boolean isFirst = true;

        // Only columns touched by a setter since construction take part, so the database fills
        // omitted columns with their defaults or null.
        if (createDateModified) {

            if (isFirst) {
                fieldList += "CREATE_DATE";
                // java.sql.Date.toString gives the yyyy-mm-dd form that matches the TO_DATE format
                // mask, and any time of day in the value is dropped.
                if (createDateNull)
                    valueList += "null";
                else
                    valueList += "TO_DATE('"
                            + new Date(createDate.getTime()).toString() + "','YYYY-MM-DD')";
            } else {
                fieldList += ",CREATE_DATE";
                if (createDateNull)
                    valueList += ",null";
                else
                    valueList += ",TO_DATE('"
                            + new Date(createDate.getTime()).toString() + "','YYYY-MM-DD')";
            }
            isFirst = false;
        }

        if (updateDateModified) {

            if (isFirst) {
                fieldList += "UPDATE_DATE";
                if (updateDateNull)
                    valueList += "null";
                else
                    valueList += "TO_DATE('"
                            + new Date(updateDate.getTime()).toString() + "','YYYY-MM-DD')";
            } else {
                fieldList += ",UPDATE_DATE";
                if (updateDateNull)
                    valueList += ",null";
                else
                    valueList += ",TO_DATE('"
                            + new Date(updateDate.getTime()).toString() + "','YYYY-MM-DD')";
            }
            isFirst = false;
        }

        if (updateUserModified) {

            if (isFirst) {
                fieldList += "UPDATE_USER";
                // Text values pass through escapeQuote and are then wrapped in single quotes, so
                // the SQL literal is built from the escaped text.
                if (updateUserNull)
                    valueList += "null";
                else
                    valueList += "'"
                            + SQLLanguageHelper.escapeQuote(updateUser) + "'";
            } else {
                fieldList += ",UPDATE_USER";
                if (updateUserNull)
                    valueList += ",null";
                else
                    valueList += ",'"
                            + SQLLanguageHelper.escapeQuote(updateUser) + "'";
            }
            isFirst = false;
        }

        if (updateProgramModified) {

            if (isFirst) {
                fieldList += "UPDATE_PROGRAM";
                if (updateProgramNull)
                    valueList += "null";
                else
                    valueList += "'"
                            + SQLLanguageHelper.escapeQuote(updateProgram) + "'";
            } else {
                fieldList += ",UPDATE_PROGRAM";
                if (updateProgramNull)
                    valueList += ",null";
                else
                    valueList += ",'"
                            + SQLLanguageHelper.escapeQuote(updateProgram) + "'";
            }
            isFirst = false;
        }

        // The row always starts at version 1, whatever was set before, and OPTIMIST_LOCK is always
        // part of the INSERT. The in-memory field is set too, so a later update or delete on this
        // object matches the new row. With the null flag set, null is written while the field
        // still holds 1.
        optimistLock = 1;
        if (isFirst) {
            isFirst = false;
            fieldList += "OPTIMIST_LOCK";
            if (optimistLockNull)
                valueList += "null";
            else
                valueList += "" + optimistLock;
        } else {
            fieldList += ",OPTIMIST_LOCK";
            if (optimistLockNull)
                valueList += ",null";
            else
                valueList += "," + optimistLock;
        }

        if (ruleIdModified) {

            // Numbers are appended in decimal by string concatenation; RULE_ID is present only if
            // setRuleId, setNullRuleId or newId ran.
            if (isFirst) {
                fieldList += "RULE_ID";
                if (ruleIdNull)
                    valueList += "null";
                else
                    valueList += "" + ruleId;
            } else {
                fieldList += ",RULE_ID";
                if (ruleIdNull)
                    valueList += ",null";
                else
                    valueList += "," + ruleId;
            }
            isFirst = false;
        }

        if (sourceActivityIdModified) {

            if (isFirst) {
                fieldList += "SOURCE_ACTIVITY_ID";
                if (sourceActivityIdNull)
                    valueList += "null";
                else
                    valueList += "" + sourceActivityId;
            } else {
                fieldList += ",SOURCE_ACTIVITY_ID";
                if (sourceActivityIdNull)
                    valueList += ",null";
                else
                    valueList += "," + sourceActivityId;
            }
            isFirst = false;
        }

        if (targetActivityIdModified) {

            if (isFirst) {
                fieldList += "TARGET_ACTIVITY_ID";
                if (targetActivityIdNull)
                    valueList += "null";
                else
                    valueList += "" + targetActivityId;
            } else {
                fieldList += ",TARGET_ACTIVITY_ID";
                if (targetActivityIdNull)
                    valueList += ",null";
                else
                    valueList += "," + targetActivityId;
            }
            isFirst = false;
        }

        if (workflowIdModified) {

            if (isFirst) {
                fieldList += "WORKFLOW_ID";
                if (workflowIdNull)
                    valueList += "null";
                else
                    valueList += "" + workflowId;
            } else {
                fieldList += ",WORKFLOW_ID";
                if (workflowIdNull)
                    valueList += ",null";
                else
                    valueList += "," + workflowId;
            }
            isFirst = false;
        }

        if (ruleExpressionModified) {

            if (isFirst) {
                fieldList += "RULE_EXPRESSION";
                if (ruleExpressionNull)
                    valueList += "null";
                else
                    valueList += "'"
                            + SQLLanguageHelper.escapeQuote(ruleExpression) + "'";
            } else {
                fieldList += ",RULE_EXPRESSION";
                if (ruleExpressionNull)
                    valueList += ",null";
                else
                    valueList += ",'"
                            + SQLLanguageHelper.escapeQuote(ruleExpression) + "'";
            }
            isFirst = false;
        }

        if (isFirst)
            return false;  // No hay campos a actualizar
        else {
            Statement st = null;
            try {
                // Example: if only newId and setWorkflowId(7) were called and the sequence gave
                // 42, the text sent is INSERT INTO GCWS_RULES (OPTIMIST_LOCK,RULE_ID,WORKFLOW_ID)
                // VALUES (1,42,7).
                st = cnn.createStatement();
                st.executeUpdate("INSERT INTO GCWS_RULES (" + fieldList
                        + ") VALUES (" + valueList + ")");
                st.close();
                return true;
            } catch (SQLException e) {
                if (st != null)
                    st.close();
                throw e;
            }
        }
    }

    /**
     * Runs in two steps: a COUNT(*) check on RULE_ID and OPTIMIST_LOCK, then an UPDATE guarded by
     * the same two conditions, after which the in-memory lock advances. A zero count in either
     * step throws GcgcCorruptedRegisterException, which covers a row changed or removed since it
     * was read as well as a key that never existed.
     */
    public boolean update(Connection cnn) throws java.sql.SQLException, GcgcCorruptedRegisterException {
        String fieldList = new String();
        String whereClause = new String();
        boolean isFirst = true;
        ResultSet rsControl = null;
        Statement stControl = null;
        long lNumRegs = 0;

        try {
            stControl = cnn.createStatement();
            // Both conditions use the current field values, so calling setRuleId before update
            // changes which row is checked and updated.
            whereClause = "RULE_ID = " + this.ruleId;
            whereClause += " AND OPTIMIST_LOCK = " + this.getOptimistLock();
            String strSQL = "SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_RULES"
                    + " WHERE " + whereClause;
            rsControl = stControl.executeQuery(strSQL);
            // COUNT(*) always returns exactly one row, so next() is called without testing its
            // result.
            rsControl.next();
            lNumRegs = rsControl.getLong("RECORD_COUNT");
            rsControl.close();
            stControl.close();
        } catch (SQLException e) {
            if (rsControl != null)
                rsControl.close();
            if (stControl != null)
                stControl.close();
            throw e;
        }

        // The text is cleared so that the WHERE clause for the UPDATE itself can be rebuilt after
        // the SET list.
        whereClause = "";
        if (lNumRegs == 0)
            throw new GcgcCorruptedRegisterException("Se ha modificado el registro " +
                    "que está intentando actualizar, vuelva a obtenerlo de nuevo.");

        // The SET list holds only the columns marked as modified, as name=value pairs joined by
        // commas, in the same order as in insert.
        if (createDateModified) {

            if (isFirst) {
                fieldList += "CREATE_DATE";
                if (createDateNull)
                    fieldList += "=null";
                else
                    fieldList += "=TO_DATE('" + new Date(createDate.getTime()).toString() + "','YYYY-MM-DD')";
            } else {
                fieldList += ",CREATE_DATE";
                if (createDateNull)
                    fieldList += "=null";
                else
                    fieldList += "=TO_DATE('" + new Date(createDate.getTime()).toString() + "','YYYY-MM-DD')";
            }
            isFirst = false;
        }

        if (updateDateModified) {

            if (isFirst) {
                fieldList += "UPDATE_DATE";
                if (updateDateNull)
                    fieldList += "=null";
                else
                    fieldList += "=TO_DATE('" + new Date(updateDate.getTime()).toString() + "','YYYY-MM-DD')";
            } else {
                fieldList += ",UPDATE_DATE";
                if (updateDateNull)
                    fieldList += "=null";
                else
                    fieldList += "=TO_DATE('" + new Date(updateDate.getTime()).toString() + "','YYYY-MM-DD')";
            }
            isFirst = false;
        }

        if (updateUserModified) {

            if (isFirst) {
                fieldList += "UPDATE_USER";
                if (updateUserNull)
                    fieldList += "=null";
                else
                    fieldList += "='" + SQLLanguageHelper.escapeQuote(updateUser) + "'";
            } else {
                fieldList += ",UPDATE_USER";
                if (updateUserNull)
                    fieldList += "=null";
                else
                    fieldList += "='" + SQLLanguageHelper.escapeQuote(updateUser) + "'";
            }
            isFirst = false;
        }

        if (updateProgramModified) {

            if (isFirst) {
                fieldList += "UPDATE_PROGRAM";
                if (updateProgramNull)
                    fieldList += "=null";
                else
                    fieldList += "='" + SQLLanguageHelper.escapeQuote(updateProgram) + "'";
            } else {
                fieldList += ",UPDATE_PROGRAM";
                if (updateProgramNull)
                    fieldList += "=null";
                else
                    fieldList += "='" + SQLLanguageHelper.escapeQuote(updateProgram) + "'";
            }
            isFirst = false;
        }

        // OPTIMIST_LOCK is always set: the stored version becomes the current one plus one,
        // wrapping after 99. Example: a lock of 5 gives OPTIMIST_LOCK=6 in the SET list and AND
        // OPTIMIST_LOCK = 5 in the WHERE clause, while a lock of 99 gives OPTIMIST_LOCK=0.
        if (isFirst) {
            isFirst = false;
            fieldList += "OPTIMIST_LOCK";
            if (optimistLockNull)
                fieldList += "=null";
            else if (optimistLock == 99)
                fieldList += "=0";
            else
                fieldList += "=" + (optimistLock + 1);
        } else {
            fieldList += ",OPTIMIST_LOCK";
            if (optimistLockNull)
                fieldList += "=null";
            else if (optimistLock == 99)
                fieldList += "=0";
            else
                fieldList += "=" + (optimistLock + 1);
        }

        // When RULE_ID is modified it is set to the same value the WHERE clause matches, so the
        // key itself does not change here.
        if (ruleIdModified) {

            if (isFirst) {
                fieldList += "RULE_ID";
                if (ruleIdNull)
                    fieldList += "=null";
                else
                    fieldList += "=" + ruleId;
            } else {
                fieldList += ",RULE_ID";
                if (ruleIdNull)
                    fieldList += "=null";
                else
                    fieldList += "=" + ruleId;
            }
            isFirst = false;
        }

        if (sourceActivityIdModified) {

            if (isFirst) {
                fieldList += "SOURCE_ACTIVITY_ID";
                if (sourceActivityIdNull)
                    fieldList += "=null";
                else
                    fieldList += "=" + sourceActivityId;
            } else {
                fieldList += ",SOURCE_ACTIVITY_ID";
                if (sourceActivityIdNull)
                    fieldList += "=null";
                else
                    fieldList += "=" + sourceActivityId;
            }
            isFirst = false;
        }

        if (targetActivityIdModified) {

            if (isFirst) {
                fieldList += "TARGET_ACTIVITY_ID";
                if (targetActivityIdNull)
                    fieldList += "=null";
                else
                    fieldList += "=" + targetActivityId;
            } else {
                fieldList += ",TARGET_ACTIVITY_ID";
                if (targetActivityIdNull)
                    fieldList += "=null";
                else
                    fieldList += "=" + targetActivityId;
            }
            isFirst = false;
        }

        if (workflowIdModified) {

            if (isFirst) {
                fieldList += "WORKFLOW_ID";
                if (workflowIdNull)
                    fieldList += "=null";
                else
                    fieldList += "=" + workflowId;
            } else {
                fieldList += ",WORKFLOW_ID";
                if (workflowIdNull)
                    fieldList += "=null";
                else
                    fieldList += "=" + workflowId;
            }
            isFirst = false;
        }

        if (ruleExpressionModified) {

            if (isFirst) {
                fieldList += "RULE_EXPRESSION";
                if (ruleExpressionNull)
                    fieldList += "=null";
                else
                    fieldList += "='" + SQLLanguageHelper.escapeQuote(ruleExpression) + "'";
            } else {
                fieldList += ",RULE_EXPRESSION";
                if (ruleExpressionNull)
                    fieldList += "=null";
                else
                    fieldList += "='" + SQLLanguageHelper.escapeQuote(ruleExpression) + "'";
            }
            isFirst = false;
        }

        if (isFirst)
            return false;  // No hay campos a actualizar
        else {
            // The key condition starts a fresh WHERE clause
            isFirst = true;
            if (true)
                if (isFirst) {
                    // The WHERE text ends up as RULE_ID=<ruleId>, and the statement below appends
                    // the lock condition to it.
                    whereClause += "RULE_ID";
                    whereClause += "=" + ruleId;
                } else {
                    whereClause += " AND RULE_ID";
                    whereClause += "=" + ruleId;
                }
            isFirst = false;

            Statement st = null;
            try {
                st = cnn.createStatement();
                // The lock condition repeats the earlier check because another session can change
                // the row between the COUNT and this UPDATE; a row count of zero from
                // executeUpdate reveals that case.
                lNumRegs = st.executeUpdate("UPDATE GCWS_RULES SET "
                        + fieldList + " WHERE " + whereClause + " AND OPTIMIST_LOCK = " + optimistLock);
                st.close();
                if (lNumRegs == 0)
                    throw new GcgcCorruptedRegisterException("Se ha modificado el registro " +
                            "que está intentando actualizar, vuelva a obtenerlo de nuevo.");
                // The in-memory lock follows the stored one with the same wrap from 99 to 0, so
                // the next update or delete on this object matches; with the null flag set it is
                // left unchanged.
                if (!optimistLockNull)
                    optimistLock = (optimistLock == 99) ? 0 : optimistLock + 1;
                return true;
            } catch (SQLException e) {
                if (st != null)
                    st.close();
                throw e;
            }
        }
    }

    /**
     * Follows the same guarded pattern as update: a COUNT(*) check on RULE_ID and OPTIMIST_LOCK,
     * then a DELETE with both conditions. Returns true when a row was removed and otherwise throws
     * instead of returning false.
     */
    public boolean delete(Connection cnn) throws java.sql.SQLException, GcgcCorruptedRegisterException {
        String whereClause = new String();
        boolean isFirst = true;
        ResultSet rsControl = null;
        Statement stControl = null;
        long lNumRegs = 0;

        try {
            stControl = cnn.createStatement();
            whereClause = "RULE_ID = " + this.ruleId;
            whereClause += " AND OPTIMIST_LOCK = " + this.getOptimistLock();
            String strSQL = "SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_RULES"
                    + " WHERE " + whereClause;
            rsControl = stControl.executeQuery(strSQL);
            rsControl.next();
            lNumRegs = rsControl.getLong("RECORD_COUNT");
            rsControl.close();
            stControl.close();
        } catch (SQLException e) {
            if (rsControl != null)
                rsControl.close();
            if (stControl != null)
                stControl.close();
            throw e;
        }

        whereClause = "";
        // A zero count means no row has this key with this version, so the method throws before
        // anything is deleted.
        if (lNumRegs == 0)
            throw new GcgcCorruptedRegisterException("Se ha modificado el registro " +
                    "que está intentando actualizar, vuelva a obtenerlo de nuevo.");

        if (isFirst) {
            whereClause += "RULE_ID";
            whereClause += "=" + ruleId;
        } else {
            whereClause += " AND RULE_ID";
            whereClause += "=" + ruleId;
        }
        isFirst = false;
        Statement st = null;
        try {
            st = cnn.createStatement();
            // Zero deleted rows means the row changed or disappeared after the COUNT check.
            lNumRegs = st.executeUpdate("DELETE GCWS_RULES WHERE "
                    + whereClause + " AND OPTIMIST_LOCK = " + optimistLock);
            st.close();
            if (lNumRegs == 0)
                throw new GcgcCorruptedRegisterException("Se ha modificado el registro " +
                        "que está intentando actualizar, vuelva a obtenerlo de nuevo.");
            return true;
        } catch (SQLException e) {
            if (st != null)
                st.close();
            throw e;
        }
    }

    /**
     * Looks up one row by key and returns a new object filled from it, or null when no row has
     * that key. The returned object has no modified flags set, so an update on it changes only
     * OPTIMIST_LOCK until setters are called.
     */
    public static GcwsRules read(Connection cnn, long ruleId) throws java.sql.SQLException {
        GcwsRules ruleFound = null;
        /* Atributos de busqueda */
        String whereClause = new String();
        ruleFound = new GcwsRules();
        whereClause = "RULE_ID = " + ruleId;
        Statement st = cnn.createStatement();
        try {
            ResultSet rsDraft = st.executeQuery("SELECT * FROM GCWS_RULES"
                    + " WHERE " + whereClause);
            // Only the first row is loaded.
            if (rsDraft.next())
                ruleFound.loadResultSet(rsDraft);
            else
                ruleFound = null;
            rsDraft.close();
        } finally {
            st.close();
        }
        return ruleFound;
    }

    /**
     * Copies every column by name into the fields without going through the setters, so the null
     * and modified flags keep their current values. Numeric columns that are SQL NULL come back as
     * 0 from getLong, and text columns come back as null, which the string getters report as an
     * empty string.
     */
    public void loadResultSet(ResultSet rsRead) throws SQLException {
        // Each date is rebuilt from its millisecond value, so the object holds its own Date
        // instance rather than the driver's.
        if (rsRead.getDate("CREATE_DATE") != null)
            this.createDate = new Date(rsRead.getDate("CREATE_DATE").getTime());
        else
            this.createDate = null;
        if (rsRead.getDate("UPDATE_DATE") != null)
            this.updateDate = new Date(rsRead.getDate("UPDATE_DATE").getTime());
        else
            this.updateDate = null;
        this.updateUser = rsRead.getString("UPDATE_USER");
        this.updateProgram = rsRead.getString("UPDATE_PROGRAM");
        this.optimistLock = rsRead.getLong("OPTIMIST_LOCK");
        this.ruleId = rsRead.getLong("RULE_ID");
        this.sourceActivityId = rsRead.getLong("SOURCE_ACTIVITY_ID");
        this.targetActivityId = rsRead.getLong("TARGET_ACTIVITY_ID");
        this.workflowId = rsRead.getLong("WORKFLOW_ID");
        this.ruleExpression = rsRead.getString("RULE_EXPRESSION");
    }

    /**
     * Returns a Vector of new GcwsRules objects, one per row in result order, or an empty Vector
     * when nothing matches. The where and order fragments are appended as given after WHERE and
     * ORDER BY, and a null or blank fragment is left out.
     */
    public static java.util.Vector search(Connection cnn, String whereClause, String orderByClause) throws java.sql.SQLException {
        String strSQL = "SELECT * FROM GCWS_RULES ";
        if (whereClause != null)
            if (whereClause.trim().compareTo("") != 0)
                strSQL += "WHERE " + whereClause + " ";
        if (orderByClause != null)
            if (orderByClause.trim().compareTo("") != 0)
                strSQL += " ORDER BY " + orderByClause + " ";
        Statement st = cnn.createStatement();
        ResultSet rsGeneral = st.executeQuery(strSQL);
        GcwsRules regFound = null;
        Vector regs = new Vector();
        while (rsGeneral.next()) {
            regFound = new GcwsRules();
            regFound.loadResultSet(rsGeneral);
            regs.addElement(regFound);
        }
        rsGeneral.close();
        st.close();
        return regs;
    }

    /**
     * Counts the rows that match the criteria fragment, or every row when the fragment is null or
     * blank.
     */
    public static long countByCriteria(Connection cnn, String criteria) throws java.sql.SQLException {
        String strSQL = "SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_RULES ";
        if (criteria != null)
            if (criteria.trim().compareTo("") != 0)
                strSQL += "WHERE " + criteria + " ";
        Statement st = cnn.createStatement();
        ResultSet resultToReview = st.executeQuery(strSQL);
        resultToReview.next();
        long lNumRegs = resultToReview.getLong("RECORD_COUNT");
        resultToReview.close();
        st.close();
        return lNumRegs;
    }

    /**
     * Runs SUM over the named column. When no row matches, SUM yields SQL NULL and getDouble turns
     * it into 0, so an empty match and a real zero total look the same.
     */
    private static double sumByCriteria(Connection cnn, String criteria, String aggregateField) throws java.sql.SQLException {
        String strSQL = "SELECT SUM(" + aggregateField + ") " + "AS SUMATORY FROM GCWS_RULES ";
        if (criteria != null)
            if (criteria.trim().compareTo("") != 0)
                strSQL += "WHERE " + criteria + " ";
        Statement st = cnn.createStatement();
        ResultSet resultToReview = st.executeQuery(strSQL);
        resultToReview.next();
        double dAmount = resultToReview.getDouble("SUMATORY");
        resultToReview.close();
        st.close();
        return dAmount;
    }

    /**
     * Applies the given SQL function to the given column, inserting both names into the SQL as
     * text. BigDecimal results become Double, Timestamp results become a java.sql.Date built from
     * the same milliseconds, and other types are returned as the driver gives them. Returns null
     * when the aggregate is SQL NULL, for example MAX over no rows.
     */
    private static Object functionByCriteria(Connection cnn, String criteria, String aggregateField, String function) throws java.sql.SQLException {
        String strSQL = "SELECT " + function + "(" + aggregateField + ") " + "AS CALCULATION FROM GCWS_RULES ";
        if (criteria != null)
            if (criteria.trim().compareTo("") != 0)
                strSQL += "WHERE " + criteria + " ";
        Statement st = cnn.createStatement();
        ResultSet resultToReview = st.executeQuery(strSQL);
        Object value = null;
        if (resultToReview.next()) {
            value = resultToReview.getObject("CALCULATION");
            if (value instanceof BigDecimal)
                value = new Double(((BigDecimal) value).doubleValue());
            else if (value instanceof Timestamp)
                value = new Date(((Timestamp) value).getTime());
        }
        resultToReview.close();
        st.close();
        return value;
    }

    /**
     * The field name must be a column of GCWS_RULES, such as RULE_ID; a date column yields a Date,
     * and a numeric column yields a Double when the driver returns BigDecimal.
     */
    public static Object maxByCriteria(Connection cnn, String criteria, String aggregateField) throws java.sql.SQLException {
        return GcwsRules.functionByCriteria(cnn, criteria, aggregateField, "MAX");
    }

    public static Object minByCriteria(Connection cnn, String criteria, String aggregateField) throws java.sql.SQLException {
        return GcwsRules.functionByCriteria(cnn, criteria, aggregateField, "MIN");
    }

    /**
     * Takes the next value from the pool sequence named after this class's fully qualified name
     * and stores it through setRuleId, so RULE_ID is marked as modified and insert writes it. Call
     * this before insert for a new row.
     */
    public void newId() throws SQLException {
        setRuleId(Pool.getInstance().getSequence(this.getClass().getName()));
    }
}
