/*
 * Maps one row of the GCWS_WORKFLOW_EXECUTION table to an object and runs the SQL that reads,
 * inserts, updates, deletes and aggregates such rows over a JDBC Connection supplied by the
 * caller. Each column is held as a value, a null flag and a modified flag. Setters raise the
 * flags, and insert and update emit only the columns marked modified, plus OPTIMIST_LOCK, which
 * both always write. A row is identified by PLAN_ID, EXECUTION_DATE and WORKFLOW_ID. Update and
 * delete also match OPTIMIST_LOCK, so a row changed elsewhere since it was loaded raises
 * GcgcCorruptedRegisterException. Static methods build SELECT statements from a raw WHERE fragment
 * and fill new instances through loadResultSet.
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

/*
	Tabla: GCWS_WORKFLOW_EXECUTION
*/

public class GcwsWorkflowExecution
{
	/**
	 * Every column uses the same three fields. The first holds the value. The Null flag makes
	 * insert and update write SQL null instead of the value. The Modified flag decides whether the
	 * column appears in the statement at all. loadResultSet sets only the values, so a freshly
	 * loaded or new object has no column marked modified.
	 */
	private java.sql.Date createDate;
	private boolean createDateNull=false;
	private boolean createDateModified=false;
	private java.sql.Date updateDate;
	private boolean updateDateNull=false;
	private boolean updateDateModified=false;
	private java.lang.String updateUser;
	private boolean updateUserNull=false;
	private boolean updateUserModified=false;
	private java.lang.String updateProgram;
	private boolean updateProgramNull=false;
	private boolean updateProgramModified=false;
	/**
	 * Version counter for optimistic locking. Insert stores 1, and each successful update advances
	 * it by one, wrapping from 99 back to 0. Update and delete touch the row only while the stored
	 * counter still equals this value.
	 */
	private long optimistLock;
	private boolean optimistLockNull=false;
	private boolean optimistLockModified=false;
	private long planId;
	private boolean planIdNull=false;
	private boolean planIdModified=false;
	private java.sql.Date executionDate;
	private boolean executionDateNull=false;
	private boolean executionDateModified=false;
	private long workflowId;
	private boolean workflowIdNull=false;
	private boolean workflowIdModified=false;
	/**
	 * Written to the STATUS column as 1 for true and 0 for false.
	 */
	private boolean status;
	private boolean statusNull=false;
	private boolean statusModified=false;
	private long preRegisterTaskCount;
	private boolean preRegisterTaskCountNull=false;
	private boolean preRegisterTaskCountModified=false;
	private long createdTaskCount;
	private boolean createdTaskCountNull=false;
	private boolean createdTaskCountModified=false;
	private long finishedTaskCount;
	private boolean finishedTaskCountNull=false;
	private boolean finishedTaskCountModified=false;
	private long delayedTaskCount;
	private boolean delayedTaskCountNull=false;
	private boolean delayedTaskCountModified=false;
	private long hangedTaskCount;
	private boolean hangedTaskCountNull=false;
	private boolean hangedTaskCountModified=false;
	private java.sql.Date startTime;
	private boolean startTimeNull=false;
	private boolean startTimeModified=false;
	private java.sql.Date endTime;
	private boolean endTimeNull=false;
	private boolean endTimeModified=false;


	public java.sql.Date getCreateDate()
	{
		return createDate;
	}
	
	/**
	 * Storing a value clears the null flag and marks the column for the next insert or update. The
	 * flag stays set after those calls succeed, so a later update sends the column again.
	 */
	public void setCreateDate(java.sql.Date param)
	{
		createDate = param;
		createDateModified = true;
		createDateNull = false;
	}
	
	/**
	 * Marks the column so that insert and update write SQL null for it. The field itself is
	 * cleared too.
	 */
	public void setNullCreateDate()
	{
		createDate = null;
		createDateModified = true;
		createDateNull = true;
	}	
	
	public java.sql.Date getUpdateDate()
	{
		return updateDate;
	}
	
	public void setUpdateDate(java.sql.Date param)
	{
		updateDate = param;
		updateDateModified = true;
		updateDateNull = false;
	}
	
	public void setNullUpdateDate()
	{
		updateDate = null;
		updateDateModified = true;
		updateDateNull = true;
	}	
	
	/**
	 * Returns an empty string both for a missing value and for the literal text "null", so callers
	 * never get null from this getter. The field keeps the raw value.
	 */
	public java.lang.String getUpdateUser()
	{
		if(updateUser==null) return "";
		if(updateUser.compareTo("null")==0) return "";
		return updateUser;
	}
	
	public void setUpdateUser(java.lang.String param)
	{
		updateUser = param;
		updateUserModified = true;
		updateUserNull = false;
	}
	
	public void setNullUpdateUser()
	{
		updateUser = null;
		updateUserModified = true;
		updateUserNull = true;
	}	
	
	public java.lang.String getUpdateProgram()
	{
		if(updateProgram==null) return "";
		if(updateProgram.compareTo("null")==0) return "";
		return updateProgram;
	}
	
	public void setUpdateProgram(java.lang.String param)
	{
		updateProgram = param;
		updateProgramModified = true;
		updateProgramNull = false;
	}
	
	public void setNullUpdateProgram()
	{
		updateProgram = null;
		updateProgramModified = true;
		updateProgramNull = true;
	}	
	
	public long getOptimistLock()
	{
		return optimistLock;
	}
	
	public void setOptimistLock(long param)
	{
		optimistLock = param;
		optimistLockModified = true;
		optimistLockNull = false;
	}
	
