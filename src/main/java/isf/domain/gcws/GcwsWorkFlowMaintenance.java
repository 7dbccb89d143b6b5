package isf.domain.gcws;

import isf.db.Pool;
import isf.persistence.GcgcCorruptedRegisterException;
import isf.persistence.gcwm.GcwmActivityPlan;
import isf.persistence.gcws.GcwsActivity;
import isf.persistence.gcws.GcwsActivityDesign;
import isf.persistence.gcws.GcwsRules;
import isf.persistence.gcws.GcwsRulesDesign;
import isf.persistence.gcws.GcwsTask;
import isf.persistence.gcws.GcwsWorkflow;
import isf.persistence.gcws.GcwsWorkflowDesign;
import isf.servlets.BusinessRuleException;
import isf.servlets.Country;
import isf.servlets.Language;
import isf.servlets.Method;
import isf.servlets.Request;
import isf.servlets.Result;
import isf.servlets.Service;
import isf.servlets.User;
import isf.servlets.gcws.RequestSetDesignSchemeWithProduction;
import isf.servlets.gcws.RequestWfMntPassScheme;
import isf.servlets.gcws.RequestWfMntSetScheme;
import isf.servlets.gcws.ResultPassDesignSchemeToProductionDOMImp;
import isf.servlets.gcws.ResultSetDesignSchemeDOMImp;
import isf.servlets.gcws.ResultSetDesignSchemeWithProductionDOMImp;
import isf.util.log.Log;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This object process a  request to maintain the workflow definition. 
 * It can set the design to be the actual definition oproduction (workflow)  
 * and creates a production workflow with the design diagarm, or 
 * it can set the design diagram to be the actual state of the production diagram
 */
public final  class GcwsWorkFlowMaintenance  implements Service {

	
	//Configurable constants
	/**
	 * Constant defines the data base's configuration profile name
	 */
	private final static String DB_PROFILE_NAME=WorkflowProperties.getDBProfile();
	/**
	 * Constant defines the request Method name for setting the scheme
	 */
	private final static String SET_DESIGN_SCHEME_METHOD_NAME="setDesignScheme";
	/**
	 * Constant defines the request Method name for passing the scheme to production state
	 */
	private final static String PASS_DESIGN_SCHEME_TO_PRODUCTION_METHOD_NAME="passDesignSchemeToProduction";
	/**
	 * Constant defines the request Method name for building the scheme with the production data 
	 */
	private final static String SET_DESIGN_SCHEME_WITH_PRODUCTION_METHOD_NAME="setDesignSchemeWithProduction";
	/**
	 * Constant defines the data base's WorkflowDesign table name  
	 */
	private final static String WORKFLOW_DESIGN_TABLE_NAME=GcwsWorkflowDesign.class.getName();
	/**
	 * Constant defines the data base's RulesDesign table name  
	 */
	private final static String RULES_DESIGN_TABLE_NAME=GcwsRulesDesign.class.getName();
	/**
	 * Constant defines the data base's ActivityDesign table name  
	 */
	private final static String ACTIVITY_DESIGN_TABLE_NAME=GcwsActivityDesign.class.getName();
	/**
	 * Constant defines the nonexistent id value
	 */
	private final static int NO_ID=-1;
	
	//Business error codes
	//Depends on language code
	/**
	 * Constant defines the error code when the workflow name is not specified  
	 */
	public final static long ERROR_NO_WF_NAME=-1;
	/**
	 * Constant defines the error code when the request method name is incorrect
	 */
	public final static long ERROR_WRONG_METHOD_NAME=-2;
	/**
	 * Constant defines the error code when the workflow id is not specified  
	 */
	public final static long ERROR_NO_WF_ID=-3;
	/**
	 * Constant defines the error code when the workflow is not found
	 */
	public final static long ERROR_NO_WF=-4;
	/**
	 * Constant defines the error code when the activity code is duplicated
	 */
	public final static long ERROR_DUPLICATED_CODE=-5;
	/**
	 * Constant defines the error code when there is a  database error 
	 */
	public final static long ERROR_DB=-6;
	
	/**
	 * Constant defines the error code when a rule is wrong 
	 */
	public final static long ERROR_WORNG_RULE=-7;
	
	/**
	 * Constant defines the initial sequence value
	 */
	private final static int INITIAL_SEQUENCE_VALUE=0;	
	
	
	/**
	 * Creates a tracer to log execution
	 */
	private isf.util.Tracer tracer = isf.util.Tracer.getInstance(); 
	
	
	/**
	 * Executes a requested process
	 * @param request  the object that implements the interface <code>Request</code> which
	 * specifies the request data
	 * @return an object that implements the interfaces <code>Result</Code> containing the
	 *  result data
	 * @throws BusinessRuleException  <code>java.lang.Exception</code> to specify a business 
	 *  rule violation encapsulating
	 * @throws Exception  <code>java.lang.Exception</code> to specify a system error encapsulating
	 */
	public Result execute(Request request) 	throws BusinessRuleException,Exception{
		Log.getInstance().detail("OptimumWF implementation");
		
		RequestWfMntSetScheme requestWfMntSetScheme=null;
		RequestWfMntPassScheme requestWfMntPassScheme=null;
		RequestSetDesignSchemeWithProduction requestSetDesignSchemeWithProduction=null;
		Pool pool=null;
		Language language;
		Country country;
		ResourceBundle bundle;
		Result result;
		String method;
	
		pool=Pool.getInstance();
		language=request.getLanguage();
		country=request.getCountry();
		// Messages are built in the language and country of the request.
		bundle=ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowMaintenanceBundle",new Locale(language.getLanguageCode(),country.getCountryCode()));
		
		method=request.getMethod().getMethodName();
		
		// The request object must be of the class that matches its method name. A mismatch makes
		// the cast fail with a ClassCastException.
		if(method.compareTo(SET_DESIGN_SCHEME_METHOD_NAME)==0){
			requestWfMntSetScheme=(RequestWfMntSetScheme)request;
			result=setDesignScheme(pool,bundle,requestWfMntSetScheme);
			
		 }else
		 		if(method.compareTo(PASS_DESIGN_SCHEME_TO_PRODUCTION_METHOD_NAME)==0){
		   			requestWfMntPassScheme=(RequestWfMntPassScheme)request;
		   			result=passDesignSchemeToProduction(pool,bundle,requestWfMntPassScheme);   
		
		 		}else
		 				if(method.compareTo(SET_DESIGN_SCHEME_WITH_PRODUCTION_METHOD_NAME)==0){
		   					requestSetDesignSchemeWithProduction=(RequestSetDesignSchemeWithProduction)request;
		   					result=setDesignSchemeWithProduction(pool,bundle,requestSetDesignSchemeWithProduction);   
						}else{
					  			//Invalid argument
					  			tracer.log("GcwsWorkFlowMaintenance.execute. ERROR: Wrong method name NAME="+method);
					  			// Messages are looked up in the bundle by the error code as text.
					  			// For example, ERROR_WRONG_METHOD_NAME gives the key "-2".
					  			throw new BusinessRuleException(bundle.getString(new Long(ERROR_WRONG_METHOD_NAME).toString()),ERROR_WRONG_METHOD_NAME);
					 		}

		return result;
		
		
	}//execute


