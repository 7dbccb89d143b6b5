/*
 * Keeps a first-in, first-out queue of workflow tasks for one activity, backed by rows in
 * GCWS_TASK. The constructor loads the activity's routing rules from GCWS_RULES, then reloads the
 * activity's pending rows in TASK_ID order. registerWorkItem and freeWorkItem write or move a row,
 * commit it and append to the queue under registerAndGetObj_. getWorkItem takes from memory, from
 * the database or from a GcwsCache that is given this object as its refiller, and finishWorkItem
 * and delayWorkItem then set the row's status. The static methods delete finished rows and
 * renumber the remaining rows of a whole workflow.
 */
package isf.domain.gcws;

import isf.db.Pool;
import isf.servlets.BusinessRuleException;
import isf.util.log.Log;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * One instance per activity of a plan run; its queue and counter are shared by producer and
 * consumer threads, so every change to them goes through the registerAndGetObj_ lock.
 */
class GcwsActivityQueue implements GcwsCacheRefiller {
	private static final String DB_PROFILE_NAME = WorkflowProperties.getDBProfile();
	
	/**
	 * Trace and error texts longer than this many characters are cut to their first 1024
	 * characters before they are written.
	 */
	private static final int MAX_TRACE_INFO_SIZE      = 1024;
	private static final int MAX_ERROR_INFO_SIZE      = 1024;
	private static final int MAX_ADDITIONAL_INFO_SIZE = 1024;
	
	private long activityId_   = 0;
	private long activityCode_ = 0;
	private long planId_       = 0;
	private long diagramId_    = 0;

	private GcwsDiagram diagram_           = null;
	private Date        executionDate_     = null;
	/**
	 * Maps each trimmed RULE_EXPRESSION to the Long id of the activity it routes to; filled once
	 * by createRules.
	 */
	private Hashtable   rulesTable_        = null;
	
	private Pool                refPool_             = null;
	private ResourceBundle      errorBundle_         = null;
	private GcwsCache           cache_               = null;
	/**
	 * Lock for taskQueue_ and totalTask_; register and free also commit inside it, so tasks enter
	 * the queue in the order their rows were committed.
	 */
	private Object              registerAndGetObj_   = new Object();
	/**
	 * Holds GcwsWorkItem objects when taskInMemory_ is true and Long task ids otherwise; the casts
	 * in the getters and in getObjectList depend on that mode never changing.
	 */
	private LinkedList          taskQueue_           = null;	
	/**
	 * Copied once from the server setting, so the storage mode stays fixed for the life of the
	 * queue.
	 */
	private boolean             taskInMemory_        = false;
	/**
	 * Counts every task appended since construction (reload, register, free) and is never
	 * decremented, so saveInfo can use it as a running sequence number.
	 */
	private int                 totalTask_           = 0;
	
	/**
	 * The order of steps matters: the rules table and taskQueue_ must exist and taskInMemory_ must
	 * be set before reset() reloads the rows. A cache is created only in id mode when CACHE_SIZE
	 * is above 1; with 1 or less, each getWorkItem reads its row straight from the database.
	 */
	public GcwsActivityQueue(long activityId, long activityCode, long diagramId, long planId, Date executionDate, GcwsDiagram diagram) throws BusinessRuleException, Exception {
		errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle", Locale.getDefault());

		activityId_         = activityId;
		activityCode_       = activityCode;
		diagramId_          = diagramId;
		planId_             = planId;
		executionDate_      = executionDate;
		diagram_            = diagram;
		refPool_            = isf.db.Pool.getInstance();
		
		rulesTable_ = new Hashtable();
		createRules();
		taskQueue_ = new LinkedList();
		taskInMemory_ = GcwsWorkFlowServerImp.TASK_IN_MEMORY;
		if (!taskInMemory_) {
			if (GcwsWorkFlowServerImp.CACHE_SIZE > 1) {
				// The cache is named by the activity code as decimal text and is given this object
				// as its refiller.
				cache_ = new GcwsCache(activityCode_+"", GcwsWorkFlowServerImp.CACHE_SIZE, this);
			}
		}
				
		reset();
	}

	public long getActivityCode() {
	  return activityCode_;
	}
	
	/**
	 * Gets its result in four cases. ERROR_RESULT loops back to this same activity id, an activity
	 * with no rules returns 0, and an expression not found returns -1. Otherwise it returns the
	 * stored target. Example: with rules {"OK"->42}, "OK" gives 42 and "KO" gives -1. Keys were
	 * trimmed when loaded but the argument is not, so " OK" gives -1.
	 */
	public long getNextActivity(String rule) {
		long nextActivityId = 0;

		if (rule.compareTo(GcwsWorkFlowSystemConstants.ERROR_RESULT) == 0) {
			nextActivityId = activityId_;
		} else {
			if (rulesTable_.size() == 0) {
				return 0;
			}
			Long targetId = (Long)rulesTable_.get(rule);
			if (targetId == null) {
				nextActivityId = -1;				
			} else {
				nextActivityId = targetId.longValue();
			}
		}
		return nextActivityId;
	}
		
