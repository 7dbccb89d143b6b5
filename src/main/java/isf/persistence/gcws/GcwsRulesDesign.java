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

/**
 * Holds one row of GCWS_RULES_DESIGN, identified by RULE_ID, with an OPTIMIST_LOCK counter that
 * update and delete check against the stored row. The static methods run queries over the same
 * table.
 */
public class GcwsRulesDesign{

	//Columna Create date
	private Date createDate;
	/**
	 * Each column carries a Null flag and a Modified flag. Insert and update write only the
	 * Modified columns, and they write SQL null when the Null flag is set. Both flags are only
	 * ever set to true in this class and never cleared, so loading a row or a successful write
	 * does not reset them.
	 */
	private boolean createDateNull = false;
	private boolean createDateModified = false;
	//Columna Update date
	private Date updateDate;
	private boolean updateDateNull = false;
	private boolean updateDateModified = false;
	//Columna Update user
	private String updateUser;
	private boolean updateUserNull = false;
	private boolean updateUserModified = false;
	//Columna Update program
	private String updateProgram;
	private boolean updateProgramNull = false;
	private boolean updateProgramModified = false;
	//Columna Optimist lock
	private long optimistLock;
	private boolean optimistLockNull = false;
	private boolean optimistLockModified = false;
	//Columna Rule id
	private long ruleId;
	private boolean ruleIdNull = false;
	private boolean ruleIdModified = false;
	//Columna Source activity id
	private long sourceActivityId;
	private boolean sourceActivityIdNull = false;
	private boolean sourceActivityIdModified = false;
	//Columna Target activity id
	private long targetActivityId;
	private boolean targetActivityIdNull = false;
	private boolean targetActivityIdModified = false;
	//Columna Workflow Design id
	private long workflowDesignId;
	private boolean workflowDesignIdNull = false;
	private boolean workflowDesignIdModified = false;
	//Columna Rule Expression
	private String ruleExpression;
	private boolean ruleExpressionNull = false;
	private boolean ruleExpressionModified = false;

	//Metodo que retorna el valor del campo CreateDate.
	public Date getCreateDate(){
		return this.createDate;
	}

	//Metodo que establece el valor del campo CreateDate.
	public void setCreateDate (Date createDate){
		this.createDate = createDate;
		this.createDateModified = true;
		// Setting a value clears the effect of an earlier setNull call on the same column.
		this.createDateNull = false;
	}

	//Metodo que establece NULL al campo CreateDate.
	public void setNullCreateDate (){
		this.createDate = null;
		this.createDateModified = true;
		this.createDateNull = true;
	}

	//Metodo que retorna el valor del campo UpdateDate.
	public Date getUpdateDate(){
		return this.updateDate;
	}

	//Metodo que establece el valor del campo UpdateDate.
	public void setUpdateDate (Date updateDate){
		this.updateDate = updateDate;
		this.updateDateModified = true;
		this.updateDateNull = false;
	}

	//Metodo que establece NULL al campo UpdateDate.
	public void setNullUpdateDate (){
		this.updateDate = null;
		this.updateDateModified = true;
		this.updateDateNull = true;
	}

	//Metodo que retorna el valor del campo UpdateUser.
	public String getUpdateUser(){
		//Un valor nulo o el texto "null" se devuelve como cadena vacia
		if (this.updateUser == null)
			return "";
		// The comparison is exact, so text such as "NULL" or " null" is returned unchanged. The
		// field itself keeps whatever text was loaded or set.
		if(this.updateUser.compareTo("null") == 0)
			return "";
		return this.updateUser;
	}

	//Metodo que establece el valor del campo UpdateUser.
	public void setUpdateUser (String updateUser){
		this.updateUser = updateUser;
		this.updateUserModified = true;
		this.updateUserNull = false;
	}

	//Metodo que establece NULL al campo UpdateUser.
	public void setNullUpdateUser (){
		this.updateUser = null;
		this.updateUserModified = true;
		this.updateUserNull = true;
	}

	//Metodo que retorna el valor del campo UpdateProgram.
	public String getUpdateProgram(){
		//Un valor nulo o el texto "null" se devuelve como cadena vacia
		if (this.updateProgram == null)
			return "";
		if(this.updateProgram.compareTo("null") == 0)
			return "";
		return this.updateProgram;
	}

