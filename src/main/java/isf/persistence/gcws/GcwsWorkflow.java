/*
 * Maps one GCWS_WORKFLOW row to a mutable object and moves it between memory and the database,
 * building SQL text by concatenation on a JDBC connection the caller supplies. Each column has a
 * value field, a Null flag and a Modified flag. Setters raise the Modified flag, and insert and
 * update write only the flagged columns, plus OPTIMIST_LOCK, which both always write. Update and
 * delete first count the rows that match both WORKFLOW_ID and the held OPTIMIST_LOCK value, and
 * they filter the write by the same pair, so a row whose counter has moved since it was read
 * raises GcgcCorruptedRegisterException. The static read and search methods fill new objects
 * through loadResultSet, and the count and aggregate helpers return single values.
 */
package isf.persistence.gcws;

import isf.db.Pool;
import isf.persistence.GcgcCorruptedRegisterException;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * <p>GcwsWorkflow is a GCWS_WORKFLOW class</p>
 * 
 * GCWS_WORKFLOW   
 */
public class GcwsWorkflow {
	

	// Fields
	
	private Date createDate;
	/**
	 * Each column uses the same trio: the value, a Null flag that makes insert and update emit SQL
	 * null for the column, and a Modified flag that decides whether the column appears in those
	 * statements at all. loadResultSet sets neither flag, so a freshly read object has every flag
	 * false.
	 */
	private boolean createDateNull=false;
	private boolean createDateModified=false;
	private Date updateDate;
	private boolean updateDateNull=false;
	private boolean updateDateModified=false;
	private String updateUser;
	private boolean updateUserNull=false;
	private boolean updateUserModified=false;
	private String updateProgram;
	private boolean updateProgramNull=false;
	private boolean updateProgramModified=false;
	/**
	 * Version counter checked in the WHERE clause of update and delete. Insert sets it to 1, and
	 * each successful update advances it through 2, 3 … 99, then wraps to 0.
	 */
	private long optimistLock;
	private boolean optimistLockNull=false;
	private boolean optimistLockModified=false;
	/**
	 * Primary key used by read, update and delete. newId fills it from the pool sequence.
	 */
	private long workflowId;
	private boolean workflowIdNull=false;
	private boolean workflowIdModified=false;
	private String workflowName;
	private boolean workflowNameNull=false;
	private boolean workflowNameModified=false;
	private String description;
	private boolean descriptionNull=false;
	private boolean descriptionModified=false;
	private String developer;
	private boolean developerNull=false;
	private boolean developerModified=false;
	private String version;
	private boolean versionNull=false;
	private boolean versionModified=false;

	// Gets and sets

	public Date getCreateDate() {
		
		return this.createDate;
	}

	/**
	 * Marks CREATE_DATE for the next insert or update and cancels any earlier setNullCreateDate.
	 * The reference passed in is stored as given.
	 */
	public void setCreateDate (Date createDate) {
		this.createDate=createDate;
		this.createDateModified=true;
		this.createDateNull=false;
	}
	/**
	 * Makes insert and update write CREATE_DATE as SQL null instead of formatting a date.
	 */
	public void setNullCreateDate() {
		this.createDate=null;
		this.createDateModified=true;
		this.createDateNull=true;
	}
	
	public Date getUpdateDate() {
		
		return this.updateDate;
	}

	public void setUpdateDate (Date updateDate) {
		this.updateDate=updateDate;
		this.updateDateModified=true;
		this.updateDateNull=false;
	}
	public void setNullUpdateDate() {
		this.updateDate=null;
		this.updateDateModified=true;
		this.updateDateNull=true;
	}
	
	public String getUpdateUser() {
		
		// Returns "" both for a null field and for the four-letter text "null", so callers cannot
		// tell either case from an empty string. For example, a row whose UPDATE_USER holds "null"
		// reads back as "".
		if(this.updateUser==null)
			return "";
		if (this.updateUser.compareTo("null")==0)
			return "";
		return this.updateUser;
	}

	/**
	 * Clears the Null flag, so a later insert or update sends this value quoted and escaped.
	 */
	public void setUpdateUser (String updateUser) {
		this.updateUser=updateUser;
		this.updateUserModified=true;
		this.updateUserNull=false;
	}
	public void setNullUpdateUser() {
		this.updateUser=null;
		this.updateUserModified=true;
		this.updateUserNull=true;
	}
	
	/**
	 * Applies the same null and "null" to "" mapping as getUpdateUser.
	 */
	public String getUpdateProgram() {
		
		if(this.updateProgram==null)
			return "";
		if (this.updateProgram.compareTo("null")==0)
			return "";
		return this.updateProgram;
	}

