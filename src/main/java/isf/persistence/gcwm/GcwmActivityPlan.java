/*
 * Maps one GCWM_ACTIVITY_PLAN row to an object and writes it back as SQL text built by string
 * concatenation. Setters store a value and mark its column; insert and update then emit only the
 * marked columns plus OPTIMIST_LOCK. read and search fill fresh objects through loadResultSet.
 * Update and delete first count rows matching ACTIVITY_PLAN_ID and the held OPTIMIST_LOCK, then
 * repeat that condition in the write itself, and throw GcgcCorruptedRegisterException when either
 * step finds no row. A new row gets its key from newId or setActivityPlanId before insert, because
 * insert writes ACTIVITY_PLAN_ID only when it is marked.
 */
package isf.persistence.gcwm;

import isf.db.Pool;
import isf.persistence.GcgcCorruptedRegisterException;
import isf.persistence.SQLLanguageHelper;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
* Esta clase representa a un registro de la tabla GCWM_ACTIVITY_PLAN.
* Sus atributos representan a las columnas de dicha tabla.
*
* Tabla GCWM_ACTIVITY_PLAN.
* COLUMNAS:
*
*	CREATE_DATE
*	UPDATE_DATE
*	UPDATE_USER
*	UPDATE_PROGRAM
*	OPTIMIST_LOCK
*	ACTIVITY_PLAN_ID
*	WORKFLOW_PLAN_ID
*	ACTIVITY_ID
*	HOST_NAME
*	NUM_INSTANCES
*
*/

public class GcwmActivityPlan {

	// Atributos.

	private Date createDate;
	/**
	 * Each column has three fields: its value, a Null flag that makes insert and update write SQL
	 * null instead of the value, and a Modified flag that decides whether the column appears in
	 * those statements at all. A fresh object starts with every flag false.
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
	 * Holds the lock value last read or written. Update and delete match on it, insert resets it
	 * to 1, and a successful update advances it.
	 */
	private long optimistLock;
	private boolean optimistLockNull = false;
	private boolean optimistLockModified = false;
	/**
	 * Primary key used in the WHERE clause of read, update and delete.
	 */
	private long activityPlanId;
	private boolean activityPlanIdNull = false;
	private boolean activityPlanIdModified = false;
	private long workflowPlanId;
	private boolean workflowPlanIdNull = false;
	private boolean workflowPlanIdModified = false;
	private long activityId;
	private boolean activityIdNull = false;
	private boolean activityIdModified = false;
	private String hostName;
	private boolean hostNameNull = false;
	private boolean hostNameModified = false;
	private long numInstances;
	private boolean numInstancesNull = false;
	private boolean numInstancesModified = false;

	// Metodos de acceso.
	// Metodos de acceso para la columna CREATE_DATE.
	public void setCreateDate(Date newValue) {
		// Each setter stores the value, marks the column for the next insert or update and clears
		// its Null flag. Nothing is sent to the database until insert or update runs.
		createDate = newValue;
		createDateModified = true;
		createDateNull = false;
	}

	// Metodos de acceso para la columna UPDATE_DATE.
	public void setUpdateDate(Date newValue) {
		updateDate = newValue;
		updateDateModified = true;
		updateDateNull = false;
	}

	// Metodos de acceso para la columna UPDATE_USER.
	public void setUpdateUser(String newValue) {
		updateUser = newValue;
		updateUserModified = true;
		updateUserNull = false;
	}

	// Metodos de acceso para la columna UPDATE_PROGRAM.
	public void setUpdateProgram(String newValue) {
		updateProgram = newValue;
		updateProgramModified = true;
		updateProgramNull = false;
	}

	// Metodos de acceso para la columna ACTIVITY_PLAN_ID.
	public long getActivityPlanId() {
		return activityPlanId;
	}

