/*
 * Maps one row of GCWM_WORKFLOW_PLAN to an object and writes it back with SQL text built by string
 * concatenation. Each column keeps a value, a Null flag and a Modified flag; setters raise
 * Modified, and insert and update emit only the modified columns plus OPTIMIST_LOCK. The lock
 * column carries optimistic concurrency: insert stores 1, and update and delete first count rows
 * matching the key and the in-memory lock, throwing GcgcCorruptedRegisterException when none
 * match. A typical flow is newId, setters, insert; or read, setters, then update or delete on that
 * same object so its lock value stays in step with the stored row.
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

/**
* Esta clase representa a un registro de la tabla GCWM_WORKFLOW_PLAN.
* Sus atributos representan a las columnas de dicha tabla.
*
* Tabla GCWM_WORKFLOW_PLAN.
* COLUMNAS:
*
*	CREATE_DATE
*	UPDATE_DATE
*	UPDATE_USER
*	UPDATE_PROGRAM
*	OPTIMIST_LOCK
*	WORKFLOW_PLAN_ID
*	PLAN_ID
*	WORKFLOW_ID
*	HOST_NAME
*	TIME_OUT
*
*/

public class GcwmWorkflowPlan {

	// Atributos.

	private Date createDate;
	/**
	 * The Null flag means the column is written as SQL null instead of from the value field; the
	 * Modified flag means insert or update includes the column at all. The same pair follows every
	 * column below.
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
	 * Holds the lock value last read or written; update and delete match it in their WHERE
	 * clauses, so it must match the stored row between read and write.
	 */
	private long optimistLock;
	private boolean optimistLockNull = false;
	private boolean optimistLockModified = false;
	/**
	 * Primary key; together with optimistLock it locates the row in update and delete, and alone
	 * in read.
	 */
	private long workflowPlanId;
	private boolean workflowPlanIdNull = false;
	private boolean workflowPlanIdModified = false;
	private long planId;
	private boolean planIdNull = false;
	private boolean planIdModified = false;
	private long workflowId;
	private boolean workflowIdNull = false;
	private boolean workflowIdModified = false;
	private String hostName;
	private boolean hostNameNull = false;
	private boolean hostNameModified = false;
	private long timeOut;
	private boolean timeOutNull = false;
	private boolean timeOutModified = false;