	public void setUpdateProgram (String updateProgram) {
		this.updateProgram=updateProgram;
		this.updateProgramModified=true;
		this.updateProgramNull=false;
	}
	public void setNullUpdateProgram() {
		this.updateProgram=null;
		this.updateProgramModified=true;
		this.updateProgramNull=true;
	}
	
	/**
	 * Returns 0 after setNullOptimistLock, because the primitive field is zeroed there.
	 */
	public long getOptimistLock() {
		
		return this.optimistLock;
	}

	public void setOptimistLock (long optimistLock) {
		this.optimistLock=optimistLock;
		this.optimistLockModified=true;
		this.optimistLockNull=false;
	}
	/**
	 * The primitive is set to 0, and only the Null flag makes insert and update emit null for
	 * OPTIMIST_LOCK.
	 */
	public void setNullOptimistLock() {
		this.optimistLock=0;
		this.optimistLockModified=true;
		this.optimistLockNull=true;
	}
	
	/**
	 * Sums OPTIMIST_LOCK over the rows matching criteria. The result is a double because
	 * sumByCriteria reads the SUM with getDouble.
	 */
	public static double sumOptimistLock(java.sql.Connection cn, String criteria)
	throws java.sql.SQLException
	{
		return sumByCriteria(cn,criteria,"OPTIMIST_LOCK");
	}
	
	
	public long getWorkflowId() {
		
		return this.workflowId;
	}

	public void setWorkflowId (long workflowId) {
		this.workflowId=workflowId;
		this.workflowIdModified=true;
		this.workflowIdNull=false;
	}
	/**
	 * workflowId becomes 0. Update and delete still filter on WORKFLOW_ID=0, because their WHERE
	 * clauses use the field and ignore the Null flag.
	 */
	public void setNullWorkflowId() {
		this.workflowId=0;
		this.workflowIdModified=true;
		this.workflowIdNull=true;
	}
	
	/**
	 * Sums WORKFLOW_ID over the matching rows; an empty match yields 0.
	 */
	public static double sumWorkflowId(java.sql.Connection cn, String criteria)
	throws java.sql.SQLException
	{
		return sumByCriteria(cn,criteria,"WORKFLOW_ID");
	}
	
	
	/**
	 * Applies the same null and "null" to "" mapping as the other string getters.
	 */
	public String getWorkflowName() {
		
		if(this.workflowName==null)
			return "";
		if (this.workflowName.compareTo("null")==0)
			return "";
		return this.workflowName;
	}

	public void setWorkflowName (String workflowName) {
		this.workflowName=workflowName;
		this.workflowNameModified=true;
		this.workflowNameNull=false;
	}
	public void setNullWorkflowName() {
		this.workflowName=null;
		this.workflowNameModified=true;
		this.workflowNameNull=true;
	}
	
	/**
	 * Applies the same "" mapping. Only the raw field, not this result, is used when building SQL.
	 */
	public String getDescription() {
		
		if(this.description==null)
			return "";
		if (this.description.compareTo("null")==0)
			return "";
		return this.description;
	}

	public void setDescription (String description) {
		this.description=description;
		this.descriptionModified=true;
		this.descriptionNull=false;
	}
	public void setNullDescription() {
		this.description=null;
		this.descriptionModified=true;
		this.descriptionNull=true;
	}
	
	public String getDeveloper() {
		
		if(this.developer==null)
			return "";
		if (this.developer.compareTo("null")==0)
			return "";
		return this.developer;
	}

	public void setDeveloper (String developer) {
		this.developer=developer;
		this.developerModified=true;
		this.developerNull=false;
	}
	public void setNullDeveloper() {
		this.developer=null;
		this.developerModified=true;
		this.developerNull=true;
	}
	
	public String getVersion() {
		
		if(this.version==null)
			return "";
		if (this.version.compareTo("null")==0)
			return "";
		return this.version;
	}

	public void setVersion (String version) {
		this.version=version;
		this.versionModified=true;
		this.versionNull=false;
	}
	public void setNullVersion() {
		this.version=null;
		this.versionModified=true;
		this.versionNull=true;
	}
	

	// Database access methods