	//Metodo que establece el valor del campo UpdateProgram.
	public void setUpdateProgram (String updateProgram){
		this.updateProgram = updateProgram;
		this.updateProgramModified = true;
		this.updateProgramNull = false;
	}

	//Metodo que establece NULL al campo UpdateProgram.
	public void setNullUpdateProgram (){
		this.updateProgram = null;
		this.updateProgramModified = true;
		this.updateProgramNull = true;
	}

	//Metodo que retorna el valor del campo OptimistLock.
	public long getOptimistLock(){
		return this.optimistLock;
	}

	//Metodo que establece el valor del campo OptimistLock.
	public void setOptimistLock (long optimistLock){
		this.optimistLock = optimistLock;
		this.optimistLockModified = true;
		this.optimistLockNull = false;
	}

	//Metodo que establece NULL al campo OptimistLock.
	public void setNullOptimistLock (){
		// A long field cannot hold null, so 0 takes its place, and the Null flag decides what is
		// written.
		this.optimistLock = 0;
		this.optimistLockModified = true;
		this.optimistLockNull = true;
	}

	//Metodo que realiza la suma del campo OptimistLock para un criterio de
	//busqueda.
	public static double sumOptimistLock(Connection conn, String criteria)
		throws SQLException
	{
		// The total comes back as a double, so sums of long values above 2^53 are not exact.
		return sumByCriteria(conn,criteria,"OPTIMIST_LOCK");
	}

	//Metodo que retorna el valor del campo RuleId.
	public long getRuleId(){
		return this.ruleId;
	}

	//Metodo que establece el valor del campo RuleId.
	public void setRuleId (long ruleId){
		this.ruleId = ruleId;
		this.ruleIdModified = true;
		this.ruleIdNull = false;
	}

	//Metodo que establece NULL al campo RuleId.
	public void setNullRuleId (){
		this.ruleId = 0;
		this.ruleIdModified = true;
		this.ruleIdNull = true;
	}

	//Metodo que realiza la suma del campo RuleId para un criterio de
	//busqueda.
	public static double sumRuleId(Connection conn, String criteria)
		throws SQLException
	{
		return sumByCriteria(conn,criteria,"RULE_ID");
	}

	//Metodo que retorna el valor del campo SourceActivityId.
	public long getSourceActivityId(){
		return this.sourceActivityId;
	}

	//Metodo que establece el valor del campo SourceActivityId.
	public void setSourceActivityId (long sourceActivityId){
		this.sourceActivityId = sourceActivityId;
		this.sourceActivityIdModified = true;
		this.sourceActivityIdNull = false;
	}

	//Metodo que establece NULL al campo SourceActivityId.
	public void setNullSourceActivityId (){
		this.sourceActivityId = 0;
		this.sourceActivityIdModified = true;
		this.sourceActivityIdNull = true;
	}

	//Metodo que realiza la suma del campo SourceActivityId para un criterio de
	//busqueda.
	public static double sumSourceActivityId(Connection conn, String criteria)
		throws SQLException
	{
		return sumByCriteria(conn,criteria,"SOURCE_ACTIVITY_ID");
	}

	//Metodo que retorna el valor del campo TargetActivityId.
	public long getTargetActivityId(){
		return this.targetActivityId;
	}

	//Metodo que establece el valor del campo TargetActivityId.
	public void setTargetActivityId (long targetActivityId){
		this.targetActivityId = targetActivityId;
		this.targetActivityIdModified = true;
		this.targetActivityIdNull = false;
	}

	//Metodo que establece NULL al campo TargetActivityId.
	public void setNullTargetActivityId (){
		this.targetActivityId = 0;
		this.targetActivityIdModified = true;
		this.targetActivityIdNull = true;
	}

	//Metodo que realiza la suma del campo TargetActivityId para un criterio de
	//busqueda.
	public static double sumTargetActivityId(Connection conn, String criteria)
		throws SQLException
	{
		return sumByCriteria(conn,criteria,"TARGET_ACTIVITY_ID");
	}

