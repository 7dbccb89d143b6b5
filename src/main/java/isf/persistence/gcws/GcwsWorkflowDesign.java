/*
 * Maps one row of the GCWS_WORKFLOW_DESIGN table to an object and moves it between memory and the
 * database through plain JDBC Statements built from concatenated SQL text. Each column has a value
 * field and two flags: the setters mark a column modified, and the setNull variants also mark it
 * null. Insert and update write only the modified columns, while loadResultSet fills the values
 * without touching the flags. Update and delete use the OPTIMIST_LOCK column as a version check:
 * they count rows with the object's id and lock, then write under the same condition, and throw
 * GcgcCorruptedRegisterException when no row matches. Static methods read one row by id, or
 * search, count, sum, or take MIN or MAX using WHERE and ORDER BY text supplied by the caller.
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
 * A new instance has every modified flag false, so its insert writes only the OPTIMIST_LOCK column
 * plus whatever the setters or newId have touched.
 */
public class GcwsWorkflowDesign {
  
  //  Campo CREATE_DATE de la tabla.
  private Date createDate;
  /**
   * True only after setNullCreateDate; insert and update then write SQL null for this column
   * instead of the field value.
   */
  private boolean createDateNull=false;
  /**
   * Set by both setters and never cleared by insert, update or loadResultSet, so once set, the
   * column is written again on every later insert or update of this object.
   */
  private boolean createDateModified=false;
  public Date getCreateDate(){
    return createDate;
  }//GetCreate_Date.
  /**
   * Clears the null flag, so a value set after setNullCreateDate is the one written, not null.
   */
  public void setCreateDate(Date createDate){
    this.createDate=createDate;
    createDateModified=true;
    createDateNull=false;
  }//SetCreate_Date.
  /**
   * The field and the null flag change together, so insert and update emit the literal null rather
   * than calling getTime on the field.
   */
  public void setNullCreateDate(){
    this.createDate=null;
    createDateModified=true;
    createDateNull=true;
  }//SetNullCreate_Date.
  
  // Campo UPDATE_DATE de la tabla.
  private Date updateDate;
  private boolean updateDateNull=false;
  private boolean updateDateModified=false;
  public Date getUpdateDate(){
    return updateDate;
  }//GetUpdate_Date.
  public void setUpdateDate(Date updateDate){
    this.updateDate=updateDate;
    updateDateModified=true;
    updateDateNull=false;
  }//SetUpdate_Date.
  public void setNullUpdateDate(){
    this.updateDate=null;
    updateDateModified=true;
    updateDateNull=true;
  }//SetNullUpdate_Date.
  
  // Campo UPDATE_USER de la tabla.
  private String updateUser;
  private boolean updateUserNull=false;
  private boolean updateUserModified=false;
  public String getUpdateUser(){
    // Maps both a Java null and the literal text "null" to an empty string, so a column read as
    // SQL NULL comes back as "". Any other text is returned unchanged. The other text getters
    // below follow the same rule.
    if(updateUser==null)
      return "";
    else if(updateUser.compareTo("null")==0)
      return "";
    else
      return updateUser;
  }//GetUpdate_User.
  public void setUpdateUser(String updateUser){
    this.updateUser=updateUser;
    updateUserModified=true;
    updateUserNull=false;
  }//SetUpdate_User.
  public void setNullUpdateUser(){
    this.updateUser=null;
    updateUserModified=true;
    updateUserNull=true;
  }//SetNullUpdate_User.
  
  //  Campo UPDATE_PROGRAM de la tabla.
  private String updateProgram;
  private boolean updateProgramNull=false;
  private boolean updateProgramModified=false;
  public String getUpdateProgram(){
    if(updateProgram==null)
      return "";
    else if(updateProgram.compareTo("null")==0)
      return "";
    else
      return updateProgram;
  }//GetUpdate_Program.
  public void setUpdateProgram(String updateProgram){
    this.updateProgram=updateProgram;
    updateProgramModified=true;
    updateProgramNull=false;
  }//SetUpdate_Program.
  public void setNullUpdateProgram(){
    this.updateProgram=null;
    updateProgramModified=true;
    updateProgramNull=true;
  }//SetNullUpdate_Program.
  