	/**
	 * Creates the record in the data base
	 * @param cn JDBC data connection 
	 * @return <b>true</b> if the creation was correct and <b>false</b> otherwise
	 * @throws SQLException Error accessing the database
	 */
	public boolean insert(java.sql.Connection cn)
	throws SQLException
	{
		// Builds the column list and the value list in step. first stays true until one column is
		// written, so only later columns get a leading comma. For example, with only
		// setWorkflowId(42) and setWorkflowName("a") called, the lists become
		// "OPTIMIST_LOCK,WORKFLOW_ID,WORKFLOW_NAME" and "1,42,'a'".
		java.sql.Statement s=null;
		String columnsSQLString = new String();
		String valuesSQLString = new String();
		boolean first = true;
		// In "if (createDateModified) if (first) … else …" the else belongs to the inner if, so
		// nothing is appended while the Modified flag is clear.
		if (createDateModified)
		if (first)
		{
			first=false;
		    columnsSQLString += "CREATE_DATE";
			if(this.createDateNull)
				valuesSQLString += "null";
			else
			valuesSQLString += "TO_DATE('"+new java.sql.Date(this.createDate.getTime()).toString()+"','YYYY-MM-DD')";
		}
		else
		{
			// java.sql.Date.toString yields yyyy-mm-dd, which matches the TO_DATE mask, and the
			// time of day is dropped.
			columnsSQLString += ",CREATE_DATE";
			if(this.createDateNull)
				valuesSQLString += ",null";
			else
			valuesSQLString += ",TO_DATE('"+new java.sql.Date(this.createDate.getTime()).toString()+"','YYYY-MM-DD')";
		}
		if (updateDateModified)
		if (first)
		{
			first=false;
		    columnsSQLString += "UPDATE_DATE";
			if(this.updateDateNull)
				valuesSQLString += "null";
			else
			valuesSQLString += "TO_DATE('"+new java.sql.Date(this.updateDate.getTime()).toString()+"','YYYY-MM-DD')";
		}
		else
		{
			columnsSQLString += ",UPDATE_DATE";
			if(this.updateDateNull)
				valuesSQLString += ",null";
			else
			valuesSQLString += ",TO_DATE('"+new java.sql.Date(this.updateDate.getTime()).toString()+"','YYYY-MM-DD')";
		}
		// String values pass through SQLLanguageHelper.escapeQuote before being wrapped in single
		// quotes.
		if (updateUserModified)
		if (first)
		{
			first=false;
		    columnsSQLString += "UPDATE_USER";
			if(this.updateUserNull)
				valuesSQLString += "null";
			else
			valuesSQLString += "'"+isf.persistence.SQLLanguageHelper.escapeQuote(this.updateUser)+"'";
		}
		else
		{
			columnsSQLString += ",UPDATE_USER";
			if(this.updateUserNull)
				valuesSQLString += ",null";
			else
			valuesSQLString += ",'"+isf.persistence.SQLLanguageHelper.escapeQuote(this.updateUser)+"'";
		}
		if (updateProgramModified)
		if (first)
		{
			first=false;
		    columnsSQLString += "UPDATE_PROGRAM";
			if(this.updateProgramNull)
				valuesSQLString += "null";
			else
			valuesSQLString += "'"+isf.persistence.SQLLanguageHelper.escapeQuote(this.updateProgram)+"'";
		}
		else
		{
			columnsSQLString += ",UPDATE_PROGRAM";
			if(this.updateProgramNull)
				valuesSQLString += ",null";
			else
			valuesSQLString += ",'"+isf.persistence.SQLLanguageHelper.escapeQuote(this.updateProgram)+"'";
		}
		// Every insert starts the counter at 1 and overwrites any value set earlier. The column is
		// appended without checking optimistLockModified, and it is written as null if
		// setNullOptimistLock was called.
		this.optimistLock = 1 ;
        
		if (first)
		{
			first=false;
		    columnsSQLString += "OPTIMIST_LOCK";
			if(this.optimistLockNull)
				valuesSQLString += "null";
			else
			valuesSQLString += this.optimistLock;
		}
		else
		{
			columnsSQLString += ",OPTIMIST_LOCK";
			if(this.optimistLockNull)
				valuesSQLString += ",null";
			else
			valuesSQLString += ","+this.optimistLock;
		}
		// WORKFLOW_ID is sent only after setWorkflowId, setNullWorkflowId or newId; otherwise the
		// column is left out of the INSERT.
		if (workflowIdModified)
		if (first)
		{
			first=false;
		    columnsSQLString += "WORKFLOW_ID";
			if(this.workflowIdNull)
				valuesSQLString += "null";
			else
			valuesSQLString += this.workflowId;
		}
		else
		{
			columnsSQLString += ",WORKFLOW_ID";
			if(this.workflowIdNull)
				valuesSQLString += ",null";
			else
			valuesSQLString += ","+this.workflowId;
		}
		if (workflowNameModified)
		if (first)
		{
			first=false;
		    columnsSQLString += "WORKFLOW_NAME";
			if(this.workflowNameNull)
				valuesSQLString += "null";
			else
			valuesSQLString += "'"+isf.persistence.SQLLanguageHelper.escapeQuote(this.workflowName)+"'";
		}
		else
		{
			columnsSQLString += ",WORKFLOW_NAME";
			if(this.workflowNameNull)
				valuesSQLString += ",null";
			else
			valuesSQLString += ",'"+isf.persistence.SQLLanguageHelper.escapeQuote(this.workflowName)+"'";
		}
		if (descriptionModified)
		if (first)
		{
			first=false;
		    columnsSQLString += "DESCRIPTION";
			if(this.descriptionNull)
				valuesSQLString += "null";
			else
			valuesSQLString += "'"+isf.persistence.SQLLanguageHelper.escapeQuote(this.description)+"'";
		}
		else
		{
			columnsSQLString += ",DESCRIPTION";
			if(this.descriptionNull)
				valuesSQLString += ",null";
			else
			valuesSQLString += ",'"+isf.persistence.SQLLanguageHelper.escapeQuote(this.description)+"'";
		}
		if (developerModified)
		if (first)
		{
			first=false;
		    columnsSQLString += "DEVELOPER";
			if(this.developerNull)
				valuesSQLString += "null";
			else
			valuesSQLString += "'"+isf.persistence.SQLLanguageHelper.escapeQuote(this.developer)+"'";
		}
		else
		{
			columnsSQLString += ",DEVELOPER";
			if(this.developerNull)
				valuesSQLString += ",null";
			else
			valuesSQLString += ",'"+isf.persistence.SQLLanguageHelper.escapeQuote(this.developer)+"'";
		}
		if (versionModified)
		if (first)
		{
			first=false;
		    columnsSQLString += "VERSION";
			if(this.versionNull)
				valuesSQLString += "null";
			else
			valuesSQLString += "'"+isf.persistence.SQLLanguageHelper.escapeQuote(this.version)+"'";
		}
		else
		{
			columnsSQLString += ",VERSION";
			if(this.versionNull)
				valuesSQLString += ",null";
			else
			valuesSQLString += ",'"+isf.persistence.SQLLanguageHelper.escapeQuote(this.version)+"'";
		}
		
		
		if(first)
		return false;

		try
		{
			// One Statement runs the whole INSERT. It is closed on success, and on SQLException it
			// is closed before the exception is rethrown.
			s = cn.createStatement();
			// Example result: INSERT INTO GCWS_WORKFLOW (OPTIMIST_LOCK,WORKFLOW_ID,WORKFLOW_NAME)
			// VALUES (1,42,'a').
			String aux1 = "INSERT INTO GCWS_WORKFLOW (" + columnsSQLString + ") VALUES (" + valuesSQLString + ")";
			s.executeUpdate(aux1);

			s.close();
			return true;
		}
		catch (SQLException sqle)
		{
			if (s != null)
				s.close();
			throw sqle;
		}
	}