	/**
	 * Reads every rule whose source is this activity. A repeated expression keeps the target of
	 * the last row read, since Hashtable.put replaces the earlier value.
	 */
	private void createRules() throws BusinessRuleException, Exception {
		PreparedStatement sqlrules = null;
		int index = 0;
		long targetId = 0;
		ResultSet rs = null;
		String rule;
		Connection connection = refPool_.getConnection(DB_PROFILE_NAME, "GcwsActivityQueue.createRules");				
		connection.setAutoCommit(false);

		try {
			index = 1;
			sqlrules = connection.prepareStatement("SELECT TARGET_ACTIVITY_ID,RULE_EXPRESSION FROM GCWS_RULES WHERE SOURCE_ACTIVITY_ID=?");
			sqlrules.setLong(index++, activityId_);
			rs = sqlrules.executeQuery();
			while(rs.next()) {
				rule    = rs.getString("RULE_EXPRESSION");
				targetId = rs.getLong("TARGET_ACTIVITY_ID");
				rulesTable_.put(new String (rule.trim()), new Long(targetId));
			} 
			rs.close();
			sqlrules.close();
		} catch (SQLException sqle) {
			if (rs != null) {
				rs.close();
			}
			if (sqlrules != null) {
				sqlrules.close();
			}
			// The connection is released here because handleBusinessError always throws, so the
			// release after the try block is never reached on this path.
			refPool_.freeConnection(DB_PROFILE_NAME, connection);
			connection = null;
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't get rules info. ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, sqle));
			handleBusinessError(sqle, GcwsWorkFlowSystemConstants.ERROR_INIT_QUEUE);
		}
		
		refPool_.freeConnection(DB_PROFILE_NAME, connection);
		connection = null;
	}
	
	/**
	 * Always throws. The message is the bundle entry whose key is the error code as decimal text,
	 * for example key "12" for code 12. The caught exception only reaches the log written by the
	 * caller.
	 */
	private void handleBusinessError(Exception e, long errorCode) throws BusinessRuleException, Exception {
		throw new BusinessRuleException(errorBundle_.getString(new Long(errorCode).toString()), errorCode);
	}

	/**
	 * Called only from the constructor, before the object is shared, so it fills the queue without
	 * taking the lock. ORDER BY TASK_ID rebuilds the queue in the order the tasks were numbered.
	 * In memory mode each full row is loaded; otherwise only the ids are. It returns totalTask_
	 * after the reload.
	 */
	private int reset() throws BusinessRuleException, Exception {
		long now = getNow();
		String nameProgram = "GcwsActivityQueue.reset";
		Connection connection = null;
		PreparedStatement sqlCreate = null;
		ResultSet resultSet = null;		
		String traceInfo = null;
		long taskId =0;
		Long taskIdObject = null;
		boolean compressed = false;
		byte[] transportString = null;
		GcwsWorkItem workItem = null;
		String logMsg = null;

		try {
			connection = refPool_.getConnection(DB_PROFILE_NAME, nameProgram);
			if (taskInMemory_) {
				sqlCreate = connection.prepareStatement("SELECT TASK_ID, TRACE_INFO, COMPRESSED, TRANSPORT_STRING FROM GCWS_TASK WHERE ACTIVITY_ID=? ORDER BY TASK_ID");
			} else {
				sqlCreate = connection.prepareStatement("SELECT TASK_ID FROM GCWS_TASK WHERE ACTIVITY_ID=? ORDER BY TASK_ID");
			}
			
			sqlCreate.setLong(1, activityId_);
			resultSet = sqlCreate.executeQuery();

			while (resultSet.next()) {
				taskId = resultSet.getLong("TASK_ID");
				if (taskInMemory_) {
					traceInfo       = resultSet.getString("TRACE_INFO");
					compressed      = resultSet.getBoolean("COMPRESSED");
					transportString = resultSet.getBytes("TRANSPORT_STRING");
					// Rebuilds the payload from the stored bytes and the COMPRESSED flag, matching
					// what registerWorkItem and freeWorkItem write.
					workItem = new GcwsWorkItem(new GcwsTransportString(transportString, compressed), taskId, traceInfo);
					taskQueue_.add(workItem);
				} else {
					taskIdObject = new Long(taskId);
					taskQueue_.add(taskIdObject);
				}
				totalTask_++;
			}
			resultSet.close();
			sqlCreate.close();
		} catch (Exception e) {
			if (resultSet != null) {
				resultSet.close();
			}
			
			if (sqlCreate != null) {
				sqlCreate.close();
			}
			
			refPool_.freeConnection(DB_PROFILE_NAME, connection);
			connection = null;
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't reset queue. ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, e));
			handleBusinessError(e, GcwsWorkFlowSystemConstants.ERROR_INIT_QUEUE);
		}
		refPool_.freeConnection(DB_PROFILE_NAME, connection);
		connection = null;

		// getNow returns 0 unless TIME_LOG is on, so TIME is only logged when that flag is set.
		if (GcwsWorkFlowServerImp.TIME_LOG) {
			logMsg = "Queue reset. TIME="+(getNow()-now)+", COUNT="+totalTask_+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_+", NOW="+getNow();
			Log.getInstance().info(logMsg);
		} else {
			logMsg = "Queue reset. COUNT="+totalTask_+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_;
			Log.getInstance().detail(logMsg);
		}			
		return totalTask_;
	}