	/**
	 * The primitive is zeroed only as a placeholder; insert and update check the null flag. While
	 * it is set, update writes OPTIMIST_LOCK=null and leaves the in-memory counter unchanged after
	 * success.
	 */
	public void setNullOptimistLock()
	{
		optimistLock = 0;
		optimistLockModified = true;
		optimistLockNull = true;
	}	
	
	/**
	 * Each sum helper passes its own column name to sumByCriteria. whereCondition is placed after
	 * WHERE as given, and a null or blank condition sums over the whole table.
	 */
	public static double sumOptimistLock ( Connection con, java.lang.String whereCondition )
		throws SQLException
	{
		return sumByCriteria(con, whereCondition, "OPTIMIST_LOCK");
	}	
	
	public long getPlanId()
	{
		return planId;
	}
	
	public void setPlanId(long param)
	{
		planId = param;
		planIdModified = true;
		planIdNull = false;
	}
	
	public void setNullPlanId()
	{
		planId = 0;
		planIdModified = true;
		planIdNull = true;
	}	
	
	public static double sumPlanId ( Connection con, java.lang.String whereCondition )
		throws SQLException
	{
		return sumByCriteria(con, whereCondition, "PLAN_ID");
	}	
	
	public java.sql.Date getExecutionDate()
	{
		return executionDate;
	}
	
	public void setExecutionDate(java.sql.Date param)
	{
		executionDate = param;
		executionDateModified = true;
		executionDateNull = false;
	}
	
	public void setNullExecutionDate()
	{
		executionDate = null;
		executionDateModified = true;
		executionDateNull = true;
	}	
	
	public long getWorkflowId()
	{
		return workflowId;
	}
	
	public void setWorkflowId(long param)
	{
		workflowId = param;
		workflowIdModified = true;
		workflowIdNull = false;
	}
	
	public void setNullWorkflowId()
	{
		workflowId = 0;
		workflowIdModified = true;
		workflowIdNull = true;
	}	
	
	public static double sumWorkflowId ( Connection con, java.lang.String whereCondition )
		throws SQLException
	{
		return sumByCriteria(con, whereCondition, "WORKFLOW_ID");
	}	
	
	public boolean getStatus()
	{
		return status;
	}
	
	public void setStatus(boolean param)
	{
		status = param;
		statusModified = true;
		statusNull = false;
	}
	
	public void setNullStatus()
	{
		status = false;
		statusModified = true;
		statusNull = true;
	}	
	
	/**
	 * For rows written by this class STATUS holds 1 or 0, so the sum counts rows whose status is
	 * true. For example, rows with STATUS 1, 0 and 1 give 2.0.
	 */
	public static double sumStatus ( Connection con, java.lang.String whereCondition )
		throws SQLException
	{
		return sumByCriteria(con, whereCondition, "STATUS");
	}	
	
	public long getPreRegisterTaskCount()
	{
		return preRegisterTaskCount;
	}
	
	public void setPreRegisterTaskCount(long param)
	{
		preRegisterTaskCount = param;
		preRegisterTaskCountModified = true;
		preRegisterTaskCountNull = false;
	}
	
	public void setNullPreRegisterTaskCount()
	{
		preRegisterTaskCount = 0;
		preRegisterTaskCountModified = true;
		preRegisterTaskCountNull = true;
	}	
	
	public static double sumPreRegisterTaskCount ( Connection con, java.lang.String whereCondition )
		throws SQLException
	{
		return sumByCriteria(con, whereCondition, "PRE_REGISTER_TASK_COUNT");
	}	
	
	public long getCreatedTaskCount()
	{
		return createdTaskCount;
	}
	
	public void setCreatedTaskCount(long param)
	{
		createdTaskCount = param;
		createdTaskCountModified = true;
		createdTaskCountNull = false;
	}
	
	public void setNullCreatedTaskCount()
	{
		createdTaskCount = 0;
		createdTaskCountModified = true;
		createdTaskCountNull = true;
	}	
	
	public static double sumCreatedTaskCount ( Connection con, java.lang.String whereCondition )
		throws SQLException
	{
		return sumByCriteria(con, whereCondition, "CREATED_TASK_COUNT");
	}	
	
	public long getFinishedTaskCount()
	{
		return finishedTaskCount;
	}
	
	public void setFinishedTaskCount(long param)
	{
		finishedTaskCount = param;
		finishedTaskCountModified = true;
		finishedTaskCountNull = false;
	}
	
	public void setNullFinishedTaskCount()
	{
		finishedTaskCount = 0;
		finishedTaskCountModified = true;
		finishedTaskCountNull = true;
	}	
	
	public static double sumFinishedTaskCount ( Connection con, java.lang.String whereCondition )
		throws SQLException
	{
		return sumByCriteria(con, whereCondition, "FINISHED_TASK_COUNT");
	}	
	
	public long getDelayedTaskCount()
	{
		return delayedTaskCount;
	}
	
	public void setDelayedTaskCount(long param)
	{
		delayedTaskCount = param;
		delayedTaskCountModified = true;
		delayedTaskCountNull = false;
	}
	
	public void setNullDelayedTaskCount()
	{
		delayedTaskCount = 0;
		delayedTaskCountModified = true;
		delayedTaskCountNull = true;
	}	
	
	public static double sumDelayedTaskCount ( Connection con, java.lang.String whereCondition )
		throws SQLException
	{
		return sumByCriteria(con, whereCondition, "DELAYED_TASK_COUNT");
	}	
	
	public long getHangedTaskCount()
	{
		return hangedTaskCount;
	}
	
	public void setHangedTaskCount(long param)
	{
		hangedTaskCount = param;
		hangedTaskCountModified = true;
		hangedTaskCountNull = false;
	}
	