	/**
	 * Update the register in the data base
	 * @param cn JDBC data connection 
	 * @return <b>true</b> if the update was executed and <b>false</b> if there was nothing to set
	 * @throws SQLException Error accessing the database
	 * @throws GcgcCorruptedRegisterException Register modified by another user
	 */

	public boolean update(java.sql.Connection cn)
	throws SQLException,GcgcCorruptedRegisterException
	{
		java.sql.Statement s = null;
		String setSQLString = new String();
		String conditionSQLString = new String();
		boolean first = true;
		java.sql.ResultSet rs = null;
		long n = 0L;
// The pre-check counts rows with this id and the held lock value. A count of 0 means the row is
// gone or its counter has changed since this object was read, and the method throws before
// building any SET text.
try{
s = cn.createStatement();
String filter = "WORKFLOW_ID = "+this.workflowId+" AND "+"OPTIMIST_LOCK = "+this.optimistLock;
rs = s.executeQuery("SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_WORKFLOW WHERE " + filter );
// COUNT(*) without GROUP BY returns exactly one row, so next() is called without testing its
// result.
rs.next();
n = rs.getLong("RECORD_COUNT");
rs.close();
s.close();
}
catch(java.sql.SQLException e){
if (rs != null)
rs.close();
if (s != null)
s.close();
throw e;
}
if ( n == 0 )
throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 intentando actualizar, vuelva a obtenerlo de nuevo.");
		
// Follows the same first and comma scheme as insert, but each entry has the form COLUMN=value.
if (createDateModified)
		if (first)
		{
					first=false;
			setSQLString += "CREATE_DATE";
			if(this.createDateNull)
				setSQLString += "=null";
			else
			setSQLString += "=TO_DATE('"+new java.sql.Date(this.createDate.getTime()).toString()+"','YYYY-MM-DD')";
		}
		else
		{
			setSQLString += ",CREATE_DATE";
			if(this.createDateNull)
				setSQLString += "=null";
			else
			setSQLString += "=TO_DATE('"+new java.sql.Date(this.createDate.getTime()).toString()+"','YYYY-MM-DD')";
		}
		if (updateDateModified)
		if (first)
		{
					first=false;
			setSQLString += "UPDATE_DATE";
			if(this.updateDateNull)
				setSQLString += "=null";
			else
			setSQLString += "=TO_DATE('"+new java.sql.Date(this.updateDate.getTime()).toString()+"','YYYY-MM-DD')";
		}
		else
		{
			setSQLString += ",UPDATE_DATE";
			if(this.updateDateNull)
				setSQLString += "=null";
			else
			setSQLString += "=TO_DATE('"+new java.sql.Date(this.updateDate.getTime()).toString()+"','YYYY-MM-DD')";
		}
		if (updateUserModified)
		if (first)
		{
					first=false;
			setSQLString += "UPDATE_USER";
			if(this.updateUserNull)
				setSQLString += "=null";
			else
			setSQLString += "='"+isf.persistence.SQLLanguageHelper.escapeQuote(this.updateUser)+"'";
		}
		else
		{
			setSQLString += ",UPDATE_USER";
			if(this.updateUserNull)
				setSQLString += "=null";
			else
			setSQLString += "='"+isf.persistence.SQLLanguageHelper.escapeQuote(this.updateUser)+"'";
		}
		if (updateProgramModified)
		if (first)
		{
					first=false;
			setSQLString += "UPDATE_PROGRAM";
			if(this.updateProgramNull)
				setSQLString += "=null";
			else
			setSQLString += "='"+isf.persistence.SQLLanguageHelper.escapeQuote(this.updateProgram)+"'";
		}
		else
		{
			setSQLString += ",UPDATE_PROGRAM";
			if(this.updateProgramNull)
				setSQLString += "=null";
			else
			setSQLString += "='"+isf.persistence.SQLLanguageHelper.escapeQuote(this.updateProgram)+"'";
		}
        
		// OPTIMIST_LOCK is always set to the next counter value, for example 98 becomes 99 and 99
		// wraps to 0. It becomes null if the Null flag is on.
		if (first)
		{
			first=false;
			setSQLString += "OPTIMIST_LOCK";
			if(this.optimistLockNull)
				setSQLString += "=null";
			else if (this.optimistLock==99)
			setSQLString += "=0";
            else
            setSQLString += "="+(this.optimistLock+1);
		}
		else
		{
			setSQLString += ",OPTIMIST_LOCK";
			if(this.optimistLockNull)
				setSQLString += "=null";
            else if (this.optimistLock==99)
            setSQLString += "=0";
            else
            setSQLString += "="+(this.optimistLock+1);
		}
		// The pre-check and the WHERE clause both use the current workflowId field, so after
		// setWorkflowId they target the row whose key equals the new value.
		if (workflowIdModified)
		if (first)
		{
					first=false;
			setSQLString += "WORKFLOW_ID";
			if(this.workflowIdNull)
				setSQLString += "=null";
			else
			setSQLString += "="+this.workflowId;
		}
		else
		{
			setSQLString += ",WORKFLOW_ID";
			if(this.workflowIdNull)
				setSQLString += "=null";
			else
			setSQLString += "="+this.workflowId;
		}
		if (workflowNameModified)
		if (first)
		{
					first=false;
			setSQLString += "WORKFLOW_NAME";
			if(this.workflowNameNull)
				setSQLString += "=null";
			else
			setSQLString += "='"+isf.persistence.SQLLanguageHelper.escapeQuote(this.workflowName)+"'";
		}
		else
		{
			setSQLString += ",WORKFLOW_NAME";
			if(this.workflowNameNull)
				setSQLString += "=null";
			else
			setSQLString += "='"+isf.persistence.SQLLanguageHelper.escapeQuote(this.workflowName)+"'";
		}
		if (descriptionModified)
		if (first)
		{
					first=false;
			setSQLString += "DESCRIPTION";
			if(this.descriptionNull)
				setSQLString += "=null";
			else
			setSQLString += "='"+isf.persistence.SQLLanguageHelper.escapeQuote(this.description)+"'";
		}
		else
		{
			setSQLString += ",DESCRIPTION";
			if(this.descriptionNull)
				setSQLString += "=null";
			else
			setSQLString += "='"+isf.persistence.SQLLanguageHelper.escapeQuote(this.description)+"'";
		}
		if (developerModified)
		if (first)
		{
					first=false;
			setSQLString += "DEVELOPER";
			if(this.developerNull)
				setSQLString += "=null";
			else
			setSQLString += "='"+isf.persistence.SQLLanguageHelper.escapeQuote(this.developer)+"'";
		}
		else
		{
			setSQLString += ",DEVELOPER";
			if(this.developerNull)
				setSQLString += "=null";
			else
			setSQLString += "='"+isf.persistence.SQLLanguageHelper.escapeQuote(this.developer)+"'";
		}
		if (versionModified)
		if (first)
		{
					first=false;
			setSQLString += "VERSION";
			if(this.versionNull)
				setSQLString += "=null";
			else
			setSQLString += "='"+isf.persistence.SQLLanguageHelper.escapeQuote(this.version)+"'";
		}
		else
		{
			setSQLString += ",VERSION";
			if(this.versionNull)
				setSQLString += "=null";
			else
			setSQLString += "='"+isf.persistence.SQLLanguageHelper.escapeQuote(this.version)+"'";
		}
		
		if(first)
			return false;
		// The condition is WORKFLOW_ID=<id>, and the statement built below appends the lock test.
		if(true)
		{
			conditionSQLString += "WORKFLOW_ID";
			conditionSQLString += "="+this.workflowId;
		}
		else
		{
			conditionSQLString += " AND WORKFLOW_ID";
			conditionSQLString += "="+this.workflowId;
		}
		
		
			try
		{
			s = cn.createStatement();
			// Example: with only the description modified, id 42 and lock 5, the statement is
			// UPDATE GCWS_WORKFLOW SET OPTIMIST_LOCK=6,DESCRIPTION='x' WHERE WORKFLOW_ID=42 AND
			// OPTIMIST_LOCK = 5.
			String aux1 = "UPDATE GCWS_WORKFLOW" + " SET " + setSQLString + " WHERE " + conditionSQLString + " AND OPTIMIST_LOCK = " + this.optimistLock;
			n = s.executeUpdate(aux1);

			s.close();
			// Zero rows changed means the row no longer matches both id and lock, for instance
			// after a concurrent change between the pre-check and this statement.
			if ( n == 0 )
				throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 intentando actualizar, vuelva a obtenerlo de nuevo.");
			// Mirrors the value just written, so a later update or delete on the same object
			// passes the lock test. For example, 5 becomes 6 and 99 becomes 0. With the Null flag
			// set the field is left unchanged.
			if (!this.optimistLockNull)
				this.optimistLock = (this.optimistLock == 99) ? 0 : this.optimistLock + 1;
			return true;
		}
		catch (SQLException sqle)
		{
			if (s != null)
				s.close();
			throw sqle;
		}
	}