	/**
	 * Passes the design workflow scheme to the production workflow scheme<br>
	 * Responsabilities:<br>
	 * <ul>
	 * 	<li>Delete the current production workflow</li>
	 *  <li>Build the production workflow with the design</li>
	 * </ul>
	 * @param pool the data base's <code> isf.db.Pool</code> conection pool
	 * @param bundle the program messages <code>ResourceBundle</code>
	 * @param requestWfMntPassScheme the object that encapsulates the request data
	 * @return a ResultPassDesignSchemeToProductionDOMImp object that encapsulates the
	 * result data
	 */
	private Result passDesignSchemeToProduction(		
											Pool pool,
											ResourceBundle bundle,
											RequestWfMntPassScheme requestWfMntPassScheme) 											
											throws 
											BusinessRuleException,
											Exception
	{
		Connection conn=null;
		Long designWorkflowId;
		int i;
		int length;
		GcwsWorkflowDesign design=null;
		Vector activitiesDesign=null;
		Vector rulesDesign=null;
		Vector rules;
		Vector activities;
		GcwsWorkflow workflow;
		GcwsActivityDesign activityDesign=null;
		boolean found;
		long activitymId;
		GcwsActivity activity;
		boolean create;
		GcwsDate currentDate; 
		User user;
		Method method;
		
		//Date and time
		currentDate=GcwsDate.now(TimeZone.getDefault(), Locale.getDefault());
		
		user=requestWfMntPassScheme.getUser();
		method=requestWfMntPassScheme.getMethod();
		
		// Without a design id nothing is read and no connection is taken.
		designWorkflowId=requestWfMntPassScheme.getDesignWorkflowId();
		if(designWorkflowId==null){
			//No diagram id
			tracer.log("GcwsWorkFlowMaintenance.passDesignSchemeToProduction. ERROR: DIAGRAM_ID=NULL");
			throw new BusinessRuleException(bundle.getString(new Long(GcwsWorkFlowMaintenance.ERROR_NO_WF_ID).toString()),GcwsWorkFlowMaintenance.ERROR_NO_WF_ID);
			
		}//if
		
		conn=pool.getConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME);
		// Auto-commit is off, so all the deletes, updates and inserts below land together at the
		// commit, or are undone by the rollback in the handlers.
		conn.setAutoCommit(false);
		try{
			design=GcwsWorkflowDesign.read(conn,designWorkflowId);
			if(design==null)
			{
				//The design workflow diagram doesn't exist
				tracer.log("GcwsWorkFlowMaintenance.passDesignSchemeToProduction  ERROR: design workflow diagram not found DIAGRAM_ID="+designWorkflowId);
				pool.freeConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME,conn);
				conn=null;
				throw new BusinessRuleException(bundle.getString(new Long(GcwsWorkFlowMaintenance.ERROR_NO_WF).toString()),GcwsWorkFlowMaintenance.ERROR_NO_WF);
			}	
			activitiesDesign=GcwsActivityDesign.search(conn,"WORKFLOW_DESIGN_ID = "+designWorkflowId,null);
			rulesDesign=GcwsRulesDesign.search(conn,"WORKFLOW_DESIGN_ID = "+designWorkflowId,null);
			