	public void setNullHangedTaskCount()
	{
		hangedTaskCount = 0;
		hangedTaskCountModified = true;
		hangedTaskCountNull = true;
	}	
	
	public static double sumHangedTaskCount ( Connection con, java.lang.String whereCondition )
		throws SQLException
	{
		return sumByCriteria(con, whereCondition, "HANGED_TASK_COUNT");
	}	
	
	public java.sql.Date getStartTime()
	{
		return startTime;
	}
	
	public void setStartTime(java.sql.Date param)
	{
		startTime = param;
		startTimeModified = true;
		startTimeNull = false;
	}
	
	public void setNullStartTime()
	{
		startTime = null;
		startTimeModified = true;
		startTimeNull = true;
	}	
	
	public java.sql.Date getEndTime()
	{
		return endTime;
	}
	
	public void setEndTime(java.sql.Date param)
	{
		endTime = param;
		endTimeModified = true;
		endTimeNull = false;
	}
	
	public void setNullEndTime()
	{
		endTime = null;
		endTimeModified = true;
		endTimeNull = true;
	}	
	
	/**
	 * Builds the column list in cSQL and the matching value list in vSQL side by side, then runs a
	 * single INSERT. mustDot is true until the first column is appended; after that, each entry
	 * gets a leading comma. Returns true once the statement has run. On SQLException the statement
	 * is closed and the exception rethrown.
	 */
	public boolean insert(Connection con)
		throws SQLException
	{
		String cSQL = new String();
		String vSQL = new String();
		boolean mustDot = true;
		
		if(createDateModified)
		{
			if(mustDot)
			{
				cSQL += "CREATE_DATE";
				// Dates are sent through TO_DATE using java.sql.Date.toString(), which has the
				// form yyyy-mm-dd, so any time of day is dropped. The same conversion is used for
				// every date column and in every WHERE clause.
				if(createDateNull) vSQL += "null";
				else vSQL += "TO_DATE('"+(new java.sql.Date(createDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			else
			{
				cSQL += ",CREATE_DATE";
				if(createDateNull) vSQL += ",null";
				else vSQL += ",TO_DATE('"+(new java.sql.Date(createDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			mustDot=false;
		}
		
		if(updateDateModified)
		{
			if(mustDot)
			{
				cSQL += "UPDATE_DATE";
				if(updateDateNull) vSQL += "null";
				else vSQL += "TO_DATE('"+(new java.sql.Date(updateDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			else
			{
				cSQL += ",UPDATE_DATE";
				if(updateDateNull) vSQL += ",null";
				else vSQL += ",TO_DATE('"+(new java.sql.Date(updateDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			mustDot=false;
		}
		
		if(updateUserModified)
		{
			if(mustDot)
			{
				cSQL += "UPDATE_USER";
				// String values are wrapped in single quotes after passing through
				// SQLLanguageHelper.escapeQuote.
				if(updateUserNull) vSQL += "null";
				else vSQL += "'"+SQLLanguageHelper.escapeQuote(updateUser)+"'";
			}
			else
			{
				cSQL += ",UPDATE_USER";
				if(updateUserNull) vSQL += ",null";
				else vSQL += ",'"+SQLLanguageHelper.escapeQuote(updateUser)+"'";
			}
			mustDot=false;
		}
		
		if(updateProgramModified)
		{
			if(mustDot)
			{
				cSQL += "UPDATE_PROGRAM";
				if(updateProgramNull) vSQL += "null";
				else vSQL += "'"+SQLLanguageHelper.escapeQuote(updateProgram)+"'";
			}
			else
			{
				cSQL += ",UPDATE_PROGRAM";
				if(updateProgramNull) vSQL += ",null";
				else vSQL += ",'"+SQLLanguageHelper.escapeQuote(updateProgram)+"'";
			}
			mustDot=false;
		}
		
		// OPTIMIST_LOCK is written on every insert, not only when modified. The field is forced to
		// 1 first so the object matches the new row. If the null flag is set, the column gets SQL
		// null while the field still reads 1.
		optimistLock = 1;
		if(mustDot) 
		{
			// Because this column is always appended, mustDot is false from here on and every
			// later column takes the comma branch.
			mustDot=false;
			cSQL += "OPTIMIST_LOCK";
			if(optimistLockNull) vSQL += "null";
			else vSQL += optimistLock;
		}
		else 
		{
			cSQL += ",OPTIMIST_LOCK";
			if(optimistLockNull) vSQL += ",null";
			else vSQL += ","+optimistLock;
		}		
		
		if(planIdModified)
		{
			if(mustDot)
			{
				cSQL += "PLAN_ID";
				if(planIdNull) vSQL += "null";
				else vSQL += planId;
			}
			else
			{
				cSQL += ",PLAN_ID";
				if(planIdNull) vSQL += ",null";
				else vSQL += ","+planId;
			}
			mustDot=false;
		}
		
		if(executionDateModified)
		{
			if(mustDot)
			{
				cSQL += "EXECUTION_DATE";
				if(executionDateNull) vSQL += "null";
				else vSQL += "TO_DATE('"+(new java.sql.Date(executionDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			else
			{
				cSQL += ",EXECUTION_DATE";
				if(executionDateNull) vSQL += ",null";
				else vSQL += ",TO_DATE('"+(new java.sql.Date(executionDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			mustDot=false;
		}
		
		if(workflowIdModified)
		{
			if(mustDot)
			{
				cSQL += "WORKFLOW_ID";
				if(workflowIdNull) vSQL += "null";
				else vSQL += workflowId;
			}
			else
			{
				cSQL += ",WORKFLOW_ID";
				if(workflowIdNull) vSQL += ",null";
				else vSQL += ","+workflowId;
			}
			mustDot=false;
		}
		
		if(statusModified)
		{
			if(mustDot)
			{
				cSQL += "STATUS";
				if(statusNull) vSQL += "null";
				else if(status) vSQL += "1";
				else vSQL += "0";
			}
			else
			{
				cSQL += ",STATUS";
				if(statusNull) vSQL += ",null";
				else if(status) vSQL += ",1";
				else vSQL += ",0";
			}
			mustDot=false;
		}
		
		if(preRegisterTaskCountModified)
		{
			if(mustDot)
			{
				cSQL += "PRE_REGISTER_TASK_COUNT";
				if(preRegisterTaskCountNull) vSQL += "null";
				else vSQL += preRegisterTaskCount;
			}
			else
			{
				cSQL += ",PRE_REGISTER_TASK_COUNT";
				if(preRegisterTaskCountNull) vSQL += ",null";
				else vSQL += ","+preRegisterTaskCount;
			}
			mustDot=false;
		}
		
		if(createdTaskCountModified)
		{
			if(mustDot)
			{
				cSQL += "CREATED_TASK_COUNT";
				if(createdTaskCountNull) vSQL += "null";
				else vSQL += createdTaskCount;
			}
			else
			{
				cSQL += ",CREATED_TASK_COUNT";
				if(createdTaskCountNull) vSQL += ",null";
				else vSQL += ","+createdTaskCount;
			}
			mustDot=false;
		}
		
		if(finishedTaskCountModified)
		{
			if(mustDot)
			{
				cSQL += "FINISHED_TASK_COUNT";
				if(finishedTaskCountNull) vSQL += "null";
				else vSQL += finishedTaskCount;
			}
			else
			{
				cSQL += ",FINISHED_TASK_COUNT";
				if(finishedTaskCountNull) vSQL += ",null";
				else vSQL += ","+finishedTaskCount;
			}
			mustDot=false;
		}
		
		if(delayedTaskCountModified)
		{
			if(mustDot)
			{
				cSQL += "DELAYED_TASK_COUNT";
				if(delayedTaskCountNull) vSQL += "null";
				else vSQL += delayedTaskCount;
			}
			else
			{
				cSQL += ",DELAYED_TASK_COUNT";
				if(delayedTaskCountNull) vSQL += ",null";
				else vSQL += ","+delayedTaskCount;
			}
			mustDot=false;
		}
		
		if(hangedTaskCountModified)
		{
			if(mustDot)
			{
				cSQL += "HANGED_TASK_COUNT";
				if(hangedTaskCountNull) vSQL += "null";
				else vSQL += hangedTaskCount;
			}
			else
			{
				cSQL += ",HANGED_TASK_COUNT";
				if(hangedTaskCountNull) vSQL += ",null";
				else vSQL += ","+hangedTaskCount;
			}
			mustDot=false;
		}
		
		if(startTimeModified)
		{
			if(mustDot)
			{
				cSQL += "START_TIME";
				if(startTimeNull) vSQL += "null";
				else vSQL += "TO_DATE('"+(new java.sql.Date(startTime.getTime())).toString()+"','YYYY-MM-DD')";
			}
			else
			{
				cSQL += ",START_TIME";
				if(startTimeNull) vSQL += ",null";
				else vSQL += ",TO_DATE('"+(new java.sql.Date(startTime.getTime())).toString()+"','YYYY-MM-DD')";
			}
			mustDot=false;
		}
		
		if(endTimeModified)
		{
			if(mustDot)
			{
				cSQL += "END_TIME";
				if(endTimeNull) vSQL += "null";
				else vSQL += "TO_DATE('"+(new java.sql.Date(endTime.getTime())).toString()+"','YYYY-MM-DD')";
			}
			else
			{
				cSQL += ",END_TIME";
				if(endTimeNull) vSQL += ",null";
				else vSQL += ",TO_DATE('"+(new java.sql.Date(endTime.getTime())).toString()+"','YYYY-MM-DD')";
			}
			mustDot=false;
		}
		
		if(mustDot) return false;
		
		Statement stmt = null;
		try
		{
			stmt = con.createStatement();			
			// With only PLAN_ID 7 and WORKFLOW_ID 9 set, this runs INSERT INTO
			// GCWS_WORKFLOW_EXECUTION (OPTIMIST_LOCK,PLAN_ID,WORKFLOW_ID) VALUES (1,7,9), since
			// OPTIMIST_LOCK comes right after the four audit columns in the build order.
			stmt.executeUpdate("INSERT INTO GCWS_WORKFLOW_EXECUTION ("+cSQL+") VALUES ("+vSQL+")");
			stmt.close();						
			return true;
		}
		catch(SQLException sqle)
		{	
			if(stmt!=null) stmt.close();
			throw sqle;
		}
	}
	
	
	/**
	 * Works in two steps. First, a COUNT(*) checks that a row with this key and the current lock
	 * value exists. Then an UPDATE sets every modified column plus the next lock value, again
	 * filtered by key and current lock. If either step finds no row,
	 * GcgcCorruptedRegisterException is thrown, so a change made between the two steps is still
	 * caught. executionDate must be non-null, because its getTime() is called to build both
	 * filters.
	 */
	public boolean update(Connection con)
		throws SQLException, GcgcCorruptedRegisterException
	{
		String cSQL = new String();
		String wSQL = new String();
		boolean mustDot = true;
		ResultSet rs = null;
		Statement stmt = null;
		long i=0;
		try
		{
			stmt = con.createStatement();
			// All four values come from the current fields, so a key column changed through its
			// setter since loading is matched with its new value. The same key is also written in
			// SET.
			String fullPrimaryCondition = "PLAN_ID = "+planId+" AND "+
				"EXECUTION_DATE"+"=TO_DATE('"+(new java.sql.Date(executionDate.getTime())).toString()+"','YYYY-MM-DD')"+" AND "+
				"WORKFLOW_ID = "+workflowId+" AND "+
				"OPTIMIST_LOCK = "+optimistLock;
			rs = stmt.executeQuery("SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_WORKFLOW_EXECUTION WHERE "+fullPrimaryCondition);
			// COUNT(*) always yields exactly one row, so the result of next() is not checked.
			rs.next();
			i = rs.getLong("RECORD_COUNT");
			rs.close(); rs=null;
			stmt.close(); stmt=null;
		}
		catch(SQLException sqle2)
		{	
			if(rs!=null) rs.close();
			if(stmt!=null) stmt.close();
			throw sqle2;
		}
		// The check runs before any SET text is built, so a stale lock fails without attempting
		// the UPDATE.
		if(i==0) 
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");
		
		if(createDateModified)
		{
			if(mustDot)
			{
				cSQL += "CREATE_DATE";
				if(createDateNull) cSQL += "=null";
				else cSQL += "=TO_DATE('"+(new java.sql.Date(createDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			else
			{
				cSQL += ",CREATE_DATE";
				if(createDateNull) cSQL += "=null";
				else cSQL += "=TO_DATE('"+(new java.sql.Date(createDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			mustDot=false;
		}
		
		if(updateDateModified)
		{
			if(mustDot)
			{
				cSQL += "UPDATE_DATE";
				if(updateDateNull) cSQL += "=null";
				else cSQL += "=TO_DATE('"+(new java.sql.Date(updateDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			else
			{
				cSQL += ",UPDATE_DATE";
				if(updateDateNull) cSQL += "=null";
				else cSQL += "=TO_DATE('"+(new java.sql.Date(updateDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			mustDot=false;
		}
		
		if(updateUserModified)
		{
			if(mustDot)
			{
				cSQL += "UPDATE_USER";
				if(updateUserNull) cSQL += "=null";
				else cSQL += "='"+SQLLanguageHelper.escapeQuote(updateUser)+"'";
			}
			else
			{
				cSQL += ",UPDATE_USER";
				if(updateUserNull) cSQL += "=null";
				else cSQL += "='"+SQLLanguageHelper.escapeQuote(updateUser)+"'";
			}
			mustDot=false;
		}
		
		if(updateProgramModified)
		{
			if(mustDot)
			{
				cSQL += "UPDATE_PROGRAM";
				if(updateProgramNull) cSQL += "=null";
				else cSQL += "='"+SQLLanguageHelper.escapeQuote(updateProgram)+"'";
			}
			else
			{
				cSQL += ",UPDATE_PROGRAM";
				if(updateProgramNull) cSQL += "=null";
				else cSQL += "='"+SQLLanguageHelper.escapeQuote(updateProgram)+"'";
			}
			mustDot=false;
		}
		
		// OPTIMIST_LOCK is always written, as the old value plus one, wrapping at 99: lock 5
		// becomes 6, and lock 99 becomes 0. As in insert, mustDot is cleared here, so the blocks
		// below always prefix a comma.
		if(mustDot) 
		{
			mustDot=false;
			cSQL += "OPTIMIST_LOCK";
			if(optimistLockNull) cSQL += "=null";
			else
			{
				if(optimistLock == 99) cSQL += "=0";
				else cSQL += "="+(optimistLock+1);
			}			
		}
		else 
		{
			cSQL += ",OPTIMIST_LOCK";
			if(optimistLockNull) cSQL += "=null";
			else
			{
				if(optimistLock == 99) cSQL += "=0";
				else cSQL += "="+(optimistLock+1);
			}
		}
		if(planIdModified)
		{
			if(mustDot)
			{
				cSQL += "PLAN_ID";
				if(planIdNull) cSQL += "=null";
				else cSQL += "="+planId;
			}
			else
			{
				cSQL += ",PLAN_ID";
				if(planIdNull) cSQL += "=null";
				else cSQL += "="+planId;
			}
			mustDot=false;
		}
		
		if(executionDateModified)
		{
			if(mustDot)
			{
				cSQL += "EXECUTION_DATE";
				if(executionDateNull) cSQL += "=null";
				else cSQL += "=TO_DATE('"+(new java.sql.Date(executionDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			else
			{
				cSQL += ",EXECUTION_DATE";
				if(executionDateNull) cSQL += "=null";
				else cSQL += "=TO_DATE('"+(new java.sql.Date(executionDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			mustDot=false;
		}
		
		if(workflowIdModified)
		{
			if(mustDot)
			{
				cSQL += "WORKFLOW_ID";
				if(workflowIdNull) cSQL += "=null";
				else cSQL += "="+workflowId;
			}
			else
			{
				cSQL += ",WORKFLOW_ID";
				if(workflowIdNull) cSQL += "=null";
				else cSQL += "="+workflowId;
			}
			mustDot=false;
		}
		
		if(statusModified)
		{
			if(mustDot)
			{
				cSQL += "STATUS";
				if(statusNull) cSQL += "=null";
				else if(status) cSQL += "=1";
				else cSQL += "=0";
			}
			else
			{
				cSQL += ",STATUS";
				if(statusNull) cSQL += "=null";
				else if(status) cSQL += "=1";
				else cSQL += "=0";
			}
			mustDot=false;
		}
		
		if(preRegisterTaskCountModified)
		{
			if(mustDot)
			{
				cSQL += "PRE_REGISTER_TASK_COUNT";
				if(preRegisterTaskCountNull) cSQL += "=null";
				else cSQL += "="+preRegisterTaskCount;
			}
			else
			{
				cSQL += ",PRE_REGISTER_TASK_COUNT";
				if(preRegisterTaskCountNull) cSQL += "=null";
				else cSQL += "="+preRegisterTaskCount;
			}
			mustDot=false;
		}
		
		if(createdTaskCountModified)
		{
			if(mustDot)
			{
				cSQL += "CREATED_TASK_COUNT";
				if(createdTaskCountNull) cSQL += "=null";
				else cSQL += "="+createdTaskCount;
			}
			else
			{
				cSQL += ",CREATED_TASK_COUNT";
				if(createdTaskCountNull) cSQL += "=null";
				else cSQL += "="+createdTaskCount;
			}
			mustDot=false;
		}
		
		if(finishedTaskCountModified)
		{
			if(mustDot)
			{
				cSQL += "FINISHED_TASK_COUNT";
				if(finishedTaskCountNull) cSQL += "=null";
				else cSQL += "="+finishedTaskCount;
			}
			else
			{
				cSQL += ",FINISHED_TASK_COUNT";
				if(finishedTaskCountNull) cSQL += "=null";
				else cSQL += "="+finishedTaskCount;
			}
			mustDot=false;
		}
		
		if(delayedTaskCountModified)
		{
			if(mustDot)
			{
				cSQL += "DELAYED_TASK_COUNT";
				if(delayedTaskCountNull) cSQL += "=null";
				else cSQL += "="+delayedTaskCount;
			}
			else
			{
				cSQL += ",DELAYED_TASK_COUNT";
				if(delayedTaskCountNull) cSQL += "=null";
				else cSQL += "="+delayedTaskCount;
			}
			mustDot=false;
		}
		
		if(hangedTaskCountModified)
		{
			if(mustDot)
			{
				cSQL += "HANGED_TASK_COUNT";
				if(hangedTaskCountNull) cSQL += "=null";
				else cSQL += "="+hangedTaskCount;
			}
			else
			{
				cSQL += ",HANGED_TASK_COUNT";
				if(hangedTaskCountNull) cSQL += "=null";
				else cSQL += "="+hangedTaskCount;
			}
			mustDot=false;
		}
		
		if(startTimeModified)
		{
			if(mustDot)
			{
				cSQL += "START_TIME";
				if(startTimeNull) cSQL += "=null";
				else cSQL += "=TO_DATE('"+(new java.sql.Date(startTime.getTime())).toString()+"','YYYY-MM-DD')";
			}
			else
			{
				cSQL += ",START_TIME";
				if(startTimeNull) cSQL += "=null";
				else cSQL += "=TO_DATE('"+(new java.sql.Date(startTime.getTime())).toString()+"','YYYY-MM-DD')";
			}
			mustDot=false;
		}
		
		if(endTimeModified)
		{
			if(mustDot)
			{
				cSQL += "END_TIME";
				if(endTimeNull) cSQL += "=null";
				else cSQL += "=TO_DATE('"+(new java.sql.Date(endTime.getTime())).toString()+"','YYYY-MM-DD')";
			}
			else
			{
				cSQL += ",END_TIME";
				if(endTimeNull) cSQL += "=null";
				else cSQL += "=TO_DATE('"+(new java.sql.Date(endTime.getTime())).toString()+"','YYYY-MM-DD')";
			}
			mustDot=false;
		}
		
		if(mustDot) return false;
		
		// The WHERE clause always holds the three key columns in the fixed order PLAN_ID,
		// EXECUTION_DATE, WORKFLOW_ID. andIt only decides whether " AND " is prefixed.
		boolean andIt=false;
		if(true) 
		{
			if(!andIt)
			{
				wSQL += "PLAN_ID";
				wSQL += "="+planId;
			}
			else
			{
				wSQL += " AND PLAN_ID";
				wSQL += "="+planId;
			}
			andIt=true;
		}
		
		if(true) 
		{
			if(!andIt)
			{
				wSQL += "EXECUTION_DATE";
				wSQL += "=TO_DATE('"+(new java.sql.Date(executionDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			else
			{
				wSQL += " AND EXECUTION_DATE";
				wSQL += "=TO_DATE('"+(new java.sql.Date(executionDate.getTime())).toString()+"','YYYY-MM-DD')";
			}
			andIt=true;
		}
		
		if(true) 
		{
			if(!andIt)
			{
				wSQL += "WORKFLOW_ID";
				wSQL += "="+workflowId;
			}
			else
			{
				wSQL += " AND WORKFLOW_ID";
				wSQL += "="+workflowId;
			}
			andIt=true;
		}
		
		try
		{
			stmt = con.createStatement();
			// Take a row keyed 7 and 9 at lock 5 with only STATUS set to true. This runs UPDATE
			// GCWS_WORKFLOW_EXECUTION SET OPTIMIST_LOCK=6,STATUS=1 WHERE PLAN_ID=7 AND
			// EXECUTION_DATE=TO_DATE(...) AND WORKFLOW_ID=9 AND OPTIMIST_LOCK = 5.
			i = stmt.executeUpdate("UPDATE GCWS_WORKFLOW_EXECUTION SET "+cSQL+" WHERE "+wSQL+" AND OPTIMIST_LOCK = "+optimistLock);
			stmt.close();
			// Zero rows here means the row changed or vanished after the COUNT check passed.
			if(i==0) 
				throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");
			// The in-memory counter is advanced the same way as the SQL value. Without this, the
			// next update or delete on this object would fail the lock check against the row it
			// just wrote.
			if(!optimistLockNull)
				optimistLock = (optimistLock == 99) ? 0 : optimistLock + 1;
			return true;
		}
		catch(SQLException sqle2)
		{			
			if(stmt!=null) stmt.close();
			throw sqle2;
		}
	}
	
	/**
	 * Uses the same two-step check as update. A COUNT(*) with key and lock comes first, then a
	 * DELETE filtered by key and lock. GcgcCorruptedRegisterException is thrown when either
	 * matches no row. The object's fields are left unchanged, and true is returned once a row is
	 * removed.
	 */
	public boolean delete(Connection con)
		throws SQLException, GcgcCorruptedRegisterException
	{		
		String wSQL = new String();
		boolean andIt = false;
		ResultSet rs = null;
		Statement stmt = null;
		long i=0;
		try
		{
			stmt = con.createStatement();			
			String fullPrimaryCondition = "PLAN_ID = "+planId+" AND "+
				"EXECUTION_DATE"+"=TO_DATE('"+(new java.sql.Date(executionDate.getTime())).toString()+"','YYYY-MM-DD')"+" AND "+
				"WORKFLOW_ID = "+workflowId+" AND "+
				"OPTIMIST_LOCK = "+optimistLock;
			rs = stmt.executeQuery("SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_WORKFLOW_EXECUTION WHERE "+fullPrimaryCondition);
			rs.next();
			i = rs.getLong("RECORD_COUNT");
			rs.close(); rs=null;
			stmt.close(); stmt=null;
		}
		catch(SQLException sqle2)
		{	
			if(rs!=null) rs.close();
			if(stmt!=null) stmt.close();
			throw sqle2;
		}
		if(i==0) 
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");

		// The three key terms are always appended in the order PLAN_ID, EXECUTION_DATE,
		// WORKFLOW_ID, giving for example PLAN_ID=7 AND EXECUTION_DATE=TO_DATE(...) AND
		// WORKFLOW_ID=9.
		if(!andIt)
			wSQL += "PLAN_ID="+planId;
		else
			wSQL += " AND PLAN_ID="+planId;
		andIt=true;
		if(!andIt)
			wSQL += "EXECUTION_DATE"+"=TO_DATE('"+(new java.sql.Date(executionDate.getTime())).toString()+"','YYYY-MM-DD')";
		else
			wSQL += " AND EXECUTION_DATE"+"=TO_DATE('"+(new java.sql.Date(executionDate.getTime())).toString()+"','YYYY-MM-DD')";
		andIt=true;
		if(!andIt)
			wSQL += "WORKFLOW_ID="+workflowId;
		else
			wSQL += " AND WORKFLOW_ID="+workflowId;
		andIt=true;
		
		try
		{
			stmt = con.createStatement();
			i = stmt.executeUpdate("DELETE GCWS_WORKFLOW_EXECUTION WHERE "+wSQL+" AND OPTIMIST_LOCK = "+optimistLock);
			stmt.close();
			if(i==0) 
				throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");
			return true;
		}
		catch(SQLException sqle2)
		{			
			if(stmt!=null) stmt.close();
			throw sqle2;
		}
	}

	/**
	 * Looks up a row by its three key columns and returns a loaded instance, or null when no row
	 * matches. Only the first row is used. executionDate is compared by day, in the same
	 * yyyy-mm-dd form insert uses.
	 */
	public static GcwsWorkflowExecution read(Connection con
, long planId, java.sql.Date executionDate, long workflowId)
		throws SQLException
	{
		String wSQL = new String();
		GcwsWorkflowExecution resultObject = new GcwsWorkflowExecution();
		wSQL = "PLAN_ID = "+planId+" AND "+
			"EXECUTION_DATE"+"=TO_DATE('"+(new java.sql.Date(executionDate.getTime())).toString()+"','YYYY-MM-DD')"+" AND "+
			"WORKFLOW_ID = "+workflowId;

		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery("SELECT * FROM GCWS_WORKFLOW_EXECUTION WHERE "+wSQL);

		if(rs.next())
		{
			// The new instance comes back with no modified flags set, so calling update on it
			// without any setter writes only the next OPTIMIST_LOCK.
			resultObject.loadResultSet(rs);
		}
		else
		{
			resultObject = null;
		}

		rs.close(); st.close();

		return resultObject;
	}

	/**
	 * Copies the current row of rs into the fields by column name. It reads the row but does not
	 * move the cursor, so callers call next() first. Date columns are copied into new
	 * java.sql.Date objects. Numeric and boolean columns that are SQL NULL come back from JDBC as
	 * 0 or false, and no null or modified flag is touched, so a loaded NULL looks the same as
	 * zero.
	 */
	public void loadResultSet(ResultSet rs)
		throws SQLException
	{
		if(rs.getDate("CREATE_DATE")!=null)
			createDate = new java.sql.Date(rs.getDate("CREATE_DATE").getTime());
		else
			createDate = null;
		if(rs.getDate("UPDATE_DATE")!=null)
			updateDate = new java.sql.Date(rs.getDate("UPDATE_DATE").getTime());
		else
			updateDate = null;
		// String columns are kept exactly as returned, possibly null; the string getters turn null
		// into "".
		updateUser = rs.getString("UPDATE_USER");
		updateProgram = rs.getString("UPDATE_PROGRAM");
		optimistLock = rs.getLong("OPTIMIST_LOCK");
		planId = rs.getLong("PLAN_ID");
		if(rs.getDate("EXECUTION_DATE")!=null)
			executionDate = new java.sql.Date(rs.getDate("EXECUTION_DATE").getTime());
		else
			executionDate = null;
		workflowId = rs.getLong("WORKFLOW_ID");
		status = rs.getBoolean("STATUS");
		preRegisterTaskCount = rs.getLong("PRE_REGISTER_TASK_COUNT");
		createdTaskCount = rs.getLong("CREATED_TASK_COUNT");
		finishedTaskCount = rs.getLong("FINISHED_TASK_COUNT");
		delayedTaskCount = rs.getLong("DELAYED_TASK_COUNT");
		hangedTaskCount = rs.getLong("HANGED_TASK_COUNT");
		if(rs.getDate("START_TIME")!=null)
			startTime = new java.sql.Date(rs.getDate("START_TIME").getTime());
		else
			startTime = null;
		if(rs.getDate("END_TIME")!=null)
			endTime = new java.sql.Date(rs.getDate("END_TIME").getTime());
		else
			endTime = null;
	}

	/**
	 * Runs SELECT * with whereCondition and orderList inserted verbatim, skipping each one when it
	 * is null or blank. Returns a Vector of loaded instances in result order; an empty Vector
	 * means no match. For example, search(con, "PLAN_ID = 7", "WORKFLOW_ID") runs SELECT * FROM
	 * GCWS_WORKFLOW_EXECUTION WHERE PLAN_ID = 7  ORDER BY WORKFLOW_ID.
	 */
	public static Vector search(Connection con, java.lang.String whereCondition, java.lang.String orderList) 
		throws SQLException
	{
		String selectSQL = "SELECT * FROM GCWS_WORKFLOW_EXECUTION ";
		if(whereCondition!=null)
			if(whereCondition.trim().compareTo("")!=0)
				selectSQL += "WHERE "+whereCondition+" ";
		if(orderList!=null)
			if(orderList.trim().compareTo("")!=0)
				selectSQL += " ORDER BY "+orderList+" ";

		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery(selectSQL);

		Vector list = new Vector();
		while(rs.next())
		{
			GcwsWorkflowExecution resultObject = new GcwsWorkflowExecution();
			resultObject.loadResultSet(rs);
			list.addElement(resultObject);
		}

		rs.close(); st.close();

		return list;
	}

	/**
	 * Returns COUNT(*) for the raw condition, or for the whole table when the condition is null or
	 * blank. The aggregate always yields one row, so next() is not checked.
	 */
	public static long countByCriteria(Connection con, java.lang.String whereCondition) throws SQLException
	{
		String selectSQL = "SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_WORKFLOW_EXECUTION ";
		if(whereCondition!=null)
			if(whereCondition.trim().compareTo("")!=0)
				selectSQL += "WHERE "+whereCondition+" ";

		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery(selectSQL);
		
		rs.next();
		long value = rs.getLong("RECORD_COUNT");
		
		rs.close(); st.close();
		
		return value;
	}

	/**
	 * Runs SUM over onColumn and returns it as a double.
	 */
	private static double sumByCriteria(Connection con, java.lang.String whereCondition, java.lang.String onColumn) throws SQLException
	{
		String selectSQL = "SELECT SUM("+onColumn+") AS SUMATORY FROM GCWS_WORKFLOW_EXECUTION ";
		if(whereCondition!=null)
			if(whereCondition.trim().compareTo("")!=0)
				selectSQL += "WHERE "+whereCondition+" ";

		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery(selectSQL);
		
		rs.next();
		// With no matching rows, SUM is SQL NULL and getDouble returns 0, so an empty match and a
		// real zero sum look the same.
		double value = rs.getDouble("SUMATORY");
		
		rs.close(); st.close();
		
		return value;
	}

	/**
	 * Applies the named SQL aggregate to onColumn and returns the raw value. A NULL result comes
	 * back as null, and types other than the two converted below are returned as the driver gave
	 * them.
	 */
	private static Object functionByCriteria(Connection con, java.lang.String whereCondition, java.lang.String onColumn, java.lang.String functionName) throws SQLException
	{
		String selectSQL = "SELECT "+functionName+"("+onColumn+") AS CALCULATION FROM GCWS_WORKFLOW_EXECUTION ";
		if(whereCondition!=null)
			if(whereCondition.trim().compareTo("")!=0)
				selectSQL += "WHERE "+whereCondition+" ";

		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery(selectSQL);
		
		Object value = null;
		if (rs.next()) {
			value = rs.getObject("CALCULATION");
			// BigDecimal becomes Double and Timestamp becomes java.sql.Date, so callers of the max
			// and min helpers get plain Java number and date types.
			if (value instanceof BigDecimal)
				value = new Double(((BigDecimal)value).doubleValue());
			else if (value instanceof Timestamp)
				value = new Date(((Timestamp)value).getTime());
		}
		
		rs.close(); st.close();
		
		return value;
	}

	/**
	 * Chooses MAX; onColumn is placed as given inside the function call.
	 */
	public static Object maxByCriteria(Connection con, java.lang.String whereCondition, java.lang.String onColumn) throws SQLException
	{
		return functionByCriteria(con, whereCondition, onColumn, "MAX");
	}
	
	/**
	 * Chooses MIN; onColumn is placed as given inside the function call.
	 */
	public static Object minByCriteria(Connection con, java.lang.String whereCondition, java.lang.String onColumn) throws SQLException
	{
		return functionByCriteria(con, whereCondition, onColumn, "MIN");
	}

	/**
	 * Fills planId and workflowId from two successive getSequence calls on the shared Pool, both
	 * keyed by this class's fully qualified name, and marks both modified through their setters.
	 * executionDate, the third key column, is not set here and must be set before update, delete
	 * or read can use the key.
	 */
	public void newId() throws SQLException {
		Pool pool = Pool.getInstance();
		setPlanId(pool.getSequence(this.getClass().getName()));
		setWorkflowId(pool.getSequence(this.getClass().getName()));
	}
}
