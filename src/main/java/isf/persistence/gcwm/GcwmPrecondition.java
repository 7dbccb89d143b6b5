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
* Esta clase representa a un registro de la tabla GCWM_PRECONDITION.
* Sus atributos representan a las columnas de dicha tabla.
*
* Tabla GCWM_PRECONDITION.
* COLUMNAS:
*
*	CREATE_DATE
*	UPDATE_DATE
*	UPDATE_USER
*	UPDATE_PROGRAM
*	OPTIMIST_LOCK
*	PRECONDITION_ID
*	WORKFLOW_PLAN_ID
*	PREVIOUS_WF_ID
*
*/

public class GcwmPrecondition {

	// Atributos.

	private Date createDate;
	/**
	 * Each column has a Null flag and a Modified flag. Modified decides whether insert writes the
	 * column at all. Null makes it write SQL null instead of the field value.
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
	private long optimistLock;
	private boolean optimistLockNull = false;
	private boolean optimistLockModified = false;
	private long preconditionId;
	private boolean preconditionIdNull = false;
	private boolean preconditionIdModified = false;
	private long workflowPlanId;
	private boolean workflowPlanIdNull = false;
	private boolean workflowPlanIdModified = false;
	private long previousWfId;
	private boolean previousWfIdNull = false;
	private boolean previousWfIdModified = false;

	// Metodos de acceso.
	// Metodos de acceso para la columna CREATE_DATE.
	public void setCreateDate(Date newValue) {
		// Every setter marks its column modified and clears its Null flag, so the next insert
		// writes the value as given.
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

	// Metodos de acceso para la columna PRECONDITION_ID.
	public long getPreconditionId() {
		return preconditionId;
	}

	public void setPreconditionId(long newValue) {
		preconditionId = newValue;
		preconditionIdModified = true;
		preconditionIdNull = false;
	}

	// Metodos de acceso para la columna WORKFLOW_PLAN_ID.
	public void setWorkflowPlanId(long newValue) {
		workflowPlanId = newValue;
		workflowPlanIdModified = true;
		workflowPlanIdNull = false;
	}

	// Metodos de acceso para la columna PREVIOUS_WF_ID.
	public void setPreviousWfId(long newValue) {
		previousWfId = newValue;
		previousWfIdModified = true;
		previousWfIdNull = false;
	}

	/** Metodo para insercion en la tabla GCWM_PRECONDITION.
	*
	* @param conn Conexion JDBC
	* @return Devuelve true en caso de que se haya insertado el registro correctamente.
	*/
	public boolean insert(Connection conn) throws SQLException {
		// firstColumn stays nonzero until some column has been appended. It decides whether the
		// next name and value need a leading comma, which keeps colList and valList in the same
		// order.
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
					// java.sql.Date.toString gives the form yyyy-mm-dd, which matches the
					// 'YYYY-MM-DD' mask. Only the day is stored and any time of day is dropped.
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
		// The lock is always written as 1 on insert, whatever was set before. The field keeps that
		// value, so a later delete on this same object matches the new row.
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
		if (preconditionIdModified) {
			if (firstColumn != 0) {
				colList += "PRECONDITION_ID";
				if (preconditionIdNull) {
					valList += "null";
				} else {
					valList += preconditionId;
				}
			} else {
				colList += ",PRECONDITION_ID";
				if (preconditionIdNull) {
					valList += ",null";
				} else {
					valList += "," + preconditionId;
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
		if (previousWfIdModified) {
			if (firstColumn != 0) {
				colList += "PREVIOUS_WF_ID";
				if (previousWfIdNull) {
					valList += "null";
				} else {
					valList += previousWfId;
				}
			} else {
				colList += ",PREVIOUS_WF_ID";
				if (previousWfIdNull) {
					valList += ",null";
				} else {
					valList += "," + previousWfId;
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
			// Only columns marked modified appear here. Omitted columns take the table's default
			// or null.
			sqlString = "INSERT INTO GCWM_PRECONDITION (" + colList + ") VALUES (" + valList + ")";
			stm = conn.createStatement();
			stm.executeUpdate(sqlString);
			stm.close();
		} catch (SQLException sqlExc) {
			if (stm != null)
				stm.close();
			throw sqlExc;
		}
		return true;
	}

	/** Metodo para borrado en la tabla GCWM_PRECONDITION.
	*
	* @param conn Conexion JDBC
	* @return Devuelve true en caso de que se haya borrado el registro correctamente.
	*/
	public boolean delete(Connection conn) throws SQLException, GcgcCorruptedRegisterException {
		// The row is deleted only if both its PRECONDITION_ID and its OPTIMIST_LOCK still match
		// this object. The lock value must come from loadResultSet or insert, because a freshly
		// built object holds 0.
		String sqlString;
		ResultSet rs = null;
		Statement stm = null;
		long count = 0;
		try {
			stm = conn.createStatement();
			String sqlCondString = "PRECONDITION_ID = " + preconditionId + " AND OPTIMIST_LOCK = " + optimistLock;
			sqlString = "SELECT COUNT(*) AS RECORD_COUNT"
		+ " FROM GCWM_PRECONDITION"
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
		// When no row has this id and lock, the row was changed or removed after it was read.
		if (count == 0) {
			throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 intentando actualizar, vuelva a obtenerlo de nuevo.");
		}
		try {
			stm = conn.createStatement();
			// This uses the same condition as the count, and Oracle accepts DELETE without FROM.
			// If the row changes between the count and this statement, count is 0 again and the
			// same exception follows.
			sqlString = "DELETE GCWM_PRECONDITION WHERE PRECONDITION_ID=" + preconditionId + " AND OPTIMIST_LOCK = " + optimistLock;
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

	/** Metodo para seleccion en la tabla GCWM_PRECONDITION.
	*
	* @param conn Conexion JDBC
	* @return Devuelve el objeto encontrado con la llave primaria indicada o null si no lo hallo.
	*/
	public static GcwmPrecondition read(Connection conn,
			long preconditionId) throws SQLException {
		// Returns null when no row has the key. Only the first row is loaded.
		GcwmPrecondition objSelectDef = new GcwmPrecondition();
		Statement stm = conn.createStatement();
		ResultSet rsSet = stm.executeQuery("SELECT * FROM GCWM_PRECONDITION WHERE PRECONDITION_ID = " + preconditionId);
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
		// Dates are copied into new objects. The Null and Modified flags are left as they are, so
		// after loading, this object writes only the columns set afterwards.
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
		// getLong returns 0 for SQL NULL, so null numeric columns load as 0.
		optimistLock = rset.getLong("OPTIMIST_LOCK");
		preconditionId = rset.getLong("PRECONDITION_ID");
		workflowPlanId = rset.getLong("WORKFLOW_PLAN_ID");
		previousWfId = rset.getLong("PREVIOUS_WF_ID");
	}

	/**
	*  Se obtiene un ID unico desde el Pool de clase para la tabla actual.
	*/
	public void newId()
			throws SQLException {
		// The sequence is keyed by the class name. Going through the setter marks the id as
		// modified, so insert includes it.
		setPreconditionId(Pool.getInstance().getSequence(getClass().getName()));
	}
}