			// The production workflow shares its id with the design workflow, so the design id is
			// used to find it. When no production workflow exists yet, one is created under that
			// same id.
			workflow=GcwsWorkflow.read(conn,designWorkflowId);
			if(workflow==null)
			{
				create=true;
				workflow=new GcwsWorkflow();
			}else
			{
				//Delete all
				create=false;
						
				// All production rules are removed before any activity is changed, and they are
				// rebuilt later from the design rules. This way no old rule is left pointing at an
				// activity deleted below.
				rules=GcwsRules.search(conn,"WORKFLOW_ID = "+designWorkflowId,null);
				for(i=0, length=rules.size();i<length;i++)
				{
					((GcwsRules)rules.elementAt(i)).delete(conn);
				}
				
				activities=GcwsActivity.search(conn,"WORKFLOW_ID = "+designWorkflowId,null);
				
				// Each production activity is matched by id against the design list. A match is
				// updated in place, so it keeps its id and the tasks and plans tied to it, and it
				// is taken out of both lists. After the loop, activities holds only production
				// activities missing from the design, and activitiesDesign holds only design
				// activities new to production. Example: production 10, 11, 12 and design 11, 13
				// leave 10 and 12 to delete and 13 to insert, with 11 updated.
				for(i=0, length=activities.size();i<length;i++){
					activity=(GcwsActivity)activities.elementAt(i);
					activitymId=activity.getActivityId();
					found=false;
					
					
					for(int j=0,lengthj=activitiesDesign.size();j<lengthj;j++)
					{
						activityDesign=(GcwsActivityDesign)activitiesDesign.elementAt(j);
						if(activitymId==activityDesign.getActivityId())
						{

							found=true;
							activitiesDesign.remove(j);
							break;
					
						}//if
								
					}//for
					
					if(found)
					{
						//Replace a old activity
						activities.remove(i);
						i--;
						length--;
							
								
						activity.setUpdateDate(currentDate.getSQLDate());
						activity.setUpdateUser(""+user.getId());
						activity.setUpdateProgram(method.getMethodName());

						activity.setActivityName(activityDesign.getActivityName());
						activity.setCodeUser(activityDesign.getCodeUser());
						activity.setImplementationClass(activityDesign.getImplementationClass());
						// Passing a design resets the sequence to INITIAL_SEQUENCE_VALUE and the
						// first and last items to 0, for updated and inserted activities alike.
						activity.setActivitySequence(INITIAL_SEQUENCE_VALUE);
						activity.setFirstItem(0);
						activity.setLastItem(0);
						activity.update(conn);
			
					}//if
						
					
				}//for 
				
				
					
				//it must be at the end	
				//Delete the activities if they don't exist any more
				
				for(i=0,length=activities.size();i<length;i++){
					// This runs only after the matching loop has ended, because only then does the
					// list hold just the unmatched activities. Each one goes together with its
					// tasks and activity plans.
					delActivity((GcwsActivity)activities.elementAt(i),conn);
					
				}//for
						
			}//if
						
			
			workflow.setUpdateDate(currentDate.getSQLDate());
			workflow.setUpdateUser(""+user.getId());
			workflow.setUpdateProgram(method.getMethodName());
			workflow.setWorkflowName(design.getWorkflowName());
			workflow.setDescription(design.getDescription());
			workflow.setDeveloper(design.getDeveloper());
			workflow.setVersion(design.getVersion());
			
			if(create)
			{
				workflow.setWorkflowId(designWorkflowId.longValue());
				workflow.setCreateDate(currentDate.getSQLDate());
				workflow.insert(conn);
				
			}else
				workflow.update(conn);
			
			
			//Insert new activities
			for(i=0,length=activitiesDesign.size();i<length;i++)
			{
				activityDesign=(GcwsActivityDesign)activitiesDesign.elementAt(i);
				activity=new GcwsActivity();
				activity.setCreateDate(currentDate.getSQLDate());
				activity.setUpdateDate(currentDate.getSQLDate());
				activity.setUpdateUser(""+user.getId());
				activity.setUpdateProgram(method.getMethodName());
				// Production activities keep the design activity ids, which is what lets the next
				// pass match them by id.
				activity.setActivityId(activityDesign.getActivityId());
				activity.setWorkflowId(designWorkflowId.longValue());
				activity.setActivityName(activityDesign.getActivityName());
				activity.setCodeUser(activityDesign.getCodeUser());
				activity.setImplementationClass(activityDesign.getImplementationClass());
				activity.setActivitySequence(INITIAL_SEQUENCE_VALUE);
				activity.setFirstItem(0);
				activity.setLastItem(0);
				activity.insert(conn);
				
			}//for		
					
			
			//Insert rules
			for(i=0,length=rulesDesign.size();i<length;i++)
			{
				GcwsRulesDesign rd;
				
				rd=(GcwsRulesDesign)rulesDesign.elementAt(i);
				
				GcwsRules r=new GcwsRules();
				
				// Rule ids and the source and target activity ids are copied unchanged. They
				// resolve because the activities above took the design activity ids.
				r.setRuleId(rd.getRuleId());
				r.setCreateDate(currentDate.getSQLDate());
				r.setUpdateDate(currentDate.getSQLDate());
				r.setUpdateUser(""+user.getId());
				r.setUpdateProgram(method.getMethodName());
				r.setWorkflowId(designWorkflowId.longValue());
				r.setSourceActivityId(rd.getSourceActivityId());
				r.setTargetActivityId(rd.getTargetActivityId());
				r.setRuleExpression(rd.getRuleExpression());
				r.insert(conn);
			
			}//for
			
			
			//Update design diagram ids
			design=GcwsWorkflowDesign.read(conn,designWorkflowId);
			design.setUpdateDate(currentDate.getSQLDate());
			
			// Records on the design the id of the production workflow it was passed to, which is
			// the design id itself.
			design.setWorkflowId(designWorkflowId.longValue());
			design.update(conn);
			
			//Commits the update data base work
			conn.commit();
			
