package isf.domain.gcws;

import isf.db.Pool;
import isf.util.log.Log;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;

/**
Esta clase representa información de ejecución de un diagrama.</BR>
*/
public final class GcwsDiagramInfo
{	
    // Base de datos
    private static final String DB_PROFILE_NAME = WorkflowProperties.getDBProfile();
    
    // Identificador del plan
    private long planId_ = 0;
    
    // Identificador del diagrama
    private long diagramId_ = 0;
    
    // Fecha de ejecución
    private java.sql.Date executionDate_ = null;
    
    // Pool del workflow
    private Pool refPool_ = null;
    
    // Número de tareas pre-registradas
    private long preRegisteredTaskCount_ = 0;
    
    // Número de tareas postergadas
    private long delayedTaskCount_ = 0;
    
    // Número de tareas creadas
    private long createdTaskCount_ = 0;
    
    // Número de tareas registradas
    private long registeredTaskCount_ = 0;
    
    // Número de tareas terminadas
    private long finishedTaskCount_ = 0;
    
    // Número de tareas que quedaban colgadas
    private long hangedTaskCount_ = 0;
    
    // Estado
    private int status_ = 0;

	// Número de actividades de registro que falta por registrar un diagrama
	//(las actividades de registro no usan colas)
	private int registerActivityCount_ = 0;

    // Creación de la información de ejecución del diagrama
    public GcwsDiagramInfo(
        long diagramId, // Identificador del diagrama
        long planId, // Identificador del plan
        java.util.Date executionDate, // Fecha de ejecución
        int status) // Estado inicial
    {
        // Identificador del diagrama
        diagramId_ = diagramId;

        // Identificador del plan
        planId_ = planId;
		
        // Fecha de ejecución
        executionDate_ = new Date(executionDate.getTime());
        
        // Estado inicial
        status_ = status;
		
        // Pool del workflow
        refPool_ = Pool.getInstance();
    }
    
    public synchronized void setStatus(int status)
    {
        status_ = status;
    }
    
    /**
     * This reads the field without taking the lock that setStatus holds.
     */
    public int getStatus()
    {
        return status_;
    }
    
    // Aumenta una unidad el número de tareas pre-registradas
    public synchronized long increasePreRegisteredTask()
    {
        return increasePreRegisteredTask(1);
    }
    
    // Aumenta o disminuye unidades el número de tareas pre-registradas
    public synchronized long increasePreRegisteredTask(long count)
    {
        // A negative count lowers the pre-registered total.
        preRegisteredTaskCount_ += count;
        return(preRegisteredTaskCount_);
    }

	// Incrementa el número de tareas postergadas	
	public synchronized long increaseDelayedTask()
	{
		delayedTaskCount_++;
		return(delayedTaskCount_);
	}
	
    // Incrementa el número de tareas creadas
    public synchronized long increaseCreatedTask()
    {
        // The returned value serves as the task id in GcwsDiagram.registerWorkItem. Ids are
        // therefore sequential for each diagram, starting after any tasks already counted.
        createdTaskCount_++;
        return(createdTaskCount_);
    }
    
    // Incrementa o disminuye unidades el número de tareas creadas
    public synchronized long increaseCreatedTask(long count)
    {
        createdTaskCount_ += count;
        return(createdTaskCount_);
    }

	// Incrementa el número de tareas terminadas
	public synchronized long increaseFinishedTask()
	{
		finishedTaskCount_++;
		return(finishedTaskCount_);
	}

	// Incrementa el número de tareas que quedaban colgadas
	public synchronized long increaseHangedTask(long count)
	{
		hangedTaskCount_ += count;
		return(hangedTaskCount_);
	}
	
	// Incrementa si falta por registrar actividades
	public synchronized long increaseRegisterActivity(long count)
	{
		registerActivityCount_ += count;
		return(registerActivityCount_);
	}

	// Decrementa si ya se ha registrado la actividad
	public synchronized long decreaseRegisterActivity()
	{
		// There is no lower bound here. If this value drops below zero, the zero test in
		// checkFinishDiagram can never pass again.
		registerActivityCount_--;
		return(registerActivityCount_);
	}

