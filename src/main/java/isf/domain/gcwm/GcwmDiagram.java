package isf.domain.gcwm;

import isf.db.Pool;
import isf.domain.gcwa.GcwaActivityManagerProxy;
import isf.domain.gcws.GcwsWorkFlow;
import isf.domain.gcws.GcwsWorkFlowProxy;
import isf.domain.gcws.GcwsWorkFlowSystemConstants;
import isf.domain.gcws.WorkflowProperties;
import isf.servlets.BusinessRuleException;
import isf.util.log.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
* Ejecucion de un diagrama de un plan sobre los gestores de actividades asociados.
*/
class GcwmDiagram
{
	/**
	 * Resolved once when the class loads; every connection this class takes from the pool uses
	 * this profile.
	 */
	private static final String DB_PROFILE_NAME = WorkflowProperties.getDBProfile();

	/**
	* Identificador del plan de ejecucion.
	*/
	private long planId_ = 0;

	/**
	* Fecha de ejecucion.
	*/
	private Date executionDate_ = null;

	/**
	* Identificador del diagrama.
	*/
	private long diagramId_ = 0;

	/**
	* Nombre del host del server workflow.
	* Se pasa a los gestores de actividades al arrancar el diagrama.
	* Puede ser nulo.
	*/
	private String workflowHostName_ = null;

	/**
	* Referencia al server workflow.
	* Es nulo cuando no hay host de workflow o el diagrama ha terminado de ejecutarse.
	*/
	private GcwsWorkFlowProxy workFlow_ = null;

	/**
	* Tabla con los gestores de actividades asociadas al diagrama.
	* La clave es el nombre del host, opcionalmente seguido de "@" y la version.
	* El contenido es la referencia al gestor de actividades.
	*/
	private Hashtable activityManagerTable_ = null;

	/**
	* Vector con los identificadores de los previos del diagrama.
	*/
	private Vector preconditionVector_ = null;

	/**
	* Estado del diagrama.
	*	1	->	Inicializado.
	*	3	->	Ejecutandose.
	*	5, 6, 7, 8	->	Estados de finalizacion (se registra la hora de fin).
	*/
	private int status_ = 0;

	/**
	* Referencia al pool de conexiones de la base de datos del work flow.
	*/
	private Pool refPool_ = null;

	/**
	* Referencia al bundle donde estan definidos los mensajes de error.
	*/
	private ResourceBundle errorBundle_ = null;