	/**
	 * Inserts the row and then stores the payload, both in one transaction. Only after the commit
	 * does the task join the queue, so a failed insert or update leaves nothing queued.
	 * ITEM_STATUS is bound to itemId, which stays 0, and in memory mode the same transportString
	 * object is queued.
	 */
	public void registerWorkItem(GcwsTransportString transportString, long taskId, long fromActCode) throws BusinessRuleException, Exception {
		long itemId = 0;
		long now = getNow();
		Connection connection = null;
		PreparedStatement sqlCreate = null;
		PreparedStatement sqlUpdate = null;
		String nameProgram = "GcwsActivityQueue.registerWorkItem";
		byte[] transport = transportString.getByteArrayValue();
		boolean compressed = transportString.isCompressed();
		String traceInfo = GcwsWorkItem.getNewTrace(GcwsWorkItem.REGISTER_OP, fromActCode, activityCode_);
		
		try {
			connection = refPool_.getConnection(DB_PROFILE_NAME, nameProgram);	
			connection.setAutoCommit(false);

			sqlCreate = connection.prepareStatement("INSERT INTO GCWS_TASK (CREATE_DATE,UPDATE_USER,UPDATE_PROGRAM,OPTIMIST_LOCK,WORKFLOW_ID,ACTIVITY_ID,TASK_ID,REGISTER_DATE,ITEM_STATUS,PLAN_ID,EXECUTION_DATE,TRACE_INFO,COMPRESSED) VALUES (SYSDATE,?,?,1,?,?,?,SYSDATE,?,?,?,?,?)");
			sqlCreate.setLong(1, GcwsWorkFlowServerImp.USER_ID);
			sqlCreate.setString(2, nameProgram);
			sqlCreate.setLong(3, diagramId_);
			sqlCreate.setLong(4, activityId_);
			sqlCreate.setLong(5, taskId);
			sqlCreate.setLong(6, itemId);
			sqlCreate.setLong(7, planId_);
			sqlCreate.setDate(8, executionDate_);
			sqlCreate.setString(9, traceInfo);
			sqlCreate.setBoolean(10, compressed);

			sqlCreate.executeUpdate();
			sqlCreate.close();
			
			// The payload bytes are written by a second statement in the same transaction and
			// reach the table only on commit.
			sqlUpdate = connection.prepareStatement("UPDATE GCWS_TASK SET TRANSPORT_STRING=? WHERE ACTIVITY_ID=? AND TASK_ID=?");
			sqlUpdate.setBinaryStream(1, new ByteArrayInputStream(transport), transport.length);
			sqlUpdate.setLong(2, activityId_);
			sqlUpdate.setLong(3, taskId);
			sqlUpdate.executeUpdate();
			sqlUpdate.close();
				
			// Committing inside the lock keeps the queue order the same as the commit order among
			// register and free calls on this queue.
			synchronized (registerAndGetObj_) {
				connection.commit();
				if (taskInMemory_) {
					GcwsWorkItem workItem = new GcwsWorkItem(transportString, taskId, traceInfo);
					taskQueue_.add(workItem);					
				} else {
					Long itemObject = new Long(taskId);
					taskQueue_.add(itemObject);
				}
				totalTask_++;
			}	
		} catch (Exception de) {
			if (sqlCreate != null) {
				sqlCreate.close();
			}
			if (sqlUpdate != null) {
				sqlUpdate.close();
			}
			// Undoes both the insert and the payload update before the connection goes back to the
			// pool.
			connection.rollback();
			refPool_.freeConnection(DB_PROFILE_NAME, connection);
			connection = null;
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't create new workitem. ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, de));
			handleBusinessError(de, GcwsWorkFlowSystemConstants.ERROR_REGISTERING_WORKITEM);
		}

		refPool_.freeConnection(DB_PROFILE_NAME, connection);
		connection = null;

		String logMsg = null;
		if (GcwsWorkFlowServerImp.TIME_LOG) {
			logMsg = "New workitem registered. TIME="+(getNow()-now)+", WORKITEM_ID="+itemId+", TASK_ID="+taskId+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_+", NOW="+getNow();
			Log.getInstance().info(logMsg);
		} else {
			logMsg = "New workitem registered. TASK_ID="+taskId+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_;
			Log.getInstance().trace(logMsg);
		}
	}

	/**
	 * Returns null when the queue is empty; the source depends on the mode chosen in the
	 * constructor: memory, a per-item database read, or the cache.
	 */
	public GcwsWorkItem getWorkItem() throws BusinessRuleException, Exception {
		long now = getNow();
		GcwsWorkItem workItem = null;
		
		if (taskInMemory_) {
			workItem = getWorkItemFromMemory();
		} else {
			if (cache_ == null) {
				workItem = getWorkItemFromDB();
			} else {
				workItem = getWorkItemFromCache();
			}
		}			

		String logMsg = null;
		if (workItem == null) {
			if (GcwsWorkFlowServerImp.TIME_LOG) {
				logMsg = "There aren't workitems in queue. TIME="+(getNow()-now)+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_+", NOW="+getNow();
				Log.getInstance().info(logMsg);
			} else {
				logMsg = "There aren't workitems in queue. ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_;
				Log.getInstance().trace(logMsg);
			}
		} else {
			if (GcwsWorkFlowServerImp.TIME_LOG) {
				logMsg = "Workitem got. TIME="+(getNow()-now)+", WORKITEM_ID=0, TASK_ID="+workItem.getTaskId()+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_+", NOW="+getNow();
				Log.getInstance().info(logMsg);
			} else {
				logMsg = "Workitem got. TASK_ID="+workItem.getTaskId()+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_;
				Log.getInstance().trace(logMsg);
			}
		}
		
		return workItem;
	}
	
	/**
	 * Removes the head item under the lock, so two consumers never get the same task.
	 */
	private GcwsWorkItem getWorkItemFromMemory() throws BusinessRuleException, Exception {
		GcwsWorkItem workitem = null;

		synchronized (registerAndGetObj_) {
			if (taskQueue_.size() != 0) {
				workitem = (GcwsWorkItem)taskQueue_.removeFirst();
			}
		}
			
		return workitem;
	}

	/**
	 * The id is removed under the lock, but the row is read after the lock is released, so slow
	 * database reads do not block register and free calls. A missing row or a read failure becomes
	 * ERROR_GETTING_WORKITEM.
	 */
	private GcwsWorkItem getWorkItemFromDB() throws BusinessRuleException, Exception {
		Connection connection = null;
		String nameProgram = "GcwsActivityQueue.getWorkItem";
		GcwsWorkItem workitem = null;
		long taskId = 0;

		synchronized (registerAndGetObj_) {
			if (taskQueue_.size() == 0) {
				return null;
			}
			taskId = ((Long)taskQueue_.removeFirst()).longValue();
		}
			
		try {
			connection = refPool_.getConnection(DB_PROFILE_NAME, nameProgram);	
			workitem = getWorkItemFromDB(connection, taskId);
		} catch (Exception de) {
			refPool_.freeConnection(DB_PROFILE_NAME, connection);
			connection = null;
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't get workitem info. TASK_ID="+taskId+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, de));
			handleBusinessError(de, GcwsWorkFlowSystemConstants.ERROR_GETTING_WORKITEM);
		}

		refPool_.freeConnection(DB_PROFILE_NAME, connection);
		connection = null;
			
		return workitem;
	}