	// Chequea si el diagrama ha terminado (no quedan tareas pendientes ni actividades de registro)
	public synchronized boolean checkFinishDiagram()
	{
		// Comprobación de terminación de ejecución
		if (preRegisteredTaskCount_ == finishedTaskCount_+delayedTaskCount_+hangedTaskCount_&&
			registerActivityCount_ == 0)
		{
			// This is reached when pre-registered equals finished plus delayed plus hung, and no
			// register activities remain. For example, 10 equals 7 + 2 + 1. The created count
			// plays no part in this test.
			Log.getInstance().detail(
				"Diagram execution finished." +
				" DIAGRAM_ID=" + diagramId_ +
				", PLAN_ID=" + planId_ +
				", EXECUTION_DATE=" + executionDate_);

			return(true);
		}
		else
			return(false);
	}

    // Salvado de información en base de datos
    public void saveInfo() throws Exception
    {
        // Variable para calcular tiempos
        long initialTime = System.currentTimeMillis();
          
        // Con conexión
        Connection conn = null;
        PreparedStatement statement = null;
        int pos = 0;
        String callerName = "GcwsDiagramInfo.saveInfo";
        
        // Conexión
        conn = refPool_.getConnection(DB_PROFILE_NAME,callerName);
        // The update runs in its own transaction. On success it is committed separately below.
        conn.setAutoCommit(false);
        try
        {
            // Actualiza los contadores de ejecución del diagrama
            pos = 1;
            statement = conn.prepareStatement(
                "UPDATE GCWS_WORKFLOW_EXECUTION " +
				"SET UPDATE_DATE=SYSDATE," +
				"UPDATE_USER=?," +
				"UPDATE_PROGRAM=?," +
                "PRE_REGISTER_TASK_COUNT=?," +
                "CREATED_TASK_COUNT=?," +
                "FINISHED_TASK_COUNT=?," +
                "DELAYED_TASK_COUNT=?," +
				"HANGED_TASK_COUNT=? " +
                "WHERE PLAN_ID=? " +
                "AND EXECUTION_DATE=? " +
                "AND WORKFLOW_ID=?");
			// The pos counter must follow the placeholder order in the SQL above.
			statement.setLong(pos++,GcwsWorkFlowServerImp.USER_ID);
			statement.setString(pos++,callerName);
            statement.setLong(pos++,preRegisteredTaskCount_);
            statement.setLong(pos++,createdTaskCount_);
            statement.setLong(pos++,finishedTaskCount_);
            statement.setLong(pos++,delayedTaskCount_);
			statement.setLong(pos++,hangedTaskCount_);
            statement.setLong(pos++,planId_);
            statement.setDate(pos++,executionDate_);
            statement.setLong(pos++,diagramId_);
            // If no row matches the plan, date and workflow, nothing is updated and no error is
            // raised.
            statement.executeUpdate();
            statement.close();
        }
		catch(Exception e)
        {
            if (statement!=null)
                statement.close();
            // Update failures are rolled back and logged, then swallowed. Callers of saveInfo are
            // not told.
            conn.rollback();
            refPool_.freeConnection(DB_PROFILE_NAME,conn);
			conn = null;
            
            // Log de error al salvar info
            Log.getInstance().error(GcwsWorkFlow.getErrorMsg(
                "Can't update diagram execution info." +
                " DIAGRAM_ID=" + diagramId_ +
                ", PLAN_ID=" + planId_ +
                ", EXECUTION_DATE=" + executionDate_,e));
            return;
        }
        try
        {
            conn.commit();
        }
        finally
        {
            // A failed commit still returns the connection to the pool, and the exception then
            // reaches the caller.
            refPool_.freeConnection(DB_PROFILE_NAME,conn);
            conn = null;
        }

        // Traza el tiempo de ejecución
        Log.getInstance().trace(
            "TIME=" + (System.currentTimeMillis() - initialTime) +
            ", DIAGRAM_ID=" + diagramId_ +
            ", PLAN_ID=" + planId_ +
            ", EXECUTION_DATE=" + executionDate_);         
    }
	
    private static SimpleDateFormat formatter_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                                  
    /**
     * SimpleDateFormat keeps mutable state, so the shared static instance is only used inside this
     * synchronized method.
     */
    private static synchronized String formatDateTime(java.util.Date date)
    {
        return formatter_.format(date);
    }   
}