  // Campo OPTIMIST_LOCK de la tabla.
  private long optimistLock;
  /**
   * When true, insert and update write null for OPTIMIST_LOCK, and update does not advance the
   * in-memory counter.
   */
  private boolean optimistLockNull=false;
  private boolean optimistLockModified=false;
  public long getOptimistLock(){
    return optimistLock;
  }//GetOptimist_Lock.
  public void setOptimistLock(long optimistLock){
    this.optimistLock=optimistLock;
    optimistLockModified=true;
    optimistLockNull=false;
  }//SetOptimist_Lock.
  /**
   * The field becomes 0, so a later update or delete on this object looks for OPTIMIST_LOCK = 0 in
   * its version check.
   */
  public void setNullOptimistLock(){
    this.optimistLock=0L;
    optimistLockModified=true;
    optimistLockNull=true;
  }//SetNullOptimist_Lock.
  /**
   * Sums OPTIMIST_LOCK over the rows matching the criteria text; sumByCriteria describes how
   * criteria and empty results are handled.
   */
  public static double sumOptimistLock(Connection cn, String criteria) throws SQLException{
    return sumByCriteria(cn,criteria,"OPTIMIST_LOCK");
  }//SumOptimist_Lock.
  
  // Campo WORKFLOW_DESIGN_ID de la tabla.
  private long workflowDesignId;
  private boolean workflowDesignIdNull=false;
  private boolean workflowDesignIdModified=false;
  public long getWorkflowDesignId(){
    return workflowDesignId;
  }//GetWorkflow_Design_Id.
  public void setWorkflowDesignId(long workflowDesignId){
    this.workflowDesignId=workflowDesignId;
    workflowDesignIdModified=true;
    workflowDesignIdNull=false;
  }//SetWorkflow_Design_Id.
  /**
   * The field becomes 0 while insert writes null; update and delete still build their WHERE from
   * the field, so they target WORKFLOW_DESIGN_ID = 0.
   */
  public void setNullWorkflowDesignId(){
    this.workflowDesignId=0L;
    workflowDesignIdModified=true;
    workflowDesignIdNull=true;
  }//SetNullWorkflow_Design_Id.
  public static double sumWorkflowDesignId(Connection cn, String criteria) throws SQLException{
    return sumByCriteria(cn,criteria,"WORKFLOW_DESIGN_ID");
  }//SumWorkflow_Design_Id.
  
  // Campo WORKFLOW_ID de la tabla.
  private long workflowId;
  private boolean workflowIdNull=false;
  private boolean workflowIdModified=false;
  public long getWorkflowId(){
    return workflowId;
  }//GetWorkflow_Id.
  public void setWorkflowId(long workflowId){
    this.workflowId=workflowId;
    workflowIdModified=true;
    workflowIdNull=false;
  }//SetWorkflow_Id.
  public void setNullWorkflowId(){
    this.workflowId=0L;
    workflowIdModified=true;
    workflowIdNull=true;
  }//SetNullWorkflow_Id.
  public static double sumWorkflowId(Connection cn, String criteria) throws SQLException{
    return sumByCriteria(cn,criteria,"WORKFLOW_ID");
  }//SumWorkflow_Id.
  
  // Campo WORKFLOW_NAME de la tabla.
  private String workflowName;
  private boolean workflowNameNull=false;
  private boolean workflowNameModified=false;
  public String getWorkflowName(){
    if(workflowName==null)
      return "";
    else if(workflowName.compareTo("null")==0)
      return "";
    else
      return workflowName;
  }//GetWorkflow_Name.
  public void setWorkflowName(String workflowName){
    this.workflowName=workflowName;
    workflowNameModified=true;
    workflowNameNull=false;
  }//SetWorkflow_Name.
  public void setNullWorkflowName(){
    this.workflowName=null;
    workflowNameModified=true;
    workflowNameNull=true;
  }//SetNullWorkflow_Name.
  
  // Campo DESCRIPTION de la tabla.
  private String description;
  private boolean descriptionNull=false;
  private boolean descriptionModified=false;
  public String getDescription(){
    if(description==null)
      return "";
    else if(description.compareTo("null")==0)
      return "";
    else
      return description;
  }//GetDescription.
  public void setDescription(String description){
    this.description=description;
    descriptionModified=true;
    descriptionNull=false;
  }//SetDescription.
  public void setNullDescription(){
    this.description=null;
    descriptionModified=true;
    descriptionNull=true;
  }//SetNullDescription.
  