	// Metodos de acceso.
	// Metodos de acceso para la columna CREATE_DATE.
	public void setCreateDate(Date newValue) {
		// Precondition: the date must be non-null, because insert and update call getTime on it
		// whenever the Null flag is clear.
		createDate = newValue;
		createDateModified = true;
		// Setting a value always clears the Null flag, so the column is written from the field.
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

	// Metodos de acceso para la columna WORKFLOW_PLAN_ID.
	public long getWorkflowPlanId() {
		return workflowPlanId;
	}

	public void setWorkflowPlanId(long newValue) {
		workflowPlanId = newValue;
		workflowPlanIdModified = true;
		workflowPlanIdNull = false;
	}

	// Metodos de acceso para la columna PLAN_ID.
	public void setPlanId(long newValue) {
		planId = newValue;
		planIdModified = true;
		planIdNull = false;
	}

	// Metodos de acceso para la columna WORKFLOW_ID.
	public void setWorkflowId(long newValue) {
		workflowId = newValue;
		workflowIdModified = true;
		workflowIdNull = false;
	}

	// Metodos de acceso para la columna HOST_NAME.
	public void setHostName(String newValue) {
		hostName = newValue;
		hostNameModified = true;
		hostNameNull = false;
	}

	/**
	 * Marks HOST_NAME to be written as SQL null on the next insert or update; a later setHostName
	 * clears the flag again.
	 */
	public void setNullHostName() {
		hostName = null;
		hostNameModified = true;
		hostNameNull = true;
	}

	// Metodos de acceso para la columna TIME_OUT.
	public void setNullTimeOut() {
		// No value setter for TIME_OUT is shown, so marking it modified here writes null; the 0 in
		// the field is never written because the Null flag takes precedence.
		timeOut = 0;
		timeOutModified = true;
		timeOutNull = true;
	}

	/** Metodo para insercion en la tabla GCWM_WORKFLOW_PLAN.
	*
	* @param conn Conexion JDBC
	* @return Devuelve true en caso de que se haya insertado el registro correctamente.
	*/
	public boolean insert(Connection conn) throws SQLException {
		// firstColumn stays 1 until the first column is appended and is 0 afterwards; each block
		// uses it to decide whether to prefix a comma, so colList and valList stay aligned in
		// count and order.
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
					// java.sql.Date.toString gives yyyy-mm-dd text, matching the TO_DATE mask, so
					// only the calendar day is stored and any time of day is dropped.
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
					// The string goes through escapeQuote before being wrapped in single quotes,
					// because it is spliced directly into the SQL text.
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
		// Every inserted row starts with lock 1, and the field is set as well so a later update or
		// delete on this same object matches the stored row.
		optimistLock = 1;
		// OPTIMIST_LOCK is appended unconditionally; if no earlier column was modified it becomes
		// the first entry and resets firstColumn itself.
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
		// The key is included only when set through setWorkflowPlanId or newId; otherwise the
		// column is left out of the INSERT.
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
		if (planIdModified) {
			if (firstColumn != 0) {
				colList += "PLAN_ID";
				if (planIdNull) {
					valList += "null";
				} else {
					valList += planId;
				}
			} else {
				colList += ",PLAN_ID";
				if (planIdNull) {
					valList += ",null";
				} else {
					valList += "," + planId;
				}
			}
			firstColumn = 0;
		}
		if (workflowIdModified) {
			if (firstColumn != 0) {
				colList += "WORKFLOW_ID";
				if (workflowIdNull) {
					valList += "null";
				} else {
					valList += workflowId;
				}
			} else {
				colList += ",WORKFLOW_ID";
				if (workflowIdNull) {
					valList += ",null";
				} else {
					valList += "," + workflowId;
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
		if (timeOutModified) {
			if (firstColumn != 0) {
				colList += "TIME_OUT";
				if (timeOutNull) {
					valList += "null";
				} else {
					valList += timeOut;
				}
			} else {
				colList += ",TIME_OUT";
				if (timeOutNull) {
					valList += ",null";
				} else {
					valList += "," + timeOut;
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
			// Example: after newId giving 7 and setHostName("srv1"), this reads INSERT INTO
			// GCWM_WORKFLOW_PLAN (OPTIMIST_LOCK,WORKFLOW_PLAN_ID,HOST_NAME) VALUES (1,7,'srv1').
			sqlString = "INSERT INTO GCWM_WORKFLOW_PLAN (" + colList + ") VALUES (" + valList + ")";
			stm = conn.createStatement();
			stm.executeUpdate(sqlString);
			stm.close();
		} catch (SQLException sqlExc) {
			// The statement is closed before rethrowing so it is not left open; the caller
			// receives the original exception.
			if (stm != null)
				stm.close();
			throw sqlExc;
		}
		return true;
	}

	/** Metodo para modificacion en la tabla GCWM_WORKFLOW_PLAN.
	*
	* @param conn Conexion JDBC
	* @return Devuelve true en caso de que se haya modificado el registro correctamente.
	*/
	public boolean update(Connection conn) throws SQLException, GcgcCorruptedRegisterException {
		// Same comma bookkeeping as in insert, but each entry here has the form column=value.
		int firstColumn = 0;
		String sqlString;
		String modList = new String();
		firstColumn = 1;
		ResultSet rs = null;
		Statement stm = null;
		long count = 0;
		try {
			// Pre-check: counts rows with this key and the lock value this object holds; zero
			// means the row is gone or another writer already advanced its lock.
			stm = conn.createStatement();
			String sqlCondString = "WORKFLOW_PLAN_ID = " + workflowPlanId + " AND OPTIMIST_LOCK = " + optimistLock;
			sqlString = "SELECT COUNT(*) AS RECORD_COUNT"
		+ " FROM GCWM_WORKFLOW_PLAN"
		+ " WHERE " + sqlCondString;
			rs = stm.executeQuery(sqlString);
			// COUNT(*) always returns exactly one row, so the result of next() is not tested.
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
		// Stops before any SQL is written, so a stale object leaves the row untouched.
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
		// The lock column is always part of the SET list, even when no other column was modified,
		// so every successful update advances it.
		if (firstColumn != 0) {
			firstColumn = 0;
			modList += "OPTIMIST_LOCK";
		} else {
			modList += ",OPTIMIST_LOCK";
		}
		if (optimistLockNull) {
			modList += "=null";
		} else if (optimistLock == 99) {
			modList += "=0";
		} else {
			modList += "=" + (optimistLock+1);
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
		if (planIdModified) {
			if (firstColumn != 0) {
				modList += "PLAN_ID";
			} else {
				modList += ",PLAN_ID";
			}
			if (planIdNull) {
				modList += "=null";
			} else {
				modList += "=" + planId;
			}
			firstColumn = 0;
		}
		if (workflowIdModified) {
			if (firstColumn != 0) {
				modList += "WORKFLOW_ID";
			} else {
				modList += ",WORKFLOW_ID";
			}
			if (workflowIdNull) {
				modList += "=null";
			} else {
				modList += "=" + workflowId;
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
		if (timeOutModified) {
			if (firstColumn != 0) {
				modList += "TIME_OUT";
			} else {
				modList += ",TIME_OUT";
			}
			if (timeOutNull) {
				modList += "=null";
			} else {
				modList += "=" + timeOut;
			}
			firstColumn = 0;
		}
		try {
			stm = conn.createStatement();
			// The WHERE uses the old lock value while SET writes the next one, so a second writer
			// holding the same old value updates zero rows.
			sqlString = "UPDATE GCWM_WORKFLOW_PLAN SET " + modList + " WHERE WORKFLOW_PLAN_ID=" + workflowPlanId + " AND OPTIMIST_LOCK = " + optimistLock;
			count = stm.executeUpdate(sqlString);
			stm.close();
		} catch (SQLException sqlExc) {
			if (stm != null)
				stm.close();
			throw sqlExc;
		}
		// Catches a change made between the pre-check count and the UPDATE.
		if (count == 0) {
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 intentando actualizar, vuelva a obtenerlo de nuevo.");
		}
		// The field advances only after success, mirroring the SET clause, so a later update or
		// delete from this object matches again; if an exception was thrown it still holds the old
		// value.
		if (!optimistLockNull) {
			optimistLock = (optimistLock == 99) ? 0 : optimistLock + 1;
		}
		return true;
	}

	/** Metodo para borrado en la tabla GCWM_WORKFLOW_PLAN.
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
			// Same pre-check as in update: the row must still carry the key and the lock this
			// object holds.
			String sqlCondString = "WORKFLOW_PLAN_ID = " + workflowPlanId + " AND OPTIMIST_LOCK = " + optimistLock;
			sqlString = "SELECT COUNT(*) AS RECORD_COUNT"
		+ " FROM GCWM_WORKFLOW_PLAN"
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
			// The DELETE repeats the key and lock condition, so a row changed after the count
			// deletes nothing and raises the exception below; the in-memory fields are left as
			// they were.
			sqlString = "DELETE GCWM_WORKFLOW_PLAN WHERE WORKFLOW_PLAN_ID=" + workflowPlanId + " AND OPTIMIST_LOCK = " + optimistLock;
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

	/** Metodo para seleccion en la tabla GCWM_WORKFLOW_PLAN.
	*
	* @param conn Conexion JDBC
	* @return Devuelve el objeto encontrado con la llave primaria indicada o null si no lo hallo.
	*/
	public static GcwmWorkflowPlan read(Connection conn,
			long workflowPlanId) throws SQLException {
		// The new object is discarded and null returned when no row has the key; otherwise only
		// the first row is loaded.
		GcwmWorkflowPlan objSelectDef = new GcwmWorkflowPlan();
		Statement stm = conn.createStatement();
		// The key is a long concatenated into the query, so no quoting is involved.
		ResultSet rsSet = stm.executeQuery("SELECT * FROM GCWM_WORKFLOW_PLAN WHERE WORKFLOW_PLAN_ID = " + workflowPlanId);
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
		// Each date is copied into a new java.sql.Date so the object holds its own instance rather
		// than the driver's.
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
		// getString returns null for SQL NULL, so the field becomes null while hostNameNull and
		// the other flags keep their previous values.
		updateUser = rset.getString("UPDATE_USER");
		updateProgram = rset.getString("UPDATE_PROGRAM");
		// getLong yields 0 for SQL NULL per JDBC, so a null numeric column arrives as 0; Modified
		// flags are untouched, so a following update writes only columns set afterwards plus the
		// lock.
		optimistLock = rset.getLong("OPTIMIST_LOCK");
		workflowPlanId = rset.getLong("WORKFLOW_PLAN_ID");
		planId = rset.getLong("PLAN_ID");
		workflowId = rset.getLong("WORKFLOW_ID");
		hostName = rset.getString("HOST_NAME");
		timeOut = rset.getLong("TIME_OUT");
	}

	/**
	*  Se obtiene un ID unico desde el Pool de clase para la tabla actual.
	*/
	public void newId()
			throws SQLException {
		// The sequence is requested under this class's fully qualified name, and going through the
		// setter marks the key modified so insert includes it.
		setWorkflowPlanId(Pool.getInstance().getSequence(getClass().getName()));
	}
}