	/**
	 * Uses the connection the caller owns and never releases it. A task with no matching row for
	 * this activity raises a plain Exception, which each caller logs and handles.
	 */
	private GcwsWorkItem getWorkItemFromDB(Connection connection, long taskId) throws BusinessRuleException, Exception {
		PreparedStatement sqlGetItem = null;
		ResultSet resultSet = null;				
		String traceInfo = null;
		boolean compressed = false;
		byte[] transportString = null;
		GcwsWorkItem workitem = null;

		try {
			sqlGetItem = connection.prepareStatement("SELECT TRACE_INFO, COMPRESSED,TRANSPORT_STRING FROM GCWS_TASK WHERE ACTIVITY_ID=? AND TASK_ID=?");
			sqlGetItem.setLong(1, activityId_);
			sqlGetItem.setLong(2, taskId);

			resultSet = sqlGetItem.executeQuery();
			if (resultSet.next() != true) {
				throw new Exception();
			}
			traceInfo       = resultSet.getString("TRACE_INFO");
			compressed      = resultSet.getBoolean("COMPRESSED");
			transportString = resultSet.getBytes("TRANSPORT_STRING");
			
			resultSet.close();
			sqlGetItem.close();
		} catch (Exception de) {
			if (resultSet != null) resultSet.close();
			if (sqlGetItem != null) sqlGetItem.close();
		
			throw de;
		}

		workitem = new GcwsWorkItem(new GcwsTransportString(transportString, compressed), taskId, traceInfo);

		return workitem;
	}
	
	/**
	 * The cached element is cast to GcwsWorkItem, so the cache must hold items built by
	 * getObjectList.
	 */
	private GcwsWorkItem getWorkItemFromCache() {
		GcwsWorkItem workItem = null;

		workItem = (GcwsWorkItem)cache_.get();
			
		return workItem;
	}

	/**
	 * Takes min(nObjects, queue size) ids from the head; for example, 3 with a queue of 5 takes 3
	 * and 10 takes all 5, while 0 or a negative count returns an empty list. It is all or nothing:
	 * either every row is loaded in queue order or an empty list is returned and the ids are put
	 * back. It casts queue entries to Long, so it only works in id mode.
	 */
	public LinkedList getObjectList(int nObjects) {
		LinkedList recordList = new LinkedList();
		LinkedList taskList = new LinkedList();
		long taskId = 0;
		Connection connection = null;
		String nameProgram = "GcwsActivityQueue.getObjectList";
		GcwsWorkItem workItem = null;
		int size = 0;
		int nOb = 0;

		synchronized (registerAndGetObj_) {
			size = taskQueue_.size();
			nOb = nObjects < size ? nObjects : size;
			
			for (int i = 0; i < nOb; i++) {
				taskList.add(taskQueue_.removeFirst());
			}
		}
			
		if (taskList.size() == 0) {
			return recordList;
		}

		// Copied before the loop because the loop empties taskList, and the copy is what gets put
		// back on failure.
		LinkedList takenTasks = new LinkedList(taskList);

		try {
			connection = refPool_.getConnection(DB_PROFILE_NAME, nameProgram);
			while (taskList.size() > 0) {
				taskId = ((Long)taskList.removeFirst()).longValue();
				workItem = getWorkItemFromDB(connection, taskId);
				recordList.add(workItem);	
			}
		} catch (Exception de) {
			refPool_.freeConnection(DB_PROFILE_NAME, connection);
			connection = null;
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't get workitem info. TASK_ID="+taskId+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, de));
			// Las tareas sacadas de la cola vuelven a ella para leerse en la siguiente recarga
			synchronized (registerAndGetObj_) {
				// Inserting at index 0 puts the ids back ahead of tasks queued in the meantime, in
				// their original order.
				taskQueue_.addAll(0, takenTasks);
			}
			recordList.clear();
		}

		refPool_.freeConnection(DB_PROFILE_NAME, connection);
		connection = null;
			
		return recordList;
	}

