/*
 * Maps one row of table GCWS_ACTIVITY_DESIGN to an object and builds SQL text for insert, update,
 * delete, single-row read, filtered search and aggregate queries over that table. Each column has
 * a value field plus a Null flag and a Modified flag. Setters raise the Modified flag, and insert
 * and update write only modified columns, except OPTIMIST_LOCK, which both always write.
 * OPTIMIST_LOCK works as a version counter: update and delete first count the rows matching the
 * held ACTIVITY_ID and lock value, and throw GcgcCorruptedRegisterException when none match;
 * update then advances the counter. Objects come from read or search through loadResultSet, and
 * newId assigns ACTIVITY_ID before an insert.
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

/**
* Esta clase representa a un registro de la tabla GCWS_ACTIVITY_DESIGN.
* Sus atributos representan a las columnas de dicha tabla.
*
* Tabla GCWS_ACTIVITY_DESIGN.
* COLUMNAS:
*
*	CREATE_DATE
*	UPDATE_DATE
*	UPDATE_USER
*	UPDATE_PROGRAM
*	OPTIMIST_LOCK
*	ACTIVITY_ID
*	WORKFLOW_DESIGN_ID
*	ACTIVITY_NAME
*	CODE_USER
*	IMPLEMENTATION_CLASS
*
*/

public class GcwsActivityDesign {

	// Atributos.

	private Date createDate;
	/**
	 * Each column carries two flags. The Null flag makes insert and update emit SQL null instead
	 * of the field value. The Modified flag marks that a setter ran on this object, and it is
	 * never cleared. So after a successful update, a later update writes the same columns again.
	 */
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
	 * Version number of the row as last read or written by this object. Update and delete match it
	 * in their WHERE clauses. Insert stores 1, and update counts up to 99 and then wraps to 0.
	 */
	private long optimistLock;
	private boolean optimistLockNull = false;
	private boolean optimistLockModified = false;
	/**
	 * The only key column: every WHERE clause built by update, delete and read filters on this
	 * value alone, together with the lock where one is used.
	 */
	private long activityId;
	private boolean activityIdNull = false;
	private boolean activityIdModified = false;
	private long workflowDesignId;
	private boolean workflowDesignIdNull = false;
	private boolean workflowDesignIdModified = false;
	private String activityName;
	private boolean activityNameNull = false;
	private boolean activityNameModified = false;
	private long codeUser;
	private boolean codeUserNull = false;
	private boolean codeUserModified = false;
	private String implementationClass;
	private boolean implementationClassNull = false;
	private boolean implementationClassModified = false;