	/**
	* Constructor.
	*
	* @param diagramId diagramId_ Identificador del diagrama.
	* @param planId	planId_ Identificador del plan de ejecucion.
	* @param executionDate executionDate_ Fecha de ejecucion.
	* @param workflowHostName Nombre del host del server workflow. Puede ser nulo.
	*
	* @throws BusinessRuleException
	* @throws Exception
	*/
	public GcwmDiagram(long diagramId,long planId,java.util.Date executionDate,String workflowHostName)
	throws BusinessRuleException,Exception
	{
		// Any failure here is logged and rethrown as a BusinessRuleException with
		// ERROR_IN_INITIALIZER, so a diagram that fails to load is never returned to the caller.
		try
		{
			// Inicializar las variables del objeto.
			errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle", Locale.getDefault());
			diagramId_ = diagramId;
			planId_ = planId;
			executionDate_ = executionDate;
			workflowHostName_ = workflowHostName;
			// The identifiers, pool and table must be set before createTables(), which reads
			// planId_, diagramId_ and refPool_ and fills activityManagerTable_.
			refPool_ = Pool.getInstance();
			activityManagerTable_ = new Hashtable();
			preconditionVector_ = new Vector();

			// Crear gestores.
			createTables();

			// Recuperar work flow.
			if(workflowHostName_ != null)
				workFlow_ = new GcwsWorkFlowProxy(workflowHostName_);

			// Hemos terminado de inicializar el objeto sin incidentes (inicializado).
			status_ = GcwsWorkFlowSystemConstants.CREATED;
		}
		catch(Exception ep)
		{
			// If the failure came before the fields were assigned, the log shows their defaults (0
			// and null).
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't initialize diagram. DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_,ep));
			handleBusinessError(ep,GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
		}
	}

	/**
	* getStatus. Devuelve el estado del diagrama.
	*
	* @return int Estado del diagrama.
	*/
	public int getStatus()
	{
	return(status_);
	}

	/**
	* getPreconditionVector.
	* Devuelve un vector con los identificadores de los diagramas previos.
	*
	* @return Vector.
	*/
	public Vector getPreconditionVector()
	{
	// The vector itself is returned. finish() clears it, so a caller holding it sees it empty
	// afterwards.
	return (preconditionVector_);
	}

	/**
	* Arranca la ejecucion del diagrama sobre las componentes involucradas.
	*
	* @return boolean Cierto si ha podido ser arrancada y falso en caso contrario.
	*
	* @throws BusinessRuleException
	* @throws Exception
	*/
	public synchronized boolean start()
	throws BusinessRuleException,Exception
	{
	Enumeration enu = null;
	String hostName = null;

		// Precondition: status_ must be CREATED. A diagram that is running or finished cannot be
		// started again, because finish() never sets CREATED back.
		Log.getInstance().detail("Starting diagram execution... DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_);

		// Si el diagrama no esta inicializado abortar.
		if(status_ != GcwsWorkFlowSystemConstants.CREATED)
		{
			Log.getInstance().error("Diagram is not valid or is already in execution. DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_);
			return(false);
		}

		// Registrar el estado del diagrama en la base de datos.
		registerDiagram(status_);

		// Activar.
		if(workFlow_ != null)
		{
			// The diagram is enabled in the workflow server before any activity manager is
			// started. A refusal here returns false with no manager started, and the row stays at
			// CREATED.
			if(!workFlow_.enableDiagram(diagramId_,planId_,executionDate_))
			{
				Log.getInstance().criticalError("Can't enable diagram in workflow server. HOST_NAME=" + workflowHostName_ + ", DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_);
				return(false);
			}
			Log.getInstance().detail("Diagram enabled in workflow server. HOST_NAME=" + workflowHostName_ + ", DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_);
		}

		// Arrancar la ejecucion de las actividades de este diagrama en cada uno de los
		// gestores de actividades.
		for(enu = activityManagerTable_.keys();enu.hasMoreElements();)
		{
			hostName = (String) enu.nextElement();
			// A -1 from a manager returns false immediately. Managers already started are not
			// stopped. status_ may already be RUNNING in memory while the row still holds CREATED.
			if(((GcwaActivityManagerProxy) activityManagerTable_.get(hostName)).startDiagram(diagramId_,planId_,executionDate_,workflowHostName_) == -1)
			{
				Log.getInstance().criticalError("Cant start diagram in activity manager. HOST_NAME=" + hostName + ", DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_);
				return(false);
			}

			// Cambiar el estado del diagrama (ejecutandose).
			status_ = GcwsWorkFlowSystemConstants.RUNNING;
			Log.getInstance().detail("Diagram activities started in activity manager. HOST_NAME=" + hostName + ", DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_);
		}

		// Registrar el estado del diagrama en la base de datos.
		registerDiagram(status_);

		// Mirar si el diagrama ha quedado en ejecucion.
		if(status_ == GcwsWorkFlowSystemConstants.RUNNING)
			Log.getInstance().info("Diagram execution started. DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_);

	// With no activity managers the loop never runs. status_ stays CREATED, the second
	// registration rewrites CREATED, and true is still returned.
	return(true);
	}

	/**
	* Detiene la ejecucion del diagrama.
	*
	* @throws BusinessRuleException
	* @throws Exception
	*/
	public synchronized boolean finish(int status)
	throws BusinessRuleException,Exception
	{
	Enumeration enu = null;
	String hostName = null;

		// STATUS here is the current state, not the requested end status.
		Log.getInstance().detail("Finishing diagram execution... DIAGRAM_ID=" + diagramId_ + ", STATUS=" + status_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_);

		// El diagrama debe estar activo o inicializado para finalizar la ejecucion del mismo.
		if((status_ != GcwsWorkFlowSystemConstants.RUNNING) && (status_ != GcwsWorkFlowSystemConstants.CREATED))
		{
			Log.getInstance().warning("Diagram isn't in execution. DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_);
			return(false);
		}

		// Detener la ejecucion de las actividades de este diagrama en cada uno de los
		// gestores de actividades.
		for(enu = activityManagerTable_.keys();enu.hasMoreElements();)
		{
			hostName = (String) enu.nextElement();
			((GcwaActivityManagerProxy) activityManagerTable_.get(hostName)).stopDiagram(diagramId_);
			Log.getInstance().detail("Diagram activities finished in activity manager. HOST_NAME=" + hostName + ", DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_);
		}

		// Desactivar el diagrama.
		if(workFlow_ != null)
		{
			// The result of disableDiagram is not checked.
			workFlow_.disableDiagram(diagramId_,planId_,executionDate_);
			Log.getInstance().detail("Diagram disabled in workflow server. HOST_NAME=" + workflowHostName_ + ", DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_);
		}

		// Limpiar las estructura de datos.
		activityManagerTable_.clear();
		// This also empties the vector handed out by getPreconditionVector().
		preconditionVector_.clear();

		// Destruir la referencia a work flow.
		workFlow_ = null;

		// Establecer el nuevo estado del diagrama.
		status_ = status;

		// Registrar el estado del diagrama en la base de datos.
		registerDiagram(status_);

		// Se ha terminado de ejecutar el diagrama.
		Log.getInstance().info("Diagram execution finished. DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_);

	return(true);
	}

	/**
	* getInfo.
	*
	* @return String cadena con la informacion de las actividades en cada gestor de actividades.
	*
	* @throws BusinessRuleException
	* @throws Exception
	*/
	public String getInfo()
	throws BusinessRuleException,Exception
	{
	Enumeration enu =null;
	String hostName = null;
	GcwaActivityManagerProxy activityManager = null;
	String info = new String();

		// Tomar informacion de los gestores de actividades que pertenecen a este diagrama.
		for(enu = activityManagerTable_.keys();enu.hasMoreElements();)
		{
			hostName = (String) enu.nextElement();
			activityManager = (GcwaActivityManagerProxy) activityManagerTable_.get(hostName);
			// Manager outputs are concatenated with no separator. An empty table, as after
			// finish(), gives "".
			info = info + activityManager.getInfo(diagramId_);
		}

	return(info);
	}

	/**
	* Crear la relacion de gestores de actividades asociados con este diagrama y los previos al mismo.
	*
	* @throws BusinessRuleException
	* @throws Exception
	*/
	private void createTables()
	throws BusinessRuleException,Exception
	{
	Vector hostNameVector = new Vector();
	Vector preconditionVector = new Vector();
	GcwaActivityManagerProxy activityManager = null;
	int index = 0;
	int separatorIndex = 0;
	String key = null;
	String hostName = null;
	String versionName = null;

		// Recuperar de la base de datos los nombres de los gestores de actividades
		// relacionados con este diagrama.
		getConfigurationFromDB(hostNameVector,preconditionVector);
		// The vector created in the constructor is replaced by the one filled from the database.
		preconditionVector_ = preconditionVector;

		// Crear los proxy de los gestores de actividades.
		for(index = 0;index < hostNameVector.size();index++)
		{
			// Extraer componente y version del nombre.
			key = (String) hostNameVector.elementAt(index);
			separatorIndex = key.indexOf('@');
			hostName = null;
			versionName = null;
			if(separatorIndex == -1)
				hostName = key;
			else
			{
				hostName = key.substring(0,separatorIndex);
				versionName = key.substring(separatorIndex + 1);
			}

			// Construir el proxy.
			activityManager = new GcwaActivityManagerProxy(hostName,versionName);

			// Meterlo en la tabla.
			activityManagerTable_.put(key,activityManager);
		}
	}

	/**
	* Recuperar la configuracion del diagrama de la base de datos.
	*
	* @param hostNameVector Vector de nombres de host asociados a este diagrama. es una lista de objetos String.
	* @param preconditionVector Vector de previos asociados a este diagrama. Es una lista de objetos Long.
	*
	* @throws BusinessRuleException
	* @throws Exception
	*/
	private void getConfigurationFromDB(Vector hostNameVector,Vector preconditionVector)
	throws BusinessRuleException,Exception
	{
	Connection poolConnect = null;
	PreparedStatement preparedStatementPtr = null;
	int iField = 0;
	ResultSet resultSetSelectPtr = null;
	String hostName = null;
	long previosDiagramId = 0;
	String methodName = "GcwmDiagram.getConfigurationFromDB";

		// The output vectors are emptied so they hold only the rows read by this call.
		hostNameVector.clear();
		preconditionVector.clear();
		try
		{
			// Obtener una conexion de la base de datos.
			poolConnect = refPool_.getConnection(DB_PROFILE_NAME,methodName);

			// Tomar los nombres de los gestores de actividades asociados al diagrama.
			iField = 1;
			// WORKFLOW_ID is matched against diagramId_. DISTINCT means each host key appears
			// once, however many activities it runs.
			preparedStatementPtr = poolConnect.prepareStatement("SELECT DISTINCT GCWM_ACTIVITY_PLAN.HOST_NAME FROM GCWM_WORKFLOW_PLAN,GCWM_ACTIVITY_PLAN WHERE GCWM_WORKFLOW_PLAN.PLAN_ID=? AND GCWM_WORKFLOW_PLAN.WORKFLOW_ID=? AND GCWM_WORKFLOW_PLAN.WORKFLOW_PLAN_ID=GCWM_ACTIVITY_PLAN.WORKFLOW_PLAN_ID");
			preparedStatementPtr.setLong(iField++,planId_);
			preparedStatementPtr.setLong(iField++,diagramId_);
			for(resultSetSelectPtr = preparedStatementPtr.executeQuery();resultSetSelectPtr.next();)
			{
				// Recuperar los campos.
				hostName = resultSetSelectPtr.getString("HOST_NAME");

				// Meterlo en la lista de nombres de hosts asociados con el diagrama.
				hostNameVector.add(new String(hostName));
			}
			resultSetSelectPtr.close();
			preparedStatementPtr.close();

			// Obtener la lista de diagramas previos al diagrama.
			iField = 1;
			// There is no DISTINCT here, so the same previous diagram id can appear more than
			// once.
			preparedStatementPtr = poolConnect.prepareStatement("SELECT GCWM_PRECONDITION.PREVIOUS_WF_ID FROM GCWM_WORKFLOW_PLAN,GCWM_PRECONDITION WHERE GCWM_WORKFLOW_PLAN.PLAN_ID=? AND GCWM_WORKFLOW_PLAN.WORKFLOW_ID=? AND GCWM_WORKFLOW_PLAN.WORKFLOW_PLAN_ID=GCWM_PRECONDITION.WORKFLOW_PLAN_ID");
			preparedStatementPtr.setLong(iField++,planId_);
			preparedStatementPtr.setLong(iField++,diagramId_);
			for(resultSetSelectPtr = preparedStatementPtr.executeQuery();resultSetSelectPtr.next();)
			{
				// Recuperar los campos.
				previosDiagramId = resultSetSelectPtr.getLong("PREVIOUS_WF_ID");

				// Meterlo en la lista de diagramas previos.
				preconditionVector.add(new Long(previosDiagramId));
			}
			resultSetSelectPtr.close();
			preparedStatementPtr.close();

			// Liberar la conexion de la base de datos.
			refPool_.freeConnection(DB_PROFILE_NAME,poolConnect);
			poolConnect = null;
		}
		catch(SQLException be)
		{
			if(resultSetSelectPtr != null) resultSetSelectPtr.close();
			if(preparedStatementPtr != null) preparedStatementPtr.close();
			refPool_.freeConnection(DB_PROFILE_NAME,poolConnect);
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't get diagram execution info. DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_,be));
			// handleBusinessError always throws, so this method never returns normally after an
			// SQLException.
			handleBusinessError(be,GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
		}
	}

	/**
	* Registrar en la base de datos la informacion de este diagrama.
	*
	* @param status Estado del diagrama.
	*
	* @throws BusinessRuleException
	* @throws Exception
	*/
	private synchronized void registerDiagram(int status)
	throws BusinessRuleException,Exception
	{
	String methodName = "GcwmDiagram.registerDiagram";
	PreparedStatement preparedStatementSelectPtr = null;
	PreparedStatement preparedStatementUpdatePtr = null;
	int iField = 0;
	ResultSet resultSetSelectPtr = null;
	Connection poolConnect = null;

		// On success the transaction is committed after the try block. The catch always throws, so
		// on failure it rolls back instead and the commit is never reached.
		try
		{
			// Obtener una conexion de la base de datos.
			poolConnect = refPool_.getConnection(DB_PROFILE_NAME,methodName);
			// Auto-commit is turned off so the row lock taken by SELECT ... FOR UPDATE lasts until
			// the commit or rollback. This serialises writers of the same plan, date and workflow
			// across processes; synchronized only covers this object.
			poolConnect.setAutoCommit(false);

			// Mirar si el diagrama existe.
			iField = 1;
			preparedStatementSelectPtr = poolConnect.prepareStatement("SELECT START_TIME FROM GCWS_WORKFLOW_EXECUTION WHERE PLAN_ID=? AND EXECUTION_DATE=? AND WORKFLOW_ID=? FOR UPDATE");
			preparedStatementSelectPtr.setLong(iField++,planId_);
			// executionDate_ must not be null; every statement in this method binds it.
			preparedStatementSelectPtr.setDate(iField++,new java.sql.Date(executionDate_.getTime()));
			preparedStatementSelectPtr.setLong(iField++,diagramId_);
			resultSetSelectPtr = preparedStatementSelectPtr.executeQuery();
			if(resultSetSelectPtr.next())
			{
				// Esta registrado. Actualizarlo.
				iField = 1;

				// Determinar la nueva hora de finalizacion: los estados de finalizacion la fijan.
				if((status == GcwsWorkFlowSystemConstants.FINISHED) || (status == GcwsWorkFlowSystemConstants.FINISHED_TIME_OUT) || (status == GcwsWorkFlowSystemConstants.FINISHED_USER) || (status == GcwsWorkFlowSystemConstants.FINISHED_ERROR))
					preparedStatementUpdatePtr = poolConnect.prepareStatement("UPDATE GCWS_WORKFLOW_EXECUTION SET UPDATE_DATE=SYSDATE,UPDATE_USER=?,UPDATE_PROGRAM=?,STATUS=?,END_TIME=SYSDATE WHERE PLAN_ID=? AND EXECUTION_DATE=? AND WORKFLOW_ID=?");
				else
					preparedStatementUpdatePtr = poolConnect.prepareStatement("UPDATE GCWS_WORKFLOW_EXECUTION SET UPDATE_DATE=SYSDATE,UPDATE_USER=?,UPDATE_PROGRAM=?,STATUS=?,END_TIME=null WHERE PLAN_ID=? AND EXECUTION_DATE=? AND WORKFLOW_ID=?");

				preparedStatementUpdatePtr.setLong(iField++,GcwmWorkflowManagerServerImp.USER_ID);
				preparedStatementUpdatePtr.setString(iField++,methodName);
				preparedStatementUpdatePtr.setLong(iField++,status);
				preparedStatementUpdatePtr.setLong(iField++,planId_);
				preparedStatementUpdatePtr.setDate(iField++,new java.sql.Date(executionDate_.getTime()));
				preparedStatementUpdatePtr.setLong(iField++,diagramId_);
				preparedStatementUpdatePtr.executeUpdate();
				preparedStatementUpdatePtr.close();
			}
			// El diagrama no estaba registrado previamente.
			else if((status == GcwsWorkFlowSystemConstants.RUNNING) || (status == GcwsWorkFlowSystemConstants.CREATED))
			{
				// Crear una entrada para este diagrama.
				iField = 1;
				// A new row starts with OPTIMIST_LOCK 1, all task counters at 0, START_TIME
				// SYSDATE and END_TIME null.
				preparedStatementUpdatePtr = poolConnect.prepareStatement("INSERT INTO GCWS_WORKFLOW_EXECUTION (CREATE_DATE,UPDATE_DATE,UPDATE_USER,UPDATE_PROGRAM,OPTIMIST_LOCK,PLAN_ID,EXECUTION_DATE,WORKFLOW_ID,STATUS,PRE_REGISTER_TASK_COUNT,CREATED_TASK_COUNT,FINISHED_TASK_COUNT,DELAYED_TASK_COUNT,HANGED_TASK_COUNT,START_TIME,END_TIME) VALUES (SYSDATE,SYSDATE,?,?,1,?,?,?,?,0,0,0,0,0,SYSDATE,null)");
				preparedStatementUpdatePtr.setString(iField++,"" + GcwmWorkflowManagerServerImp.USER_ID);
				preparedStatementUpdatePtr.setString(iField++,methodName);
				preparedStatementUpdatePtr.setLong(iField++,planId_);
				preparedStatementUpdatePtr.setDate(iField++,new java.sql.Date(executionDate_.getTime()));
				preparedStatementUpdatePtr.setLong(iField++,diagramId_);
				preparedStatementUpdatePtr.setInt(iField++,status);
				preparedStatementUpdatePtr.executeUpdate();

				// Cerrar sentencia.
				preparedStatementUpdatePtr.close();
			}

			// Cerrar consulta.
			resultSetSelectPtr.close();
			preparedStatementSelectPtr.close();
		}
		catch(Exception eb)
		{
			if(preparedStatementUpdatePtr != null) preparedStatementUpdatePtr.close();
			if(resultSetSelectPtr != null) resultSetSelectPtr.close();
			if(preparedStatementSelectPtr != null) preparedStatementSelectPtr.close();
			if(poolConnect != null)
			{
				// Rolling back also releases the FOR UPDATE lock before the connection goes back
				// to the pool.
				poolConnect.rollback();
				refPool_.freeConnection(DB_PROFILE_NAME,poolConnect);
			}
			poolConnect = null;
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("Can't update diagram execution info. DIAGRAM_ID=" + diagramId_ + ", PLAN_ID=" + planId_ + ", EXECUTION_DATE=" + executionDate_,eb));
			handleBusinessError(eb,GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
		}

		// Confirmar y liberar la conexion de la base de datos.
		poolConnect.commit();
		refPool_.freeConnection(DB_PROFILE_NAME,poolConnect);
		poolConnect = null;
	}

	/**
	* Manipulador de los posibles errores.
	* Lanza un BusinessRuleException conteniendo el mensaje y el codigo de error.
	*
	* @param ep Excepcion ocurrida.
	* @param code Codigo del error.
	*
	* @throws BusinessRuleException
	* @throws Exception
	*/
	private void handleBusinessError(Exception ep,long code)
	throws BusinessRuleException,Exception
	{
		// The code's decimal text is the bundle key; for example, code -1 looks up "-1". The
		// message of ep is not included; it reaches only the caller's log.
		throw new BusinessRuleException(errorBundle_.getString(new Long(code).toString()),code);
	}
}