	/**
	 * Moves a row from the source activity to this one. It matches the row by sourceActivityId and
	 * the task id and rewrites its ACTIVITY_ID, status (WI_REG), trace and payload in one
	 * statement. After the commit it appends the task to this queue.
	 */
	public void freeWorkItem(long sourceActivityCode, long sourceActivityId, GcwsWorkItem workItem) throws BusinessRuleException, Exception {
		long now = getNow();
		PreparedStatement sqlUpdate = null;
		Connection connection = null;
		String nameProgram = "GcwsActivityQueue.freeWorkItem";
		byte[] transportString = workItem.getTransportString().getByteArrayValue();
		long taskId = workItem.getTaskId();
		boolean compressed = workItem.getTransportString().isCompressed();

		String traceInfo = workItem.getTraceInfo();
		traceInfo += GcwsWorkItem.getNewTrace(GcwsWorkItem.FREE_OP, workItem.getFromActCode(), activityCode_);
		// substring keeps the first 1024 characters, so once the trace is full, entries newly
		// appended at its end are the ones dropped.
		if ((traceInfo != null) && (traceInfo.length() > MAX_TRACE_INFO_SIZE)) {
			traceInfo = traceInfo.substring(0, MAX_TRACE_INFO_SIZE);
		}
		
		try {
			connection = refPool_.getConnection(DB_PROFILE_NAME, nameProgram);
			connection.setAutoCommit(false);

			sqlUpdate = connection.prepareStatement("UPDATE GCWS_TASK SET UPDATE_DATE=SYSDATE, UPDATE_USER=?, UPDATE_PROGRAM=?, ITEM_STATUS=?, ACTIVITY_ID=?, TRACE_INFO=?, COMPRESSED=?, TRANSPORT_STRING=? WHERE ACTIVITY_ID=? AND TASK_ID=?");
			sqlUpdate.setLong(1, GcwsWorkFlowServerImp.USER_ID);
			sqlUpdate.setString(2, nameProgram);
			sqlUpdate.setLong(3, GcwsWorkFlowSystemConstants.WI_REG);
			sqlUpdate.setLong(4, activityId_);
			sqlUpdate.setString(5, traceInfo);
			sqlUpdate.setBoolean(6, compressed);
			sqlUpdate.setBinaryStream(7, new ByteArrayInputStream(transportString), transportString.length);
			sqlUpdate.setLong(8, sourceActivityId);
			sqlUpdate.setLong(9, taskId);

			sqlUpdate.executeUpdate();
			sqlUpdate.close();

			synchronized (registerAndGetObj_) {
				connection.commit();
				// In memory mode the queued object is the caller's workItem, updated with the cut
				// trace so it matches the stored row.
				if (taskInMemory_) {
					workItem.setTraceInfo(traceInfo);
					taskQueue_.add(workItem);
				} else {
					Long itemObject = new Long(taskId);
					taskQueue_.add(itemObject);
				}
				totalTask_ += 1;
			}
		} catch (Exception de) {
			if (sqlUpdate != null) {
			  sqlUpdate.close();
			}
			connection.rollback();
			refPool_.freeConnection(DB_PROFILE_NAME, connection);
			connection = null;
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't free workitem. TASK_ID="+taskId+", ACTIVITY_CODE="+sourceActivityCode+", ACTIVITY_ID="+sourceActivityId+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, de));
			handleBusinessError(de, GcwsWorkFlowSystemConstants.ERROR_REGISTERING_WORKITEM);
		}
		
		refPool_.freeConnection(DB_PROFILE_NAME, connection);
		connection = null;

		// Writes two entries with one timestamp: the release from the source activity and the
		// registration in this one.
		if (GcwsWorkFlowServerImp.TIME_LOG) {
			long now2 = getNow();
			String logMsg = "Workitem released. TIME="+(now2-now)+", WORKITEM_ID=0, TASK_ID="+taskId+", ACTIVITY_CODE="+sourceActivityCode+", ACTIVITY_ID="+sourceActivityId+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_+", NOW="+now2;
			Log.getInstance().info(logMsg);
			logMsg = "Workitem registered. TIME=0, WORKITEM_ID=0, TASK_ID="+taskId+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_+", NOW="+now2;
			Log.getInstance().info(logMsg);
		} else {
			String logMsg = "Workitem released. TASK_ID="+taskId+", ACTIVITY_CODE="+sourceActivityCode+", ACTIVITY_ID="+sourceActivityId+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_;
			Log.getInstance().trace(logMsg);
			logMsg = "Workitem registered. TASK_ID="+taskId+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_;
			Log.getInstance().trace(logMsg);
		}
	}

	/**
	 * Does not touch the queue, since the item was already removed by getWorkItem. It only records
	 * the FINISH trace and sets WI_FREE, the status that deleteFinishedTask removes.
	 */
	public void finishWorkItem(GcwsWorkItem workItem) throws BusinessRuleException, Exception {
		long now = getNow();
		String nameProgram = "GcwsActivityQueue.freeWorkItem";
		workItem.setTraceInfo(workItem.getTraceInfo()+GcwsWorkItem.getNewTrace(GcwsWorkItem.FINISH_OP, workItem.getFromActCode(), activityCode_));
		try {
			updateWorkItemStatus(nameProgram, workItem, GcwsWorkFlowSystemConstants.WI_FREE);
		} catch (Exception de) {
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't update workitem. TASK_ID="+workItem.getTaskId()+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, de));
			handleBusinessError(de, GcwsWorkFlowSystemConstants.ERROR_LIBERATING_WORKITEM);
		}
		
		String logMsg = null;
		if (GcwsWorkFlowServerImp.TIME_LOG) {
			logMsg = "Workitem finished. TIME="+(getNow()-now)+", WORKITEM_ID=0, TASK_ID="+workItem.getTaskId()+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_+", NOW="+getNow();
			Log.getInstance().info(logMsg);
		} else {
			logMsg = "Workitem finished. TASK_ID="+workItem.getTaskId()+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_;
			Log.getInstance().trace(logMsg);
		}
	}

	/**
	 * Sets WI_HANG and appends a DELAY trace; the task stays out of the queue until
	 * resetHangedTasks sets its row back to WI_REG and a new queue reloads it.
	 */
	public void delayWorkItem(GcwsWorkItem workItem) throws BusinessRuleException, Exception {
		long now = getNow();
		String nameProgram = "GcwsActivityQueue.delayWorkItem";
		workItem.setTraceInfo(workItem.getTraceInfo()+GcwsWorkItem.getNewTrace(GcwsWorkItem.DELAY_OP, workItem.getFromActCode(), activityCode_));
		try {
			updateWorkItemStatus(nameProgram, workItem, GcwsWorkFlowSystemConstants.WI_HANG);
		} catch (Exception de) {
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't update workitem. TASK_ID="+workItem.getTaskId()+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, de));
			handleBusinessError(de, GcwsWorkFlowSystemConstants.ERROR_LIBERATING_WORKITEM);
		}
		
		String logMsg = null;
		if (GcwsWorkFlowServerImp.TIME_LOG) {
			logMsg = "Task delayed/hanged. TIME="+(getNow()-now)+", WORKITEM_ID=0, TASK_ID="+workItem.getTaskId()+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_+", NOW="+getNow();
			Log.getInstance().info(logMsg);
		} else {
			logMsg = "Task delayed/hanged. TASK_ID="+workItem.getTaskId()+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_;
			Log.getInstance().trace(logMsg);
		}
	}

