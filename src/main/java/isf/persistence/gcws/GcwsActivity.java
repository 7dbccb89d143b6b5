/*
 * Maps one row of GCWS_ACTIVITY to an object and writes it back with SQL built as text. Each
 * column has a value field, a Null flag and a Modified flag. Setters record a value and mark it
 * modified, and insert and update write only the modified columns. Rows are read through search,
 * which runs a SELECT and fills one new object per row with loadResultSet. Update and delete use
 * optimistic locking: they count the row that matches ACTIVITY_ID and the in-memory OPTIMIST_LOCK,
 * run their statement under the same condition, and throw GcgcCorruptedRegisterException when no
 * row matches. An object must therefore come from search, or from insert, which sets the lock to
 * 1, before it is updated or deleted.
 */
package isf.persistence.gcws;

import isf.persistence.GcgcCorruptedRegisterException;
import isf.persistence.SQLLanguageHelper;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
* Esta clase representa a un registro de la tabla GCWS_ACTIVITY.
* Sus atributos representan a las columnas de dicha tabla.
*
* Tabla GCWS_ACTIVITY.
* COLUMNAS:
*
*	CREATE_DATE
*	UPDATE_DATE
*	UPDATE_USER
*	UPDATE_PROGRAM
*	OPTIMIST_LOCK
*	ACTIVITY_ID
*	WORKFLOW_ID
*	ACTIVITY_NAME
*	CODE_USER
*	IMPLEMENTATION_CLASS
*	ACTIVITY_SEQUENCE
*	FIRST_ITEM
*	LAST_ITEM
*
*/

public class GcwsActivity {

	// Atributos.

	private Date createDate;
	/**
	 * Each column keeps three fields. The value holds the data. The Null flag makes insert and
	 * update write SQL null instead of the value. The Modified flag decides whether the column
	 * appears in the statement at all.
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
	 * Version counter for optimistic locking. Insert always writes 1. A successful update advances
	 * it by one in both the row and this field, and 99 wraps to 0.
	 */
	private long optimistLock;
	private boolean optimistLockNull = false;
	private boolean optimistLockModified = false;
	private long activityId;
	private boolean activityIdNull = false;
	private boolean activityIdModified = false;
	private long workflowId;
	private boolean workflowIdNull = false;
	private boolean workflowIdModified = false;
	private String activityName;
	private boolean activityNameNull = false;
	private boolean activityNameModified = false;
	private long codeUser;
	private boolean codeUserNull = false;
	private boolean codeUserModified = false;
	private String implementationClass;
	private boolean implementationClassNull = false;
	private boolean implementationClassModified = false;
	private long activitySequence;
	private boolean activitySequenceNull = false;
	private boolean activitySequenceModified = false;
	private long firstItem;
	private boolean firstItemNull = false;
	private boolean firstItemModified = false;
	private long lastItem;
	private boolean lastItemNull = false;
	private boolean lastItemModified = false;

	// Metodos de acceso.
	// Metodos de acceso para la columna CREATE_DATE.
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Setters mark the column modified and clear its Null flag, so a value set here reaches the
	 * next insert or update as a literal.
	 */
	public void setCreateDate(Date newValue) {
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

	// Metodos de acceso para la columna ACTIVITY_ID.
	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long newValue) {
		activityId = newValue;
		activityIdModified = true;
		activityIdNull = false;
	}

	// Metodos de acceso para la columna WORKFLOW_ID.
	public void setWorkflowId(long newValue) {
		workflowId = newValue;
		workflowIdModified = true;
		workflowIdNull = false;
	}