	/**
	 * Deletes the record in the data base
	 * @param cn JDBC data connection 
	 * @return <b>true</b> if the deletion was executed
	 * @throws SQLException Error accessing the database
	 * @throws GcgcCorruptedRegisterException Register modified by another user
	 */
	public boolean delete(java.sql.Connection cn)
	throws SQLException,GcgcCorruptedRegisterException
	{
		java.sql.Statement s = null;

		String conditionSQLString = new String();
		boolean first = true;
		java.sql.ResultSet rs = null;
		long n = 0L;
				
// Runs the same pre-check as update, on the current id and lock, and throws before any delete is
// attempted.
try{
s = cn.createStatement();
String filter = "WORKFLOW_ID = "+this.workflowId+" AND "+"OPTIMIST_LOCK = "+this.optimistLock;
rs = s.executeQuery("SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_WORKFLOW WHERE " + filter );
rs.next();
n = rs.getLong("RECORD_COUNT");
rs.close();
s.close();
}
catch(java.sql.SQLException e){
if (rs != null)
rs.close();
if (s != null)
s.close();
throw e;
}
if ( n == 0 )
throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 intentando actualizar, vuelva a obtenerlo de nuevo.");

		// The condition is WORKFLOW_ID=<id>, and the lock test is appended below.
		if(true)
		if(first)
		{
			first=false;
			conditionSQLString += "WORKFLOW_ID";
			conditionSQLString += "="+this.workflowId;
		}
		else
		{
			conditionSQLString += " AND WORKFLOW_ID";
			conditionSQLString += "="+this.workflowId;
		}
		
		
		try
		{
			s = cn.createStatement();
			// Example: DELETE GCWS_WORKFLOW WHERE WORKFLOW_ID=42 AND OPTIMIST_LOCK = 6.
			String aux1 = "DELETE GCWS_WORKFLOW" + " WHERE " + conditionSQLString + " AND OPTIMIST_LOCK = " + this.optimistLock;
			n = s.executeUpdate(aux1);
			s.close();
			// The method still throws if the pre-check passed but the delete removed no row.
			if ( n == 0 )
				throw new GcgcCorruptedRegisterException("Se ha modificado el registro que est\u00e1 intentando actualizar, vuelva a obtenerlo de nuevo.");
			return true;
		}
		catch (SQLException sqle)
		{
			if (s != null)
				s.close();
			throw sqle;
		}
	}