	/**
	 * Uses its own connection and transaction for one row of this activity. Both texts are cut to
	 * their limits before binding. On failure it rolls back, releases the connection and rethrows
	 * the original exception, which the callers turn into ERROR_LIBERATING_WORKITEM.
	 */
	private void updateWorkItemStatus(String nameProgram, GcwsWorkItem workItem, long itemStatus) throws BusinessRuleException, Exception {
		PreparedStatement sqlUpdate = null;
		Connection connection = null;
		
		String traceInfo = workItem.getTraceInfo();
		if ((traceInfo != null) && (traceInfo.length() > MAX_TRACE_INFO_SIZE)) {
			traceInfo = traceInfo.substring(0, MAX_TRACE_INFO_SIZE);
		}

		String errorInfo = workItem.getErrorInfo();
		if ((errorInfo != null) && (errorInfo.length() > MAX_ERROR_INFO_SIZE)) {
			errorInfo = errorInfo.substring(0, MAX_ERROR_INFO_SIZE);
		}

		long taskId = workItem.getTaskId();
		
		try {
			connection = refPool_.getConnection(DB_PROFILE_NAME, nameProgram);
			connection.setAutoCommit(false);
			
			sqlUpdate = connection.prepareStatement("UPDATE GCWS_TASK SET UPDATE_DATE=SYSDATE, UPDATE_USER=?, UPDATE_PROGRAM=?, ITEM_STATUS=?, TRACE_INFO=?, ERROR_INFO=? WHERE ACTIVITY_ID=? AND TASK_ID=?");
			sqlUpdate.setLong(1, GcwsWorkFlowServerImp.USER_ID);
			sqlUpdate.setString(2, nameProgram);
			sqlUpdate.setLong(3, itemStatus);
			sqlUpdate.setString(4, traceInfo);
			sqlUpdate.setString(5, errorInfo);
			sqlUpdate.setLong(6, activityId_);
			sqlUpdate.setLong(7, taskId);

			sqlUpdate.executeUpdate();
		} catch (Exception de) {
			if (sqlUpdate != null) sqlUpdate.close();
			if (connection != null) {
				connection.rollback();
				refPool_.freeConnection(DB_PROFILE_NAME, connection);
			}
			connection = null;
			throw de;
		}
			
		sqlUpdate.close();

		// The commit comes after the statement is closed and before the connection returns to the
		// pool.
		connection.commit();
		refPool_.freeConnection(DB_PROFILE_NAME, connection);
		connection = null;
	}
	
	/**
	 * Deletes every WI_FREE row of the workflow across all its activities and returns the number
	 * of rows removed. Failures are logged and not thrown; if the delete itself fails, the method
	 * returns 0.
	 */
	public static int deleteFinishedTask(long workflowId) throws Exception {
		long now = System.currentTimeMillis();
		Connection connection = null;
		PreparedStatement sqlDelete = null;
		int rowCount = 0;
		String nameProgram = "GcwsActivityQueue.deleteFinishedTask";
		Pool refPool = Pool.getInstance();
		
		try {
			connection = refPool.getConnection(DB_PROFILE_NAME, nameProgram);
			connection.setAutoCommit(false);
			sqlDelete = connection.prepareStatement("DELETE GCWS_TASK WHERE WORKFLOW_ID=? AND ITEM_STATUS=?");
			sqlDelete.setLong(1, workflowId);
			sqlDelete.setLong(2, GcwsWorkFlowSystemConstants.WI_FREE);
			rowCount = sqlDelete.executeUpdate();
			sqlDelete.close();
		} catch (Exception de) {
			if (sqlDelete != null) {
			  sqlDelete.close();
			}
			if (connection != null) {
				connection.rollback();
			}
			refPool.freeConnection(DB_PROFILE_NAME, connection);
			connection = null;
			Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Can't delete workitems. DIAGRAM_ID="+workflowId, de));
		}
		
		// the connection is already released when the delete failed
		if (connection != null) {
			connection.commit();
			refPool.freeConnection(DB_PROFILE_NAME, connection);
			connection = null;
		}

		if (GcwsWorkFlowServerImp.TIME_LOG) {
			String logMsg = "Old tasks deleted. TIME="+(System.currentTimeMillis()-now)+", COUNT="+rowCount+", DIAGRAM_ID="+workflowId;
			Log.getInstance().info(logMsg);
		} else {
			String logMsg = "Old tasks deleted. COUNT="+rowCount+", DIAGRAM_ID="+workflowId;
			Log.getInstance().detail(logMsg);
		}

		return rowCount;
	}

