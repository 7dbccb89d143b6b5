/*
 * Applies one plan-maintenance request as a single database transaction. execute copies the
 * request fields and builds the message locale, then setPlan opens a pooled connection with
 * auto-commit off. For a new plan it inserts the plan; for an existing one it updates the plan and
 * applies the requested deletions and updates of activity plans, preconditions and workflow plans.
 * New workflow plans are inserted next, and their generated ids, keyed by workflow id, let the
 * following precondition and activity-plan inserts fill in a missing workflow plan id. Any failure
 * becomes a BusinessRuleException with a bundle message and rolls the whole transaction back.
 */
package isf.domain.gcwm;

import isf.db.Pool;
import isf.domain.gcws.WorkflowProperties;
import isf.persistence.GcgcCorruptedRegisterException;
import isf.persistence.gcwm.GcwmActivityPlan;
import isf.persistence.gcwm.GcwmPlan;
import isf.persistence.gcwm.GcwmPrecondition;
import isf.persistence.gcwm.GcwmWorkflowPlan;
import isf.servlets.BusinessRuleException;
import isf.servlets.Country;
import isf.servlets.Language;
import isf.servlets.Method;
import isf.servlets.Request;
import isf.servlets.Result;
import isf.servlets.ResultDOMImpl;
import isf.servlets.Service;
import isf.servlets.gcwm.InsertActivityPlanStruct;
import isf.servlets.gcwm.InsertPreconditionStruct;
import isf.servlets.gcwm.InsertWorkflowPlanStruct;
import isf.servlets.gcwm.RequestSetPlan;
import isf.servlets.gcwm.ResultSetPlanDOMImp;
import isf.servlets.gcwm.UpdateActivityPlanStruct;
import isf.servlets.gcwm.UpdateWorkflowPlanStruct;
import isf.util.Tracer;

import java.sql.Connection;
import java.sql.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/** 
 * Alta, baja, mantenimiento de las entidades GCWM_PLAN y datos relacionados
 */
public class GcwmPlanMaintenance  implements Service { 

// Definición de las constantes de códigos de error a devolver al usuario

	private final	long	DB_ERR_CODE							=-1;  /* Excepcion de base de datos (errores "esperados") */

	/**
	 * Each code's decimal string is the key of its message in the GcwmPlanMaintenanceBundle
	 * resource bundles; for example code 11 is looked up as "11", which the English bundle maps to
	 * "Empty plan name". A new code needs a matching entry in the bundles, or
	 * ResourceBundle.getString throws MissingResourceException instead of the intended business
	 * error.
	 */
	private final	long	ERR_CODE_INSERT_PLAN				= 1;
	private final	long	ERR_CODE_UPDATE_PLAN				= 2;
	private final	long	ERR_CODE_DELETE_ACTIVITY_PLAN		= 3;
	private final	long	ERR_CODE_DELETE_PRECONDITION		= 4;
	private final	long	ERR_CODE_DELETE_WORKFLOW_PLAN		= 5;
	private final	long	ERR_CODE_UPDATE_WORKFLOW_PLAN  		= 6;
	private final	long	ERR_CODE_UPDATE_ACTIVITY_PLAN  		= 7;
	private final	long	ERR_CODE_INSERT_WORKFLOW_PLAN  		= 8;
	private final	long	ERR_CODE_INSERT_PRECONDITION  		= 9;
	private final	long	ERR_CODE_INSERT_ACTIVITY_PLAN  		= 10;
	private final	long	ERR_CODE_EMPTY_PLAN_NAME  			= 11;
	private final	long	ERR_CODE_HOSTNAME_ACTIVITY_PLAN_EMPTY  = 12;
	private final 	long	ERR_CODE_NUM_INSTANCES_ACTIVITY_PLAN_EMPTY = 13;


