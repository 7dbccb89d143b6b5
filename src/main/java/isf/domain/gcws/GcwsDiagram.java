package isf.domain.gcws;

import isf.db.Pool;
import isf.domain.gcwa.GcwaActivity;
import isf.servlets.BusinessRuleException;
import isf.util.log.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
Esta clase representa una instancia de un diagrama de un plan.</BR>
*/

public final class GcwsDiagram 
{
    public static final String DB_PROFILE_NAME = WorkflowProperties.getDBProfile();
    
    // Plan del diagrama
    private long planId_ = 0;
    
    // Identificador del diagrama
    private long diagramId_ = 0;
    
    // Fecha de ejecución
    private Date executionDate_ = null;
    
    // Acceso a la pool de conexiones
    private Pool refPool_ = null;

	// Acceso al bundle para mensajes de error
	private ResourceBundle errorBundle_ = null;
	
	// Tabla que convierte un código de actividad en su identificador
	private Hashtable activityIdTable_ = null;
	
    // Tabla hash con las colas de las actividades
    private Hashtable activityQueueTable_ = null;
    
	// Temporizador de inactividad del diagrama
	private GcwsTimer idleTimer_ = null;

	// Temporizador para tareas colgadas (sin uso)
	private GcwsTimer hangedTimer_ = null;
	
	// Temporizador para borrar tareas finalizadas de las colas
	private GcwsTimer deleteTimer_ = null;
	
	// Temporizador para actualizar información de las colas y del diagrama
	private GcwsTimer updateTimer_ = null;
	
	// Control de acción terminado
	private boolean performAction_ = true;
	
	// Información de las tareas gestionadas por este diagrama
	private GcwsDiagramInfo diagramInfo_ = null;

	// Tiempo en milisegundos entre las actualizaciones de información
    private static final long MAX_UPDATE_TIME_INTERVAL = 15000;
    
    // Tiempo en milisegundos entre las actualizaciones de información en los primeros instantes
    private static final long MIN_UPDATE_TIME_INTERVAL = 1000;
    
    // Tiempo en milisegundos después del cual se incrementa el intervalo
    private static final long MIN_INTERVAL_DURATION = 60000;
    
    // Momento inicial. Es utilizado a la hora de calcular el número
    // de milisegundos entre las actualizaciones de la información de las tareas
    private static long startTime = 0;
    
    // Variable utilizada para almacenar el tiempo entre las actualizaciones de las tareas
    private static long update_time_interval = 0;
	