	/**
	 * Renumbers every remaining row of the workflow as 1..n in ACTIVITY_ID, TASK_ID order, with
	 * one counter for all activities. It sets status WI_REG, the new plan and date and a RESET
	 * trace, and clears ERROR_INFO. It does nothing and returns 0 unless prepareHangedTasks moved
	 * at least one row. Failures are logged, not thrown.
	 */
	public static int resetHangedTasks(long workflowId, long planId, Date executionDate) throws Exception {
		long now = System.currentTimeMillis();
		Pool refPool = Pool.getInstance();
		Connection connection = null;
		PreparedStatement sqlSelect = null;
		PreparedStatement sqlUpdate = null;
		ResultSet resultSet = null;
		String nameProgram = "GcwsActivityQueue.resetHangedTasks";
		long activityId = 0;
		long oldTaskId = 0;
		int counter = 0;

		String traceInfo = null;
		long activityCode = 0;
		long lastActivityId = 0;
		// The first pass lifts every id above the current maximum. Without it, with activity A ids
		// {1,2} and B ids {1,3}, row (B,1) would become 3 before (B,3) is renumbered, and the next
		// TASK_ID=3 match would hit both rows.
		if (prepareHangedTasks(workflowId) > 0) {
			try {
				connection = refPool.getConnection(DB_PROFILE_NAME, nameProgram);
				connection.setAutoCommit(false);

				sqlSelect = connection.prepareStatement("SELECT ACTIVITY_ID, TASK_ID FROM GCWS_TASK WHERE WORKFLOW_ID=? ORDER BY ACTIVITY_ID, TASK_ID");
				sqlSelect.setLong(1, workflowId);
				resultSet = sqlSelect.executeQuery();

				sqlUpdate = connection.prepareStatement("UPDATE GCWS_TASK SET UPDATE_DATE=SYSDATE, UPDATE_USER=?, UPDATE_PROGRAM=?, TASK_ID=?, ITEM_STATUS=?, PLAN_ID=?, EXECUTION_DATE=?, TRACE_INFO=?, ERROR_INFO=null WHERE ACTIVITY_ID=? AND TASK_ID=?");
				while (resultSet.next()) {
					counter++;
					activityId = resultSet.getLong("ACTIVITY_ID");
					oldTaskId  = resultSet.getLong("TASK_ID");
					// Rows come sorted by activity, so the activity code and its trace text are
					// looked up only when the activity changes and then reused for that activity's
					// rows.
					if (activityId != lastActivityId) {
						lastActivityId = activityId;
						activityCode = GcwsWorkFlowTools.getActivityCode(activityId);
						traceInfo = GcwsWorkItem.getNewTrace(GcwsWorkItem.RESET_OP, activityCode, activityCode);
					}
					sqlUpdate.setLong(1, GcwsWorkFlowServerImp.USER_ID);
					sqlUpdate.setString(2, nameProgram);
					sqlUpdate.setLong(3, counter);
					sqlUpdate.setLong(4, GcwsWorkFlowSystemConstants.WI_REG);
					sqlUpdate.setLong(5, planId);
					sqlUpdate.setDate(6, executionDate);
					sqlUpdate.setString(7, traceInfo);
					sqlUpdate.setLong(8, activityId);
					sqlUpdate.setLong(9, oldTaskId);
					sqlUpdate.addBatch();
				}
	
				// The batch runs only if at least one row was read.
				if (counter > 0) {
					sqlUpdate.executeBatch();
				}
				resultSet.close();
				sqlSelect.close();
				sqlUpdate.close();
			
			} catch (Exception de) {
				if (resultSet != null) {
					resultSet.close();
				}
				
				if (sqlSelect != null) {
					sqlSelect.close();
				}
				
				if (sqlUpdate != null) {
					sqlUpdate.close();
				}
				
				if (connection != null) {
					connection.rollback();
				}
				refPool.freeConnection(DB_PROFILE_NAME, connection);
				connection = null;
				Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Can't reset delayed/hanged. DIAGRAM_ID="+workflowId, de));
			}	
			// the connection is already released when the reset failed
			if (connection != null) {
				connection.commit();
				refPool.freeConnection(DB_PROFILE_NAME, connection);
				connection = null;
			}
		}
		
		if (GcwsWorkFlowServerImp.TIME_LOG) {
			String logMsg = "Delayed/hanged tasks reset in queue. TIME="+(System.currentTimeMillis()-now)+", COUNT="+counter+", DIAGRAM_ID="+workflowId;
			Log.getInstance().info(logMsg);
		} else {
			String logMsg = "Delayed/hanged tasks reset in queue. COUNT="+counter+", DIAGRAM_ID="+workflowId;
			Log.getInstance().detail(logMsg);
		}

		return counter;
	}

	/**
	 * Moves every task id of the workflow above the current maximum, in one committed transaction,
	 * before resetHangedTasks opens its own connection. Example: MAX 7 with three rows gives them
	 * 8, 9 and 10 in whatever order the select returns, since every new id exceeds 7. It returns
	 * the number of rows moved, or 0 on failure.
	 */
	private static int prepareHangedTasks(long workflowId) throws Exception {
		long now = System.currentTimeMillis();
		Pool refPool = Pool.getInstance();
		Connection connection = null;
		PreparedStatement sqlMaxTasks = null;
		PreparedStatement sqlSelect = null;
		PreparedStatement sqlUpdate = null;
		ResultSet resultSet1 = null;
		ResultSet resultSet2 = null;
		String nameProgram = "GcwsActivityQueue.prepareHangedTasks";
		long activityId = 0;
		long oldTaskId = 0;
		long maxTaskId = 0;
		int counter = 0;

		try {
			connection = refPool.getConnection(DB_PROFILE_NAME, nameProgram);
			connection.setAutoCommit(false);

			sqlMaxTasks = connection.prepareStatement("SELECT MAX(TASK_ID) AS MAX_TASK_ID FROM GCWS_TASK WHERE WORKFLOW_ID=?");
			sqlMaxTasks.setLong(1, workflowId);
			resultSet1 = sqlMaxTasks.executeQuery();
			
			if (resultSet1.next()) {
				// MAX over no rows is SQL NULL, which getLong reads as 0, so an empty workflow
				// skips the renumbering.
				maxTaskId = resultSet1.getLong("MAX_TASK_ID");
				resultSet1.close();
				sqlMaxTasks.close();
				
				if (maxTaskId > 0) {
					sqlSelect = connection.prepareStatement("SELECT ACTIVITY_ID, TASK_ID FROM GCWS_TASK WHERE WORKFLOW_ID=?");
					sqlSelect.setLong(1, workflowId);
					resultSet2 = sqlSelect.executeQuery();

					sqlUpdate = connection.prepareStatement("UPDATE GCWS_TASK SET UPDATE_DATE=SYSDATE, UPDATE_USER=?, UPDATE_PROGRAM=?, TASK_ID=? WHERE ACTIVITY_ID=? AND TASK_ID=?");
					while (resultSet2.next()) {
						counter++;
						activityId = resultSet2.getLong("ACTIVITY_ID");
						oldTaskId  = resultSet2.getLong("TASK_ID");
						sqlUpdate.setLong(1, GcwsWorkFlowServerImp.USER_ID);
						sqlUpdate.setString(2, nameProgram);
						sqlUpdate.setLong(3, maxTaskId+counter);
						sqlUpdate.setLong(4, activityId);
						sqlUpdate.setLong(5, oldTaskId);
						sqlUpdate.addBatch();
					}
	
					if (counter > 0) {
						sqlUpdate.executeBatch();
					}
					resultSet2.close();
					sqlSelect.close();
					sqlUpdate.close();
				}
			}
		} catch (Exception de) {
			if (resultSet1 != null) {
				resultSet1.close();
			}
			
			if (sqlMaxTasks != null) {
				sqlMaxTasks.close();
			}
			
			if (resultSet2 != null) {
				resultSet2.close();
			}
			
			if (sqlSelect != null) {
				sqlSelect.close();
			}
			
			if (sqlUpdate != null) {
				sqlUpdate.close();
			}
			
			if (connection != null) {
				connection.rollback();
			}
			refPool.freeConnection(DB_PROFILE_NAME, connection);
			connection = null;
			Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Can't prepare delayed/hanged. DIAGRAM_ID="+workflowId, de));
		}
				
		// the connection is already released when the preparation failed
		if (connection != null) {
			connection.commit();
			refPool.freeConnection(DB_PROFILE_NAME, connection);
			connection = null;
		}

		if (GcwsWorkFlowServerImp.TIME_LOG) {
			String logMsg = "Delayed/hanged tasks prepared. TIME="+(System.currentTimeMillis()-now)+", COUNT="+counter+", MAX_TASK_ID: "+maxTaskId+", DIAGRAM_ID="+workflowId;
			Log.getInstance().info(logMsg);
		} else {
			String logMsg = "Delayed/hanged tasks prepared. COUNT="+counter+", MAX_TASK_ID="+maxTaskId+", DIAGRAM_ID="+workflowId;
			Log.getInstance().detail(logMsg);
		}

		return counter;
	}
	
