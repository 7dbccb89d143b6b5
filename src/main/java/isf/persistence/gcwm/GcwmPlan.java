/*
 * Maps one GCWM_PLAN row to an object. Setters record values and mark their columns, insert and
 * update turn the marked columns into SQL text, and read fills a fresh object through
 * loadResultSet. Optimistic locking rests on OPTIMIST_LOCK: insert writes 1, and update first
 * counts the row by PLAN_ID and the held lock, then updates with the same condition while
 * advancing the lock. GcgcCorruptedRegisterException is thrown when either step finds no row. The
 * key comes from setPlanId or from newId, which takes it from the Pool sequence named after this
 * class.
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
* Esta clase representa a un registro de la tabla GCWM_PLAN.
* Sus atributos representan a las columnas de dicha tabla.
*
* Tabla GCWM_PLAN.
* COLUMNAS:
*
*	CREATE_DATE
*	UPDATE_DATE
*	UPDATE_USER
*	UPDATE_PROGRAM
*	OPTIMIST_LOCK
*	PLAN_ID
*	PLAN_NAME
*	PLAN_DESCRIPTION
*	DEVELOPER
*	VERSION
*	PERIODICITY
*	START_TIME
*	END_TIME
*
*/

public class GcwmPlan {

	// Atributos.

	private Date createDate;
	/**
	 * Every column keeps a value, a Null flag and a Modified flag. insert and update include a
	 * column only when its Modified flag is set, and write SQL null instead of the value when its
	 * Null flag is set.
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
	 * Lock value last read, set or written. update matches on it in both its count and its UPDATE,
	 * and insert replaces it with 1.
	 */
	private long optimistLock;
	private boolean optimistLockNull = false;
	private boolean optimistLockModified = false;
	private long planId;
	private boolean planIdNull = false;
	private boolean planIdModified = false;
	private String planName;
	private boolean planNameNull = false;
	private boolean planNameModified = false;
	private String planDescription;
	private boolean planDescriptionNull = false;
	private boolean planDescriptionModified = false;
	private String developer;
	private boolean developerNull = false;
	private boolean developerModified = false;
	private String version;
	private boolean versionNull = false;
	private boolean versionModified = false;
	private String periodicity;
	private boolean periodicityNull = false;
	private boolean periodicityModified = false;
	private String startTime;
	private boolean startTimeNull = false;
	private boolean startTimeModified = false;
	private String endTime;
	private boolean endTimeNull = false;
	private boolean endTimeModified = false;