	/**
	 * Update and delete read the key from this same field in their WHERE clauses, so setting it on
	 * a loaded object points those statements at the row with the new key. Setting it also adds
	 * ACTIVITY_PLAN_ID to the SET list, with the same value as the condition.
	 */
	public void setActivityPlanId(long newValue) {
		activityPlanId = newValue;
		activityPlanIdModified = true;
		activityPlanIdNull = false;
	}

	// Metodos de acceso para la columna WORKFLOW_PLAN_ID.
	public void setWorkflowPlanId(long newValue) {
		workflowPlanId = newValue;
		workflowPlanIdModified = true;
		workflowPlanIdNull = false;
	}

	// Metodos de acceso para la columna ACTIVITY_ID.
	public void setActivityId(long newValue) {
		activityId = newValue;
		activityIdModified = true;
		activityIdNull = false;
	}

	// Metodos de acceso para la columna HOST_NAME.
	public void setHostName(String newValue) {
		hostName = newValue;
		hostNameModified = true;
		hostNameNull = false;
	}

	// Metodos de acceso para la columna NUM_INSTANCES.
	public void setNumInstances(long newValue) {
		numInstances = newValue;
		numInstancesModified = true;
		numInstancesNull = false;
	}

	/** Metodo para insercion en la tabla GCWM_ACTIVITY_PLAN.
	*
	* @param conn Conexion JDBC
	* @return Devuelve true en caso de que se haya insertado el registro correctamente.
	*/
	public boolean insert(Connection conn) throws SQLException {
		// firstColumn is set to 1 below and drops to 0 once a column is appended. The first column
		// therefore goes in bare and every later one gets a leading comma. colList and valList are
		// extended in step, so their positions always correspond.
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
					// java.sql.Date.toString gives the yyyy-mm-dd form that the TO_DATE mask
					// expects, so any time of day in createDate is dropped. A marked createDate
					// must not be null, because the setter clears the Null flag and getTime is
					// called here.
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
					// String columns are wrapped in single quotes after passing through
					// SQLLanguageHelper.escapeQuote. UPDATE_PROGRAM and HOST_NAME follow the same
					// pattern.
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
		// The lock column is always inserted and always starts at 1, overwriting whatever the
		// field held. The same object can then be passed to update without a reload, since update
		// matches on 1.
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
		if (activityPlanIdModified) {
			if (firstColumn != 0) {
				colList += "ACTIVITY_PLAN_ID";
				if (activityPlanIdNull) {
					valList += "null";
				} else {
					// Numeric columns are appended unquoted, using Java's long-to-string
					// conversion.
					valList += activityPlanId;
				}
			} else {
				colList += ",ACTIVITY_PLAN_ID";
				if (activityPlanIdNull) {
					valList += ",null";
				} else {
					valList += "," + activityPlanId;
				}
			}
			firstColumn = 0;
		}
		if (workflowPlanIdModified) {
			if (firstColumn != 0) {
				colList += "WORKFLOW_PLAN_ID";
				if (workflowPlanIdNull) {
					valList += "null";
				} else {
					valList += workflowPlanId;
				}
			} else {
				colList += ",WORKFLOW_PLAN_ID";
				if (workflowPlanIdNull) {
					valList += ",null";
				} else {
					valList += "," + workflowPlanId;
				}
			}
			firstColumn = 0;
		}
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
		if (hostNameModified) {
			if (firstColumn != 0) {
				colList += "HOST_NAME";
				if (hostNameNull) {
					valList += "null";
				} else {
					valList += "'" + SQLLanguageHelper.escapeQuote(hostName) + "'";
				}
			} else {
				colList += ",HOST_NAME";
				if (hostNameNull) {
					valList += ",null";
				} else {
					valList += ",'" + SQLLanguageHelper.escapeQuote(hostName) + "'";
				}
			}
			firstColumn = 0;
		}
		if (numInstancesModified) {
			if (firstColumn != 0) {
				colList += "NUM_INSTANCES";
				if (numInstancesNull) {
					valList += "null";
				} else {
					valList += numInstances;
				}
			} else {
				colList += ",NUM_INSTANCES";
				if (numInstancesNull) {
					valList += ",null";
				} else {
					valList += "," + numInstances;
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
			// The statement runs on the caller's connection, and this method issues no commit or
			// rollback. Whether the row is committed depends on the connection's mode.
			sqlString = "INSERT INTO GCWM_ACTIVITY_PLAN (" + colList + ") VALUES (" + valList + ")";
			stm = conn.createStatement();
			stm.executeUpdate(sqlString);
			stm.close();
		} catch (SQLException sqlExc) {
			// On failure the statement is closed, and the SQLException is rethrown unchanged.
			if (stm != null)
				stm.close();
			throw sqlExc;
		}
		return true;
	}

	/** Metodo para modificacion en la tabla GCWM_ACTIVITY_PLAN.
	*
	* @param conn Conexion JDBC
	* @return Devuelve true en caso de que se haya modificado el registro correctamente.
	*/
	public boolean update(Connection conn) throws SQLException, GcgcCorruptedRegisterException {
		int firstColumn = 0;
		String sqlString;
		String modList = new String();
		firstColumn = 1;
		ResultSet rs = null;
		Statement stm = null;
		long count = 0;
		try {
			stm = conn.createStatement();
			// The pre-check counts rows with the held key and lock value; zero means the row is
			// gone or its lock has moved since it was loaded. Example: the object is loaded with
			// lock 5, another writer bumps the row to 6, the count comes back 0 and the exception
			// asks for a fresh read.
			String sqlCondString = "ACTIVITY_PLAN_ID = " + activityPlanId + " AND OPTIMIST_LOCK = " + optimistLock;
			sqlString = "SELECT COUNT(*) AS RECORD_COUNT"
		+ " FROM GCWM_ACTIVITY_PLAN"
		+ " WHERE " + sqlCondString;
			rs = stm.executeQuery(sqlString);
			// COUNT(*) always returns exactly one row, so the result of next() is not checked.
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
		// Throwing here happens before any SET list is built, so nothing is written.
		if (count == 0) {
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 intentando actualizar, vuelva a obtenerlo de nuevo.");
		}
		if (createDateModified) {
			if (firstColumn != 0) {
				modList += "CREATE_DATE";
			} else {
				modList += ",CREATE_DATE";
			}
			if (createDateNull) {
				modList += "=null";
			} else {
				modList += "=TO_DATE('" + new Date(createDate.getTime()).toString() + "','YYYY-MM-DD')";
			}
			firstColumn = 0;
		}
		if (updateDateModified) {
			if (firstColumn != 0) {
				modList += "UPDATE_DATE";
			} else {
				modList += ",UPDATE_DATE";
			}
			if (updateDateNull) {
				modList += "=null";
			} else {
				modList += "=TO_DATE('" + new Date(updateDate.getTime()).toString() + "','YYYY-MM-DD')";
			}
			firstColumn = 0;
		}
		if (updateUserModified) {
			if (firstColumn != 0) {
				modList += "UPDATE_USER";
			} else {
				modList += ",UPDATE_USER";
			}
			if (updateUserNull) {
				modList += "=null";
			} else {
				modList += "='" + SQLLanguageHelper.escapeQuote(updateUser) + "'";
			}
			firstColumn = 0;
		}
		if (updateProgramModified) {
			if (firstColumn != 0) {
				modList += "UPDATE_PROGRAM";
			} else {
				modList += ",UPDATE_PROGRAM";
			}
			if (updateProgramNull) {
				modList += "=null";
			} else {
				modList += "='" + SQLLanguageHelper.escapeQuote(updateProgram) + "'";
			}
			firstColumn = 0;
		}
		// OPTIMIST_LOCK is written on every update, even if no other column is marked. A call with
		// nothing modified still advances the lock.
		if (firstColumn != 0) {
			firstColumn = 0;
			modList += "OPTIMIST_LOCK";
		} else {
			modList += ",OPTIMIST_LOCK";
		}
		// The new lock value wraps at 99: a held 5 writes 6, and a held 99 writes 0. A row
		// inserted by this class therefore stays within 0 to 99.
		if (optimistLockNull) {
			modList += "=null";
		} else if (optimistLock == 99) {
			modList += "=0";
		} else {
			modList += "=" + (optimistLock+1);
		}
		if (activityPlanIdModified) {
			if (firstColumn != 0) {
				modList += "ACTIVITY_PLAN_ID";
			} else {
				modList += ",ACTIVITY_PLAN_ID";
			}
			if (activityPlanIdNull) {
				modList += "=null";
			} else {
				modList += "=" + activityPlanId;
			}
			firstColumn = 0;
		}
		if (workflowPlanIdModified) {
			if (firstColumn != 0) {
				modList += "WORKFLOW_PLAN_ID";
			} else {
				modList += ",WORKFLOW_PLAN_ID";
			}
			if (workflowPlanIdNull) {
				modList += "=null";
			} else {
				modList += "=" + workflowPlanId;
			}
			firstColumn = 0;
		}
		if (activityIdModified) {
			if (firstColumn != 0) {
				modList += "ACTIVITY_ID";
			} else {
				modList += ",ACTIVITY_ID";
			}
			if (activityIdNull) {
				modList += "=null";
			} else {
				modList += "=" + activityId;
			}
			firstColumn = 0;
		}
		if (hostNameModified) {
			if (firstColumn != 0) {
				modList += "HOST_NAME";
			} else {
				modList += ",HOST_NAME";
			}
			if (hostNameNull) {
				modList += "=null";
			} else {
				modList += "='" + SQLLanguageHelper.escapeQuote(hostName) + "'";
			}
			firstColumn = 0;
		}
		if (numInstancesModified) {
			if (firstColumn != 0) {
				modList += "NUM_INSTANCES";
			} else {
				modList += ",NUM_INSTANCES";
			}
			if (numInstancesNull) {
				modList += "=null";
			} else {
				modList += "=" + numInstances;
			}
			firstColumn = 0;
		}
		try {
			stm = conn.createStatement();
			// The WHERE clause repeats the old lock value while the SET list carries the new one.
			// If a writer changes the row between the count and this statement, zero rows are
			// updated and the second exception below is raised.
			sqlString = "UPDATE GCWM_ACTIVITY_PLAN SET " + modList + " WHERE ACTIVITY_PLAN_ID=" + activityPlanId + " AND OPTIMIST_LOCK = " + optimistLock;
			count = stm.executeUpdate(sqlString);
			stm.close();
		} catch (SQLException sqlExc) {
			if (stm != null)
				stm.close();
			throw sqlExc;
		}
		// count now holds the number of rows updated by the statement rather than the earlier
		// COUNT(*) result.
		if (count == 0) {
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 intentando actualizar, vuelva a obtenerlo de nuevo.");
		}
		if (!optimistLockNull) {
			// The field is advanced only after a successful write, with the same wrap at 99 used
			// in the SET list. This keeps it equal to the row, so the object can be updated again
			// without rereading.
			optimistLock = (optimistLock == 99) ? 0 : optimistLock + 1;
		}
		return true;
	}

	/** Metodo para borrado en la tabla GCWM_ACTIVITY_PLAN.
	*
	* @param conn Conexion JDBC
	* @return Devuelve true en caso de que se haya borrado el registro correctamente.
	*/
	public boolean delete(Connection conn) throws SQLException, GcgcCorruptedRegisterException {
		String sqlString;
		ResultSet rs = null;
		Statement stm = null;
		long count = 0;
		try {
			stm = conn.createStatement();
			// Delete runs the same two-stage lock check as update but builds no SET list. The lock
			// is not advanced because the row is removed.
			String sqlCondString = "ACTIVITY_PLAN_ID = " + activityPlanId + " AND OPTIMIST_LOCK = " + optimistLock;
			sqlString = "SELECT COUNT(*) AS RECORD_COUNT"
		+ " FROM GCWM_ACTIVITY_PLAN"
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
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 intentando actualizar, vuelva a obtenerlo de nuevo.");
		}
		try {
			stm = conn.createStatement();
			sqlString = "DELETE GCWM_ACTIVITY_PLAN WHERE ACTIVITY_PLAN_ID=" + activityPlanId + " AND OPTIMIST_LOCK = " + optimistLock;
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
		return true;
	}

	/** Metodo para seleccion en la tabla GCWM_ACTIVITY_PLAN.
	*
	* @param conn Conexion JDBC
	* @return Devuelve el objeto encontrado con la llave primaria indicada o null si no lo hallo.
	*/
	public static GcwmActivityPlan read(Connection conn,
			long activityPlanId) throws SQLException {
		GcwmActivityPlan objSelectDef = new GcwmActivityPlan();
		Statement stm = conn.createStatement();
		// The key is inlined as a number. Only the first matching row is loaded, and null is
		// returned when no row matches.
		ResultSet rsSet = stm.executeQuery("SELECT * FROM GCWM_ACTIVITY_PLAN WHERE ACTIVITY_PLAN_ID = " + activityPlanId);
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
		// getDate is called twice for each date column: once for the null test and once for the
		// copy. The copy is a new java.sql.Date built from its milliseconds.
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
		updateUser = rset.getString("UPDATE_USER");
		updateProgram = rset.getString("UPDATE_PROGRAM");
		// getLong returns 0 for SQL NULL, so a null numeric column reads as 0. No Modified or Null
		// flag is touched, so an update right after read on a fresh object writes only
		// OPTIMIST_LOCK and the columns set afterwards.
		optimistLock = rset.getLong("OPTIMIST_LOCK");
		activityPlanId = rset.getLong("ACTIVITY_PLAN_ID");
		workflowPlanId = rset.getLong("WORKFLOW_PLAN_ID");
		activityId = rset.getLong("ACTIVITY_ID");
		hostName = rset.getString("HOST_NAME");
		numInstances = rset.getLong("NUM_INSTANCES");
	}

	/** Metodo para consulta en la tabla GCWM_ACTIVITY_PLAN.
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
		sqlString = "SELECT * FROM GCWM_ACTIVITY_PLAN ";
		// A null or blank condition or order string is skipped. A non-blank one is placed as given
		// after WHERE or ORDER BY, so it must be a complete SQL fragment for this table.
		if ((sqlCondString != null) && (sqlCondString.trim().compareTo("") != 0)) {
			sqlString = sqlString + "WHERE " + sqlCondString + " ";
		}
		if ((sqlOrderString != null) && (sqlOrderString.trim().compareTo("") != 0)) {
			sqlString = sqlString + " ORDER BY " + sqlOrderString + " ";
		}
		Statement stm = conn.createStatement();
		ResultSet rsSet = stm.executeQuery(sqlString);
		// The result is a raw Vector of GcwmActivityPlan. It is empty, not null, when no row
		// matches.
		Vector result = new Vector();
		while (rsSet.next()) {
			GcwmActivityPlan objSelectDef = new GcwmActivityPlan();
			objSelectDef.loadResultSet(rsSet);
			result.addElement(objSelectDef);
		}
		rsSet.close();
		stm.close();
		return result;
	}

	/**
	*  Se obtiene un ID unico desde el Pool de clase para la tabla actual.
	*/
	public void newId()
			throws SQLException {
		// The sequence is keyed by the fully qualified class name. Going through setActivityPlanId
		// marks the key as modified, so the next insert includes it.
		setActivityPlanId(Pool.getInstance().getSequence(getClass().getName()));
	}
}