	// informacion de acceso a la base de datos
	private final String DB = WorkflowProperties.getDBProfile();



/**
 * Método invocado para dar de alta, baja o mantenimiento
 * de plan
 *
 * @param request Is the Request
 *
 * @return Result is the class with the servlet result document
 *
 * @exception BusinessRuleException is the class to notify the client application about
 *	a business rule violation (application specific problem)
 */
public Result execute (Request request) throws  BusinessRuleException, Exception {
	// The service expects a RequestSetPlan; any other Request type makes this cast throw
	// ClassCastException before any database work.
	RequestSetPlan	requestSetPlan=(RequestSetPlan)request;
	ResultSetPlanDOMImp	resultSetPlanDOMImp;

	ResultDOMImpl		resultDOMImpl;

	// request parameters:

	Language					language		=null;
	Country						country			=null;
	Method						method			=null;
	String						user			=null;
	Long						planId 			=null;
	String						developer	=null;
	String						version		=null;
	String						planName 	=null;
	String						planDescription =null;
	Vector						deleteActivityPlan=null;
	Vector						deletePrecondition=null;
	Vector						deleteWorkflowPlan=null;
	Vector						updateWorkflowPlan=null;
	Vector						updateActivityPlan=null;
	Vector						insertWorkflowPlan=null;
	Vector						insertPrecondition=null;
	Vector						insertActivityPlan=null;
	String						programId=null;
	String						periodicity=null;
	String						startTime=null;
	String						endTime=null;

	ResourceBundle 				bundle			=null;
	Long updateTime=null;


	resultSetPlanDOMImp	 = new ResultSetPlanDOMImp();

	String languageCode=null;
	String countryCode=null;

	// The language and country codes build the locale for the message bundle, so a request with
	// language "es" gets its error texts from GcwmPlanMaintenanceBundle_es.
	languageCode=(requestSetPlan).getLanguage().getLanguageCode();
	countryCode=(requestSetPlan).getCountry().getCountryCode();

	bundle			= ResourceBundle.getBundle("isf.domain.gcwm.GcwmPlanMaintenanceBundle",new Locale(languageCode,countryCode));


	/*

	 Obtiene los datos del request

	*/
	language				=requestSetPlan.getLanguage();
	country				=requestSetPlan.getCountry();
	method				=requestSetPlan.getMethod();
	user				=requestSetPlan.getChangeUser();
	programId			=requestSetPlan.getChangeProgram();
	planId				=requestSetPlan.getPlanId();
	planName			=requestSetPlan.getName();
	planDescription			=requestSetPlan.getDescription();
	developer			=requestSetPlan.getDeveloper();
	version				=requestSetPlan.getVersion();
	periodicity			=requestSetPlan.getPeriodicity();
	startTime			=requestSetPlan.getStartTime();
	endTime				=requestSetPlan.getEndTime();
	// The optimistic-lock value the client last received; only the update path uses it.
	updateTime			=requestSetPlan.getOptimistLock();
	deleteActivityPlan	=requestSetPlan.getDeleteActivityPlan();
	deletePrecondition	=requestSetPlan.getDeletePrecondition();
	deleteWorkflowPlan	=requestSetPlan.getDeleteWorkflowPlan();
	updateWorkflowPlan	=requestSetPlan.getUpdateWorkflowPlan(); 
	updateActivityPlan	=requestSetPlan.getUpdateActivityPlan();
	insertActivityPlan	=requestSetPlan.getInsertActivityPlan();
	insertPrecondition	=requestSetPlan.getInsertPrecondition();
	insertWorkflowPlan	=requestSetPlan.getInsertWorkflowPlan();

	/*
llamada al método de acceso a los datos
	*/
	resultDOMImpl = setPlan(programId,user,null,language,country,method,planId,planName,planDescription,developer,version,
			periodicity,startTime,endTime,updateTime,
			deleteActivityPlan,deletePrecondition,deleteWorkflowPlan,
			updateWorkflowPlan,updateActivityPlan,
			insertActivityPlan,insertPrecondition,insertWorkflowPlan,bundle,resultSetPlanDOMImp);

	// setPlan returns the same ResultSetPlanDOMImp created above, now filled with ids, dates and
	// lock values; the method is set on it before it is returned.
	resultDOMImpl.setMethod (method);


	return resultDOMImpl;		
} // execute

/**
 * Acceso a los datos en la entidad GCWM_PLAN y afines
 *
 */
private ResultSetPlanDOMImp setPlan(String programId,String user,String reserved,Language language,Country country,Method method,Long planId,String planName,
String planDescription,String developer,String version,
		String periodicity,String startTime,String endTime,
Long updateTime,Vector deleteActivityPlan,Vector deletePrecondition,Vector deleteWorkflowPlan, Vector updateWorkflowPlan,
Vector updateActivityPlan, Vector insertActivityPlan, Vector insertPrecondition, Vector insertWorkflowPlan,
ResourceBundle bundle, ResultSetPlanDOMImp resultSetPlanDOMImp)
 throws BusinessRuleException,Exception {

	Pool							gcgcPool=null;
	Connection						conn=null;
	Hashtable						workflowPlanIdList=null;

	try {

		gcgcPool=Pool.getInstance();

		// Con el pool obtengo un objeto Connection conn
		conn=gcgcPool.getConnection(DB,(this.getClass().getName()+programId));
		// With auto-commit off, every insert, update and delete below belongs to one transaction
		// that is committed only at the end or rolled back on the first exception.
		conn.setAutoCommit(false);

		// A null planId means a new plan: InsertPlan returns the generated id, which the
		// workflow-plan inserts below then use. Deletions and updates of child rows are applied
		// only for an existing plan.
		if (planId==null) {
			planId=InsertPlan(conn,programId,user,planName,planDescription,developer,version,periodicity, startTime,endTime,resultSetPlanDOMImp,bundle);
		} else { // ...  planId!=null
			UpdatePlan(conn,programId,user,planId,planName,planDescription,developer,version,periodicity,startTime,endTime,updateTime,resultSetPlanDOMImp,bundle);

			// El resto de opciones sólo se configuran cuando planId!=null

			if (deleteActivityPlan!=null)
				DeleteActivityPlan(conn,deleteActivityPlan,bundle);

			if (deletePrecondition!=null)
				DeletePrecondition(conn,deletePrecondition,bundle);

			if (deleteWorkflowPlan!=null)
				DeleteWorkflowPlan(conn,deleteWorkflowPlan,bundle);

			// Updates run after all deletions, and all inserts after both, within the same
			// transaction.
			if (updateWorkflowPlan!=null)
				UpdateWorkflowPlan(conn,programId,user,updateWorkflowPlan,bundle);

			if (updateActivityPlan!=null)
				UpdateActivityPlan(conn,programId,user,updateActivityPlan,bundle);
		}
	

		// Workflow plans are inserted before preconditions and activity plans because those two
		// steps use the returned map from workflow id to new workflow plan id for rows that carry
		// only a workflow id.
		if (insertWorkflowPlan!=null)
			workflowPlanIdList=InsertWorkflowPlan(conn,programId,user,planId,insertWorkflowPlan,resultSetPlanDOMImp,bundle);

		if (insertPrecondition!=null)
			InsertPrecondition(conn,programId,user,insertPrecondition,workflowPlanIdList,resultSetPlanDOMImp,bundle);

		if (insertActivityPlan!=null)
			InsertActivityPlan(conn,programId,user,insertActivityPlan,workflowPlanIdList,resultSetPlanDOMImp,bundle);

		// Commit is reached only when no step threw, since every helper reports failure by
		// throwing.
		conn.commit();

	} catch (Exception e) {
		// conn is still null when the pool call itself failed, so there is nothing to roll back;
		// the original exception is rethrown unchanged.
		if (conn!=null)
			conn.rollback();
		throw e;
	} finally {
		// The connection goes back to the pool on both success and failure.
		gcgcPool.freeConnection(DB,(this.getClass().getName()+method.getMethodName()),conn);
		conn=null;	
	}
	return resultSetPlanDOMImp;
} // setPlan


/**
 * Inserta una entidad GcwmPlan
 */
private Long InsertPlan(Connection conn,String programId,String user,
	String planName,String planDescription,String developer,
	String version,String periodicity,
	String startTime,String endTime,ResultSetPlanDOMImp resultSetPlanDOMImp,ResourceBundle bundle) throws BusinessRuleException,Exception {

	GcwmPlan		plan;
	Date		currentDate;
	Long		planId=null;

	plan  = new GcwmPlan();

	/* Obligatorios */
	if (planName==null)
		handleBusinessError(null,ERR_CODE_EMPTY_PLAN_NAME,bundle);

	// The name check above sits outside this try, so a missing name reports code 11; any exception
	// inside, from id generation to the insert, reports the generic code 1.
	try { // ... Datos  básicos opcionales
		// newId assigns the key before the row is written, so the id placed in the result and
		// returned is fixed before insert.
		plan.newId();
		planId=new Long(plan.getPlanId());
		// Creation and update dates share this one timestamp, stored as a java.sql.Date.
		currentDate = new java.sql.Date((new java.util.Date()).getTime());
		
		plan.setCreateDate(currentDate);
		plan.setUpdateDate(currentDate);
		plan.setUpdateUser(user);
		plan.setUpdateProgram(programId);
		plan.setPlanName(planName);

		// Each optional field that is null in the request is written as an explicit null through
		// its setNull setter.
		if (planDescription==null) 
			plan.setNullPlanDescription();
		else 
			plan.setPlanDescription(planDescription);
		

		if (developer==null) 
			plan.setNullDeveloper();
		else 
			plan.setDeveloper(developer);

		if (version==null) 
			plan.setNullVersion();
		else 
			plan.setVersion(version);

		if (periodicity==null) 
			plan.setNullPeriodicity();
		else 
			plan.setPeriodicity(periodicity);

		if (startTime==null) 
			plan.setNullStartTime();
		else 
			plan.setStartTime(startTime);

		if (endTime==null) 
			plan.setNullEndTime();
		else 
			plan.setEndTime(endTime);

		/* Se inserta el registro en GcwmPlan */
		plan.insert(conn);

		// se indica en el objeto resultSetPlanDOMImp el número de plan (planId) 
		// creado, fecha de creación y lo campo optimistas
		// (recuperados de GcwmPlan)
		resultSetPlanDOMImp.setPlanId(planId);
		resultSetPlanDOMImp.setCreateDate(currentDate);
		resultSetPlanDOMImp.setUpdateDate(currentDate);
		// The lock value is read back from the plan object so the client can send it with its next
		// update.
		resultSetPlanDOMImp.setOptimistLock(plan.getOptimistLock());
	   	       
	} catch (Exception e) {
		handleBusinessError(e,ERR_CODE_INSERT_PLAN,bundle);
	}

	// A failed insert throws through handleBusinessError, so this value is returned only after a
	// successful insert.
	return planId;

} // InsertPlan

/**
 * Actualiza una entidad GcwmPlan
 */
private void UpdatePlan(Connection conn,String programId,String user, Long planId, String planName,
String planDescription,String developer,String version,
		String periodicity,String startTime,String endTime,
Long updateTime, ResultSetPlanDOMImp resultSetPlanDOMImp,ResourceBundle bundle) throws BusinessRuleException,Exception {

	GcwmPlan		plan=null;
	Date 	        currentDate=null;

	// Same required-name rule as on insert, reported with the same code 11 message.
	if (planName==null)
		throw new BusinessRuleException(bundle.getString((new Long(ERR_CODE_EMPTY_PLAN_NAME)).toString()),ERR_CODE_EMPTY_PLAN_NAME);

	try {
		// Lee el GCWM_PLAN al que hacen referencia los parámetros de entrada

		plan   = GcwmPlan.read(conn, planId);
		currentDate  = new Date ((new java.util.Date()).getTime());

		plan.setUpdateDate(currentDate);
		plan.setUpdateUser(user);
		plan.setUpdateProgram(programId);
		// The client's lock value is placed on the row before update, so the update carries the
		// version the client last saw rather than the one just read.
		plan.setOptimistLock(updateTime);
		plan.setPlanName(planName);

		if (planDescription==null) 
			plan.setNullPlanDescription();
		else 
			plan.setPlanDescription(planDescription);
		

		if (developer==null) 
			plan.setNullDeveloper();
		else 
			plan.setDeveloper(developer);

		if (version==null) 
			plan.setNullVersion();
		else 
			plan.setVersion(version);

		if (periodicity==null) 
			plan.setNullPeriodicity();
		else 
			plan.setPeriodicity(periodicity);

		if (startTime==null) 
			plan.setNullStartTime();
		else 
			plan.setStartTime(startTime);

		if (endTime==null) 
			plan.setNullEndTime();
		else 
			plan.setEndTime(endTime);

		
		plan.update(conn);
       	resultSetPlanDOMImp.setUpdateDate(currentDate);

		// Se recoge el optimistLock correcto
		plan = GcwmPlan.read(conn, planId);
		// The plan is read again after the update to obtain the lock value now stored, which the
		// client needs for its next change.
		resultSetPlanDOMImp.setOptimistLock(plan.getOptimistLock());

	} catch (GcgcCorruptedRegisterException e) {
	 	// A corrupted-register failure keeps its own message and is tagged with code -1 instead of
	 	// the generic update code 2.
	 	handleBusinessError(e, e.getMessage());
 	} catch (Exception e)  {
		handleBusinessError(e,ERR_CODE_UPDATE_PLAN,bundle);
	} 

} // UpdatePlan

/**
 * Borra una entidad GcwmActivityPlan
 *
 */
private void DeleteActivityPlan(Connection conn,Vector deleteActivityPlan,ResourceBundle bundle) throws BusinessRuleException,Exception {

		GcwmActivityPlan activityPlan	=null;
		int				countIds;

		try {
			countIds=0;
			// Each id is read and then deleted in list order; the first failure throws out of the
			// loop and aborts the request, so setPlan rolls back the deletions already made.
			while (countIds < deleteActivityPlan.size()) {
				activityPlan = GcwmActivityPlan.read (conn,(Long) deleteActivityPlan.elementAt(countIds));
				activityPlan.delete(conn);
				countIds++;
			}
		} catch (GcgcCorruptedRegisterException e) {
	 		handleBusinessError(e, e.getMessage());
 		} catch (Exception e) {
			handleBusinessError(e,ERR_CODE_DELETE_ACTIVITY_PLAN,bundle);
		} 
 
	} // DeleteActivityPlan

/**
 *  Borra una entidad GcwmPrecondition
 */
private void DeletePrecondition(Connection conn,Vector deletePrecondition,ResourceBundle bundle) throws BusinessRuleException,Exception { 

		GcwmPrecondition pre	=null;
		int				countIds;

		try {
			countIds=0;
			// Same read-then-delete loop as for activity plans, reporting code 4 for failures
			// other than a corrupted register.
			while (countIds < deletePrecondition.size()) {
				pre = GcwmPrecondition.read (conn,(Long) deletePrecondition.elementAt(countIds));
				pre.delete(conn);
				countIds++;
			}
		} catch (GcgcCorruptedRegisterException e) {
	 		handleBusinessError(e, e.getMessage());
 		} catch (Exception e) {
			handleBusinessError(e,ERR_CODE_DELETE_PRECONDITION,bundle);
		} 
 
	} // DeletePrecondition

/**
 * Borra una entidad GcwmWorkflowPlan
 */
private void DeleteWorkflowPlan(Connection conn,Vector deleteWorkflowPlan,ResourceBundle bundle) throws BusinessRuleException,Exception {
		GcwmWorkflowPlan workflowPlan	=null;
		int				countIds;
		try {
			countIds=0;
			// Same read-then-delete loop, reporting code 5 for failures other than a corrupted
			// register.
			while (countIds < deleteWorkflowPlan.size()) {
				workflowPlan = GcwmWorkflowPlan.read (conn,(Long) deleteWorkflowPlan.elementAt(countIds));
				workflowPlan.delete(conn);
				countIds++;
			}
		} catch (GcgcCorruptedRegisterException e) {
	 		handleBusinessError(e, e.getMessage());
 		} catch (Exception e) {
			handleBusinessError(e,ERR_CODE_DELETE_WORKFLOW_PLAN,bundle);
		} 
	
	} // DeleteWorkflowPlan

/**
 * Actualiza una entidad GcwmWorkflowPlan
 */
private void UpdateWorkflowPlan(Connection conn,String programId,String user,Vector updateWorkflowPlanStruct,ResourceBundle bundle) throws BusinessRuleException,Exception {

		int				countIds;
		
		UpdateWorkflowPlanStruct line=null;
		Long		workflowPlanId=null;
		String		hostName=null;

		GcwmWorkflowPlan workflowPlan = null;
		Date currentDate=null;

		countIds=0;
		while (countIds < updateWorkflowPlanStruct.size()) {
			line = (UpdateWorkflowPlanStruct) updateWorkflowPlanStruct.elementAt(countIds);
			workflowPlanId=line.getWorkflowPlanId();
			hostName=line.getHostName();
			try {
			workflowPlan = GcwmWorkflowPlan.read (conn,workflowPlanId);
			
			// Only the host name and the audit fields change; a null host name clears the column.
			if (hostName==null)
				workflowPlan.setNullHostName();
			else
				workflowPlan.setHostName(hostName);

			currentDate = new Date ((new java.util.Date()).getTime());
			workflowPlan.setUpdateDate(currentDate);
			workflowPlan.setUpdateUser(user);
			workflowPlan.setUpdateProgram(programId);
			workflowPlan.update(conn);
			} catch (GcgcCorruptedRegisterException e) {
		 		handleBusinessError(e, e.getMessage());
 			} catch (Exception e) {
				handleBusinessError(e,ERR_CODE_UPDATE_WORKFLOW_PLAN,bundle);
			} 
			countIds++;
		} // while

	}	/* UpdateWorkflowPlan */

/**
 * Actualiza una entidad GcwmActivityPlan
 */
private void UpdateActivityPlan(Connection conn,String programId,String user,Vector updateActivityPlanStruct,ResourceBundle bundle) throws BusinessRuleException,Exception {
		int				countIds;

		UpdateActivityPlanStruct line=null;

		Long	activityPlanId	=null;
		String	hostName=null;
		Long	numInstances=null;	

		GcwmActivityPlan activityPlan = null;
		Date currentDate=null;

		countIds=0;
		while (countIds < updateActivityPlanStruct.size()) {
			line = (UpdateActivityPlanStruct) updateActivityPlanStruct.elementAt(countIds);
			activityPlanId=line.getActivityPlanId();
			hostName=line.getHostName();
			numInstances=line.getNumInstances();

			// Unlike the workflow-plan host, both fields are required here; these checks run
			// before the try, so they report codes 12 and 13 rather than code 7.
			if (hostName==null)
				handleBusinessError(null,ERR_CODE_HOSTNAME_ACTIVITY_PLAN_EMPTY,bundle);

			if (numInstances==null)
				handleBusinessError(null,ERR_CODE_NUM_INSTANCES_ACTIVITY_PLAN_EMPTY,bundle);

			try {

			activityPlan = GcwmActivityPlan.read (conn,activityPlanId);
			activityPlan.setHostName(hostName);
			activityPlan.setNumInstances(numInstances);

			currentDate = new Date ((new java.util.Date()).getTime());
			activityPlan.setUpdateDate(currentDate);
			activityPlan.setUpdateUser(user);
			activityPlan.setUpdateProgram(programId);
			activityPlan.update(conn);

			} catch (GcgcCorruptedRegisterException e) {
		 		handleBusinessError(e, e.getMessage());
 			} catch (Exception e) {
				handleBusinessError(e,ERR_CODE_UPDATE_ACTIVITY_PLAN,bundle);
			} 
			countIds++;
		} // while
		
	} // UpdateActivityPlan

/**
 * Inserta una entidad GcwmWorkflowPlan
 */
private Hashtable InsertWorkflowPlan(Connection conn,String programId,String user, long planId, Vector insertWorkflowPlanStruct,ResultSetPlanDOMImp resultSetPlanDOMImp,ResourceBundle bundle) throws BusinessRuleException,Exception {

		int					countIds;
		GcwmWorkflowPlan	workflowPlan;
		Long				workflowPlanId;
		Date				currentDate;
		InsertWorkflowPlanStruct	line=null;
		Long				workflowId;
		String				hostName;
		Hashtable			workflowPlanIdList=null; // para obtener luego el workflowPlanId del parámetro <workflowId> 


		// Maps each inserted workflow id to its new workflow plan id. With a duplicate workflow id
		// the later entry replaces the earlier one, so lookups get the last inserted plan; a null
		// workflow id makes Hashtable.put throw, which is reported as code 8.
		workflowPlanIdList= new Hashtable();

		countIds=0;
		while (countIds < insertWorkflowPlanStruct.size()) {

		line = (InsertWorkflowPlanStruct) insertWorkflowPlanStruct.elementAt(countIds);
		workflowId=line.getWorkflowId();
		hostName=line.getHostName();

		try { // Datos  básicos opcionales
			workflowPlan  = new GcwmWorkflowPlan();
			workflowPlan.newId();
			workflowPlanId=new Long(workflowPlan.getWorkflowPlanId());
			currentDate = new Date((new java.util.Date()).getTime());
			workflowPlan.setCreateDate(currentDate);
			// The update date is taken from a second clock reading, so it can be a few
			// milliseconds later than the creation date.
			currentDate = new Date((new java.util.Date()).getTime());
			workflowPlan.setUpdateDate(currentDate);
			workflowPlan.setUpdateUser(user);
			workflowPlan.setUpdateProgram(programId);
			workflowPlan.setPlanId(planId);
			workflowPlan.setWorkflowId(workflowId);
			if (hostName==null)
				workflowPlan.setNullHostName();
			else
				workflowPlan.setHostName(hostName);
			// A new workflow plan is always stored with a null time-out.
			workflowPlan.setNullTimeOut();

			/* Se inserta el registro en GcwmWorkflowPlan */
			workflowPlan.insert(conn);
			workflowPlanIdList.put(workflowId,workflowPlanId);

       		resultSetPlanDOMImp.insertWorkflowPlan(workflowPlanId,workflowId);
  			// The counter advances only after a successful insert; on failure handleBusinessError
  			// throws out of the loop instead.
  			countIds++;
		} catch (Exception e) {
			handleBusinessError(e,ERR_CODE_INSERT_WORKFLOW_PLAN,bundle);
		} 
	   	       
	} // while

	return workflowPlanIdList;
	
	} /* InsertWorkflowPLan */

/**
 * Inserta una entidad GcwmPrecondition
 */
private void InsertPrecondition(Connection conn,String programId,String user, Vector insertPreconditionStruct, Hashtable workflowPlanIdList,ResultSetPlanDOMImp resultSetPlanDOMImp,ResourceBundle bundle) throws BusinessRuleException,Exception {
	int						countIds; /* Indice helper para recorrer insertPreconditionStruct */
	GcwmPrecondition		pre;
	Long					preconditionId;
	Date					currentDate;
	InsertPreconditionStruct line=null;
	Long					previousWorkflowId=null;
	Long					workflowId=null; /* Id del workflow al que apunta la precondición */
	Long					workflowPlanId=null;

	// The whole loop is inside one try, so any failure, including a bad cast or a failed insert,
	// is reported as code 9.
	try {
	countIds=0;
	while (countIds < insertPreconditionStruct.size()) {

		line = (InsertPreconditionStruct) insertPreconditionStruct.elementAt(countIds);
		previousWorkflowId=line.getPreviousWorkflowId();
		workflowPlanId=line.getWorkflowPlanId();
		workflowId=line.getWorkflowId();

		/* Si workflowPlanId == null ==> tengo un workflowId */
		if (workflowPlanId==null) {
			// Rows without a workflow plan id refer to a workflow inserted in this request; for
			// example, if workflow 7 was inserted as workflow plan 120, a precondition with
			// workflowId 7 is stored with workflow plan id 120.
			workflowPlanId=(Long)workflowPlanIdList.get(workflowId);
		}

		pre  = new GcwmPrecondition();
		pre.newId();
		preconditionId=new Long(pre.getPreconditionId());
		currentDate = new Date((new java.util.Date()).getTime());
		pre.setCreateDate(currentDate);
		currentDate = new Date((new java.util.Date()).getTime());
		pre.setUpdateDate(currentDate);
		pre.setUpdateUser(user);
		pre.setUpdateProgram(programId);
		pre.setPreviousWfId(previousWorkflowId);
		pre.setWorkflowPlanId(workflowPlanId);

		/* Se inserta el registro en GcwmPrecondition */
		pre.insert(conn);
      	// The result carries the workflow id as sent, which may be null when the row supplied a
      	// workflow plan id directly.
      	resultSetPlanDOMImp.insertPrecondition(preconditionId,previousWorkflowId,workflowId);
  		countIds++;
	} // while

	} catch (Exception e) {
			handleBusinessError(e,ERR_CODE_INSERT_PRECONDITION,bundle);
	} 

}

/**
 * Inserta una entidad GcwmActivityPlan
 */
private void InsertActivityPlan(Connection conn,String programId,String user, Vector insertActivityPlanStruct , Hashtable workflowPlanIdList, ResultSetPlanDOMImp resultSetPlanDOMImp,ResourceBundle bundle) throws BusinessRuleException,Exception {

	int						countIds;
	GcwmActivityPlan		activityPlan;
	Long					activityPlanId;
	Date					currentDate;
	InsertActivityPlanStruct line=null;
	Long					workflowPlanId;
	Long					workflowId; // para buscar el workflowPlanId en la tabla
	Long					activityId;
	String					hostName;
	Long					numInstances;

	countIds=0;
	while (countIds < insertActivityPlanStruct.size()) {
		line = (InsertActivityPlanStruct) insertActivityPlanStruct.elementAt(countIds);
		workflowPlanId=line.getWorkflowPlanId();
		workflowId=line.getWorkflowId();
		activityId=line.getActivityId();
		hostName=line.getHostName();
		numInstances=line.getNumInstances();


		// These checks sit before the try, so a missing host or instance count reports codes 12
		// and 13 rather than code 10.
		if (hostName==null)
			handleBusinessError(null,ERR_CODE_HOSTNAME_ACTIVITY_PLAN_EMPTY,bundle);

		if (numInstances==null)
			handleBusinessError(null,ERR_CODE_NUM_INSTANCES_ACTIVITY_PLAN_EMPTY,bundle);
		

		try { // Datos  básicos 
			// Same lookup as for preconditions: a row with only a workflow id gets the workflow
			// plan id generated earlier in this request.
			if (workflowPlanId==null) {
				workflowPlanId=(Long)workflowPlanIdList.get(workflowId);
			}
			activityPlan  = new GcwmActivityPlan();
			activityPlan.newId();
			activityPlanId=new Long(activityPlan.getActivityPlanId());
			currentDate = new Date((new java.util.Date()).getTime());
			activityPlan.setCreateDate(currentDate);
			currentDate = new Date((new java.util.Date()).getTime());
			activityPlan.setUpdateDate(currentDate);
			activityPlan.setUpdateUser(user);
			activityPlan.setUpdateProgram(programId);
			activityPlan.setWorkflowPlanId(workflowPlanId);
			activityPlan.setActivityId(activityId);
			activityPlan.setHostName(hostName);
			activityPlan.setNumInstances(numInstances);

			/* Se inserta el registro en GcwmActivityPlan */
			activityPlan.insert(conn);

       		resultSetPlanDOMImp.insertActivityPlan(activityPlanId,workflowId,activityId,hostName);
  			countIds++;
		} catch (Exception e) {
			handleBusinessError(e,ERR_CODE_INSERT_ACTIVITY_PLAN,bundle);
		} 
	   	       
	} // while

	} /*InsertActivityPlan*/

	/**
	 * Always throws: it logs the cause's message when there is one, then raises a
	 * BusinessRuleException with the bundle text for the code, so code 13 yields the message under
	 * key "13". Code after a call to it does not run.
	 */
	private void handleBusinessError(Exception e, long errorCode, ResourceBundle bundle) throws BusinessRuleException,Exception {
	
		if (e!=null) {
			Tracer.getInstance().log(e.getMessage());
		}
		throw new BusinessRuleException (bundle.getString((new Long(errorCode)).toString()), errorCode);
	}	

	/**
	 * Variant for a message already at hand, such as a corrupted-register exception's own text; it
	 * always uses code -1.
	 */
	private void handleBusinessError(Exception e, String message) throws BusinessRuleException,Exception {
	
		if (e!=null) {
			Tracer.getInstance().log(e.getMessage());
		}
		throw new BusinessRuleException (message, DB_ERR_CODE);
	}	

} // class GcwmPlanMaintenance