	// Metodos de acceso.
	// Metodos de acceso para la columna CREATE_DATE.
	public void setCreateDate(Date newValue) {
		// Setters store the value, mark the column for the next write and clear the Null flag. The
		// database is untouched until insert or update runs.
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

	// Metodos de acceso para la columna OPTIMIST_LOCK.
	public long getOptimistLock() {
		return optimistLock;
	}

	/**
	 * Replaces the lock value that update matches on. It must equal the value stored in the row,
	 * or update throws GcgcCorruptedRegisterException. insert overwrites it with 1 regardless.
	 */
	public void setOptimistLock(long newValue) {
		optimistLock = newValue;
		optimistLockModified = true;
		optimistLockNull = false;
	}

	// Metodos de acceso para la columna PLAN_ID.
	public long getPlanId() {
		return planId;
	}

	/**
	 * PLAN_ID is both a written column and the WHERE key of update, so setting it on a loaded
	 * object makes update address the row with the new key.
	 */
	public void setPlanId(long newValue) {
		planId = newValue;
		planIdModified = true;
		planIdNull = false;
	}

	// Metodos de acceso para la columna PLAN_NAME.
	public void setPlanName(String newValue) {
		planName = newValue;
		planNameModified = true;
		planNameNull = false;
	}

	// Metodos de acceso para la columna PLAN_DESCRIPTION.
	public void setPlanDescription(String newValue) {
		planDescription = newValue;
		planDescriptionModified = true;
		planDescriptionNull = false;
	}

	/**
	 * Marks the column to be written as SQL null: the value is cleared, Null is set and Modified
	 * is set so the column is included. A later setPlanDescription clears the Null flag again. The
	 * six columns from PLAN_DESCRIPTION through END_TIME each have a method of this form.
	 */
	public void setNullPlanDescription() {
		planDescription = null;
		planDescriptionModified = true;
		planDescriptionNull = true;
	}

	// Metodos de acceso para la columna DEVELOPER.
	public void setDeveloper(String newValue) {
		developer = newValue;
		developerModified = true;
		developerNull = false;
	}

	public void setNullDeveloper() {
		developer = null;
		developerModified = true;
		developerNull = true;
	}

	// Metodos de acceso para la columna VERSION.
	public void setVersion(String newValue) {
		version = newValue;
		versionModified = true;
		versionNull = false;
	}

	public void setNullVersion() {
		version = null;
		versionModified = true;
		versionNull = true;
	}

	// Metodos de acceso para la columna PERIODICITY.
	public void setPeriodicity(String newValue) {
		periodicity = newValue;
		periodicityModified = true;
		periodicityNull = false;
	}

	public void setNullPeriodicity() {
		periodicity = null;
		periodicityModified = true;
		periodicityNull = true;
	}

	// Metodos de acceso para la columna START_TIME.
	public void setStartTime(String newValue) {
		startTime = newValue;
		startTimeModified = true;
		startTimeNull = false;
	}

	public void setNullStartTime() {
		startTime = null;
		startTimeModified = true;
		startTimeNull = true;
	}

	// Metodos de acceso para la columna END_TIME.
	public void setEndTime(String newValue) {
		endTime = newValue;
		endTimeModified = true;
		endTimeNull = false;
	}

	public void setNullEndTime() {
		endTime = null;
		endTimeModified = true;
		endTimeNull = true;
	}

	/** Metodo para insercion en la tabla GCWM_PLAN.
	*
	* @param conn Conexion JDBC
	* @return Devuelve true en caso de que se haya insertado el registro correctamente.
	*/
	public boolean insert(Connection conn) throws SQLException {
		// firstColumn is set to 1 below and becomes 0 after the first appended column. Each later
		// column and value is then prefixed with a comma. colList and valList grow together, so
		// their entries line up by position.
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
					// java.sql.Date.toString yields yyyy-mm-dd, which matches the TO_DATE mask, so
					// only the calendar day reaches the row. The setter clears the Null flag, so a
					// marked createDate has to be non-null for getTime to succeed.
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
					// Every string column, including PLAN_NAME and the optional text columns, is
					// single-quoted after SQLLanguageHelper.escapeQuote. START_TIME and END_TIME
					// are strings here too, not dates.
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
		// OPTIMIST_LOCK is always part of the insert and always starts at 1. The field is set to
		// match, so an update straight after insert finds the row.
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
		if (planIdModified) {
			if (firstColumn != 0) {
				colList += "PLAN_ID";
				if (planIdNull) {
					valList += "null";
				} else {
					// PLAN_ID is written only when marked, so setPlanId or newId has to run before
					// insert for the key to be included.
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
		if (planNameModified) {
			if (firstColumn != 0) {
				colList += "PLAN_NAME";
				if (planNameNull) {
					valList += "null";
				} else {
					valList += "'" + SQLLanguageHelper.escapeQuote(planName) + "'";
				}
			} else {
				colList += ",PLAN_NAME";
				if (planNameNull) {
					valList += ",null";
				} else {
					valList += ",'" + SQLLanguageHelper.escapeQuote(planName) + "'";
				}
			}
			firstColumn = 0;
		}
		if (planDescriptionModified) {
			if (firstColumn != 0) {
				colList += "PLAN_DESCRIPTION";
				if (planDescriptionNull) {
					valList += "null";
				} else {
					valList += "'" + SQLLanguageHelper.escapeQuote(planDescription) + "'";
				}
			} else {
				colList += ",PLAN_DESCRIPTION";
				if (planDescriptionNull) {
					valList += ",null";
				} else {
					valList += ",'" + SQLLanguageHelper.escapeQuote(planDescription) + "'";
				}
			}
			firstColumn = 0;
		}
		if (developerModified) {
			if (firstColumn != 0) {
				colList += "DEVELOPER";
				if (developerNull) {
					valList += "null";
				} else {
					valList += "'" + SQLLanguageHelper.escapeQuote(developer) + "'";
				}
			} else {
				colList += ",DEVELOPER";
				if (developerNull) {
					valList += ",null";
				} else {
					valList += ",'" + SQLLanguageHelper.escapeQuote(developer) + "'";
				}
			}
			firstColumn = 0;
		}
		if (versionModified) {
			if (firstColumn != 0) {
				colList += "VERSION";
				if (versionNull) {
					valList += "null";
				} else {
					valList += "'" + SQLLanguageHelper.escapeQuote(version) + "'";
				}
			} else {
				colList += ",VERSION";
				if (versionNull) {
					valList += ",null";
				} else {
					valList += ",'" + SQLLanguageHelper.escapeQuote(version) + "'";
				}
			}
			firstColumn = 0;
		}
		if (periodicityModified) {
			if (firstColumn != 0) {
				colList += "PERIODICITY";
				if (periodicityNull) {
					valList += "null";
				} else {
					valList += "'" + SQLLanguageHelper.escapeQuote(periodicity) + "'";
				}
			} else {
				colList += ",PERIODICITY";
				if (periodicityNull) {
					valList += ",null";
				} else {
					valList += ",'" + SQLLanguageHelper.escapeQuote(periodicity) + "'";
				}
			}
			firstColumn = 0;
		}
		if (startTimeModified) {
			if (firstColumn != 0) {
				colList += "START_TIME";
				if (startTimeNull) {
					valList += "null";
				} else {
					valList += "'" + SQLLanguageHelper.escapeQuote(startTime) + "'";
				}
			} else {
				colList += ",START_TIME";
				if (startTimeNull) {
					valList += ",null";
				} else {
					valList += ",'" + SQLLanguageHelper.escapeQuote(startTime) + "'";
				}
			}
			firstColumn = 0;
		}
		if (endTimeModified) {
			if (firstColumn != 0) {
				colList += "END_TIME";
				if (endTimeNull) {
					valList += "null";
				} else {
					valList += "'" + SQLLanguageHelper.escapeQuote(endTime) + "'";
				}
			} else {
				colList += ",END_TIME";
				if (endTimeNull) {
					valList += ",null";
				} else {
					valList += ",'" + SQLLanguageHelper.escapeQuote(endTime) + "'";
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
			// The statement runs on the caller's connection with no commit or rollback here. The
			// row's visibility depends on the connection's transaction mode.
			sqlString = "INSERT INTO GCWM_PLAN (" + colList + ") VALUES (" + valList + ")";
			stm = conn.createStatement();
			stm.executeUpdate(sqlString);
			stm.close();
		} catch (SQLException sqlExc) {
			// If creating or running the statement fails, the statement is closed when it exists,
			// and the original SQLException is rethrown.
			if (stm != null)
				stm.close();
			throw sqlExc;
		}
		return true;
	}

	/** Metodo para modificacion en la tabla GCWM_PLAN.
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
			// The pre-check counts rows with this PLAN_ID and the held lock value. Example: the
			// object holds lock 3 while the row already has 4 because another writer updated it;
			// the count is 0 and the exception is thrown before anything is written.
			String sqlCondString = "PLAN_ID = " + planId + " AND OPTIMIST_LOCK = " + optimistLock;
			sqlString = "SELECT COUNT(*) AS RECORD_COUNT"
		+ " FROM GCWM_PLAN"
		+ " WHERE " + sqlCondString;
			rs = stm.executeQuery(sqlString);
			// An aggregate without GROUP BY always yields one row, so next() is called without a
			// check.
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
		// The lock column is added whether or not any other column is marked, so every successful
		// update changes at least OPTIMIST_LOCK.
		if (firstColumn != 0) {
			firstColumn = 0;
			modList += "OPTIMIST_LOCK";
		} else {
			modList += ",OPTIMIST_LOCK";
		}
		// The written value is the held lock plus one, wrapping after 99. A held 7 writes 8, and a
		// held 99 writes 0.
		if (optimistLockNull) {
			modList += "=null";
		} else if (optimistLock == 99) {
			modList += "=0";
		} else {
			modList += "=" + (optimistLock+1);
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
		if (planNameModified) {
			if (firstColumn != 0) {
				modList += "PLAN_NAME";
			} else {
				modList += ",PLAN_NAME";
			}
			if (planNameNull) {
				modList += "=null";
			} else {
				modList += "='" + SQLLanguageHelper.escapeQuote(planName) + "'";
			}
			firstColumn = 0;
		}
		if (planDescriptionModified) {
			if (firstColumn != 0) {
				modList += "PLAN_DESCRIPTION";
			} else {
				modList += ",PLAN_DESCRIPTION";
			}
			if (planDescriptionNull) {
				modList += "=null";
			} else {
				modList += "='" + SQLLanguageHelper.escapeQuote(planDescription) + "'";
			}
			firstColumn = 0;
		}
		if (developerModified) {
			if (firstColumn != 0) {
				modList += "DEVELOPER";
			} else {
				modList += ",DEVELOPER";
			}
			if (developerNull) {
				modList += "=null";
			} else {
				modList += "='" + SQLLanguageHelper.escapeQuote(developer) + "'";
			}
			firstColumn = 0;
		}
		if (versionModified) {
			if (firstColumn != 0) {
				modList += "VERSION";
			} else {
				modList += ",VERSION";
			}
			if (versionNull) {
				modList += "=null";
			} else {
				modList += "='" + SQLLanguageHelper.escapeQuote(version) + "'";
			}
			firstColumn = 0;
		}
		if (periodicityModified) {
			if (firstColumn != 0) {
				modList += "PERIODICITY";
			} else {
				modList += ",PERIODICITY";
			}
			if (periodicityNull) {
				modList += "=null";
			} else {
				modList += "='" + SQLLanguageHelper.escapeQuote(periodicity) + "'";
			}
			firstColumn = 0;
		}
		if (startTimeModified) {
			if (firstColumn != 0) {
				modList += "START_TIME";
			} else {
				modList += ",START_TIME";
			}
			if (startTimeNull) {
				modList += "=null";
			} else {
				modList += "='" + SQLLanguageHelper.escapeQuote(startTime) + "'";
			}
			firstColumn = 0;
		}
		if (endTimeModified) {
			if (firstColumn != 0) {
				modList += "END_TIME";
			} else {
				modList += ",END_TIME";
			}
			if (endTimeNull) {
				modList += "=null";
			} else {
				modList += "='" + SQLLanguageHelper.escapeQuote(endTime) + "'";
			}
			firstColumn = 0;
		}
		try {
			stm = conn.createStatement();
			// SET carries the advanced lock while WHERE keeps the held one. A row changed after
			// the pre-check therefore matches nothing, and the count below is 0.
			sqlString = "UPDATE GCWM_PLAN SET " + modList + " WHERE PLAN_ID=" + planId + " AND OPTIMIST_LOCK = " + optimistLock;
			count = stm.executeUpdate(sqlString);
			stm.close();
		} catch (SQLException sqlExc) {
			if (stm != null)
				stm.close();
			throw sqlExc;
		}
		// count is now the number of rows updated. Zero means the lock moved between the pre-check
		// and the UPDATE.
		if (count == 0) {
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 intentando actualizar, vuelva a obtenerlo de nuevo.");
		}
		if (!optimistLockNull) {
			// The field is advanced only once the write has succeeded, using the same wrap at 99
			// as the SET list. It then equals the stored lock, so the object can be updated again
			// without a reread.
			optimistLock = (optimistLock == 99) ? 0 : optimistLock + 1;
		}
		return true;
	}

	/** Metodo para seleccion en la tabla GCWM_PLAN.
	*
	* @param conn Conexion JDBC
	* @return Devuelve el objeto encontrado con la llave primaria indicada o null si no lo hallo.
	*/
	public static GcwmPlan read(Connection conn,
			long planId) throws SQLException {
		GcwmPlan objSelectDef = new GcwmPlan();
		Statement stm = conn.createStatement();
		// PLAN_ID is inlined as a number. The first matching row is loaded, and null is returned
		// when no row matches.
		ResultSet rsSet = stm.executeQuery("SELECT * FROM GCWM_PLAN WHERE PLAN_ID = " + planId);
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
		// getDate runs twice per date column: once to test for null and once to copy the value
		// into a new java.sql.Date.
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
		// getLong gives 0 for SQL NULL. None of the Modified or Null flags change, so on a fresh
		// object a following update writes only OPTIMIST_LOCK and the columns set after the read.
		optimistLock = rset.getLong("OPTIMIST_LOCK");
		planId = rset.getLong("PLAN_ID");
		planName = rset.getString("PLAN_NAME");
		planDescription = rset.getString("PLAN_DESCRIPTION");
		developer = rset.getString("DEVELOPER");
		version = rset.getString("VERSION");
		periodicity = rset.getString("PERIODICITY");
		startTime = rset.getString("START_TIME");
		endTime = rset.getString("END_TIME");
	}

	/**
	*  Se obtiene un ID unico desde el Pool de clase para la tabla actual.
	*/
	public void newId()
			throws SQLException {
		// Draws the next value of the sequence named after this class's fully qualified name.
		// Passing it through setPlanId marks PLAN_ID so the next insert includes it.
		setPlanId(Pool.getInstance().getSequence(getClass().getName()));
	}
}