	//Metodo que retorna el valor del campo WorkflowDesignId.
	public long getWorkflowDesignId(){
		return this.workflowDesignId;
	}

	//Metodo que establece el valor del campo WorkflowDesignId.
	public void setWorkflowDesignId (long workflowDesignId){
		this.workflowDesignId = workflowDesignId;
		this.workflowDesignIdModified = true;
		this.workflowDesignIdNull = false;
	}

	//Metodo que establece NULL al campo WorkflowDesignId.
	public void setNullWorkflowDesignId (){
		this.workflowDesignId = 0;
		this.workflowDesignIdModified = true;
		this.workflowDesignIdNull = true;
	}

	//Metodo que realiza la suma del campo WorkflowDesignId para un criterio de
	//busqueda.
	public static double sumWorkflowDesignId(Connection conn, String criteria)
		throws SQLException
	{
		return sumByCriteria(conn,criteria,"WORKFLOW_DESIGN_ID");
	}

	//Metodo que retorna el valor del campo RuleExpression.
	public String getRuleExpression(){
		//Un valor nulo o el texto "null" se devuelve como cadena vacia
		if (this.ruleExpression == null)
			return "";
		if(this.ruleExpression.compareTo("null") == 0)
			return "";
		return this.ruleExpression;
	}

	//Metodo que establece el valor del campo RuleExpression.
	public void setRuleExpression (String ruleExpression){
		this.ruleExpression = ruleExpression;
		this.ruleExpressionModified = true;
		this.ruleExpressionNull = false;
	}

	//Metodo que establece NULL al campo RuleExpression.
	public void setNullRuleExpression (){
		this.ruleExpression = null;
		this.ruleExpressionModified = true;
		this.ruleExpressionNull = true;
	}