	// Data access methods
	/**
	 * Factory method: Obtains the full data base iformation and creates the GcwsWorkflow related object
	 * @param cn JDBC data connection 
	 * @param workflowId primary key of the record
	 * @return the GcwsWorkflow related object, or null if there is no such record
	 * @throws SQLException Error accessing the database
	 */
	public static GcwsWorkflow read(java.sql.Connection cn, long workflowId)
	throws java.sql.SQLException
	{
		// Looks the row up by primary key and returns null rather than an empty object when no row
		// matches. The returned object has every Modified flag clear, so update on it writes only
		// OPTIMIST_LOCK until setters are called.
		java.sql.Statement s = null;
		java.sql.ResultSet rs = null;
		String idKey = "WORKFLOW_ID = "+workflowId;
		GcwsWorkflow obj = new GcwsWorkflow();
		String aux1 = "SELECT * FROM GCWS_WORKFLOW " + "WHERE " + idKey;
		s = cn.createStatement();
		rs = s.executeQuery(aux1);
		if (rs.next())
		{
			obj.loadResultSet(rs);
		}
		else
			obj = null;
		rs.close();
		s.close();
		return obj;
	}

	/**
	 * Copies each column by name from the row the caller has already positioned on. getLong
	 * returns 0 for SQL null, so a null OPTIMIST_LOCK or WORKFLOW_ID reads as 0 while its Null
	 * flag stays false.
	 */
	public void  loadResultSet(java.sql.ResultSet rs) 
	throws java.sql.SQLException
	{
		// Dates are copied into new java.sql.Date objects, and a null column leaves the field
		// null.
		if (rs.getDate("CREATE_DATE") != null)
			this.createDate= new Date(rs.getDate("CREATE_DATE").getTime());
		else
			this.createDate= null;
		if (rs.getDate("UPDATE_DATE") != null)
			this.updateDate= new Date(rs.getDate("UPDATE_DATE").getTime());
		else
			this.updateDate= null;
		// Strings are stored as the driver returns them; the getters later map null and "null" to
		// "".
		this.updateUser=rs.getString("UPDATE_USER");
		this.updateProgram=rs.getString("UPDATE_PROGRAM");
		this.optimistLock=rs.getLong("OPTIMIST_LOCK");
		this.workflowId=rs.getLong("WORKFLOW_ID");
		this.workflowName=rs.getString("WORKFLOW_NAME");
		this.description=rs.getString("DESCRIPTION");
		this.developer=rs.getString("DEVELOPER");
		this.version=rs.getString("VERSION");
	}

