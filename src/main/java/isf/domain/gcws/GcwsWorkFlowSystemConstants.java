/*
 * Shared constants for the workflow subsystem: the resource bundle name, the base name and keys of
 * the "workflow" properties file, codes for work item states and operations, and negative long
 * error codes. GcwsWorkFlowTools, WorkflowProperties and the tester read their settings through
 * the key constants. Error codes are used both as the code of a BusinessRuleException and, as
 * decimal strings, as message keys in a ResourceBundle. Several groups reuse the same small
 * integers, so a value only has meaning together with the group it came from.
 */
package isf.domain.gcws;

/**
 * Besides holding constants, this class is passed as the class argument to
 * PropertiesHelper.getPropertiesURL when GcwsWorkFlowTools and WorkflowProperties look up the
 * workflow properties resource.
 */
public class GcwsWorkFlowSystemConstants {
	// Constantes del fichero de propiedades
	public static final String BUNDLE_FILE_NAME = 
		"isf.domain.gcws.GcwsWorkFlowBundle";
	
	// Constantes para la gestiona dinámica de los estados
	public static final String REGISTER_CLASS_NAME = 
		"isf.domain.gcwa.GcwaRegisterActivity";
	
	// Constantes para los parámetros del fichero de propiedades
	public static final String PROPERTIES_NAME =
		"workflow";
	/**
	 * Each constant from here down to REPORT_PROPERTY is a key looked up in the Properties loaded
	 * from the PROPERTIES_NAME resource; the key text, not the field name, must match the file.
	 */
	public static final String CHECK_RESTART_PROPERTY =
		"check_restart";
	public static final String USER_ID_PROPERTY =
		"user_id";
	public static final String USER_NAME_PROPERTY =
		"user_name";
	public static final String PROFILE_ID_PROPERTY =
		"profile_id";
	public static final String COUNTRY_CODE_PROPERTY=
		"country_code";
	public static final String LANGUAGE_CODE_PROPERTY=
		"language_code";
	public static final String TRACE_LEVEL_PROPERTY =
		"trace_level";
	public static final String LOG_DIR_PROPERTY =
		"log_dir";
	public static final String ERROR_EXTENSION_PROPERTY =
		"error_extension";
	public static final String LOG_EXTENSION_PROPERTY =
		"log_extension";	
	public static final String WORKFLOW_SYSTEM_OBJECT_NAME_PROPERTY =
		"workflow_system_object_name";
	public static final String WORKFLOW_SYSTEM_TIME_OUT_PROPERTY =
		"workflow_system_time_out";
	public static final String WORKFLOW_SYSTEM_HANGED_TIME_OUT_PROPERTY =
		"workflow_system_hanged_time_out";
	public static final String WORKFLOW_SYSTEM_DELETE_WORKITEMS_TIME_OUT_PROPERTY =
		"workflow_system_delete_workitems_time_out";
	public static final String WORKFLOW_SYSTEM_FILES_NAME_PROPERTY =
		"workflow_system_files_name";
	public static final String WORKFLOW_MANAGER_OBJECT_NAME_PROPERTY =
		"workflow_manager_object_name";
	public static final String WORKFLOW_MANAGER_HOST_NAME_PROPERTY =
		"workflow_manager_host_name";
	public static final String WORKFLOW_MANAGER_FILES_NAME_PROPERTY =
		"workflow_manager_files_name";
	public static final String ACTIVITY_MANAGER_OBJECT_NAME_PROPERTY =
		"activity_manager_object_name";
	public static final String ACTIVITY_MANAGER_SLEEP_TIME_PROPERTY =
		"activity_manager_sleep_time";
	public static final String ACTIVITY_MANAGER_FILES_NAME_PROPERTY =
		"activity_manager_files_name";
	public static final String ACTIVITY_MANAGER_GC_TIMER_PROPERTY =
		"activity_manager_gc_time";
	/**
	 * The file key is just "port"; when it is absent, getFullRemoteObjName and
	 * GcwsWorkFlowSystemTester both fall back to 1099.
	 */
	public static final String RMI_REGISTRY_PORT_PROPERTY =
		"port";
	public static final String TASK_IN_MEMORY_PROPERTY =
		"task_in_memory";
	public static final String CACHE_SIZE_PROPERTY =
		"cache_size";
	public static final String COMPRESS_PROPERTY =
		"compress_data";
	public static final String TIME_LOG_PROPERTY =
		"time_log";
	public static final String REPORT_PROPERTY =
		"report";
		