	// Metodos de acceso para la columna ACTIVITY_NAME.
	public String getActivityName() {
		// A missing value and the literal text "null" both come back as an empty string, so
		// callers never receive null. For example, a column that was SQL NULL loads as null here,
		// and this getter answers "".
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

	// Metodos de acceso para la columna CODE_USER.
	public long getCodeUser() {
		return codeUser;
	}

	public void setCodeUser(long newValue) {
		codeUser = newValue;
		codeUserModified = true;
		codeUserNull = false;
	}

	// Metodos de acceso para la columna IMPLEMENTATION_CLASS.
	public String getImplementationClass() {
		// Same rule as getActivityName: null or the text "null" becomes an empty string.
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

	// Metodos de acceso para la columna ACTIVITY_SEQUENCE.
	public void setActivitySequence(long newValue) {
		activitySequence = newValue;
		activitySequenceModified = true;
		activitySequenceNull = false;
	}

	// Metodos de acceso para la columna FIRST_ITEM.
	public void setFirstItem(long newValue) {
		firstItem = newValue;
		firstItemModified = true;
		firstItemNull = false;
	}

	// Metodos de acceso para la columna LAST_ITEM.
	public void setLastItem(long newValue) {
		lastItem = newValue;
		lastItemModified = true;
		lastItemNull = false;
	}

	/** Metodo para insercion en la tabla GCWS_ACTIVITY.
	*
	* @param conn Conexion JDBC
	* @return Devuelve true en caso de que se haya insertado el registro correctamente.
	*/
	public boolean insert(Connection conn) throws SQLException {
		int firstColumn = 0;
		String colList = new String();
		String valList = new String();
		// firstColumn is 1 while no column has been appended yet, so the first one is written
		// without a leading comma. Every appended column sets it to 0.
		firstColumn = 1;
		if (createDateModified) {
			if (firstColumn != 0) {
				colList += "CREATE_DATE";
				if (createDateNull) {
					valList += "null";
				} else {
					// java.sql.Date.toString gives yyyy-mm-dd, which matches the TO_DATE mask, so
					// only the day is stored and any time of day is dropped. If setCreateDate was
					// given null, this line throws NullPointerException, because the setter
					// cleared the Null flag.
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
					// Text columns pass through SQLLanguageHelper.escapeQuote and are wrapped in
					// single quotes. Numeric columns further down are appended bare.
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
		// OPTIMIST_LOCK is written on every insert, whatever was set before. The in-memory value
		// becomes 1, so a later update or delete on this object matches the new row.
		optimistLock = 1;
		// The lock column is appended unconditionally, so the column list always holds at least
		// one entry past this point.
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
		// The id is written only if setActivityId was called; otherwise ACTIVITY_ID is left out of
		// the statement.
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
		if (activitySequenceModified) {
			if (firstColumn != 0) {
				colList += "ACTIVITY_SEQUENCE";
				if (activitySequenceNull) {
					valList += "null";
				} else {
					valList += activitySequence;
				}
			} else {
				colList += ",ACTIVITY_SEQUENCE";
				if (activitySequenceNull) {
					valList += ",null";
				} else {
					valList += "," + activitySequence;
				}
			}
			firstColumn = 0;
		}
		if (firstItemModified) {
			if (firstColumn != 0) {
				colList += "FIRST_ITEM";
				if (firstItemNull) {
					valList += "null";
				} else {
					valList += firstItem;
				}
			} else {
				colList += ",FIRST_ITEM";
				if (firstItemNull) {
					valList += ",null";
				} else {
					valList += "," + firstItem;
				}
			}
			firstColumn = 0;
		}
		if (lastItemModified) {
			if (firstColumn != 0) {
				colList += "LAST_ITEM";
				if (lastItemNull) {
					valList += "null";
				} else {
					valList += lastItem;
				}
			} else {
				colList += ",LAST_ITEM";
				if (lastItemNull) {
					valList += ",null";
				} else {
					valList += "," + lastItem;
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
			// Example: with only setActivityId(7) and setWorkflowId(3) called, this builds INSERT
			// INTO GCWS_ACTIVITY (OPTIMIST_LOCK,ACTIVITY_ID,WORKFLOW_ID) VALUES (1,7,3).
			sqlString = "INSERT INTO GCWS_ACTIVITY (" + colList + ") VALUES (" + valList + ")";
			stm = conn.createStatement();
			stm.executeUpdate(sqlString);
			stm.close();
		} catch (SQLException sqlExc) {
			// The statement is closed before the exception is rethrown, and the caller receives
			// the original SQLException.
			if (stm != null)
				stm.close();
			throw sqlExc;
		}
		return true;
	}

	/** Metodo para modificacion en la tabla GCWS_ACTIVITY.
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
			// The pre-check uses the id and lock held in memory. If the row was updated elsewhere
			// after this object was read, the lock no longer matches and the count is zero.
			String sqlCondString = "ACTIVITY_ID = " + activityId + " AND OPTIMIST_LOCK = " + optimistLock;
			sqlString = "SELECT COUNT(*) AS RECORD_COUNT"
		+ " FROM GCWS_ACTIVITY"
		+ " WHERE " + sqlCondString;
			rs = stm.executeQuery(sqlString);
			// COUNT(*) returns exactly one row, so the result of next() is not tested.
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
		// No matching row means the row is gone or its lock has moved on, so the object has to be
		// read again before retrying.
		if (count == 0) {
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 intentando actualizar, vuelva a obtenerlo de nuevo.");
		}
		// The SET list is built in the same column order as insert, with firstColumn again
		// tracking whether a comma is needed.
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
		// OPTIMIST_LOCK is always in the SET list, even when no column was modified, so every
		// update bumps the version.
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
		if (activityNameModified) {
			if (firstColumn != 0) {
				modList += "ACTIVITY_NAME";
			} else {
				modList += ",ACTIVITY_NAME";
			}
			if (activityNameNull) {
				modList += "=null";
			} else {
				modList += "='" + SQLLanguageHelper.escapeQuote(activityName) + "'";
			}
			firstColumn = 0;
		}
		if (codeUserModified) {
			if (firstColumn != 0) {
				modList += "CODE_USER";
			} else {
				modList += ",CODE_USER";
			}
			if (codeUserNull) {
				modList += "=null";
			} else {
				modList += "=" + codeUser;
			}
			firstColumn = 0;
		}
		if (implementationClassModified) {
			if (firstColumn != 0) {
				modList += "IMPLEMENTATION_CLASS";
			} else {
				modList += ",IMPLEMENTATION_CLASS";
			}
			if (implementationClassNull) {
				modList += "=null";
			} else {
				modList += "='" + SQLLanguageHelper.escapeQuote(implementationClass) + "'";
			}
			firstColumn = 0;
		}
		if (activitySequenceModified) {
			if (firstColumn != 0) {
				modList += "ACTIVITY_SEQUENCE";
			} else {
				modList += ",ACTIVITY_SEQUENCE";
			}
			if (activitySequenceNull) {
				modList += "=null";
			} else {
				modList += "=" + activitySequence;
			}
			firstColumn = 0;
		}
		if (firstItemModified) {
			if (firstColumn != 0) {
				modList += "FIRST_ITEM";
			} else {
				modList += ",FIRST_ITEM";
			}
			if (firstItemNull) {
				modList += "=null";
			} else {
				modList += "=" + firstItem;
			}
			firstColumn = 0;
		}
		if (lastItemModified) {
			if (firstColumn != 0) {
				modList += "LAST_ITEM";
			} else {
				modList += ",LAST_ITEM";
			}
			if (lastItemNull) {
				modList += "=null";
			} else {
				modList += "=" + lastItem;
			}
			firstColumn = 0;
		}
		try {
			stm = conn.createStatement();
			// The WHERE clause repeats the pre-check condition, so a change between the count and
			// this statement still affects zero rows and raises the exception below. The current
			// activityId is used in both SET and WHERE, so calling setActivityId before update
			// targets the row with the new id.
			sqlString = "UPDATE GCWS_ACTIVITY SET " + modList + " WHERE ACTIVITY_ID=" + activityId + " AND OPTIMIST_LOCK = " + optimistLock;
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
		// The in-memory lock follows the row only after a successful update, using the same wrap
		// rule, so a further update on this object matches again. Modified flags stay set, so that
		// later update rewrites the same columns.
		if (!optimistLockNull) {
			optimistLock = (optimistLock == 99) ? 0 : optimistLock + 1;
		}
		return true;
	}

	/** Metodo para borrado en la tabla GCWS_ACTIVITY.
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
			// Same two-step check as update: a count under the id and lock, then the DELETE under
			// the same condition.
			String sqlCondString = "ACTIVITY_ID = " + activityId + " AND OPTIMIST_LOCK = " + optimistLock;
			sqlString = "SELECT COUNT(*) AS RECORD_COUNT"
		+ " FROM GCWS_ACTIVITY"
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
			// With the lock in the WHERE clause, a row changed since it was read is not deleted,
			// and zero deleted rows raise the exception below. The object's own fields are left as
			// they were.
			sqlString = "DELETE GCWS_ACTIVITY WHERE ACTIVITY_ID=" + activityId + " AND OPTIMIST_LOCK = " + optimistLock;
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

	/** Metodo para cargar la informacion de un ResultSet al objeto en memoria.
	*
	* @param rset ResultSet recibido de una consulta
	*/
	public void loadResultSet(ResultSet rset) throws SQLException {
		// Every column is read by name, so the ResultSet must carry all thirteen columns, as
		// SELECT * in search does. Dates are copied into new java.sql.Date objects, and a SQL NULL
		// date gives null.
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
		// getString gives null for SQL NULL, which the string getters turn into an empty string.
		updateUser = rset.getString("UPDATE_USER");
		updateProgram = rset.getString("UPDATE_PROGRAM");
		// getLong gives 0 for SQL NULL, so numeric fields cannot tell 0 from null. The Null and
		// Modified flags are not touched, so an object fresh from search writes only OPTIMIST_LOCK
		// on update until setters are called.
		optimistLock = rset.getLong("OPTIMIST_LOCK");
		activityId = rset.getLong("ACTIVITY_ID");
		workflowId = rset.getLong("WORKFLOW_ID");
		activityName = rset.getString("ACTIVITY_NAME");
		codeUser = rset.getLong("CODE_USER");
		implementationClass = rset.getString("IMPLEMENTATION_CLASS");
		activitySequence = rset.getLong("ACTIVITY_SEQUENCE");
		firstItem = rset.getLong("FIRST_ITEM");
		lastItem = rset.getLong("LAST_ITEM");
	}

	/** Metodo para consulta en la tabla GCWS_ACTIVITY.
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
		// Both clauses are raw SQL text, appended exactly as given. A null, empty or blank
		// condition or order skips its clause.
		sqlString = "SELECT * FROM GCWS_ACTIVITY ";
		if ((sqlCondString != null) && (sqlCondString.trim().compareTo("") != 0)) {
			sqlString = sqlString + "WHERE " + sqlCondString + " ";
		}
		if ((sqlOrderString != null) && (sqlOrderString.trim().compareTo("") != 0)) {
			// Example: a condition of WORKFLOW_ID = 3 and an order of ACTIVITY_SEQUENCE give
			// SELECT * FROM GCWS_ACTIVITY WHERE WORKFLOW_ID = 3 ORDER BY ACTIVITY_SEQUENCE.
			sqlString = sqlString + " ORDER BY " + sqlOrderString + " ";
		}
		Statement stm = conn.createStatement();
		ResultSet rsSet = stm.executeQuery(sqlString);
		Vector result = new Vector();
		while (rsSet.next()) {
			// Each row becomes a new object loaded through loadResultSet, kept in the order the
			// query returns. No rows gives an empty Vector.
			GcwsActivity objSelectDef = new GcwsActivity();
			objSelectDef.loadResultSet(rsSet);
			result.addElement(objSelectDef);
		}
		rsSet.close();
		stm.close();
		return result;
	}

}