	/**
	 * Factory method: Obtains an array of the GcwsWorkflow objects that acomplis the criteria indicated in the
	 * criteria argument in the order fixed in the orderBy argument
	 * @param cn JDBC data connection 
	 * @param criteria Criteria that the elements must achomplish
	 * @param orderBy Order that must have the returned array
	 * @return Array of the GcwsWorkflow reated objects
	 * @throws SQLException Error accessing the database
	 */

	public static Vector search(java.sql.Connection cn, String criteria, String orderBy)
	throws java.sql.SQLException
	{
		// Non-blank criteria and orderBy are appended verbatim. For example, criteria
		// "DEVELOPER='x'" and orderBy "WORKFLOW_NAME" give SELECT * FROM GCWS_WORKFLOW WHERE
		// DEVELOPER='x'  ORDER BY WORKFLOW_NAME.
		String aux1 = "SELECT * FROM GCWS_WORKFLOW ";
		if ((criteria != null) && (criteria.trim().compareTo("") != 0))
			aux1 += "WHERE " + criteria + " ";
		if ((orderBy != null) && (orderBy.trim().compareTo("") != 0))
			aux1 += " ORDER BY " + orderBy + " ";

		java.sql.Statement s = cn.createStatement();
		java.sql.ResultSet rs = s.executeQuery(aux1);
		// The raw Vector holds GcwsWorkflow objects in result-set order and is empty when no row
		// matches.
		Vector result = new Vector();
		while (rs.next())
		{
			GcwsWorkflow obj = new GcwsWorkflow();
			obj.loadResultSet(rs);
			result.addElement(obj);
		}
		rs.close();
		s.close();
		return result;
	}