	public static final String NULL_STRING = "";
	public static final Long MAX_SEQUENCE = new Long ("999999999999999");
	
	// ESTADOS DE LOS ITEM DE TRABAJO
	public static final int OK = 0;
	public static final int ERROR = -1;	
	/**
	 * Request codes start after OK and ERROR and skip 4; REGISTER_EVENT_REQUEST has the same value
	 * (2) as NOT_VALID below.
	 */
	public static final int REGISTER_EVENT_REQUEST = 2;
	public static final int GET_EVENT_REQUEST = 3;
	public static final int FREE_EVENT_WORK_ITEM_REQUEST = 5;
	// ESTADOS USADOS POR EL GESTOR DE LA ACTIVIDAD
	// Estados de una tarea o los WorkItems
	public static final int CREATED = 1;
	/**
	 * State values are not contiguous: 5 is skipped here because FINISHED takes it, and WAITTING
	 * continues at 6.
	 */
	public static final int NOT_VALID = 2;
	public static final int RUNNING = 3;
	public static final int NOT_RUNNING = 4;
	public static final int WAITTING = 6;
	public static final int DELAYED = 7;
	public static final int SLEEPING = 8;
	
	// Estados de finalización
	public static final int FINISHED = 5;
	/**
	 * FINISHED_USER, FINISHED_TIME_OUT and FINISHED_ERROR reuse 6, 7 and 8, the same values as
	 * WAITTING, DELAYED and SLEEPING, so a stored state cannot say on its own which group it
	 * belongs to.
	 */
	public static final int FINISHED_USER = 6;
	public static final int FINISHED_TIME_OUT = 7;
	public static final int FINISHED_ERROR = 8;
	
	// Tipos de Operaciones con Items de Trabajo
	public static final int WI_REG = 0;
	/**
	 * Operation codes are 0, 1, 5 and 6, not a dense range; WI_HANG (5) is declared after WI_FREE
	 * (6).
	 */
	public static final int WI_GET = 1;
	public static final int WI_FREE = 6;
	public static final int WI_HANG = 5;
	
	// Error codes
	public static final long ERROR_UNKNOWN = -1;
	public static final long ERROR_NOT_INITILIZED = -2;
	public static final long ERROR_BAD_PROPERTY = -3;
	public static final long ERROR_IN_INITIALIZER = -4;
	public static final long ERROR_WRONG_URL = -5;
	public static final long ERROR_SERVER_UNABAILABLE = -6;	
	
	public static final long ERROR_STARTING_DIAGRAM = -7;
	public static final long ERROR_STOPPING_DIAGRAM = -8;
	
	public static final long ERROR_REGISTERING_WORKITEM = -9;
	public static final long ERROR_GETTING_WORKITEM = -10;
	public static final long ERROR_LIBERATING_WORKITEM = -11;
	
	public static final long ERROR_GETTIG_INFO = -12;
	public static final long ERROR_PREREGISTERING_TASK = -13;
	public static final long ERROR_GETTING_NEXT_ACTIVITY = -14;
	public static final long ERROR_INIT_QUEUE = -15;	
	public static final long ERROR_REGISTER_EXPIRED_WORKITEMS = -16;	
	public static final long ERROR_ON_STARTING_DELAY_WORKITEMS_QUEUE_DAEMON = -17;	
	public static final long ERROR_DELAYING_WORK_ITEM = -18;	
	public static final long ERROR_INIT_WORKFLOW_SYSTEM = -19;	
	public static final long ERROR_CLASS_NOT_FOUND_EXCEPTION = -20;	
	public static final long ERROR_ILLEGAL_ACCESS_EXCEPTION = -21;	
	public static final long ERROR_INSTANTIATION_EXCEPTION = -22;	
	public static final long ERROR_SECURITY_EXCEPTION = -23;	
	public static final long ERROR_INTERRUPTED_EXCEPTION = -24;	
		
	/**
	 * Continues the same descending sequence at -25, after ERROR_INTERRUPTED_EXCEPTION.
	 */
	public static final long RESOURCE_FILE_NOT_FOUND = -25;	
	
	public static final String ERROR_RESULT = "__ERROR__";
}