			//Ends the data base work
			pool.freeConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME,conn);
			conn=null;
			
		}catch(SQLException e){
			e.printStackTrace();
			conn.rollback();
			pool.freeConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME,conn);
			conn=null;
			tracer.log(e.getMessage());
			throw new BusinessRuleException(bundle.getString(new Long(GcwsWorkFlowMaintenance.ERROR_DB).toString()),GcwsWorkFlowMaintenance.ERROR_DB);
		 											
		}catch(Exception e){
			//Bussiness rules error
			//The connection is already released when the design diagram is not found
			if(conn!=null){
				// Other exceptions, business rule ones included, are rolled back and rethrown
				// unchanged so they keep their own code.
				conn.rollback();
				pool.freeConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME,conn);
				conn=null;
			}
			throw e;
		}//try
		
		ResultPassDesignSchemeToProductionDOMImp resultPassDesignSchemeToProductionDOMImp=new ResultPassDesignSchemeToProductionDOMImp();
		resultPassDesignSchemeToProductionDOMImp.setMethod(method);
		resultPassDesignSchemeToProductionDOMImp.setWorkflowId(designWorkflowId.longValue());
		tracer.log("GcwsWorkFlowMaintenance.passDesignSchemeToProduction. OK. WORKFLOW_ID="+designWorkflowId);
		return resultPassDesignSchemeToProductionDOMImp;
			
		
		
	}//passDesignSchemeToProduction
										


	/**
	 * Deletes a production workflow activity with its tasks and activity plans
	 * @param activity the activity
	 * @param conn the data base connection 
	 */
	private static void delActivity(GcwsActivity activity,
									Connection conn
										)
										throws
										SQLException,
										GcgcCorruptedRegisterException{
										
		// The activity's tasks and activity plans are deleted before the activity itself. Both are
		// found by ACTIVITY_ID.
		Vector tasks;
		Vector activityPlans;
		int i;
		int j;
		int length;
		GcwsTask task;
		
		long activityId=activity.getActivityId();
		String criteria="ACTIVITY_ID = "+activityId;
	
		tasks=GcwsTask.search(conn,criteria,null);
	
		for(i=0, length=tasks.size();i<length;i++){	
			task=(GcwsTask)tasks.elementAt(i);
	    	task.delete(conn);
		}
	
		activityPlans=GcwmActivityPlan.search(conn,criteria,null);
	
		for(j=0, length=activityPlans.size();j<length;j++){
	 		((GcwmActivityPlan)activityPlans.elementAt(j)).delete(conn);
		}//for
		
			activity.delete(conn);
			
	}//delActivity
	
	
	/**
	 * Sets the workflow design scheme. If the workflow not exist it is created<br>
	 * Responsabilities:<br>
	 * <ul>
	 * 	<li>If the workflow not exist is created the workflow base data  in the table WorkflowDesign</li>
	 *  <li>If the workflow exists, updates its base data and deletes its former design relationships and rules</li>
	 *  <li>Updates the rules design and activities design data tables</li>
	 * </ul>
	 * @param pool the data base's <code> isf.db.Pool</code> conection pool
	 * @param bundle the program messages <code>ResourceBundle</code>
	 * @param requestWfMntSetScheme the object that encapsulates the request data
	 * @return a ResultSetDesignSchemeDOMImp object that encapsulates the
	 * result data
	 */
	private Result setDesignScheme(		Pool pool,
										ResourceBundle bundle,
										RequestWfMntSetScheme requestWfMntSetScheme) 											
										throws 
										BusinessRuleException,
										Exception
	{
		tracer.log("GcwsWorkFlowMaintenance.setDesignScheme. Begin");
		
		
		Connection conn=null;
		Long workflowId;
		boolean creating;
		long designWorkflowId;
		String workflowName;
		String workflowDescription;
		String workflowDeveloper;
		String workflowVersion;
		GcwsWorkflowDesign workflowDesign;
		Hashtable activityIds;
		User user;
		Method method;
		GcwsDate currentDate;

		//Detect if it is creating or not
		workflowId=requestWfMntSetScheme.getWorkflowId();
		// A null workflow id means a new design is created with a generated id. Any other value
		// must name an existing design, or ERROR_NO_WF is thrown.
		if(workflowId==null)
		{
			//The workflow is not defined,  it is created
			creating=true;
		}else
			//The workflow already is defined in the data base
			creating=false;
		
		workflowName=requestWfMntSetScheme.getWorkflowName();
		// The name is the only required field. Description, developer and version default to an
		// empty string.
		if(workflowName==null)
		{
			//No workflow name
			throw new BusinessRuleException(bundle.getString(new Long(GcwsWorkFlowMaintenance.ERROR_NO_WF_NAME).toString()),GcwsWorkFlowMaintenance.ERROR_NO_WF_NAME);
		
		}
		workflowDescription=requestWfMntSetScheme.getWorkflowDescription();
		if(workflowDescription==null)
			workflowDescription="";
		
		workflowDeveloper=requestWfMntSetScheme.getWorkflowDeveloper();
		if(workflowDeveloper==null)
			workflowDeveloper="";
		
		workflowVersion=requestWfMntSetScheme.getWorkflowVersion();
		if(workflowVersion==null)
			workflowVersion="";
		
		user=requestWfMntSetScheme.getUser();
		method=requestWfMntSetScheme.getMethod();
		
		//Date and time for a new object
		currentDate=GcwsDate.now(TimeZone.getDefault(), Locale.getDefault());
		
		//Starts begin block
		conn=pool.getConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME);
		conn.setAutoCommit(false);
		try
		{
			//Updates the workflow base data
			
			if(creating)
			{
				workflowDesign=new GcwsWorkflowDesign();
				
				workflowDesign.newId();
				designWorkflowId=workflowDesign.getWorkflowDesignId();
				
				workflowDesign.setUpdateDate(currentDate.getSQLDate());
				workflowDesign.setCreateDate(currentDate.getSQLDate());
				workflowDesign.setUpdateUser(""+user.getId());
				workflowDesign.setUpdateProgram(method.getMethodName());
				workflowDesign.setWorkflowName(workflowName);
				
				if(workflowDescription!=null)workflowDesign.setDescription(workflowDescription);
				
				if(workflowDeveloper!=null)workflowDesign.setDeveloper(workflowDeveloper);
				
				if(workflowVersion!=null)workflowDesign.setVersion(workflowVersion);
				
				workflowDesign.insert(conn);	
				
				
			}else
			{
				
				//Update the workflow base data
				designWorkflowId=workflowId.longValue();
				
				workflowDesign=GcwsWorkflowDesign.read(conn,designWorkflowId);
				if(workflowDesign==null){
					//The design workflow diagram doesn't exist
					tracer.log("GcwsWorkFlowMaintenance.setDesignScheme  ERROR: design workflow diagram not found DIAGRAM_ID="+workflowId.longValue());
					pool.freeConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME,conn);
					conn=null;
					throw new BusinessRuleException(bundle.getString(new Long(GcwsWorkFlowMaintenance.ERROR_NO_WF).toString()),GcwsWorkFlowMaintenance.ERROR_NO_WF);
					
				}//if
					
				workflowDesign.setWorkflowName(workflowName);
				workflowDesign.setUpdateDate(currentDate.getSQLDate());
				workflowDesign.setUpdateUser(""+user.getId());
				workflowDesign.setUpdateProgram(method.getMethodName());
					
				if(workflowDescription!=null)workflowDesign.setDescription(workflowDescription);
					
				if(workflowDeveloper!=null)workflowDesign.setDeveloper(workflowDeveloper);
				
				if(workflowVersion!=null)workflowDesign.setVersion(workflowVersion);
				
				// After the base data is saved, the old activity designs are detached rather than
				// deleted, and the old design rules are deleted. updateActivities then reattaches
				// the activities still in the request and removes the ones left detached.
				workflowDesign.update(conn);
		
				//Delete activities and its relationships		
				deleteWorkflowWithActivitiesRelationsShips(pool,conn,workflowId.longValue());
				//Remove the former rules design script 
				deleteWorkflowRules(pool,conn,workflowId.longValue());
				
			}//if
			
			
			//Update the activities design definition and delete the no more used activities
			activityIds=updateActivities(conn,requestWfMntSetScheme,designWorkflowId,bundle);
			
			//Update the workflow rules
			insertRules(pool,conn,requestWfMntSetScheme,designWorkflowId,activityIds,bundle);
			
			//Commits the update data base work
			conn.commit();
			
			//Ends the data base work 
			
		}catch(SQLException e){
				//Business rules error  or data base
				conn.rollback();
				// In this method the connection is freed in the finally block, not in the
				// handlers. The finally skips it when the design-not-found path has already freed
				// it.
				tracer.log(e.getMessage());
				throw new BusinessRuleException(bundle.getString(new Long(GcwsWorkFlowMaintenance.ERROR_DB).toString()),GcwsWorkFlowMaintenance.ERROR_DB);
		 											
		}catch(Exception e){
				//Bussiness rules error
				//The connection is already released when the design diagram is not found
				if(conn!=null)
					conn.rollback();
				throw e;
		 											
		}finally{
			if(conn!=null)
				pool.freeConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME,conn);
			conn=null;
		}//try
		
		ResultSetDesignSchemeDOMImp resultSetDesignSchemeDOMImp=new ResultSetDesignSchemeDOMImp();
		resultSetDesignSchemeDOMImp.setMethod(method);
		resultSetDesignSchemeDOMImp.setWFId(designWorkflowId);
		tracer.log("GcwsWorkFlowMaintenance.setDesignScheme. OK. WORKFLOW_ID="+designWorkflowId);
		return resultSetDesignSchemeDOMImp;
			

	}//setDesignScheme
	

	/**
	 * Insert and update the designs activities. Responsabilities:<br>
	 * <ul>
	 * 	<li>Updates the data of the existent activities in the Design Scheme.Deletes the activitiesno more used in the Design Scheme</li>
	 * <li> Inserts the new activities in the Design Scheme</li>
	 * <ul>
	 * @param conn the data base's <code>Connection</code> connection
	 * @param requestWfMnt the object that encapsulates the request data
	 * @param designWorkflowId the workflow id
	 * @param bundle the program messages <code>ResourceBundle</code>
	 * @return the hash table that relates the client activities ids with the server activities ids
	 */
	private
	Hashtable
	updateActivities(Connection conn,
					RequestWfMntSetScheme requestWfMnt,
					long designWorkflowId,
					ResourceBundle bundle)
					throws
					SQLException,
					Exception
	{
		// Returns a map from the diagram's activity ids to the stored activity design ids.
		// insertRules relies on this map to turn rule endpoints into stored ids.
		GcwsActivityDesign activityDesign=null;
		GcwsActivityDesign activityDesignToDelete;
		String where;
		int i;
		int length;
		Vector activities;
		Vector activity;
		long activityId;
		long clientActivityId;
		long codeUser;
		Vector founds=null;
		String name;
		String implementationClass;
		Hashtable activityIds;
		User user;
		Method method;
		GcwsDate currentDate;
		
		currentDate=GcwsDate.now(TimeZone.getDefault(), Locale.getDefault());

		
		activityIds=new Hashtable();

		
		
		//For each activity in the scheme
		activities=requestWfMnt.getActivityNamesList();
		
		user=requestWfMnt.getUser();
		method=requestWfMnt.getMethod();
		
		//Update and insert the current activities in the workflow diagram
		for(i=0, length=activities.size();i<length;i++)
		{
			//ORDER: long to identify the workflow activity , long of the diagram activity , name , long to user identify activity, implementation class name 
						
			activity=(Vector)activities.elementAt(i);
			
			activityId=((Long)activity.elementAt(0)).longValue();
			clientActivityId=((Long)activity.elementAt(1)).longValue();
			name=(String)activity.elementAt(2);
			codeUser=((Long)activity.elementAt(3)).longValue();
			implementationClass=(String)activity.elementAt(4);
			
			// NO_ID (-1) marks an activity not stored yet. It gets a generated id, which replaces
			// activityId so the map receives the new id.
			if(activityId==NO_ID){
				//New activity
				//Check if the user code is duplicated
				founds=GcwsActivityDesign.search(conn,"CODE_USER="+codeUser,null);
				if(founds.size()>0){
					//Duplicated code
					tracer.log("GcwsWorkFlowMaintenance.updateActivities  ERROR: duplicated activity code ACTIVITY_CODE="+codeUser);
					throw new BusinessRuleException(bundle.getString(new Long(GcwsWorkFlowMaintenance.ERROR_DUPLICATED_CODE).toString())+" "+codeUser,GcwsWorkFlowMaintenance.ERROR_DUPLICATED_CODE);
				
				}//if
				
				//Inserts the design activity in the activity design table
				activityDesign=new GcwsActivityDesign();
				
				activityDesign.newId();
				activityId=activityDesign.getActivityId();
				
				activityDesign.setCreateDate(currentDate.getSQLDate());
				activityDesign.setUpdateDate(currentDate.getSQLDate());
				activityDesign.setUpdateUser(""+user.getId());
				activityDesign.setUpdateProgram(method.getMethodName());
				
				activityDesign.setActivityName(name);
				activityDesign.setWorkflowDesignId(designWorkflowId);
				activityDesign.setCodeUser(codeUser);
				activityDesign.setImplementationClass(implementationClass);
				activityDesign.insert(conn);
				//End of the activity
			}else
			{
				//The activity belongs to the former activities
				
				//Check if the user code is duplicated
				
				founds=GcwsActivityDesign.search(conn,"CODE_USER="+codeUser+" AND NOT ACTIVITY_ID="+activityId,null);
				
				// For a stored activity the same check skips its own row, so an activity may keep
				// its current code.
				if(founds.size()>0){
					
					//Duplicated code
					tracer.log("GcwsWorkFlowMaintenance.updateActivities  ERROR: duplicated activity code ACTIVITY_CODE="+codeUser+", ACTIVITY_ID="+activityId);
					throw new BusinessRuleException(bundle.getString(new Long(GcwsWorkFlowMaintenance.ERROR_DUPLICATED_CODE).toString())+" "+codeUser,GcwsWorkFlowMaintenance.ERROR_DUPLICATED_CODE);
				
				}//if
				
				//It is necessary update the activity design table
				
				activityDesign=GcwsActivityDesign.read(conn,activityId);
				activityDesign.setActivityName(name);			
				
				// Setting the workflow design id again reattaches an activity that was detached
				// before this call.
				activityDesign.setWorkflowDesignId(designWorkflowId);
				activityDesign.setCodeUser(codeUser);
				activityDesign.setImplementationClass(implementationClass);
				activityDesign.update(conn);
				
			}//if
			
			// Example: the diagram row [-1, 7, ...] gets generated id 120, so 7 maps to 120, and a
			// rule from 7 to 8 is later stored from 120. A repeated diagram id replaces the
			// earlier entry.
			activityIds.put(new Long(clientActivityId),new Long(activityId));
			
		}//for
		
	
		//Deletes the orphan activity designs
	
		where="WORKFLOW_DESIGN_ID IS NULL ";
		// Any activity design still without a workflow design after the loop is deleted, whether
		// it came from this workflow or any other.
		activities=GcwsActivityDesign.search(conn,where,null);
		for(i=0,length=activities.size();i<length;i++){
				activityDesignToDelete=(GcwsActivityDesign)activities.elementAt(i);
				activityDesignToDelete.delete(conn);
		}//for
	
		return activityIds;
		

	}//updateActivities
	
	
	/**
	 * Inserts the workflow design rules in the database. Responsabilities:<br>
	 * <ul>
	 * 	<li>Check the rules </li>
	 * 	<li>Insert the new rules in the data base</li>
	 *  
	 * </ul>
	 * @param pool the data base's <code> isf.db.Pool</code> conection pool
	 * @param conn the data base's <code>Connection</code> connection
	 * @param requestWfMntSetScheme the object that encapsulates the request data
	 * @param designWorkflowId the workflow id
	 * @param activityIds the hash table that relates the client activities ids with the server activities ids
	 * @param bundle the program messages <code>ResourceBundle</code>
	 */
	
	
	private
	void
	insertRules(Pool pool,
				Connection conn,
				RequestWfMntSetScheme requestWfMntSetScheme,
				long designWorkflowId,
				Hashtable activityIds,
				ResourceBundle bundle)
				throws
				SQLException,
				Exception
	{
		int i;
		int length;
		Vector rules=new Vector();
		GcwsRulesDesign ruleDesign;
		Vector rule;
		Long activityId1;
		Long activityId2;
		Long activityMId1;
		Long activityMId2;
		String ruleExpression;
		User user;
		Method method;
		GcwsDate currentDate;
		
		currentDate=GcwsDate.now(TimeZone.getDefault(), Locale.getDefault());
		
		rules=requestWfMntSetScheme.getRules();
		
		user=requestWfMntSetScheme.getUser();
		method=requestWfMntSetScheme.getMethod();
		
		//Add the new rules
		for(i=0, length=rules.size();i<length;i++){
		
			// Each rule row holds the diagram ids of its source and target activities, then the
			// rule expression.
			rule=(Vector)rules.elementAt(i);
		
			activityId1=(Long)rule.elementAt(0);
			activityId2=(Long)rule.elementAt(1);
		
			activityMId1=(Long)activityIds.get(activityId1);
			activityMId2=(Long)activityIds.get(activityId2);
		
			//Check the rules 
			//Must exist the activities
			if(activityMId1==null||activityMId2==null)
			{
				// Both endpoints must be activities of this request. Otherwise ERROR_WORNG_RULE
				// aborts the whole save, since the caller rolls back.
				throw new BusinessRuleException(bundle.getString(new Long(GcwsWorkFlowMaintenance.ERROR_WORNG_RULE).toString()),GcwsWorkFlowMaintenance.ERROR_WORNG_RULE);
			}//if
		
		
			ruleExpression=(String)rule.elementAt(2);
		
			ruleDesign=new GcwsRulesDesign();
			// Design rules always get fresh ids, because setDesignScheme has already deleted the
			// previous ones of an existing workflow.
			ruleDesign.newId();
			ruleDesign.setCreateDate(currentDate.getSQLDate());
			ruleDesign.setUpdateDate(currentDate.getSQLDate());
			ruleDesign.setUpdateUser(""+user.getId());
			ruleDesign.setUpdateProgram(method.getMethodName());
			ruleDesign.setWorkflowDesignId(designWorkflowId);
			ruleDesign.setSourceActivityId(activityMId1.longValue());
			ruleDesign.setTargetActivityId(activityMId2.longValue());
			ruleDesign.setRuleExpression(ruleExpression);
			ruleDesign.insert(conn);
		}//for

	}//insertRules
	
	
	
	/**
	 * Deletes the workflow and activities design relationships
	 * @param pool the data base's <code> isf.db.Pool</code> conection pool
	 * @param conn the data base's <code>Connection</code> connection
	 * @param workflowId the workflow id
	 */
	private
	void
	deleteWorkflowWithActivitiesRelationsShips(Pool pool,
											Connection conn,
											long workflowId)
											throws
											SQLException,
											Exception
	{
		Vector activities;
		String where;
		int i;
		int length;
		GcwsActivityDesign activity;
		
		//Get all the workflow activity designs
		where="WORKFLOW_DESIGN_ID = "+workflowId;
		activities=GcwsActivityDesign.search(conn,where,null);
		//Deletes the activitiy design relationships
		for(i=0,length=activities.size();i<length;i++){
			activity=(GcwsActivityDesign)activities.elementAt(i);
			activity.setNullWorkflowDesignId();
			activity.update(conn);
		}//for

	}//deleteWorkflowWithActivitiesRelationsShips
	
	

	/**
	 * Deletes the workflow design rules
	 * @param pool the data base's <code> isf.db.Pool</code> conection pool
	 * @param conn the data base's <code>Connection</code> connection
	 * @param workflowId the workflow id
	 */
	private
	void
	deleteWorkflowRules(Pool pool,
					Connection conn,
					long workflowId)
					throws
					SQLException,
					Exception
	{
		Vector activityRules;
		String where;
		int i;
		int length;
		
		//Get all the workflow rules design
		where="WORKFLOW_DESIGN_ID = "+workflowId;
		activityRules=GcwsRulesDesign.search(conn,where,null);
		
		//Delete the activities design rules

		for(i=0,length=activityRules.size();i<length;i++)
				((GcwsRulesDesign)activityRules.elementAt(i)).delete(conn);
	}//deleteWorkflowRules
	
	/**
	 * Creates the workflow design scheme with the production one<br>
	 * Responsabilities:<br>
	 * <ul>
	 * 	<li>Updates the workflow bace data</li>
	 *  <li>Deletes the design rules</li>
	 *  <li>Deletes the design activities</li>
	 *  <li>Inserts the design activities with the production one</li>
	 *  <li>Inserts the design rules with the production ones</li>
	 * </ul>
	 * @param pool the data base's <code> isf.db.Pool</code> conection pool
	 * @param bundle the program messages <code>ResourceBundle</code>
	 * @param requestSetDesignSchemeWithProduction the object that encapsulates the request data
	 * @return a ResultSetDesignSchemeWithProductionDOMImp object that encapsulates the
	 * result data
	 */
	private
	Result
	setDesignSchemeWithProduction(
								  Pool pool,
								  ResourceBundle bundle,
								  RequestSetDesignSchemeWithProduction requestSetDesignSchemeWithProduction) 											
								  throws 
								  BusinessRuleException,
								  Exception
	{
		tracer.log("GcwsWorkFlowMaintenance.setDesignSchemeWithProduction. Begin");
		
		Connection conn=null;
		Long workflowId;
		int i;
		int length;
		GcwsDate currentDate;
		Vector activities;
		Vector rules;
		GcwsWorkflow workflow;
		GcwsWorkflowDesign design=null;
		GcwsRulesDesign ruleDesign;
		GcwsActivityDesign activityDesign;
		GcwsActivity activity;
		GcwsRules rule;
		User user;
		Method method;
		
		currentDate=GcwsDate.now(TimeZone.getDefault(), Locale.getDefault());
			
		user=requestSetDesignSchemeWithProduction.getUser();
		method=requestSetDesignSchemeWithProduction.getMethod();
		
		workflowId=requestSetDesignSchemeWithProduction.getWorkflowId();
		// Without a workflow id nothing is read and no connection is taken.
		if(workflowId==null){
			//No diagram id
			tracer.log("GcwsWorkFlowMaintenance.setDesignSchemeWithProduction. ERROR: DIAGRAM_ID=NULL");
			throw new BusinessRuleException(bundle.getString(new Long(GcwsWorkFlowMaintenance.ERROR_NO_WF_ID).toString()),GcwsWorkFlowMaintenance.ERROR_NO_WF_ID);
		}//if
		
		conn=pool.getConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME);
		conn.setAutoCommit(false);
		try{
			// Both the production workflow and a design with the same id must exist. If either is
			// missing, ERROR_NO_WF is thrown after the connection is freed.
			workflow=GcwsWorkflow.read(conn,workflowId.longValue());
			if(workflow==null){
				
				//The workflow diagram doesn't exist
				pool.freeConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME,conn);
				conn=null;
				tracer.log("GcwsWorkFlowMaintenance.setDesignSchemeWithProduction ERROR: workflow diagram not found DIAGRAM_ID="+workflowId.longValue());
				throw new BusinessRuleException(bundle.getString(new Long(GcwsWorkFlowMaintenance.ERROR_NO_WF).toString()),GcwsWorkFlowMaintenance.ERROR_NO_WF);
			}//if
				
			design=GcwsWorkflowDesign.read(conn,workflowId.longValue());
			if(design==null){
				
				//The design workflow diagram doesn't exist
				pool.freeConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME,conn);
				conn=null;
				tracer.log("GcwsWorkFlowMaintenance.setDesignSchemeWithProduction ERROR: design workflow diagram not found DIAGRAM_ID="+workflowId.longValue());
				throw new BusinessRuleException(bundle.getString(new Long(GcwsWorkFlowMaintenance.ERROR_NO_WF).toString()),GcwsWorkFlowMaintenance.ERROR_NO_WF);
			}//if
			
			//Updates the workflow diagram base data
				
			design.setUpdateDate(currentDate.getSQLDate());
			design.setUpdateUser(""+user.getId());
			design.setUpdateProgram(method.getMethodName());
			design.setWorkflowName(workflow.getWorkflowName());
			design.setDescription(workflow.getDescription());
			design.setDeveloper(workflow.getDeveloper());
			design.setVersion(workflow.getVersion());
			design.update(conn);
				
			//Deletes the no more projected design diagram relationships
			rules=GcwsRulesDesign.search(conn,"WORKFLOW_DESIGN_ID = "+workflowId.longValue(),null);
			for(i=0,length=rules.size();i<length;i++){
				((GcwsRulesDesign)rules.elementAt(i)).delete(conn);
			}//for
				
			activities=GcwsActivityDesign.search(conn,"WORKFLOW_DESIGN_ID = "+workflowId.longValue(),null);
			for(i=0,length=activities.size();i<length;i++){
				((GcwsActivityDesign)activities.elementAt(i)).delete(conn);
			}//for
			
			//Insert the design workflow activities with the data of the production workflow activities
			activities=GcwsActivity.search(conn,"WORKFLOW_ID = "+workflowId.longValue(),null);
			for(i=0,length=activities.size();i<length;i++){
				activity=(GcwsActivity)activities.elementAt(i);

				activityDesign=new GcwsActivityDesign();
				// Activity and rule ids are copied from production, so the design keeps the ids
				// that a later pass to production matches on.
				activityDesign.setActivityId(activity.getActivityId());
				// Activity designs keep the production create date, while the rebuilt rule designs
				// get the current date.
				activityDesign.setCreateDate(activity.getCreateDate());
				activityDesign.setUpdateDate(currentDate.getSQLDate());
				activityDesign.setUpdateUser(""+user.getId());
				activityDesign.setUpdateProgram(method.getMethodName());
				// The rebuilt activity designs are attached to the design that has the same id as
				// the production workflow.
				activityDesign.setWorkflowDesignId(workflowId.longValue());
				activityDesign.setActivityName(activity.getActivityName());
				activityDesign.setCodeUser(activity.getCodeUser());
				activityDesign.setImplementationClass(activity.getImplementationClass());
				activityDesign.insert(conn);
				
			}//for
			
			//Inserts the design workflow rules with the production workflow rules		
			rules=GcwsRules.search(conn,"WORKFLOW_ID = "+workflowId.longValue(),null);
			for(i=0,length=rules.size();i<length;i++){
				rule=(GcwsRules)rules.elementAt(i);
				
				ruleDesign=new GcwsRulesDesign();
				ruleDesign.setRuleId(rule.getRuleId());
				ruleDesign.setCreateDate(currentDate.getSQLDate());
				ruleDesign.setUpdateDate(currentDate.getSQLDate());
				ruleDesign.setUpdateUser(""+user.getId());
				ruleDesign.setUpdateProgram(method.getMethodName());
				ruleDesign.setWorkflowDesignId(workflowId.longValue());
				ruleDesign.setSourceActivityId(rule.getSourceActivityId());
				ruleDesign.setTargetActivityId(rule.getTargetActivityId());
				ruleDesign.setRuleExpression(rule.getRuleExpression());
				ruleDesign.insert(conn);
			}//for
			
			
			//Commit data base work
			conn.commit();
			
			//Ends data base work
			pool.freeConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME,conn);
			conn=null;
		}catch(SQLException e){
			e.printStackTrace();
			// As in the pass to production, database errors are rolled back, freed here and
			// reported as ERROR_DB.
			conn.rollback();
			pool.freeConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME,conn);
			conn=null;
			
			tracer.log(e.getMessage());
			throw new BusinessRuleException(bundle.getString(new Long(GcwsWorkFlowMaintenance.ERROR_DB).toString()),GcwsWorkFlowMaintenance.ERROR_DB);
		 											
	
		}catch(Exception e){
			//Bussiness rules error
			//The connection is already released when the design diagram is not found
			if(conn!=null){
				conn.rollback();
				pool.freeConnection(GcwsWorkFlowMaintenance.DB_PROFILE_NAME,conn);
				conn=null;
			}
			throw e;
		}//try
		
		ResultSetDesignSchemeWithProductionDOMImp resultSetDesignSchemeWithProductionDOMImp=new ResultSetDesignSchemeWithProductionDOMImp();
		resultSetDesignSchemeWithProductionDOMImp.setMethod(method);
		resultSetDesignSchemeWithProductionDOMImp.setWorkflowId(workflowId.longValue());
		tracer.log("GcwsWorkFlowMaintenance.setDesignSchemeWithProduction. OK. WORKFLOW_ID="+workflowId.longValue());
		return resultSetDesignSchemeWithProductionDOMImp;
		
	}//setDesignSchemeWithProduction
		
}//GcwsWorkFlowMaintenance