	/**
	 * Records the queue state in GCWS_ACTIVITY. ACTIVITY_SEQUENCE is totalTask_, and the queued
	 * tasks are taken to be the last `size` additions: FIRST_ITEM = total - size + 1 and LAST_ITEM
	 * = total. Example: total 10 with 3 queued gives 8..10, and an empty queue gives 0..0.
	 * Failures are logged, not thrown.
	 */
	public void saveInfo() throws Exception {
		long now = getNow();
		Connection connection = null;
		PreparedStatement sqlUpdate = null;
		String nameProgram = "GcwsActivityQueue.saveInfo";
		int firstItem = 0;
		int lastItem = 0;
		int size = taskQueue_.size();
		int total = totalTask_;
		
		if (size > 0) {
			firstItem = totalTask_-size+1;
			lastItem  = totalTask_;
		}

		try {
			connection = refPool_.getConnection(DB_PROFILE_NAME, nameProgram);
			connection.setAutoCommit(false);

			sqlUpdate = connection.prepareStatement("UPDATE GCWS_ACTIVITY SET UPDATE_DATE=SYSDATE,UPDATE_USER=?,UPDATE_PROGRAM=?,ACTIVITY_SEQUENCE=?,FIRST_ITEM=?,LAST_ITEM=? WHERE ACTIVITY_ID=?");
			sqlUpdate.setLong(1, GcwsWorkFlowServerImp.USER_ID);
			sqlUpdate.setString(2, nameProgram);
			sqlUpdate.setLong(3, total);
			sqlUpdate.setLong(4, firstItem);
			sqlUpdate.setLong(5, lastItem);
			sqlUpdate.setLong(6, activityId_);

			sqlUpdate.executeUpdate();
			
			sqlUpdate.close();
		} catch (Exception se) {
			if (sqlUpdate != null) {
				sqlUpdate.close();
			}
			if (connection != null) {
				connection.rollback();
			}

			refPool_.freeConnection(DB_PROFILE_NAME, connection);
			connection = null;
			Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Can't update activity queue info. ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_, se));
		}
		
		// the connection is already released when the update failed
		if (connection != null) {
			connection.commit();
			refPool_.freeConnection(DB_PROFILE_NAME, connection);
			connection = null;
		}

		if (GcwsWorkFlowServerImp.TIME_LOG) {
			String logMsg = "Activity queue updated. TIME="+(getNow()-now)+", ACTIVITY_CODE="+activityCode_+", ACTIVITY_ID="+activityId_+", DIAGRAM_ID="+diagramId_+", PLAN_ID="+planId_+", EXECUTION_DATE="+executionDate_;
			Log.getInstance().info(logMsg);
		}
	}

	//ACT_ID,ACT_COD,T_TASK,TASK_IQ,MAX_IQ,FINISH,DELAY,AV_T_IQ,MX_T_IQ
	public static String getHeader() {
		// Each of the nine column names, the last one included, is followed by a tab, matching the
		// layout of getInfo.
		String s = "";
		s += "ACT_ID"+"\t";
		s += "ACT_COD"+"\t";
		s += "T_TASK"+"\t";
		s += "TASK_IQ"+"\t";
		s += "MAX_IQ"+"\t";
		s += "FINISH"+"\t";
		s += "DELAY"+"\t";
		s += "AV_T_IQ"+"\t";
		s += "MX_T_IQ"+"\t";

		return s;
	}

	/**
	 * Fills the first four columns (id, code, total added and now queued) and prints "?" for the
	 * other five, since this class keeps no figures for them.
	 */
	public String getInfo() {
		int queued = taskQueue_.size();
		int counts = totalTask_;
		String s = "";
		s += activityId_+"\t";
		s += activityCode_+"\t";
		s += counts+"\t";
		s += queued+"\t";
		s += "?\t";
		s += "?\t";
		s += "?\t";
		s += "?\t";
		s += "?\t";

		return s;
	}

	/**
	 * Returns 0 when TIME_LOG is off, so the elapsed times computed from it are only logged, and
	 * only meaningful, when the flag is on.
	 */
	private final long getNow() {
		if (GcwsWorkFlowServerImp.TIME_LOG) {
			return System.currentTimeMillis();
		} else {
			return 0;
		}
	}
		
}