	//Metodo que almacena el registro en la base de datos.
	public boolean insert (Connection conn)
		throws SQLException
	{
		//Listas de columnas y valores de la sentencia INSERT
		String strColumns = new String();
		String strValues = new String();
		boolean first = true;
		// Only columns with the Modified flag go into the INSERT, in the fixed order below.
		// Columns that were never set are left out of the statement entirely.
		if (createDateModified) {
			if (first) {
				first = false;
				strColumns = strColumns + "CREATE_DATE";
				if (createDateNull) {
					strValues = strValues + "null";
				} else {
					// java.sql.Date.toString gives yyyy-mm-dd in the default time zone of the JVM,
					// which matches the TO_DATE mask. The time of day is not written.
					strValues = strValues + "TO_DATE('" + new Date(createDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			} else {
				strColumns = strColumns + ",CREATE_DATE";
				if (createDateNull) {
					strValues = strValues + ",null";
				} else {
					strValues = strValues + ",TO_DATE('" + new Date(createDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			}
		}
		if (updateDateModified) {
			if (first) {
				first = false;
				strColumns = strColumns + "UPDATE_DATE";
				if (updateDateNull) {
					strValues = strValues + "null";
				} else {
					strValues = strValues + "TO_DATE('" + new Date(updateDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			} else {
				strColumns = strColumns + ",UPDATE_DATE";
				if (updateDateNull) {
					strValues = strValues + ",null";
				} else {
					strValues = strValues + ",TO_DATE('" + new Date(updateDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			}
		}
		if (updateUserModified) {
			if (first) {
				first = false;
				strColumns = strColumns + "UPDATE_USER";
				if (updateUserNull) {
					strValues = strValues + "null";
				} else {
					strValues = strValues + "'" + SQLLanguageHelper.escapeQuote(updateUser) + "'";
				}
			} else {
				strColumns = strColumns + ",UPDATE_USER";
				if (updateUserNull) {
					strValues = strValues + ",null";
				} else {
					strValues = strValues + ",'" + SQLLanguageHelper.escapeQuote(updateUser) + "'";
				}
			}
		}
		if (updateProgramModified) {
			if (first) {
				first = false;
				strColumns = strColumns + "UPDATE_PROGRAM";
				if (updateProgramNull) {
					strValues = strValues + "null";
				} else {
					strValues = strValues + "'" + SQLLanguageHelper.escapeQuote(updateProgram) + "'";
				}
			} else {
				strColumns = strColumns + ",UPDATE_PROGRAM";
				if (updateProgramNull) {
					strValues = strValues + ",null";
				} else {
					strValues = strValues + ",'" + SQLLanguageHelper.escapeQuote(updateProgram) + "'";
				}
			}
		}
		// New rows always start with lock 1, whatever value was set before, and this object then
		// holds 1 as well, so a later update or delete can match the stored row. If
		// setNullOptimistLock was called, null is inserted while the field still becomes 1.
		this.optimistLock = 1;
		//El bloqueo optimista se inserta siempre
		if (first) {
			first = false;
			strColumns = strColumns + "OPTIMIST_LOCK";
			if (optimistLockNull) {
				strValues = strValues + "null";
			} else {
				strValues = strValues + this.optimistLock;
			}
		} else {
			strColumns = strColumns + ",OPTIMIST_LOCK";
			if (optimistLockNull) {
				strValues = strValues + ",null";
			} else {
				strValues = strValues + "," + this.optimistLock;
			}
		}
		if (ruleIdModified) {
			if (first) {
				first = false;
				strColumns = strColumns + "RULE_ID";
				if (ruleIdNull) {
					strValues = strValues + "null";
				} else {
					strValues = strValues + this.ruleId;
				}
			} else {
				strColumns = strColumns + ",RULE_ID";
				if (ruleIdNull) {
					strValues = strValues + ",null";
				} else {
					strValues = strValues + "," + this.ruleId;
				}
			}
		}
		if (sourceActivityIdModified) {
			if (first) {
				first = false;
				strColumns = strColumns + "SOURCE_ACTIVITY_ID";
				if (sourceActivityIdNull) {
					strValues = strValues + "null";
				} else {
					strValues = strValues + this.sourceActivityId;
				}
			} else {
				strColumns = strColumns + ",SOURCE_ACTIVITY_ID";
				if (sourceActivityIdNull) {
					strValues = strValues + ",null";
				} else {
					strValues = strValues + "," + this.sourceActivityId;
				}
			}
		}
		if (targetActivityIdModified) {
			if (first) {
				first = false;
				strColumns = strColumns + "TARGET_ACTIVITY_ID";
				if (targetActivityIdNull) {
					strValues = strValues + "null";
				} else {
					strValues = strValues + this.targetActivityId;
				}
			} else {
				strColumns = strColumns + ",TARGET_ACTIVITY_ID";
				if (targetActivityIdNull) {
					strValues = strValues + ",null";
				} else {
					strValues = strValues + "," + this.targetActivityId;
				}
			}
		}
		if (workflowDesignIdModified) {
			if (first) {
				first = false;
				strColumns = strColumns + "WORKFLOW_DESIGN_ID";
				if (workflowDesignIdNull) {
					strValues = strValues + "null";
				} else {
					strValues = strValues + this.workflowDesignId;
				}
			} else {
				strColumns = strColumns + ",WORKFLOW_DESIGN_ID";
				if (workflowDesignIdNull) {
					strValues = strValues + ",null";
				} else {
					strValues = strValues + "," + this.workflowDesignId;
				}
			}
		}
		if (ruleExpressionModified) {
			if (first) {
				first = false;
				strColumns = strColumns + "RULE_EXPRESSION";
				if (ruleExpressionNull) {
					strValues = strValues + "null";
				} else {
					strValues = strValues + "'" + SQLLanguageHelper.escapeQuote(ruleExpression) + "'";
				}
			} else {
				strColumns = strColumns + ",RULE_EXPRESSION";
				if (ruleExpressionNull) {
					strValues = strValues + ",null";
				} else {
					strValues = strValues + ",'" + SQLLanguageHelper.escapeQuote(ruleExpression) + "'";
				}
			}
		}
		if (first) {
			//No hay ningun dato para insertar se devuelve un valor false
			return false;
		}
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			// The column list and the value list are built in the same order, so the nth column
			// always receives the nth value.
			String query = "INSERT INTO GCWS_RULES_DESIGN (" + strColumns + ") VALUES (" + strValues + ")";
			stmt.executeUpdate(query);
			stmt.close();
			return true;
		} catch(SQLException sqlEx) {
			if (stmt != null) {
				stmt.close();
			}
			throw sqlEx;
		}
	}


	//Metodo que actualiza el registro en la base de datos.
	public boolean update (Connection conn)
		throws SQLException, GcgcCorruptedRegisterException
	{
		//Valor que almacena ambas listas para el comprometimiento de los campos
		String strComp = new String();
		String strIntId = "";
		boolean first = true;
		ResultSet recordsCount = null; 
		Statement stmt = null;
		long linesCount = 0;
		try {
			stmt = conn.createStatement();		
			// The count runs before any SET text is built. A stale lock or an unknown RULE_ID
			// therefore throws GcgcCorruptedRegisterException even when no field was modified.
			String criteria = new String("RULE_ID = " + this.ruleId + " AND OPTIMIST_LOCK = " + this.optimistLock);
			recordsCount = stmt.executeQuery("SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_RULES_DESIGN WHERE " + criteria);
			// The COUNT query always returns one row, so linesCount is 0 or more and never
			// missing.
			recordsCount.next();
			linesCount = recordsCount.getLong("RECORD_COUNT");
			recordsCount.close();
			stmt.close();
		} catch(SQLException e) {
			if (recordsCount != null) {
				recordsCount.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			throw e;
		}
		if (linesCount == 0)
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");
		if (createDateModified) {
			if (first) {
				first = false;
				strComp = strComp + "CREATE_DATE";
				if (createDateNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "=TO_DATE('" + new Date(createDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			} else {
				strComp = strComp + ",CREATE_DATE";
				if (createDateNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "=TO_DATE('" + new Date(createDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			}
		}
		if (updateDateModified) {
			if (first) {
				first = false;
				strComp = strComp + "UPDATE_DATE";
				if (updateDateNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "=TO_DATE('" + new Date(updateDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			} else {
				strComp = strComp + ",UPDATE_DATE";
				if (updateDateNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "=TO_DATE('" + new Date(updateDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			}
		}
		if (updateUserModified) {
			if (first) {
				first = false;
				strComp = strComp + "UPDATE_USER";
				if (updateUserNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "='" + SQLLanguageHelper.escapeQuote(updateUser) + "'";
				}
			} else {
				strComp = strComp + ",UPDATE_USER";
				if (updateUserNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "='" + SQLLanguageHelper.escapeQuote(updateUser) + "'";
				}
			}
		}
		if (updateProgramModified) {
			if (first) {
				first = false;
				strComp = strComp + "UPDATE_PROGRAM";
				if (updateProgramNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "='" + SQLLanguageHelper.escapeQuote(updateProgram) + "'";
				}
			} else {
				strComp = strComp + ",UPDATE_PROGRAM";
				if (updateProgramNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "='" + SQLLanguageHelper.escapeQuote(updateProgram) + "'";
				}
			}
		}
		//El bloqueo optimista se incrementa siempre y vuelve a 0 tras 99
		if (first) {
			first = false;
			strComp = strComp + "OPTIMIST_LOCK";
			if (optimistLockNull) {
				strComp = strComp + "=null";
			} else {
				// A stored lock of 99 is written back as 0, and any other value n as n+1. For
				// example, 5 becomes 6 and 99 becomes 0, so the counter stays within 0 to 99.
				if (this.optimistLock == 99) {
					strComp = strComp + "=0";
				} else {
					strComp = strComp + "=" + (this.optimistLock + 1);
				}
			}
		//El comprometimiento de la instruccion se realiza de la forma:
		//condicion=valor,condicion=valor,condicion=valor,condicion=valor
		} else {
			strComp = strComp + ",OPTIMIST_LOCK";
			if (optimistLockNull) {
				strComp = strComp + "=null";
			} else {
				if (this.optimistLock == 99) {
					strComp = strComp + "=0";
				} else {
					strComp = strComp + "=" + (this.optimistLock + 1);
				}
			}
		}
		if (ruleIdModified) {
			if (first) {
				first = false;
				strComp = strComp + "RULE_ID";
				if (ruleIdNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "=" + this.ruleId;
				}
			} else {
				strComp = strComp + ",RULE_ID";
				if (ruleIdNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "=" + this.ruleId;
				}
			}
		}
		if (sourceActivityIdModified) {
			if (first) {
				first = false;
				strComp = strComp + "SOURCE_ACTIVITY_ID";
				if (sourceActivityIdNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "=" + this.sourceActivityId;
				}
			} else {
				strComp = strComp + ",SOURCE_ACTIVITY_ID";
				if (sourceActivityIdNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "=" + this.sourceActivityId;
				}
			}
		}
		if (targetActivityIdModified) {
			if (first) {
				first = false;
				strComp = strComp + "TARGET_ACTIVITY_ID";
				if (targetActivityIdNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "=" + this.targetActivityId;
				}
			} else {
				strComp = strComp + ",TARGET_ACTIVITY_ID";
				if (targetActivityIdNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "=" + this.targetActivityId;
				}
			}
		}
		if (workflowDesignIdModified) {
			if (first) {
				first = false;
				strComp = strComp + "WORKFLOW_DESIGN_ID";
				if (workflowDesignIdNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "=" + this.workflowDesignId;
				}
			} else {
				strComp = strComp + ",WORKFLOW_DESIGN_ID";
				if (workflowDesignIdNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "=" + this.workflowDesignId;
				}
			}
		}
		if (ruleExpressionModified) {
			if (first) {
				first = false;
				strComp = strComp + "RULE_EXPRESSION";
				if (ruleExpressionNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "='" + SQLLanguageHelper.escapeQuote(ruleExpression) + "'";
				}
			} else {
				strComp = strComp + ",RULE_EXPRESSION";
				if (ruleExpressionNull) {
					strComp = strComp + "=null";
				} else {
					strComp = strComp + "='" + SQLLanguageHelper.escapeQuote(ruleExpression) + "'";
				}
			}
		}
		//Si no se modifico ningun dato
		if (first) {
			//Se devuelve un valor false
			return false;
		}
		/**
		/ Se comprometen las columnas y valores de la clave primaria
		*/
		//Comprometer Condiciones
		boolean firstWhere = true;
		String strCompWhere = strIntId;
		// RULE_ID in the SET list always equals the value in WHERE, so an update cannot move a row
		// to another id. Calling setRuleId only changes which row is targeted.
		if (1 != 0) {
			firstWhere = false;
			strCompWhere = strCompWhere + "RULE_ID";
			strCompWhere = strCompWhere + "=" + this.ruleId;
		} else {
			strCompWhere = strCompWhere + " AND RULE_ID";
			strCompWhere = strCompWhere + "=" + this.ruleId;
		}
		try {
			stmt = conn.createStatement();
			// The WHERE clause carries the lock value as it was before this call. Zero rows
			// updated means another writer changed the lock or removed the row after the count
			// check above, and the call throws instead of writing over that change.
			String query = "UPDATE GCWS_RULES_DESIGN SET " + strComp + " WHERE " + strCompWhere + " AND OPTIMIST_LOCK = " + this.optimistLock;
			linesCount = stmt.executeUpdate(query);
			stmt.close();
			if (linesCount == 0)
				throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");
			// The local lock moves forward only after a matching row was written. That keeps this
			// object in step with the stored row, so a second update or delete from the same
			// object still matches. When the lock was set to null, the local value stays 0.
			if (!optimistLockNull)
				this.optimistLock = (this.optimistLock == 99) ? 0 : this.optimistLock + 1;
			return true;
		} catch(SQLException sqlEx) {
			if (stmt != null) {
				stmt.close();
			}
			throw sqlEx;
		} 
	}


	//Metodo que elimina el registro en la base de datos.
	public boolean delete (Connection conn)
		throws SQLException, GcgcCorruptedRegisterException
	{
		String strIntId = "";
		boolean first = true;
		ResultSet recordsCount = null;
		Statement stmt = null;
		long linesCount = 0;
		try {
			stmt = conn.createStatement();		
			String criteria = new String("RULE_ID = " + this.ruleId + " AND OPTIMIST_LOCK = " + this.optimistLock);
			recordsCount = stmt.executeQuery("SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_RULES_DESIGN WHERE " + criteria);
			recordsCount.next();
			linesCount = recordsCount.getLong("RECORD_COUNT");
			recordsCount.close();
			stmt.close();
		} catch(SQLException e) {
			if (recordsCount != null) {
				recordsCount.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			throw e;
		}
		// Delete runs the same count check as update, so a stale lock fails here before the DELETE
		// is sent. Zero rows deleted afterwards means the row changed in between.
		if (linesCount == 0)
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");
		//Comprometer Condiciones
		String strIntWhere = strIntId;
		first = true;
		if (first) {
			first = false;
			strIntWhere = strIntWhere + "RULE_ID";
			strIntWhere = strIntWhere + "=" + this.ruleId;
		} else {
			strIntWhere = strIntWhere + " AND RULE_ID";
			strIntWhere = strIntWhere + "=" + this.ruleId;
		}
		try {
			stmt = conn.createStatement();
			String query = "DELETE GCWS_RULES_DESIGN WHERE " + strIntWhere + " AND OPTIMIST_LOCK = " + this.optimistLock;
			linesCount = stmt.executeUpdate(query);
			stmt.close();
			if (linesCount == 0)
				throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");
			return true;
		} catch(SQLException sqlEx) {
			if (stmt != null) {
				stmt.close();
			}
			throw sqlEx;
		} 
	}



	//Consulta el registro a partir de la llave primaria.
	public static GcwsRulesDesign read( Connection conn
		,long ruleId) throws SQLException {
		String strIntId = "";
		GcwsRulesDesign registro = new GcwsRulesDesign();
		boolean first = true;
		if (first) {
			first = false;
			strIntId = strIntId  + "RULE_ID = " + ruleId;
		} else {
			strIntId = strIntId  + "AND RULE_ID = " + ruleId;
		}
			Statement stmt = conn.createStatement();
			String query = "SELECT * FROM GCWS_RULES_DESIGN WHERE " + strIntId;
			ResultSet rs = stmt.executeQuery(query);
		// Only the first matching row is loaded. When nothing matches, the method returns null
		// rather than an empty object.
		if (rs.next()) {
			registro.loadResultSet(rs);
		} else {
			registro = null;
		}
		rs.close();
		stmt.close();
		return(registro);
	}

	//Carga los datos referentes al registro del ResultSet dado por parametro
	public void loadResultSet(ResultSet rs) throws SQLException {
		// A non-null date column is copied into a new java.sql.Date. SQL null stays null.
		this.createDate = (rs.getDate("CREATE_DATE") != null) ? new Date(rs.getDate("CREATE_DATE").getTime()) : null;
		this.updateDate = (rs.getDate("UPDATE_DATE") != null) ? new Date(rs.getDate("UPDATE_DATE").getTime()) : null;
		this.updateUser = rs.getString("UPDATE_USER");
		this.updateProgram = rs.getString("UPDATE_PROGRAM");
		// getLong returns 0 for SQL null, so a null numeric column and a stored 0 load the same
		// way. None of the Null or Modified flags are touched here.
		this.optimistLock = rs.getLong("OPTIMIST_LOCK");
		this.ruleId = rs.getLong("RULE_ID");
		this.sourceActivityId = rs.getLong("SOURCE_ACTIVITY_ID");
		this.targetActivityId = rs.getLong("TARGET_ACTIVITY_ID");
		this.workflowDesignId = rs.getLong("WORKFLOW_DESIGN_ID");
		this.ruleExpression = rs.getString("RULE_EXPRESSION");
	}

	//Metodo que retorna el resultado de la busqueda para un criterio y un
	//orden de busqueda dado.
	public static Vector search ( Connection conn
		,String criteria
		,String orderCols)
		throws SQLException
	{
		String strBusqueda = "SELECT * FROM GCWS_RULES_DESIGN ";
		// criteria and orderCols are SQL text inserted as written. A null or blank value drops the
		// WHERE or ORDER BY clause.
		if (criteria != null && criteria.trim().compareTo("") != 0) {
			strBusqueda = strBusqueda + "WHERE " + criteria + " ";
		}
		if (orderCols != null && orderCols.trim().compareTo("") != 0) {
			strBusqueda = strBusqueda + " ORDER BY " + orderCols + " ";
		}
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(strBusqueda);
		GcwsRulesDesign registro;
		Vector vec = new Vector();
		// Each row becomes a new object with all flags false, so a later insert or update from it
		// writes only the fields set afterwards. No matching rows give an empty Vector.
		while (rs.next()) {
			registro = new GcwsRulesDesign();
			registro.loadResultSet(rs);
			vec.addElement(registro);
		}
		rs.close();
		stmt.close();
		return vec;
	}

	//Metodo que cuenta los registros retornados para un criterio de busqueda
	public static long countByCriteria (Connection conn
		, String criteria)
		throws SQLException
	{
		String strBusqueda = "SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_RULES_DESIGN ";
		if (criteria != null && criteria.trim().compareTo("") != 0) {
			strBusqueda = strBusqueda + "WHERE " + criteria + " ";
		}
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(strBusqueda);
		// COUNT(*) always yields exactly one row, so the result of next() is not checked.
		rs.next();
		long retValue = rs.getLong("RECORD_COUNT");
		rs.close();
		stmt.close();
		return(retValue);
	}

	//Metodo que hace la sumatoria de un campo para un criterio de busqueda
	private static double sumByCriteria (Connection conn
		, String criteria
		, String field)
		throws SQLException
	{
		String strBusqueda = "SELECT SUM(" + field + ") AS SUMATORY FROM GCWS_RULES_DESIGN ";
		if (criteria != null && criteria.trim().compareTo("") != 0) {
			strBusqueda = strBusqueda + "WHERE " + criteria + " ";
		}
		Statement stmtSum = conn.createStatement();
		ResultSet rsSum = stmtSum.executeQuery(strBusqueda);
		rsSum.next();
		// SUM over no matching rows gives SQL null, and getDouble returns that as 0. An empty
		// match and a real total of 0 therefore return the same value.
		double retValue = rsSum.getDouble("SUMATORY");
		rsSum.close();
		stmtSum.close();
		return(retValue);
	}

	//Metodo que ejecuta una funcion para un campo para un criterio de busqueda
	private static Object functionByCriteria (Connection conn
		, String criteria
		, String field
		, String funcion)
		throws SQLException
	{
		// field and funcion are placed into the SQL as written, so each must be valid SQL text for
		// this table.
		String strBusqueda = "SELECT " + funcion + "(" + field + ") AS CALCULATION FROM GCWS_RULES_DESIGN ";
		if (criteria != null && criteria.trim().compareTo("") != 0) {
			strBusqueda = strBusqueda + "WHERE " + criteria + " ";
		}
		Statement stmtCal = conn.createStatement();
		ResultSet rsCal = stmtCal.executeQuery(strBusqueda);
		Object retValue = null;
		// An aggregate query always returns one row. When no rows match, MAX and MIN give SQL null
		// and this method returns null.
		if (rsCal.next()) {
			retValue = rsCal.getObject("CALCULATION");
			//Si es de tipo BigDecimal se devuelve un Double
			if (retValue instanceof BigDecimal) {
				// Numeric results are returned as Double and timestamps as java.sql.Date. Any
				// other type is returned as the driver gave it.
				retValue = new Double(((BigDecimal)retValue).doubleValue());
			} else {
				//Si es de tipo Timestamp se devuelve un Date
				if (retValue instanceof Timestamp) {
					retValue = new Date (((Timestamp)retValue).getTime());
				}
			}
		}
		rsCal.close();
		stmtCal.close();
		return(retValue);
	}

	//Metodo que calcula el maximo de un campo para un criterio de busqueda
	public static Object maxByCriteria (Connection conn
		, String criteria
		, String field)
		throws SQLException
	{
		return functionByCriteria(conn, criteria, field, "MAX");
	}

	//Metodo que calcula el minimo de un campo para un criterio de busqueda
	public static Object minByCriteria (Connection conn
		, String criteria
		, String field)
		throws SQLException
	{
		return functionByCriteria(conn, criteria, field, "MIN");
	}

	//Asigna un nuevo RuleId obtenido de la secuencia del Pool
	public void newId() throws SQLException {
		// The sequence is looked up by the full class name. setRuleId marks RULE_ID as modified,
		// so the next insert includes it.
		this.setRuleId(Pool.getInstance().getSequence(this.getClass().getName()));
	}
}