	// Creación del diagrama
	public GcwsDiagram(long diagramId, // Identificador del diagrama
					   long planId, // Plan del que se está ejecutando el diagrama
					   Date executionDate) // Fecha de ejecución
		throws BusinessRuleException, Exception
	{
		// The order matters. The register-activity count goes in before any finish check can run.
		// Recovered hung tasks are counted before the first save. Queues must exist before
		// saveQueuesInfo walks the queue table. Timers start last, so their callbacks only ever
		// see a fully built diagram.
		try
		{
			// Saca un bundle para mensajes de error
			errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle",Locale.getDefault());

			// Diagrama
		    diagramId_ = diagramId;
			
			// Plan del diagrama
			planId_ = planId;
			
			// Fecha de ejecución
		    executionDate_ = executionDate;
		    
		    // Un pool de conexiones
		    refPool_ = Pool.getInstance();

			// Crea las tablas de asignación de id´s de actividad y colas a cada id
			activityIdTable_ = new Hashtable();
			// Keys are activity ids, boxed as Long. Every lookup must box its id the same way, or
			// it finds nothing.
			activityQueueTable_ = new Hashtable();
		
			// Crea la información del diagrama (estado en ejecución)
			diagramInfo_ = new GcwsDiagramInfo(diagramId_,planId_,executionDate_,GcwsWorkFlowSystemConstants.RUNNING);
			
			// Incrementa el número de tareas de registro
			diagramInfo_.increaseRegisterActivity(getRegisterCount());
		
			// Borra las tareas ya terminadas de las colas correspondientes
			GcwsActivityQueue.deleteFinishedTask(this.diagramId_);
					
			// Reinicia las tareas colgadas y devuelve cuántas se han recuperado
			int change = GcwsActivityQueue.resetHangedTasks(diagramId_,planId_,new java.sql.Date(executionDate.getTime()));
			
			// Actualiza la información de tareas pre-registradas y ya creadas de la información del diagrama
			diagramInfo_.increasePreRegisteredTask(change);
			// Each recovered task is added to both the pre-registered and the created count. This
			// keeps the two counters in step, as they would be for a task registered normally.
			diagramInfo_.increaseCreatedTask(change);
			
			// Crea las colas de las actividades
			createQueues();
		
			// Salva la información inicial del diagrama y colas
			diagramInfo_.saveInfo();
			// This must follow createQueues, because it only saves the queues that are already in
			// the table.
			saveQueuesInfo();
			
			// Resetea el intervalo de actualización del timer que actualiza información de tareas
			resetUpdateTimeInterval();
			
			// Crea el timer que actualiza periódicamente información de las tareas
			startUpdateTimer();
			
			// Crea el timer de borrado de tareas finalizadas
			startDeleteTimer();
			
			// Crea el timer de inactividad del diagrama
			startIdleTimer();
		}
		catch(Exception e)
		{
			// Any failure during construction is logged here. It is then rethrown as a
			// BusinessRuleException carrying ERROR_INIT_WORKFLOW_SYSTEM, so callers never see the
			// original exception type.
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(
				"Can't initialize diagram." + 
				" DIAGRAM_ID=" + diagramId_ + 
				", PLAN_ID=" + planId_ + 
				", EXECUTION_DATE=" + executionDate_,
				e));
			// This always throws, so the constructor can never return normally after a failure.
			handleBusinessError(e,GcwsWorkFlowSystemConstants.ERROR_INIT_WORKFLOW_SYSTEM);
		}
	}
	
	// Consulta el tiempo máximo para las actualizaciones de información de tareas
    public static long getMaxUpdateTimeInterval()
    {
        return MAX_UPDATE_TIME_INTERVAL;
    }
    
	// Resetea el intervalo de tiempo entre las actualizaciones de información de tareas
    public static void resetUpdateTimeInterval()
    {
        // Both fields are static, so this restarts the fast update phase for every diagram in the
        // process, not just this one.
        startTime = System.currentTimeMillis();
        update_time_interval = MIN_UPDATE_TIME_INTERVAL;
    }
    
    // Consulta el tiempo entre las actualizaciones, aumentándolo si es necesario
    public static long getUpdateTimeInterval()
    {
        // Once the interval has reached the maximum, it stays there until the next reset. For
        // example, 1000 ms is returned for the first 60000 ms after a reset, and 15000 ms from
        // then on.
        if (update_time_interval < MAX_UPDATE_TIME_INTERVAL)
        {
            if ((System.currentTimeMillis() - startTime) < MIN_INTERVAL_DURATION)
                update_time_interval=MIN_UPDATE_TIME_INTERVAL;
            else
                update_time_interval=MAX_UPDATE_TIME_INTERVAL;
        }
        return update_time_interval;
    }
	
	// Método para indicar la parada del diagrama
	public void stop() 
		throws BusinessRuleException, Exception
	{
		// Timers are stopped before the final save, so no periodic save is scheduled after it. The
		// status becomes FINISHED only after both saves have run.
		stopIdleTimer();
		stopDeleteTimer();
		stopUpdateTimer();
		diagramInfo_.saveInfo();
		saveQueuesInfo();
		diagramInfo_.setStatus(GcwsWorkFlowSystemConstants.FINISHED);
	}
	
	// Consulta el estado del diagrama
	public int getStatus()
	{
		// The timer callbacks rely on this. They stop their own timer as soon as it returns
		// anything other than RUNNING.
		return diagramInfo_.getStatus();
	}

	// Incrementa el número de actividades de registro
	public void registerCount(long count)
	{
		// This only adds to the count. Each register activity later takes one back in
		// preregisterTask.
		diagramInfo_.increaseRegisterActivity(count);
	}
	
	// Pre-registra tareas de una actividad de registro
	public synchronized void preregisterTask(
		GcwsActivityInfo activityInfo, // Información de la actividad que se prepara
		long count) // Número de tareas pre-registradas
		throws BusinessRuleException, Exception
	{
		// Quita una actividad de registro
		diagramInfo_.decreaseRegisterActivity();
	
		// Pre-incrementa el número de tareas y reinicia el timer de diagrama en reposo
		if (count>0)
		{
			// Every call consumes one register activity, whatever the count. A positive count only
			// adds tasks. A zero or negative count skips the idle-timer restart and may instead
			// end the diagram, if no tasks are pending and no register activities remain.
			diagramInfo_.increasePreRegisteredTask(count);
			restartIdleTimer();
		}
		//Si no hay tareas y ya están todas las actividades de registro, finaliza el diagrama
		else
			if (diagramInfo_.checkFinishDiagram())
				notifyFinishDiagram(GcwsWorkFlowSystemConstants.FINISHED);
			
		Log.getInstance().detail("Pre-registered " + count +
			" tasks. ACTIVITY_CODE=" + activityInfo.getActivityCode() +
			", DIAGRAM_ID=" + diagramId_ +
			", PLAN_ID=" + planId_ +
			", EXECUTION_DATE=" + executionDate_);
	}
	
	// Registra una tarea
	public void registerWorkItem(
		long activityId, // Identificador de la actividad que recibe la tarea
		GcwsTransportString transportString, // Cadena con información de la tarea
		boolean preRegister, // Indicador de que la tarea ya estaba pre-registrada 
		long fromActCode) // Código de la actividad que registra la tarea
		throws BusinessRuleException, Exception
	{
		// Incrementa el número de tareas creadas y, si no estaba pre-registrada, el de pre-registradas
		long taskId = diagramInfo_.increaseCreatedTask();
		// A task that was not pre-registered is counted here, so the pre-registered total stays
		// the reference for the finish check.
		if (!preRegister)
			diagramInfo_.increasePreRegisteredTask();
		
		// Registra la tarea en la cola de la actividad
		((GcwsActivityQueue)activityQueueTable_.get(new Long(activityId))).registerWorkItem(transportString,taskId,fromActCode);
		
		// Reinicia el timer de diagrama en reposo
		restartIdleTimer();
	}

	// Consulta una tarea para realizarla
	public GcwsWorkItem getWorkItem(
		GcwsActivityInfo activityInfo) // Información de la actividad que pide la tarea
		throws BusinessRuleException, Exception
	{
		long activityId = 0;
		GcwsWorkItem workItem = null;
			
		// Consulta la tarea
		activityId = getActivityId(activityInfo.getActivityCode());
		// An activity code missing from activityIdTable_ resolves to id 0. That id is only found
		// in the queue table if some activity really has ACTIVITY_ID 0.
		workItem = ((GcwsActivityQueue)activityQueueTable_.get(new Long(activityId))).getWorkItem();
		
		// Si no hay tarea, devuelve un nuevo workItem sin información
		if (workItem == null)
			workItem = new GcwsWorkItem();
		else
			// Reinicia el timer de diagrama en reposo
			restartIdleTimer();
		
		// Devuelve la tarea
		return(workItem);
	}
	
	// Terminación de la actividad
	public void freeWorkItem(	
		GcwsActivityInfo activityInfo, // Información de la actividad que termina
		GcwsWorkItem workItem, // Tarea
		GcwsActivityResult result, // Resultado de la actividad
		GcwsDate executionDate) // Fecha de ejecución de la actividad (si no es nula, se pospone la tarea)
		throws BusinessRuleException, Exception
	{
		// A non-null executionDate postpones the task, and the result is then ignored. Otherwise
		// the next activity id decides what happens. Below zero is an error, zero ends the task,
		// and a positive id hands the task to that activity's queue. The finish check only runs
		// when a task was finished or postponed, because only those paths change the counters it
		// compares.
		long nextActivityId = 0;
		long activityId = 0;
		long activityCode = 0;
		GcwsActivityQueue queue = null;
	
		// Extrae el identificador de actividad
		activityCode = activityInfo.getActivityCode();
		activityId = getActivityId(activityCode);
		queue = (GcwsActivityQueue)activityQueueTable_.get(new Long(activityId));

		// Dependiendo de si queda trabajo o no
		if (executionDate!=null)
		{
			// Pospone la tarea
			queue.delayWorkItem(workItem);
			// Postponed tasks count towards completion in checkFinishDiagram, just like finished
			// ones.
			diagramInfo_.increaseDelayedTask();
		}
		else
		{
			// Extrae el id de la siguiente actividad
			nextActivityId = queue.getNextActivity(result.getValue());
			// Nothing has been counted or moved at this point, so the exception leaves the
			// counters unchanged.
			if (nextActivityId < 0)
			{
				// Registra el error
				Log.getInstance().error(
					"Can´t get next activity." + 
					" RESULT=" + result.getValue() + 
					", ACTIVITY_CODE=" + activityInfo.getActivityCode() +
					", ACTIVITY_ID=" + activityId + 
					", DIAGRAM_ID=" + diagramId_ + 
					", PLAN_ID=" + planId_ + 
					", EXECUTION_DATE=" + executionDate_);
		
				// ERROR
				throw new BusinessRuleException(
					errorBundle_.getString(
						new Long(GcwsWorkFlowSystemConstants.ERROR_GETTING_NEXT_ACTIVITY).toString()),
					GcwsWorkFlowSystemConstants.ERROR_GETTING_NEXT_ACTIVITY);
			}
			else
			{
				// Siguiente actividad
				if (nextActivityId == 0)
				{
					// Termina la tarea
					queue.finishWorkItem(workItem);
					diagramInfo_.increaseFinishedTask();
				}
				else
				{
					// Libera la tarea hacia la siguiente actividad
					queue = (GcwsActivityQueue)activityQueueTable_.get(new Long(nextActivityId));
					// The task is queued by the next activity's id. That id must be a key created
					// in createQueues.
					queue.freeWorkItem(activityCode,activityId,workItem);
				}
			}
		}
			
		// Comprobación de fin de diagrama
		if (nextActivityId==0||executionDate!=null)
			if (diagramInfo_.checkFinishDiagram())
				notifyFinishDiagram(GcwsWorkFlowSystemConstants.FINISHED);
		
		// Reinicia el timer de diagrama en reposo
		restartIdleTimer();
	}
	
	// Creación de cada una de las colas
	private void createQueues() throws BusinessRuleException, Exception
	{
		// Constante para callerName
		String callerName = "GcwsDiagram.createQueues";
		
		// Con conexión
		Connection conn = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		long activityId = 0;
		long codActivity = 0;
	
		try
		{
			// Extrae el id de la actividad y su código
			conn = refPool_.getConnection(DB_PROFILE_NAME,callerName);
			// One queue is created for each activity of this workflow id. If two rows share a
			// CODE_USER, the later row replaces the earlier mapping in activityIdTable_.
			statement = conn.prepareStatement(
				"SELECT ACTIVITY_ID, CODE_USER " +
				"FROM GCWS_ACTIVITY "+
				"WHERE WORKFLOW_ID=?");
			statement.setLong(1,diagramId_);
			result = statement.executeQuery();
			while (result.next())
			{
				// Extrae los valores
				activityId = result.getLong("ACTIVITY_ID");
				codActivity = result.getLong("CODE_USER");
				
				// Crea las colas y las pone en las tablas
				GcwsActivityQueue queue = new GcwsActivityQueue( 
					activityId,codActivity,
					this.diagramId_,this.planId_,new java.sql.Date(this.executionDate_.getTime()),this);
			
				// Salva los valores de asignación en las tablas
				activityIdTable_.put(new Long(codActivity),new Long(activityId));
				// Both tables are filled for each row. Code-to-id lookups and id-to-queue lookups
				// therefore cover the same activities.
				activityQueueTable_.put(new Long(activityId),queue);
			}
			result.close();
			statement.close();
			
			// Libera la conexión
			refPool_.freeConnection(DB_PROFILE_NAME,conn);
		}
		catch(SQLException e)
		{
			// Cierra y libera la conexión
			if (result!=null)
				result.close();
			if (statement!=null)
				statement.close();
			// The connection goes back to the pool before the exception is rethrown.
			refPool_.freeConnection(DB_PROFILE_NAME,conn);
		
			// Registra el error
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(
				"Can't get activity info." + 
				" ACTIVITY_ID=" + activityId + 
				", DIAGRAM_ID=" + diagramId_ + 
				", PLAN_ID=" + planId_ + 
				", EXECUTION_DATE=" + executionDate_,e));
		
			// ERROR
			throw new BusinessRuleException(
				errorBundle_.getString(
					new Long(GcwsWorkFlowSystemConstants.ERROR_INIT_WORKFLOW_SYSTEM).toString()),
				GcwsWorkFlowSystemConstants.ERROR_INIT_WORKFLOW_SYSTEM);
		}
	}
    
    // Salva información de las colas y sus tareas
    private void saveQueuesInfo() throws Exception
    {
        List valuesList = null;
        int size=0;
        
        // Iterates over a copy of the queues, not the live table values.
        valuesList = new LinkedList(activityQueueTable_.values());
        size=valuesList.size();
        
        // Salva información de todas las colas
        for(int qIdx=0; qIdx < size; qIdx++)
            ((GcwsActivityQueue)valuesList.get(qIdx)).saveInfo();
    }

	// Obtiene el activityId de la actividad con el código elegido
	public long getActivityId(long activityCode)
	{
		long value = 0;
		Long valueLong = null;

		// An unknown activity code gives 0.
		valueLong = (Long)activityIdTable_.get(new Long(activityCode));
		if (valueLong!=null)
			value = valueLong.longValue();
		
		// Devuelve el id obtenido
		return(value);
	}

	// Manejo de error de negocios
	private void handleBusinessError(
		Exception e, // Excepción producida
		long errorCode) // Código de error
		throws BusinessRuleException, Exception
	{
		// The message is looked up in the bundle under the decimal text of the error code.
		throw new BusinessRuleException(
			errorBundle_.getString(new Long(errorCode).toString()),
			errorCode);
	}
	
	public String getInfo()
	{
		return("GcwsWorkflow.getInfo. NOT IMPLEMENTED");
	}
	
	// Consulta el número de actividades de registro
	private int getRegisterCount() 
		throws SQLException, ClassNotFoundException
	{
		int count = 0;
		// Class names come back DISTINCT. Several activities sharing one register class therefore
		// count as a single register activity.
		List classList = getClassList();
		int size = classList.size();

		// Para cada clase consulta si es una actividad de registro
		for(int classIdx=0; classIdx < size; classIdx++)
			if (GcwaActivity.isARegister((String)classList.get(classIdx)))
				count++;

		Log.getInstance().detail(
			"Register activities counted: " + count + 
			", DIAGRAM_ID=" + diagramId_ + 
			", PLAN_ID=" + planId_ +
			", EXECUTION_DATE=" + executionDate_);

		return(count);
	}
	
	// Consulta todas las clases posibles en un workflow
	private List getClassList() 
		throws SQLException
	{
		List classList = null;
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet result = null;

		// Extrae las clases reales a ejecutar (asociadas al planId_)
		classList = new LinkedList();
		connection = Pool.getInstance().getConnection(DB_PROFILE_NAME,"GcwsDiagram.getClassList");
		try
		{
			// Extrae todos las clases del plan
			statement = connection.prepareStatement(						
				"SELECT DISTINCT GCWS_ACTIVITY.IMPLEMENTATION_CLASS AS CLASS_NAME " +
				"FROM GCWM_ACTIVITY_PLAN, GCWM_WORKFLOW_PLAN, GCWS_ACTIVITY " +
				"WHERE GCWM_ACTIVITY_PLAN.ACTIVITY_ID=GCWS_ACTIVITY.ACTIVITY_ID AND " +
				"GCWM_ACTIVITY_PLAN.WORKFLOW_PLAN_ID=GCWM_WORKFLOW_PLAN.WORKFLOW_PLAN_ID AND " +
				"GCWM_WORKFLOW_PLAN.PLAN_ID=? AND " +
				"GCWM_WORKFLOW_PLAN.WORKFLOW_ID=? AND " +
				"GCWM_ACTIVITY_PLAN.NUM_INSTANCES <> 0");
			// Only activities of this plan and workflow with NUM_INSTANCES not equal to 0 are
			// included.
			statement.setLong(1,planId_);
			statement.setLong(2,diagramId_);
			result = statement.executeQuery();
			while (result.next())
				classList.add(result.getString("CLASS_NAME"));
				
			// Cierra
			result.close();
			statement.close();
			Pool.getInstance().freeConnection(DB_PROFILE_NAME,connection);
			connection = null;

			// Devuelve las clases
			return(classList);
		}
		catch(SQLException e)
		{
			// Cierra
			if (result!=null)
				result.close();
			if (statement!=null)
				statement.close();
			// The connection is returned before the SQLException is rethrown to getRegisterCount.
			Pool.getInstance().freeConnection(DB_PROFILE_NAME,connection);
			throw(e);
		}
	}
	
	// Notifica el fin del diagrama una sola vez
	private synchronized boolean notifyFinishDiagram(int status)
	{
		// The flag is cleared before notifying. If GcwsWorkFlow.notifyFinishDiagram throws, the
		// notice is not retried, and later callers get false.
		if (!performAction_)
			return(false);
	
		// Señala el fin de la acción
		performAction_ = false;
	
		// Notifica al workflowServer el fin de la ejecución
		try
		{
			GcwsWorkFlow.notifyFinishDiagram(diagramId_,status);
			// The idle timer is stopped only after a successful notice.
			stopIdleTimer();
		}
		catch(Exception e)
		{
			// Registra el error
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg(
				"Can't notify end of execution." + 
				" DIAGRAM_ID=" + diagramId_ + 
				", STATUS=" + status +
				", PLAN_ID=" + planId_ + 
				", EXECUTION_DATE=" + executionDate_,e));
			return(false);
		}
		Log.getInstance().detail("End of diagram execution notified. DIAGRAM_ID=" + diagramId_ + 
			", STATUS=" + status +
			", PLAN_ID=" + planId_ + 
			", EXECUTION_DATE=" + executionDate_);
		return(true);
	}
	
	// Start del idle timer
    private synchronized void startIdleTimer()
    {
        if (idleTimer_ == null)
        {
            // The timeout value is cast to int for GcwsTimer.
            idleTimer_ = new GcwsTimer(
                (int)GcwsWorkFlowServerImp.IDLE_TIME_OUT,
                new ExecuterIdleTimer());
            idleTimer_.start();
        }
    }
    
    // Stop idle timer
    private synchronized void stopIdleTimer()
    {
        if (idleTimer_ != null)
        {
            idleTimer_.stop();
            idleTimer_ = null;
        }
    }
	
    // Reinicia el timer_, por si ya existe
    private synchronized void restartIdleTimer()
    {
        // This does nothing once the idle timer has been stopped, for example after the end has
        // been notified. It never revives the timer.
        if (idleTimer_!=null)
        {
            stopIdleTimer();
            startIdleTimer();
        }
    }
	
    // Timer de diagrama inactivo (notifica el fin por tiempo de inactividad)
	private class ExecuterIdleTimer
	implements ActionListener
	{
		// ActionPerformed implemented 
		public void actionPerformed(ActionEvent event)
		{
			// Si no está en ejecución, para el timer
		    if (getStatus()!=GcwsWorkFlowSystemConstants.RUNNING)
                stopIdleTimer();
            else
            {
                // Avisa a workflowServer del fin de ejecución por inactividad
                try
                {
                    Log.getInstance().detail("Idle time out expired." +
                        " DIAGRAM_ID=" + diagramId_ +
                        ", PLAN_ID=" + planId_ +
                        ", EXECUTION_DATE=" + executionDate_);
                    // Inactivity ends the diagram with FINISHED_TIME_OUT instead of FINISHED. The
                    // performAction_ flag still limits this to a single notice.
                    notifyFinishDiagram(GcwsWorkFlowSystemConstants.FINISHED_TIME_OUT);
                }
                catch(Exception e)
                {
                    // Error
                    Log.getInstance().error(GcwsWorkFlow.getErrorMsg(
                        "Error in timer execution." +
                        " DIAGRAM_ID=" + diagramId_ +
                        ", PLAN_ID=" + planId_ +
                        ", EXECUTION_DATE=" + executionDate_,e));
                }
            }
		}
	}

	// Start del timer de borrado
    private synchronized void startDeleteTimer()
    {
		// Timer solo si hay tiempo de borrado
        if (GcwsWorkFlowServerImp.DELETE_TIME_OUT>0)
        {
	        // A DELETE_TIME_OUT of zero or less means finished tasks are only deleted once, in the
	        // constructor.
	        if (deleteTimer_ == null)
	        {
	            deleteTimer_ = new GcwsTimer(
	                (int)GcwsWorkFlowServerImp.DELETE_TIME_OUT,
	                new ExecuterDeleteTimer());
	            deleteTimer_.start();
	        }
        }
    }

	// Stop del timer de borrado
    private synchronized void stopDeleteTimer()
    {
        if (deleteTimer_ != null)
        {
            deleteTimer_.stop();
            deleteTimer_ = null;
        }
    }
    
	// Timer de borrado de tareas finalizadas
	private class ExecuterDeleteTimer
	implements ActionListener
	{
		// ActionPerformed implemented 
		public void actionPerformed(ActionEvent event)
		{
			// Si no está en ejecución, para el timer
		    if (getStatus()!=GcwsWorkFlowSystemConstants.RUNNING)
                stopDeleteTimer();
            else
            {
                // Borra las tareas finalizadas de las colas correspondientes
                try
                {
                    GcwsActivityQueue.deleteFinishedTask(diagramId_);
                }
                catch(Exception e)
                {
                    // Registra el error
                    Log.getInstance().error(GcwsWorkFlow.getErrorMsg(
                        "Error in timer execution." +
                        " DIAGRAM_ID=" + diagramId_ +
                        ", PLAN_ID=" + planId_ +
                        ", EXECUTION_DATE=" + executionDate_,e));
                }
            }
		}
	}

    // Start del interval timer
    private synchronized void startUpdateTimer()
    {
        if (updateTimer_ == null)
        {
            // The interval is read once, here. During the fast phase, the callback restarts the
            // timer so that a changed interval takes effect.
            updateTimer_ = new GcwsTimer(
                (int)getUpdateTimeInterval(),
                new ExecuterUpdateTimer());
			updateTimer_.start();
        }
    }

    // Stop del interval timer
    private synchronized void stopUpdateTimer()
    {
        if (updateTimer_ != null)
        {
            updateTimer_.stop();
            updateTimer_ = null;
        }
    }

    // Guarda periódicamente la información de las tareas
	private class ExecuterUpdateTimer
	implements ActionListener
	{
		// Cuando salta el timer
		public void actionPerformed(ActionEvent event)
		{
			// Si no está en ejecución, para el timer
		    if (getStatus()!=GcwsWorkFlowSystemConstants.RUNNING)
                stopUpdateTimer();
            else
            {
				// While the interval is below the maximum, the timer is stopped, the data is
				// saved, and the timer is started again. The restart reads 15000 ms once 60000 ms
				// have passed since the reset.
				try
				{
					// Si aún no es el intervalo final
					if (update_time_interval<MAX_UPDATE_TIME_INTERVAL)
					{
                        // Para el timer para recalcular el intervalo
                        stopUpdateTimer();
					
						// Actualiza en base de datos la información acumulada del número de tareas
						diagramInfo_.saveInfo();
						saveQueuesInfo();
                        
                        // Arranca el timer con el intervalo actualizado
                        startUpdateTimer();
					}
					else
					{
                        // Actualiza en base de datos la información acumulada del número de tareas
                        diagramInfo_.saveInfo();
                        // In the steady phase, the existing timer keeps running and only the saves
                        // are repeated.
                        saveQueuesInfo();
					}
				}
				catch(Exception e)
				{
					// Registra el error
					Log.getInstance().error(GcwsWorkFlow.getErrorMsg(
						"Error in timer execution." +
						" DIAGRAM_ID=" + diagramId_ +
						", PLAN_ID=" + planId_ +
						", EXECUTION_DATE=" + executionDate_,e));

					// Vuelve a arrancar el timer si se paró antes del error
					startUpdateTimer();
				}
			}
		}
	}
}