  // Campo DEVELOPER de la tabla.
  private String developer;
  private boolean developerNull=false;
  private boolean developerModified=false;
  public String getDeveloper(){
    if(developer==null)
      return "";
    else if(developer.compareTo("null")==0)
      return "";
    else
      return developer;
  }//GetDeveloper.
  public void setDeveloper(String developer){
    this.developer=developer;
    developerModified=true;
    developerNull=false;
  }//SetDeveloper.
  public void setNullDeveloper(){
    this.developer=null;
    developerModified=true;
    developerNull=true;
  }//SetNullDeveloper.
  
  // Campo VERSION de la tabla.
  private String version;
  private boolean versionNull=false;
  private boolean versionModified=false;
  public String getVersion(){
    if(version==null)
      return "";
    else if(version.compareTo("null")==0)
      return "";
    else
      return version;
  }//GetVersion.
  public void setVersion(String version){
    this.version=version;
    versionModified=true;
    versionNull=false;
  }//SetVersion.
  public void setNullVersion(){
    this.version=null;
    versionModified=true;
    versionNull=true;
  }//SetNullVersion.
  
  /**
   * Builds the column list and the value list in parallel, in a fixed column order, from the
   * modified flags. It runs one INSERT and returns true once executeUpdate completes, without
   * inspecting the row count.
   */
  public boolean insert(Connection cn) throws SQLException{
    String preSQL1=new String();
    String preSQL2=new String();
    String SQL1=new String();
    String SQL2=new String();
    Statement sentence=null;
    // Stays 1 until the first column is appended; each block checks it to decide whether a comma
    // goes before the column name and its value.
    int primeraVez=1;
    
    // Columna CREATE_DATE.
    if(createDateModified){
      if(primeraVez!=0){
        preSQL1+="CREATE_DATE";
        if(createDateNull)
          preSQL2+="null";
        else
          preSQL2+="TO_DATE('"+new Date(createDate.getTime()).toString()+"','YYYY-MM-DD')";
      }else{
        preSQL1+=",CREATE_DATE";
        if(createDateNull)
          preSQL2+=",null";
        else
          preSQL2+=",TO_DATE('"+new Date(createDate.getTime()).toString()+"','YYYY-MM-DD')";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(createDateModified).
    
    // Columna UPDATE_DATE.
    if(updateDateModified){
      if(primeraVez!=0){
        preSQL1+="UPDATE_DATE";
        if(updateDateNull)
          preSQL2+="null";
        else
          preSQL2+="TO_DATE('"+new Date(updateDate.getTime()).toString()+"','YYYY-MM-DD')";
      }else{
        preSQL1+=",UPDATE_DATE";
        if(updateDateNull)
          preSQL2+=",null";
        else
          preSQL2+=",TO_DATE('"+new Date(updateDate.getTime()).toString()+"','YYYY-MM-DD')";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(updateDateModified).
    
    // Columna UPDATE_USER.
    if(updateUserModified){
      if(primeraVez!=0){
        preSQL1+="UPDATE_USER";
        if(updateUserNull)
          preSQL2+="null";
        else
          preSQL2+="'"+SQLLanguageHelper.escapeQuote(updateUser)+"'";
      }else{
        preSQL1+=",UPDATE_USER";
        if(updateUserNull)
          preSQL2+=",null";
        else
          preSQL2+=",'"+SQLLanguageHelper.escapeQuote(updateUser)+"'";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(updateUserModified).
    
    // Columna UPDATE_PROGRAM.
    if(updateProgramModified){
      if(primeraVez!=0){
        preSQL1+="UPDATE_PROGRAM";
        if(updateProgramNull)
          preSQL2+="null";
        else
          preSQL2+="'"+SQLLanguageHelper.escapeQuote(updateProgram)+"'";
      }else{
        preSQL1+=",UPDATE_PROGRAM";
        if(updateProgramNull)
          preSQL2+=",null";
        else
          preSQL2+=",'"+SQLLanguageHelper.escapeQuote(updateProgram)+"'";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(updateProgramModified).
    
    // Columna OPTIMIST_LOCK.
    optimistLock = 1;
    // The columns gathered in preSQL1 and preSQL2 move into SQL1 and SQL2 here, and OPTIMIST_LOCK
    // is always appended, so every later column takes a leading comma. For example, with only
    // updateUser set, SQL1 becomes UPDATE_USER,OPTIMIST_LOCK and SQL2 becomes 'name',1.
    if(primeraVez!=0){
      primeraVez=0;
      SQL1=preSQL1+"OPTIMIST_LOCK";
      if(optimistLockNull)
        SQL2=preSQL2+"null";
      else
        SQL2=preSQL2+optimistLock;
    }else{
      SQL1=preSQL1+",OPTIMIST_LOCK";
      if(optimistLockNull)
        SQL2=preSQL2+",null";
      else
        SQL2=preSQL2+","+optimistLock;
    }//if(primeraVez!=0)...else.
    
    // Columna WORKFLOW_DESIGN_ID.
    if(workflowDesignIdModified){
      if(primeraVez!=0){
        SQL1+="WORKFLOW_DESIGN_ID";
        if(workflowDesignIdNull)
          SQL2+="null";
        else
          SQL2+=workflowDesignId;
      }else{
        SQL1+=",WORKFLOW_DESIGN_ID";
        if(workflowDesignIdNull)
          SQL2+=",null";
        else
          SQL2+=","+workflowDesignId;
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(workflowDesignIdModified).
    
    // Columna WORKFLOW_ID.
    if(workflowIdModified){
      if(primeraVez!=0){
        SQL1+="WORKFLOW_ID";
        if(workflowIdNull)
          SQL2+="null";
        else
          SQL2+=workflowId;
      }else{
        SQL1+=",WORKFLOW_ID";
        if(workflowIdNull)
          SQL2+=",null";
        else
          SQL2+=","+workflowId;
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(workflowIdModified).
    
    // Columna WORKFLOW_NAME.
    if(workflowNameModified){
      if(primeraVez!=0){
        SQL1+="WORKFLOW_NAME";
        if(workflowNameNull)
          SQL2+="null";
        else
          SQL2+="'"+SQLLanguageHelper.escapeQuote(workflowName)+"'";
      }else{
        SQL1+=",WORKFLOW_NAME";
        if(workflowNameNull)
          SQL2+=",null";
        else
          SQL2+=",'"+SQLLanguageHelper.escapeQuote(workflowName)+"'";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(workflowNameModified).
    
    // Columna DESCRIPTION.
    if(descriptionModified){
      if(primeraVez!=0){
        SQL1+="DESCRIPTION";
        if(descriptionNull)
          SQL2+="null";
        else
          SQL2+="'"+SQLLanguageHelper.escapeQuote(description)+"'";
      }else{
        SQL1+=",DESCRIPTION";
        if(descriptionNull)
          SQL2+=",null";
        else
          SQL2+=",'"+SQLLanguageHelper.escapeQuote(description)+"'";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(descriptionModified).
    
    // Columna DEVELOPER.
    if(developerModified){
      if(primeraVez!=0){
        SQL1+="DEVELOPER";
        if(developerNull)
          SQL2+="null";
        else
          SQL2+="'"+SQLLanguageHelper.escapeQuote(developer)+"'";
      }else{
        SQL1+=",DEVELOPER";
        if(developerNull)
          SQL2+=",null";
        else
          SQL2+=",'"+SQLLanguageHelper.escapeQuote(developer)+"'";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(developerModified).
    
    // Columna VERSION.
    if(versionModified){
      if(primeraVez!=0){
        SQL1+="VERSION";
        if(versionNull)
          SQL2+="null";
        else
          SQL2+="'"+SQLLanguageHelper.escapeQuote(version)+"'";
      }else{
        SQL1+=",VERSION";
        if(versionNull)
          SQL2+=",null";
        else
          SQL2+=",'"+SQLLanguageHelper.escapeQuote(version)+"'";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(versionModified).
    
    if(primeraVez!=0)
      return false;
    // The Statement is closed both after success and before an SQLException is rethrown.
    try{
      sentence=cn.createStatement();
      sentence.executeUpdate("INSERT INTO GCWS_WORKFLOW_DESIGN (" + SQL1 + ") VALUES (" + SQL2 + ")");
      sentence.close();
      return true;
    }catch(SQLException errorSQL){
      if(sentence!=null)
        sentence.close();
      throw errorSQL;
    }
  }//Insert.
  
  /**
   * Runs in two steps. A COUNT query checks that the row still has this object's id and lock, then
   * an UPDATE sets the modified columns plus the next lock value, under the same id-and-lock
   * condition.
   */
  public boolean update(Connection cn) throws SQLException, GcgcCorruptedRegisterException{
    String SQL=new String();
    String preSQL=new String();
    int primeraVez=1;
    ResultSet result=null;
    Statement sentence=null;
    long registrosAfectados=0;
    String condition="";
    
    // Verificar que ningun otro haya afectado el registro.
    try{
      // The check is built from the in-memory id and lock, which are usually the values loaded by
      // read or search, or set by insert, newId or an earlier update.
      sentence=cn.createStatement();
      condition="WORKFLOW_DESIGN_ID = "+workflowDesignId+" AND "+
      "OPTIMIST_LOCK = "+optimistLock;
      result=sentence.executeQuery("SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_WORKFLOW_DESIGN WHERE "+condition);
      // COUNT(*) always yields exactly one row, so next() positions on it even when no record
      // matches.
      result.next();
      registrosAfectados=result.getLong("RECORD_COUNT");
      result.close();
      sentence.close();
    }catch(SQLException sqlE){
      if(result!=null) result.close();
      if(sentence!=null) sentence.close();
      throw sqlE;
    }//try-catch.
    
    // Actualizar si nadie mas ha hecho cambios.
    condition="";
    // A count of zero means the row is gone or its lock has moved on since this object last saw
    // it, so the caller is told to fetch the record again.
    if(registrosAfectados==0)
      throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");
    
    // Columna CREATE_DATE.
    if(createDateModified){
      if(primeraVez!=0){
        preSQL+="CREATE_DATE";
        if(createDateNull)
          preSQL+="=null";
        else
          preSQL+="=TO_DATE('"+new Date(createDate.getTime()).toString()+"','YYYY-MM-DD')";
      }else{
        preSQL+=",CREATE_DATE";
        if(createDateNull)
          preSQL+="=null";
        else
          preSQL+="=TO_DATE('"+new Date(createDate.getTime()).toString()+"','YYYY-MM-DD')";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(createDateModified).
    
    // Columna UPDATE_DATE.
    if(updateDateModified){
      if(primeraVez!=0){
        preSQL+="UPDATE_DATE";
        if(updateDateNull)
          preSQL+="=null";
        else
          preSQL+="=TO_DATE('"+new Date(updateDate.getTime()).toString()+"','YYYY-MM-DD')";
      }else{
        preSQL+=",UPDATE_DATE";
        if(updateDateNull)
          preSQL+="=null";
        else
          preSQL+="=TO_DATE('"+new Date(updateDate.getTime()).toString()+"','YYYY-MM-DD')";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(updateDateModified).
    
    // Columna UPDATE_USER.
    if(updateUserModified){
      if(primeraVez!=0){
        preSQL+="UPDATE_USER";
        if(updateUserNull)
          preSQL+="=null";
        else
          preSQL+="='"+SQLLanguageHelper.escapeQuote(updateUser)+"'";
      }else{
        preSQL+=",UPDATE_USER";
        if(updateUserNull)
          preSQL+="=null";
        else
          preSQL+="='"+SQLLanguageHelper.escapeQuote(updateUser)+"'";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(updateUserModified).
    
    // Columna UPDATE_PROGRAM.
    if(updateProgramModified){
      if(primeraVez!=0){
        preSQL+="UPDATE_PROGRAM";
        if(updateProgramNull)
          preSQL+="=null";
        else
          preSQL+="='"+SQLLanguageHelper.escapeQuote(updateProgram)+"'";
      }else{
        preSQL+=",UPDATE_PROGRAM";
        if(updateProgramNull)
          preSQL+="=null";
        else
          preSQL+="='"+SQLLanguageHelper.escapeQuote(updateProgram)+"'";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(updateProgramModified).
    
    // Columna OPTIMIST_LOCK.
    if(primeraVez!=0){
      primeraVez=0;
      SQL=preSQL+"OPTIMIST_LOCK";
      if(optimistLockNull)
        SQL+="=null";
      else
        if(optimistLock==99L)
          SQL+="=0";
        else
          SQL+="="+(optimistLock+1);
    }else{
      SQL=preSQL+",OPTIMIST_LOCK";
      if(optimistLockNull)
        SQL+="=null";
      else
        if(optimistLock==99L)
          SQL+="=0";
        else
          SQL+="="+(optimistLock+1);
    }//if(primeraVez!=0)...else.
    
    // Columna WORKFLOW_DESIGN_ID.
    if(workflowDesignIdModified){
      if(primeraVez!=0){
        SQL+="WORKFLOW_DESIGN_ID";
        if(workflowDesignIdNull)
          SQL+="=null";
        else
          SQL+="="+workflowDesignId;
      }else{
        SQL+=",WORKFLOW_DESIGN_ID";
        if(workflowDesignIdNull)
          SQL+="=null";
        else
          SQL+="="+workflowDesignId;
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(workflowDesignIdModified).
    
    // Columna WORKFLOW_ID.
    if(workflowIdModified){
      if(primeraVez!=0){
        SQL+="WORKFLOW_ID";
        if(workflowIdNull)
          SQL+="=null";
        else
          SQL+="="+workflowId;
      }else{
        SQL+=",WORKFLOW_ID";
        if(workflowIdNull)
          SQL+="=null";
        else
          SQL+="="+workflowId;
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(workflowIdModified).
    
    // Columna WORKFLOW_NAME.
    if(workflowNameModified){
      if(primeraVez!=0){
        SQL+="WORKFLOW_NAME";
        if(workflowNameNull)
          SQL+="=null";
        else
          SQL+="='"+SQLLanguageHelper.escapeQuote(workflowName)+"'";
      }else{
        SQL+=",WORKFLOW_NAME";
        if(workflowNameNull)
          SQL+="=null";
        else
          SQL+="='"+SQLLanguageHelper.escapeQuote(workflowName)+"'";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(workflowNameModified).
    
    // Columna DESCRIPTION.
    if(descriptionModified){
      if(primeraVez!=0){
        SQL+="DESCRIPTION";
        if(descriptionNull)
          SQL+="=null";
        else
          SQL+="='"+SQLLanguageHelper.escapeQuote(description)+"'";
      }else{
        SQL+=",DESCRIPTION";
        if(descriptionNull)
          SQL+="=null";
        else
          SQL+="='"+SQLLanguageHelper.escapeQuote(description)+"'";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(descriptionModified).
    
    // Columna DEVELOPER.
    if(developerModified){
      if(primeraVez!=0){
        SQL+="DEVELOPER";
        if(developerNull)
          SQL+="=null";
        else
          SQL+="='"+SQLLanguageHelper.escapeQuote(developer)+"'";
      }else{
        SQL+=",DEVELOPER";
        if(developerNull)
          SQL+="=null";
        else
          SQL+="='"+SQLLanguageHelper.escapeQuote(developer)+"'";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(developerModified).
    
    // Columna VERSION.
    if(versionModified){
      if(primeraVez!=0){
        SQL+="VERSION";
        if(versionNull)
          SQL+="=null";
        else
          SQL+="='"+SQLLanguageHelper.escapeQuote(version)+"'";
      }else{
        SQL+=",VERSION";
        if(versionNull)
          SQL+="=null";
        else
          SQL+="='"+SQLLanguageHelper.escapeQuote(version)+"'";
      }//if(primeraVez!=0)...else.
      primeraVez=0;
    }//if(versionModified).
    
    if(primeraVez!=0)
      return false;
    
    // Crear parametros para WHERE.
    String parameters="";
    // primeraVez is reset to 1 just before the WHERE is built, so only the first branch runs and
    // the WHERE becomes WORKFLOW_DESIGN_ID=<id>.
    primeraVez=1;
    
    // Columna WORKFLOW_DESIGN_ID.
    if(primeraVez!=0){
      parameters+="WORKFLOW_DESIGN_ID";
      parameters+="="+workflowDesignId;
    }else{
      parameters+=" AND WORKFLOW_DESIGN_ID";
      parameters+="="+workflowDesignId;
    }//if(primeraVez!=0)...else.
    primeraVez=0;
    try{
      sentence=cn.createStatement();
      // The WHERE repeats the old lock value, so a change made by someone else between the COUNT
      // and this UPDATE leaves zero rows affected, and the exception below is raised.
      registrosAfectados=sentence.executeUpdate("UPDATE GCWS_WORKFLOW_DESIGN SET "+SQL+" WHERE "+parameters+" AND OPTIMIST_LOCK = "+optimistLock);
      sentence.close();
      if(registrosAfectados==0)
        throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");
      // Advances the in-memory lock the same way the SET did, for example 99 to 0, so a second
      // update on this object passes the check. When the null flag is set, the database receives
      // null and the field is left alone.
      if(!optimistLockNull)
        optimistLock=(optimistLock==99)?0:optimistLock+1;
      return true;
    }catch(SQLException sqlE){
      if(sentence!=null) sentence.close();
      throw sqlE;
    }//try-catch.
  }//Update.
  
  /**
   * Uses the same two-step check as update: a COUNT on id and lock, then a DELETE limited to the
   * same id and lock. Zero matches at either step raise GcgcCorruptedRegisterException. The
   * in-memory object is left unchanged.
   */
  public boolean delete(Connection cn) throws SQLException, GcgcCorruptedRegisterException{
    int primeraVez=1;
    ResultSet result=null;
    Statement sentence=null;
    long registrosAfectados=0;
    String condition="";
    
    // Verificar que ningun otro haya afectado el registro.
    try{
      sentence=cn.createStatement();
      condition="WORKFLOW_DESIGN_ID = "+workflowDesignId+" AND "+
      "OPTIMIST_LOCK = "+optimistLock;
      result=sentence.executeQuery("SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_WORKFLOW_DESIGN WHERE "+condition);
      result.next();
      registrosAfectados=result.getLong("RECORD_COUNT");
      result.close();
      sentence.close();
    }catch(SQLException sqlE){
      if(result!=null) result.close();
      if(sentence!=null) sentence.close();
      throw sqlE;
    }//try-catch.
    
    // Eliminar si nadie mas ha hecho cambios.
    condition = "";
    if(registrosAfectados==0)
      throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");
    
    // Crear parametros para WHERE.
    String parameters = "";
    primeraVez=1;
    
    // Columna WORKFLOW_DESIGN_ID.
    if(primeraVez!=0){
      parameters+="WORKFLOW_DESIGN_ID";
      parameters+="="+workflowDesignId;
    }else{
      parameters+=" AND WORKFLOW_DESIGN_ID";
      parameters+="="+workflowDesignId;
    }//if(primeraVez!=0)...else.
    primeraVez=0;
    try{
      sentence=cn.createStatement();
      // Removes at most the rows that still carry this id and lock value; if another change landed
      // after the COUNT, no row is removed and the exception below follows.
      registrosAfectados=sentence.executeUpdate("DELETE GCWS_WORKFLOW_DESIGN WHERE "+parameters+" AND OPTIMIST_LOCK = "+optimistLock);
      sentence.close();
      if(registrosAfectados==0)
        throw new GcgcCorruptedRegisterException("Se ha modificado el registro que está intentando actualizar, vuelva a obtenerlo de nuevo.");
      return true;
    }catch(SQLException sqlE){
      if(sentence!=null) sentence.close();
      throw sqlE;
    }//try-catch.
  }//Delete.
  
  /**
   * Selects by primary key and loads only the first row returned. It returns null when no row has
   * that id, so callers must check for null before using the result.
   */
  public static GcwsWorkflowDesign read(Connection cn, long workflowDesignId) throws SQLException{
    String condition=new String();
    GcwsWorkflowDesign resultado;
    Statement sentencia;
    ResultSet resultados;
    
    resultado=new GcwsWorkflowDesign();
    condition="WORKFLOW_DESIGN_ID = "+workflowDesignId;
    sentencia=cn.createStatement();
    resultados=sentencia.executeQuery("SELECT * FROM GCWS_WORKFLOW_DESIGN WHERE "+condition);
    if(resultados.next()){
      resultado.loadResultSet(resultados);
    }else{
      resultado=null;
    }//if(resultados.next()).
    resultados.close();
    sentencia.close();
    return resultado;
  }//Read.
  
  /**
   * Copies each column into its field by name without changing any modified or null flag, so a
   * loaded object's update writes only the columns set afterwards, plus the lock. For a SQL NULL
   * in a numeric column, JDBC getLong returns 0; date columns are copied into new java.sql.Date
   * objects, or set to null.
   */
  public void loadResultSet(ResultSet result) throws SQLException{
    if(result.getDate("CREATE_DATE")!=null)
      createDate = new Date(result.getDate("CREATE_DATE").getTime());
    else
      createDate=null;
    
    if(result.getDate("UPDATE_DATE")!=null)
      updateDate = new Date(result.getDate("UPDATE_DATE").getTime());
    else
      updateDate=null;
    
    updateUser=result.getString("UPDATE_USER");
    updateProgram=result.getString("UPDATE_PROGRAM");
    optimistLock=result.getLong("OPTIMIST_LOCK");
    workflowDesignId=result.getLong("WORKFLOW_DESIGN_ID");
    workflowId=result.getLong("WORKFLOW_ID");
    workflowName=result.getString("WORKFLOW_NAME");
    description=result.getString("DESCRIPTION");
    developer=result.getString("DEVELOPER");
    version=result.getString("VERSION");
  }//LoadResultSet.
  
  /**
   * The criteria text is placed after WHERE, and orderBy after ORDER BY, exactly as given; either
   * is skipped when null or blank. For example, criteria WORKFLOW_ID = 7 with orderBy
   * WORKFLOW_NAME selects all matching rows sorted by name. The Vector holds one loaded object per
   * row in result order, and is empty when nothing matches.
   */
  public static Vector search(Connection cn, String criteria, String orderBy) throws SQLException{
    Statement sentencia;
    ResultSet resultados;
    GcwsWorkflowDesign basicObject;
    Vector resultado=new Vector();
    String sql = "SELECT * FROM GCWS_WORKFLOW_DESIGN ";
    
    if(criteria!=null)
      if(criteria.trim().compareTo("")!=0)
        sql+="WHERE "+criteria+" ";
    if(orderBy!=null)
      if(orderBy.trim().compareTo("")!=0)
        sql+=" ORDER BY "+orderBy+" ";
    sentencia=cn.createStatement();
    resultados=sentencia.executeQuery(sql);
    while(resultados.next()){
      basicObject=new GcwsWorkflowDesign();
      basicObject.loadResultSet(resultados);
      resultado.addElement(basicObject);
    }//while.
    resultados.close();
    sentencia.close();
    return resultado;
  }//Search.
  
  /**
   * Applies the same criteria rule as search and returns the COUNT value, which is 0 when no row
   * matches.
   */
  public static long countByCriteria(Connection cn, String criteria) throws SQLException{
    String sql="SELECT COUNT(*) AS RECORD_COUNT FROM GCWS_WORKFLOW_DESIGN ";
    Statement sentencia;
    ResultSet resultados;
    long cont=0;
    
    if(criteria!=null)
      if(criteria.trim().compareTo("")!=0)
        sql+="WHERE "+criteria+" ";
    sentencia=cn.createStatement();
    resultados=sentencia.executeQuery(sql);
    resultados.next();
    cont=resultados.getLong("RECORD_COUNT");
    resultados.close();
    sentencia.close();
    return cont;
  }//countByCriteria.
  
  //  Metodo que realiza sumatorias.
  private static double sumByCriteria(Connection cn, String criteria, String field) throws SQLException{
    String sql="SELECT SUM("+field+") AS SUMATORY FROM GCWS_WORKFLOW_DESIGN ";
    Statement sentencia;
    ResultSet resultados;
    double ret=0;
    
    if(criteria!=null)
      if(criteria.trim().compareTo("")!=0)
        sql+="WHERE "+criteria+" ";
    sentencia=cn.createStatement();
    resultados=sentencia.executeQuery(sql);
    resultados.next();
    ret=resultados.getDouble("SUMATORY");
    resultados.close();
    sentencia.close();
    return ret;
  }//SumByCriteria.
  
  //  Metodo que realiza una funcion cualquiera sobre un campo.
  private static Object functionByCriteria(Connection cn, String criteria, String field, String function) throws SQLException{
    String sql="SELECT "+function+"("+field+") AS CALCULATION FROM GCWS_WORKFLOW_DESIGN ";
    Statement sentencia;
    ResultSet resultados;
    Object ret=null;
    
    if(criteria!=null)
      if(criteria.trim().compareTo("")!=0)
        sql+="WHERE "+criteria+" ";
    sentencia=cn.createStatement();
    resultados=sentencia.executeQuery(sql);
    if(resultados.next()){
      ret=resultados.getObject("CALCULATION");
      if(ret instanceof BigDecimal)
        ret=new Double(((BigDecimal)ret).doubleValue());
      else
        if(ret instanceof Timestamp)
          ret = new Date(((Timestamp)ret).getTime());
    }//if(resultados.next()).
    resultados.close();
    sentencia.close();
    return ret;
  }//FunctionByCriteria.
  
  //  Obtiene el valor maximo de field.
  public static Object maxByCriteria(Connection cn, String criteria, String field) throws SQLException{
    return functionByCriteria(cn,criteria,field,"MAX");
  }//MaxByCriteria.
  
  //  Obtiene el valor minimo de field.
  public static Object minByCriteria(Connection cn, String criteria, String field) throws SQLException{
    return functionByCriteria(cn,criteria,field,"MIN");
  }//MinByCriteria.
  
  /**
   * Asks the Pool singleton for the next sequence value, keyed by the runtime class name, and
   * stores it through the setter, which marks the id as modified so the next insert includes
   * WORKFLOW_DESIGN_ID.
   */
  public void newId() throws SQLException{
    setWorkflowDesignId(Pool.getInstance().getSequence(getClass().getName()));
  }//NewId.
}//Class GcwsWorkflowDesign