	// Metodos de acceso.
	// Metodos de acceso para la columna CREATE_DATE.
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date newValue) {
		createDate = newValue;
		createDateModified = true;
		createDateNull = false;
	}

	public void setNullCreateDate() {
		createDate = null;
		createDateModified = true;
		createDateNull = true;
	}

	// Metodos de acceso para la columna UPDATE_DATE.
	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date newValue) {
		updateDate = newValue;
		updateDateModified = true;
		updateDateNull = false;
	}

	public void setNullUpdateDate() {
		updateDate = null;
		updateDateModified = true;
		updateDateNull = true;
	}

	// Metodos de acceso para la columna UPDATE_USER.
	public String getUpdateUser() {
		// Both a Java null and the literal text "null" come back as "". Callers therefore cannot
		// tell a SQL NULL from an empty string, and the Null flag is not consulted. The other
		// String getters follow the same rule.
		if (updateUser == null) {
			return "";
		}
		if (updateUser.compareTo("null") == 0) {
			return "";
		}
		return updateUser;
	}

	public void setUpdateUser(String newValue) {
		updateUser = newValue;
		updateUserModified = true;
		updateUserNull = false;
	}

	public void setNullUpdateUser() {
		updateUser = null;
		updateUserModified = true;
		updateUserNull = true;
	}

	// Metodos de acceso para la columna UPDATE_PROGRAM.
	public String getUpdateProgram() {
		if (updateProgram == null) {
			return "";
		}
		if (updateProgram.compareTo("null") == 0) {
			return "";
		}
		return updateProgram;
	}

	public void setUpdateProgram(String newValue) {
		updateProgram = newValue;
		updateProgramModified = true;
		updateProgramNull = false;
	}

	public void setNullUpdateProgram() {
		updateProgram = null;
		updateProgramModified = true;
		updateProgramNull = true;
	}

	// Metodos de acceso para la columna OPTIMIST_LOCK.
	public long getOptimistLock() {
		return optimistLock;
	}

	public void setOptimistLock(long newValue) {
		optimistLock = newValue;
		optimistLockModified = true;
		optimistLockNull = false;
	}

	public void setNullOptimistLock() {
		// A long cannot hold null, so the field is zeroed and only the flag makes insert and
		// update write SQL null. The other numeric setNull methods work the same way.
		optimistLock = 0;
		optimistLockModified = true;
		optimistLockNull = true;
	}

	/**
	 * The criteria string goes unchanged after WHERE in sumByCriteria, so it must be valid SQL for
	 * this table. Null or blank sums the whole table.
	 */
	public static double sumOptimistLock(Connection conn, String criteria) throws SQLException {
		return sumByCriteria(conn, criteria, "OPTIMIST_LOCK");
	}

	// Metodos de acceso para la columna ACTIVITY_ID.
	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long newValue) {
		activityId = newValue;
		activityIdModified = true;
		activityIdNull = false;
	}

	public void setNullActivityId() {
		activityId = 0;
		activityIdModified = true;
		activityIdNull = true;
	}

	public static double sumActivityId(Connection conn, String criteria) throws SQLException {
		return sumByCriteria(conn, criteria, "ACTIVITY_ID");
	}

	// Metodos de acceso para la columna WORKFLOW_DESIGN_ID.
	public long getWorkflowDesignId() {
		return workflowDesignId;
	}

	public void setWorkflowDesignId(long newValue) {
		workflowDesignId = newValue;
		workflowDesignIdModified = true;
		workflowDesignIdNull = false;
	}

	public void setNullWorkflowDesignId() {
		workflowDesignId = 0;
		workflowDesignIdModified = true;
		workflowDesignIdNull = true;
	}

	public static double sumWorkflowDesignId(Connection conn, String criteria) throws SQLException {
		return sumByCriteria(conn, criteria, "WORKFLOW_DESIGN_ID");
	}

	// Metodos de acceso para la columna ACTIVITY_NAME.
	public String getActivityName() {
		if (activityName == null) {
			return "";
		}
		if (activityName.compareTo("null") == 0) {
			return "";
		}
		return activityName;
	}

	public void setActivityName(String newValue) {
		activityName = newValue;
		activityNameModified = true;
		activityNameNull = false;
	}

	public void setNullActivityName() {
		activityName = null;
		activityNameModified = true;
		activityNameNull = true;
	}

	// Metodos de acceso para la columna CODE_USER.
	public long getCodeUser() {
		return codeUser;
	}

	public void setCodeUser(long newValue) {
		codeUser = newValue;
		codeUserModified = true;
		codeUserNull = false;
	}

	public void setNullCodeUser() {
		codeUser = 0;
		codeUserModified = true;
		codeUserNull = true;
	}

	public static double sumCodeUser(Connection conn, String criteria) throws SQLException {
		return sumByCriteria(conn, criteria, "CODE_USER");
	}

	// Metodos de acceso para la columna IMPLEMENTATION_CLASS.
	public String getImplementationClass() {
		if (implementationClass == null) {
			return "";
		}
		if (implementationClass.compareTo("null") == 0) {
			return "";
		}
		return implementationClass;
	}

	public void setImplementationClass(String newValue) {
		implementationClass = newValue;
		implementationClassModified = true;
		implementationClassNull = false;
	}

	public void setNullImplementationClass() {
		implementationClass = null;
		implementationClassModified = true;
		implementationClassNull = true;
	}

	/** Metodo para insercion en la tabla GCWS_ACTIVITY_DESIGN.
	*
	* @param conn Conexion JDBC
	* @return Devuelve true en caso de que se haya insertado el registro correctamente.
	*/

	public boolean insert(Connection conn) throws SQLException {

		// firstColumn is 1 until the first column is appended and 0 afterwards, which decides
		// whether a leading comma is needed. Example: after only setActivityId(42) and
		// setActivityName("x"), colList ends up "OPTIMIST_LOCK,ACTIVITY_ID,ACTIVITY_NAME" and
		// valList "1,42,'x'".
		int firstColumn = 0;
		String colList = new String();
		String valList = new String();
		firstColumn = 1;

		if (createDateModified) {
			if (firstColumn != 0) {
				colList += "CREATE_DATE";
				if (createDateNull) {
					valList += "null";
				} else {
					// java.sql.Date.toString gives yyyy-mm-dd, which TO_DATE parses with the
					// matching mask, so any time of day is dropped. setCreateDate(null) leaves the
					// Null flag false, so this branch would call getTime on null and throw
					// NullPointerException; setNullCreateDate is the way to store SQL null.
					valList += "TO_DATE('" + new Date(createDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			} else {
				colList += ",CREATE_DATE";
				if (createDateNull) {
					valList += ",null";
				} else {
					valList += ",TO_DATE('" + new Date(createDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			}
			firstColumn = 0;
		}
		if (updateDateModified) {
			if (firstColumn != 0) {
				colList += "UPDATE_DATE";
				if (updateDateNull) {
					valList += "null";
				} else {
					valList += "TO_DATE('" + new Date(updateDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			} else {
				colList += ",UPDATE_DATE";
				if (updateDateNull) {
					valList += ",null";
				} else {
					valList += ",TO_DATE('" + new Date(updateDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			}
			firstColumn = 0;
		}
		if (updateUserModified) {
			if (firstColumn != 0) {
				colList += "UPDATE_USER";
				if (updateUserNull) {
					valList += "null";
				} else {
					// String values pass through SQLLanguageHelper.escapeQuote before they are
					// wrapped in single quotes and pasted into the statement text.
					valList += "'" + SQLLanguageHelper.escapeQuote(updateUser) + "'";
				}
			} else {
				colList += ",UPDATE_USER";
				if (updateUserNull) {
					valList += ",null";
				} else {
					valList += ",'" + SQLLanguageHelper.escapeQuote(updateUser) + "'";
				}
			}
			firstColumn = 0;
		}
		if (updateProgramModified) {
			if (firstColumn != 0) {
				colList += "UPDATE_PROGRAM";
				if (updateProgramNull) {
					valList += "null";
				} else {
					valList += "'" + SQLLanguageHelper.escapeQuote(updateProgram) + "'";
				}
			} else {
				colList += ",UPDATE_PROGRAM";
				if (updateProgramNull) {
					valList += ",null";
				} else {
					valList += ",'" + SQLLanguageHelper.escapeQuote(updateProgram) + "'";
				}
			}
			firstColumn = 0;
		}
		// Insert overwrites any held lock value with 1 whether or not setOptimistLock ran, so new
		// rows start at version 1. If the Null flag is set, null is written instead. This block
		// always clears firstColumn.
		optimistLock = 1;
		if (firstColumn != 0) {
			firstColumn = 0;
			colList += "OPTIMIST_LOCK";
			if (optimistLockNull) {
				valList += "null";
			} else {
				valList += optimistLock;
			}
		} else {
			colList += ",OPTIMIST_LOCK";
			if (optimistLockNull) {
				valList += ",null";
			} else {
				valList += "," + optimistLock;
			}
		}

		// ACTIVITY_ID is sent only after setActivityId or newId has run. Otherwise the INSERT
		// names no ACTIVITY_ID column.
		if (activityIdModified) {
			if (firstColumn != 0) {
				colList += "ACTIVITY_ID";
				if (activityIdNull) {
					valList += "null";
				} else {
					valList += activityId;
				}
			} else {
				colList += ",ACTIVITY_ID";
				if (activityIdNull) {
					valList += ",null";
				} else {
					valList += "," + activityId;
				}
			}
			firstColumn = 0;
		}
		if (workflowDesignIdModified) {
			if (firstColumn != 0) {
				colList += "WORKFLOW_DESIGN_ID";
				if (workflowDesignIdNull) {
					valList += "null";
				} else {
					valList += workflowDesignId;
				}
			} else {
				colList += ",WORKFLOW_DESIGN_ID";
				if (workflowDesignIdNull) {
					valList += ",null";
				} else {
					valList += "," + workflowDesignId;
				}
			}
			firstColumn = 0;
		}
		if (activityNameModified) {
			if (firstColumn != 0) {
				colList += "ACTIVITY_NAME";
				if (activityNameNull) {
					valList += "null";
				} else {
					valList += "'" + SQLLanguageHelper.escapeQuote(activityName) + "'";
				}
			} else {
				colList += ",ACTIVITY_NAME";
				if (activityNameNull) {
					valList += ",null";
				} else {
					valList += ",'" + SQLLanguageHelper.escapeQuote(activityName) + "'";
				}
			}
			firstColumn = 0;
		}
		if (codeUserModified) {
			if (firstColumn != 0) {
				colList += "CODE_USER";
				if (codeUserNull) {
					valList += "null";
				} else {
					valList += codeUser;
				}
			} else {
				colList += ",CODE_USER";
				if (codeUserNull) {
					valList += ",null";
				} else {
					valList += "," + codeUser;
				}
			}
			firstColumn = 0;
		}
		if (implementationClassModified) {
			if (firstColumn != 0) {
				colList += "IMPLEMENTATION_CLASS";
				if (implementationClassNull) {
					valList += "null";
				} else {
					valList += "'" + SQLLanguageHelper.escapeQuote(implementationClass) + "'";
				}
			} else {
				colList += ",IMPLEMENTATION_CLASS";
				if (implementationClassNull) {
					valList += ",null";
				} else {
					valList += ",'" + SQLLanguageHelper.escapeQuote(implementationClass) + "'";
				}
			}
			firstColumn = 0;
		}

		if (firstColumn != 0) {
			return false;
		}

		String sqlString = "";
		Statement stm = null;
		try {

			// The column and value lists line up by position, because every block appends to both
			// in the same order.
			sqlString = "INSERT INTO GCWS_ACTIVITY_DESIGN (" + colList + ") VALUES (" + valList + ")";
			stm = conn.createStatement();
			stm.executeUpdate(sqlString);
			stm.close();
		} catch (SQLException sqlExc) {
			// The statement is closed on failure and the original exception is rethrown. On
			// success the method returns true.
			if (stm != null)
				stm.close();
			throw sqlExc;
		}
		return true;
	}

	/** Metodo para modificacion en la tabla GCWS_ACTIVITY_DESIGN.
	*
	* @param conn Conexion JDBC
	* @return Devuelve true en caso de que se haya modificado el registro correctamente.
	*/

	public boolean update(Connection conn) throws SQLException, GcgcCorruptedRegisterException {

		// Same comma flag as in insert, used here for the SET list.
		int firstColumn = 0;
		String sqlString;
		String modList = new String();
		firstColumn = 1;

		ResultSet rs = null;
		Statement stm = null;
		long count = 0;
		try {
			stm = conn.createStatement();
			// This pre-check uses the lock value held in memory. A count of 0 means the row was
			// deleted, or another writer advanced its lock after this object was read.
			String sqlCondString = "ACTIVITY_ID = " + activityId + " AND OPTIMIST_LOCK = " + optimistLock;
			sqlString = "SELECT COUNT(*) AS RECORD_COUNT"
		+ " FROM GCWS_ACTIVITY_DESIGN"
		+ " WHERE " + sqlCondString;
			rs = stm.executeQuery(sqlString);
			// COUNT(*) always yields exactly one row, so the result of next() needs no check.
			rs.next();
			count = rs.getLong("RECORD_COUNT");
			rs.close();
			stm.close();
		} catch (SQLException sqlExc) {
			if (rs != null)
				rs.close();
			if (stm != null)
				stm.close();
			throw sqlExc;
		}

		if (count == 0) {
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 intentando actualizar, vuelva a obtenerlo de nuevo.");
		}

		if (createDateModified) {
			if (firstColumn != 0) {
				modList += "CREATE_DATE";
				if (createDateNull) {
					modList += "=null";
				} else {
					modList += "=TO_DATE('" + new Date(createDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			} else {
				modList += ",CREATE_DATE";
				if (createDateNull) {
					modList += "=null";
				} else {
					modList += "=TO_DATE('" + new Date(createDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			}
			firstColumn = 0;
		}
		if (updateDateModified) {
			if (firstColumn != 0) {
				modList += "UPDATE_DATE";
				if (updateDateNull) {
					modList += "=null";
				} else {
					modList += "=TO_DATE('" + new Date(updateDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			} else {
				modList += ",UPDATE_DATE";
				if (updateDateNull) {
					modList += "=null";
				} else {
					modList += "=TO_DATE('" + new Date(updateDate.getTime()).toString() + "','YYYY-MM-DD')";
				}
			}
			firstColumn = 0;
		}
		if (updateUserModified) {
			if (firstColumn != 0) {
				modList += "UPDATE_USER";
				if (updateUserNull) {
					modList += "=null";
				} else {
					modList += "='" + SQLLanguageHelper.escapeQuote(updateUser) + "'";
				}
			} else {
				modList += ",UPDATE_USER";
				if (updateUserNull) {
					modList += "=null";
				} else {
					modList += "='" + SQLLanguageHelper.escapeQuote(updateUser) + "'";
				}
			}
			firstColumn = 0;
		}
		if (updateProgramModified) {
			if (firstColumn != 0) {
				modList += "UPDATE_PROGRAM";
				if (updateProgramNull) {
					modList += "=null";
				} else {
					modList += "='" + SQLLanguageHelper.escapeQuote(updateProgram) + "'";
				}
			} else {
				modList += ",UPDATE_PROGRAM";
				if (updateProgramNull) {
					modList += "=null";
				} else {
					modList += "='" + SQLLanguageHelper.escapeQuote(updateProgram) + "'";
				}
			}
			firstColumn = 0;
		}
		// The lock is written even when no other column changed. The new value is the held value
		// plus one, and 99 becomes 0. Example: an object read with lock 5 sends OPTIMIST_LOCK=6
		// and matches WHERE ... AND OPTIMIST_LOCK = 5.
		if (firstColumn != 0) {
			firstColumn = 0;
			modList += "OPTIMIST_LOCK";
			if (optimistLockNull) {
				modList += "=null";
			} else if (optimistLock == 99) {
				modList += "=0";
			} else {
				modList += "=" + (optimistLock+1);
			}
		} else {
			modList += ",OPTIMIST_LOCK";
			if (optimistLockNull) {
				modList += "=null";
			} else if (optimistLock == 99) {
				modList += "=0";
			} else {
				modList += "=" + (optimistLock+1);
			}
		}

		// The pre-check and the WHERE clause both use the current activityId field. So calling
		// setActivityId before update targets the row carrying the new value, not the row that was
		// read.
		if (activityIdModified) {
			if (firstColumn != 0) {
				modList += "ACTIVITY_ID";
				if (activityIdNull) {
					modList += "=null";
				} else {
					modList += "=" + activityId;
				}
			} else {
				modList += ",ACTIVITY_ID";
				if (activityIdNull) {
					modList += "=null";
				} else {
					modList += "=" + activityId;
				}
			}
			firstColumn = 0;
		}
		if (workflowDesignIdModified) {
			if (firstColumn != 0) {
				modList += "WORKFLOW_DESIGN_ID";
				if (workflowDesignIdNull) {
					modList += "=null";
				} else {
					modList += "=" + workflowDesignId;
				}
			} else {
				modList += ",WORKFLOW_DESIGN_ID";
				if (workflowDesignIdNull) {
					modList += "=null";
				} else {
					modList += "=" + workflowDesignId;
				}
			}
			firstColumn = 0;
		}
		if (activityNameModified) {
			if (firstColumn != 0) {
				modList += "ACTIVITY_NAME";
				if (activityNameNull) {
					modList += "=null";
				} else {
					modList += "='" + SQLLanguageHelper.escapeQuote(activityName) + "'";
				}
			} else {
				modList += ",ACTIVITY_NAME";
				if (activityNameNull) {
					modList += "=null";
				} else {
					modList += "='" + SQLLanguageHelper.escapeQuote(activityName) + "'";
				}
			}
			firstColumn = 0;
		}
		if (codeUserModified) {
			if (firstColumn != 0) {
				modList += "CODE_USER";
				if (codeUserNull) {
					modList += "=null";
				} else {
					modList += "=" + codeUser;
				}
			} else {
				modList += ",CODE_USER";
				if (codeUserNull) {
					modList += "=null";
				} else {
					modList += "=" + codeUser;
				}
			}
			firstColumn = 0;
		}
		if (implementationClassModified) {
			if (firstColumn != 0) {
				modList += "IMPLEMENTATION_CLASS";
				if (implementationClassNull) {
					modList += "=null";
				} else {
					modList += "='" + SQLLanguageHelper.escapeQuote(implementationClass) + "'";
				}
			} else {
				modList += ",IMPLEMENTATION_CLASS";
				if (implementationClassNull) {
					modList += "=null";
				} else {
					modList += "='" + SQLLanguageHelper.escapeQuote(implementationClass) + "'";
				}
			}
			firstColumn = 0;
		}

		if (firstColumn != 0) {
			return false;
		}

		boolean firstPk = true;
		String pkList = "";
		if (firstPk) {
			pkList += "ACTIVITY_ID";
			pkList += "=" + activityId;
		} else {
			pkList += " AND ACTIVITY_ID";
			pkList += "=" + activityId;
		}

		try {
			 stm = conn.createStatement();
	         // The WHERE repeats the lock test. If another writer changes the row between the
	         // COUNT and this UPDATE, zero rows match and the check below throws.
	         sqlString = "UPDATE GCWS_ACTIVITY_DESIGN SET " + modList + " WHERE " + pkList + " AND OPTIMIST_LOCK = " + optimistLock;
			 count = stm.executeUpdate(sqlString);
			 stm.close();
		} catch (SQLException sqlExc) {
			if (stm != null)
				stm.close();
			throw sqlExc;
		}
		if (count == 0) {
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 intentando actualizar, vuelva a obtenerlo de nuevo.");
		}
		// The in-memory lock is advanced with the same wrap as the SET clause, so a second update
		// on this object matches the value now stored in the row. Example: 99 becomes 0.
		if (!optimistLockNull) {
			optimistLock = (optimistLock == 99) ? 0 : optimistLock + 1;
		}
		return true;
	}

	/** Metodo para borrado en la tabla GCWS_ACTIVITY_DESIGN.
	*
	* @param conn Conexion JDBC
	* @return Devuelve true en caso de que se haya borrado el registro correctamente.
	*/

	public boolean delete(Connection conn) throws SQLException, GcgcCorruptedRegisterException {

		// Delete uses the same two-step check as update: a COUNT on key and lock, then a DELETE
		// that repeats both conditions. It does not change the lock.
		boolean firstPk = true;
		String sqlString;
		String pkList = new String();
		firstPk = true;

		ResultSet rs = null;
		Statement stm = null;
		long count = 0;
		try {
			stm = conn.createStatement();
			String sqlCondString = "ACTIVITY_ID = " + activityId + " AND OPTIMIST_LOCK = " + optimistLock;
			sqlString = "SELECT COUNT(*) AS RECORD_COUNT"
		+ " FROM GCWS_ACTIVITY_DESIGN"
		+ " WHERE " + sqlCondString;
			rs = stm.executeQuery(sqlString);
			rs.next();
			count = rs.getLong("RECORD_COUNT");
			rs.close();
			stm.close();
		} catch (SQLException sqlExc) {
			if (rs != null)
				rs.close();
			if (stm != null)
				stm.close();
			throw sqlExc;
		}

		if (count == 0) {
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 " +
				"intentando actualizar, vuelva a obtenerlo de nuevo.");
		}

		if (firstPk) {
			pkList += "ACTIVITY_ID";
			pkList += "=" + activityId;
		} else {
			pkList += " AND ACTIVITY_ID";
			pkList += "=" + activityId;
		}

		try {
			 stm = conn.createStatement();
	         // Zero affected rows means the row vanished or its lock moved after the COUNT, and
	         // the check below turns that into GcgcCorruptedRegisterException.
	         sqlString = "DELETE GCWS_ACTIVITY_DESIGN"
		+ " WHERE " + pkList + " AND OPTIMIST_LOCK = " + optimistLock;
			 count = stm.executeUpdate(sqlString);
			 stm.close();
		} catch (SQLException sqlExc) {
			if (stm != null)
				stm.close();
			throw sqlExc;
		}
		if (count == 0) {
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 " +
				"intentando actualizar, vuelva a obtenerlo de nuevo.");
		}
		return true;
	}

	/** Metodo para seleccion en la tabla GCWS_ACTIVITY_DESIGN.
	*
	* @param conn Conexion JDBC
	* @return Devuelve el objeto encontrado con la llave primaria indicada o null si no lo hallo.
	*/

	public static GcwsActivityDesign read(Connection conn,
			long activityId) throws SQLException {

		// Returns null when no row has the given ACTIVITY_ID. Otherwise it loads the first row
		// returned. The returned object has all Modified flags false.
		String sqlString = new String();
		GcwsActivityDesign objSelectDef = new GcwsActivityDesign();
		String sqlCondString = new String();
		boolean firstPk = true;
		if (firstPk) {
			sqlCondString += "ACTIVITY_ID";
			sqlCondString += " = " + activityId;
		} else {
			sqlCondString += " AND ACTIVITY_ID";
			sqlCondString += " = " + activityId;
		}

		Statement stm = conn.createStatement();
		sqlString = "SELECT * FROM GCWS_ACTIVITY_DESIGN WHERE " + sqlCondString;
		ResultSet rsSet = stm.executeQuery(sqlString);
		if (rsSet.next()) {
			objSelectDef.loadResultSet(rsSet);
		} else {
			objSelectDef = null;
		}
		rsSet.close();
		stm.close();
		return objSelectDef;
	}

	/** Metodo para cargar la informacion de un ResultSet al objeto en memoria.
	*
	* @param rset ResultSet recibido de una consulta
	*/

	public void loadResultSet(ResultSet rset) throws SQLException {

		// getDate returns null for SQL NULL, which is why each date column is tested before being
		// copied into a new java.sql.Date.
		if (rset.getDate("CREATE_DATE") != null) {
			createDate = new Date(rset.getDate("CREATE_DATE").getTime());
		} else {
			createDate = null;
		}
		if (rset.getDate("UPDATE_DATE") != null) {
			updateDate = new Date(rset.getDate("UPDATE_DATE").getTime());
		} else {
			updateDate = null;
		}
		// String columns may load as null; the getters turn null into "".
		updateUser = rset.getString("UPDATE_USER");
		updateProgram = rset.getString("UPDATE_PROGRAM");
		// getLong returns 0 for SQL NULL and the Null flags are left unchanged, so a NULL numeric
		// column reads back as 0.
		optimistLock = rset.getLong("OPTIMIST_LOCK");
		activityId = rset.getLong("ACTIVITY_ID");
		workflowDesignId = rset.getLong("WORKFLOW_DESIGN_ID");
		activityName = rset.getString("ACTIVITY_NAME");
		codeUser = rset.getLong("CODE_USER");
		implementationClass = rset.getString("IMPLEMENTATION_CLASS");
	}

	/** Metodo para consulta en la tabla GCWS_ACTIVITY_DESIGN.
	*
	* @param conn Conexion JDBC
	* @param sqlCondString Condicion de consulta
	* @param sqlOrderString Orden de los resultados
	* @return Devuelve un vector con todos los objetos encontrados. Nunca devuelve null.
	*/

	public static Vector search(Connection conn,
			String sqlCondString, String sqlOrderString)
			throws SQLException {

		String sqlString;
		sqlString = "SELECT * FROM GCWS_ACTIVITY_DESIGN ";
		// Both arguments are raw SQL fragments; a null or blank argument omits its clause.
		// Example: search(conn, "WORKFLOW_DESIGN_ID = 7", "ACTIVITY_NAME") runs SELECT * FROM
		// GCWS_ACTIVITY_DESIGN WHERE WORKFLOW_DESIGN_ID = 7 ORDER BY ACTIVITY_NAME.
		if ((sqlCondString != null) && (sqlCondString.trim().compareTo("") != 0)) {
			sqlString = sqlString + "WHERE " + sqlCondString + " ";
		}
		if ((sqlOrderString != null) && (sqlOrderString.trim().compareTo("") != 0)) {
			sqlString = sqlString + " ORDER BY " + sqlOrderString + " ";
		}

		Statement stm = conn.createStatement();
		// The result is a raw Vector holding GcwsActivityDesign objects, empty when nothing
		// matches. The finally block closes the statement even if the query or a load fails.
		Vector result = new Vector();
		try {
			ResultSet rsSet = stm.executeQuery(sqlString);
			while (rsSet.next()) {
				GcwsActivityDesign objSelectDef = new GcwsActivityDesign();
				objSelectDef.loadResultSet(rsSet);
				result.addElement(objSelectDef);
			}
			rsSet.close();
		} finally {
			stm.close();
		}
		return result;
	}

	/** Metodo para calcular la cantidad de registros que cumplen una condicion en la tabla
	*   GCWS_ACTIVITY_DESIGN.
	*
	* @param conn Conexion JDBC
	* @param sqlCondString Condicion de consulta
	* @return Devuelve un valor long con la cantidad de registros que cumplen la condicion.
	*/

	public static long countByCriteria(Connection conn,
			String sqlCondString)
			throws SQLException {

		String sqlString;
		sqlString = "SELECT COUNT(*) AS RECORD_COUNT"
		+ " FROM GCWS_ACTIVITY_DESIGN ";
		// The same condition rule as in search applies: null or blank counts every row in the
		// table.
		if ((sqlCondString != null) && (sqlCondString.trim().compareTo("") != 0)) {
			sqlString = sqlString + "WHERE " + sqlCondString + " ";
		}

		Statement stm = conn.createStatement();
		ResultSet rsSet = stm.executeQuery(sqlString);
		rsSet.next();
		long totalCount = rsSet.getLong("RECORD_COUNT");
		rsSet.close();
		stm.close();
		return totalCount;
	}

	/** Metodo para calcular la sumatoria de una Columna de la tabla GCWS_ACTIVITY_DESIGN.
	*
	* @param conn Conexion JDBC
	* @param sqlCondString Condicion de consulta
	* @param columnName Nombre de la columna
	* @return Devuelve un valor double con la sumatoria de la columna que cumplen la condicion.
	* @throws SQLException propagada desde la conexion con la BD.
	*/
	private static double sumByCriteria(Connection conn, String sqlCondString, String columnName) throws SQLException {
		String sqlString;
		sqlString = "SELECT SUM(" + columnName + ") AS SUMATORY"
			+ " FROM GCWS_ACTIVITY_DESIGN ";
		if ((sqlCondString != null) && (sqlCondString.trim().compareTo("") != 0)) {
			sqlString = sqlString + "WHERE " + sqlCondString + " ";
		}

		Statement stm = conn.createStatement();
		ResultSet rsSet = stm.executeQuery(sqlString);
		rsSet.next();
		// SUM over no matching rows is SQL NULL, and getDouble returns 0 for NULL. An empty match
		// therefore yields 0.0, the same as a true zero sum.
		double sumatory = rsSet.getDouble("SUMATORY");
		rsSet.close();
		stm.close();
		return sumatory;
	}

	/** Metodo para aplicar una funcion de acumulacion en la tabla GCWS_ACTIVITY_DESIGN.
	*
	* @param conn Conexion JDBC
	* @param sqlCondString Condicion de consulta
	* @param functionExpression Funcion aplicada a una Columna
	* @param functionName Nombre de la funcion a aplicar
	* @return Devuelve el resultado de la funcion o null si no hay resultado.
	*/
	private static Object functionByCriteria(Connection conn,
			String sqlCondString,
			String functionExpression,
			String functionName)
			throws SQLException {

		String sqlString;
		// functionName is pasted around functionExpression. For example, MAX with ACTIVITY_ID
		// becomes SELECT MAX(ACTIVITY_ID) AS CALCULATION.
		sqlString = "SELECT " + functionName
		+ "(" + functionExpression + ") AS CALCULATION"
		+ " FROM GCWS_ACTIVITY_DESIGN ";
		if ((sqlCondString != null) && (sqlCondString.trim().compareTo("") != 0)) {
			sqlString = sqlString + "WHERE " + sqlCondString + " ";
		}

		Statement stm = conn.createStatement();
		ResultSet rsSet = stm.executeQuery(sqlString);
		Object result = null;
		if (rsSet.next()) {
			result = rsSet.getObject("CALCULATION");
			// BigDecimal results become Double and Timestamp results become java.sql.Date with the
			// same milliseconds. Other types pass through as the driver returns them, and SQL NULL
			// gives null.
			if (result instanceof BigDecimal) {
				result = new Double(((BigDecimal)result).doubleValue());
			} else if (result instanceof Timestamp) {
				result = new Date(((Timestamp)result).getTime());
			}
		}
		rsSet.close();
		stm.close();
		return result;
	}

	/** Metodo para calcular el maximo en una Columna de la tabla GCWS_ACTIVITY_DESIGN.
	*
	* @param conn Conexion JDBC
	* @param sqlCondString Condicion de consulta
	* @param columnExpression Funcion aplicada a una Columna
	* @return Devuelve un valor con el maximo de la columna.
	*/

	public static Object maxByCriteria(Connection conn,
			String sqlCondString,
			String columnExpression)
			throws SQLException {
		// columnExpression can be any SQL expression valid inside MAX(...). The result type
		// follows the conversions in functionByCriteria.
		return GcwsActivityDesign.functionByCriteria(conn, sqlCondString, columnExpression, "MAX");
	}

	/** Metodo para calcular el minimo en una Columna de la tabla GCWS_ACTIVITY_DESIGN.
	*
	* @param conn Conexion JDBC
	* @param sqlCondString Condicion de consulta
	* @param columnExpression Funcion aplicada a una Columna
	* @return Devuelve un valor con el minimo de la columna.
	*/

	public static Object minByCriteria(Connection conn,
			String sqlCondString,
			String columnExpression)
			throws SQLException {
		// Same behaviour as maxByCriteria, but with MIN. Over no matching rows the result is null.
		return GcwsActivityDesign.functionByCriteria(conn, sqlCondString, columnExpression, "MIN");
	}

	/**
	*  Se obtiene un ID unico desde el Pool de clase para la tabla actual.
	*/

	public void newId()
			throws SQLException {

		// The sequence is requested under this class's fully qualified name. The value goes
		// through setActivityId, so the Modified flag is set and the next insert includes
		// ACTIVITY_ID.
		setActivityId(Pool.getInstance().getSequence(getClass().getName()));
	}
}