		/**
	 * Factory method: Returns the number of the elements that acomplis the criteria indicated in the
	 * criteria argument.
	 * @param cn JDBC data connection 
	 * @param criteria Criteria that the elements must achomplish
	 * @return The number of the elements that acomplis the criteria indicated in the criteria argument.
	 * @throws SQLException Error accessing the database
	 */
	public static long countByCriteria(java.sql.Connection cn, String criteria)
	throws java.sql.SQLException
	{
		// Handles criteria as search does; a null or blank criteria counts the whole table.
		String aux1 = "SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_WORKFLOW ";
		if ((criteria != null) && (criteria.trim().compareTo("") != 0))
			aux1 += "WHERE " + criteria + " ";

		java.sql.Statement s = cn.createStatement();
		java.sql.ResultSet rs = s.executeQuery(aux1);
		rs.next();
		long n = rs.getLong("RECORD_COUNT");
		rs.close();
		s.close();
		return n;
	}
	
	
	/**
	 * The column name is spliced into SUM(...). A SUM over no rows is SQL null, which getDouble
	 * reads as 0.
	 */
	private static double sumByCriteria(java.sql.Connection cn, String criteria, String column)
	throws java.sql.SQLException
	{
		String aux1 = "SELECT SUM(" + column + ") AS SUMATORY FROM GCWS_WORKFLOW ";
		if ((criteria != null) && (criteria.trim().compareTo("") != 0))
			aux1 += "WHERE " + criteria + " ";

		java.sql.Statement s = cn.createStatement();
		java.sql.ResultSet rs = s.executeQuery(aux1);
		rs.next();
		double n = rs.getDouble("SUMATORY");
		rs.close();
		s.close();
		return n;
	}
	
	
	/**
	 * function is spliced in as the aggregate name, so "MAX" yields SELECT MAX(col) AS
	 * CALCULATION. A BigDecimal result becomes a Double and a Timestamp becomes a java.sql.Date,
	 * while other types pass through unchanged. The method returns null when there is no row or
	 * the aggregate is null.
	 */
	private static Object functionByCriteria(java.sql.Connection cn, String criteria, String column, String function)
	throws java.sql.SQLException
	{
		String aux1 = "SELECT " + function + "(" + column + ") AS CALCULATION FROM GCWS_WORKFLOW ";
		if ((criteria != null) && (criteria.trim().compareTo("") != 0))
			aux1 += "WHERE " + criteria + " ";

		java.sql.Statement s = cn.createStatement();
		java.sql.ResultSet rs = s.executeQuery(aux1);
		Object res=null;
		if(rs.next()){
			res=rs.getObject("CALCULATION");
			if(res instanceof java.math.BigDecimal)
            res = new Double(((java.math.BigDecimal)res).doubleValue());
            else if( res instanceof Timestamp)
            	res = new Date(((Timestamp)res).getTime());
            
		}
		rs.close();
		s.close();
		return res;
	}
	
	
	/**
	 * Returns the MAX of column over the matching rows, converted as functionByCriteria does.
	 */
	public static Object maxByCriteria(java.sql.Connection cn, String criteria, String column)
	throws java.sql.SQLException
	{
	   return functionByCriteria(cn, criteria, column, "MAX");
    }
    
    
	/**
	 * Returns the MIN of column over the matching rows, converted as functionByCriteria does.
	 */
	public static Object minByCriteria(java.sql.Connection cn, String criteria, String column)
	throws java.sql.SQLException
	{
	    return functionByCriteria(cn, criteria, column, "MIN");
    }
	/**
	 * Get the last id and increment the sequence by his primary key
	 * @throws SQLException Error accessing the database
	 */
	public void newId() throws SQLException {
		// Takes the value that Pool.getInstance().getSequence returns for this class's fully
		// qualified name and stores it through setWorkflowId, which marks WORKFLOW_ID so that
		// insert includes it.
		this.setWorkflowId(Pool.getInstance().getSequence(
			this.getClass().getName()));
	}
}
