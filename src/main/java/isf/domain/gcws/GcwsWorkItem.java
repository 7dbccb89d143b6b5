package isf.domain.gcws;

import java.io.Serializable;

/**
 * A work item moved through the state diagram, carrying the task id, data container, trace and
 * error text, and the codes of the last and next activities. Since it is Serializable, every
 * non-transient field must stay serializable.
 */
public final class GcwsWorkItem implements Serializable
// Item de trabajo que debe de estar en circulacion en el Diagrama de Estado
{	
	// CONSTANTES
	public final static long NULL_IDENTIFIER = -1;
	/**
	 * NULL_IDENTIFIER (-1) marks an item without a task. NULL_TRANSPORT_STRING is simply null.
	 */
	public final static GcwsTransportString NULL_TRANSPORT_STRING = null;	
	
	/**
	 * Operation codes read by getNewTrace.
	 */
	public final static int REGISTER_OP = 1;
	public final static int GET_OP = 2;
	public final static int FREE_OP = 3;
	public final static int FINISH_OP = 4;
	public final static int DELAY_OP = 5;
	public final static int RESET_OP = 6;

	// ATRIBUTOS
	private long taskId_ = 0;				// Identificador de Tarea
	private GcwsTransportString transportString_ = null;	// Contenedor de Datos de la tarea 
	private String traceInfo_ = null;		// Informacion adicional del item de trabajo
	private String errorInfo_ = null;		// Informacion adicional sobre errores acaecidos con el item
	/**
	 * Both activity codes stay 0 until they are set.
	 */
	private long fromActCode_ = 0;
	private long toActCode_ = 0;

	// Constructores
	public GcwsWorkItem ()
		// CONSTRUCTOR
		// PRE: 
		// POST: ACTUALIZA taskId_, transportString_
	{
		// An item built with this constructor has no task and no data.
		this.taskId_ = NULL_IDENTIFIER;
		this.transportString_ = NULL_TRANSPORT_STRING;
	}

	public GcwsWorkItem (GcwsTransportString transportString, long taskId, String trace)
		// CONSTRUCTOR
		// PRE: "transportString != null"
		// POST: ACTUALIZA taskId_, transportString_
	{
		this.transportString_ = transportString;
		this.taskId_ = taskId;
		this.traceInfo_ = trace;
	}

	/**
	 * The trace stays null with this constructor.
	 */
	public GcwsWorkItem (GcwsTransportString transportString, long taskId)
		// CONSTRUCTOR SIN TRAZA
		// PRE: "transportString != null"
		// POST: ACTUALIZA taskId_, transportString_
	{
		this.transportString_ = transportString;
		this.taskId_ = taskId;
	}

	public GcwsWorkItem (GcwsTransportString transportString)
		// CONSTRUCTOR without taskId
		// PRE: "transportString != null"
		// POST: ACTUALIZA taskId_, transportString_
	{
		this.transportString_ = transportString;
		this.taskId_ = NULL_IDENTIFIER;
	}

	// ACCEDE a las propiedades del objeto	
	public void setTaskId (long taskId)
	// Asigna la tarea 
	// PRE:
	// POST: ACTUALIZA el objeto
	{
		this.taskId_ = taskId;
	}

	public void setTransportString (GcwsTransportString data)
	// Asigna el contenedor de datos de la tarea 
	// PRE:
	// POST: ACTUALIZA el objeto
	{
		this.transportString_ = data;
	}
	
	public void setTraceInfo (String trace)
	// Asigna la información de traza del item
	// PRE:
	// POST: ACTUALIZA el objeto
	{
		this.traceInfo_ = trace;
	}
	
	public void setErrorInfo (String error)
	// Asigna la información de error acaecido con el item
	// PRE:
	// POST: ACTUALIZA el objeto
	{
		this.errorInfo_ = error;
	}
	
	public void setFromActCode (long fromActCode)
	// Asigna el código de actividad de la última actividad realizada
	// PRE:
	// POST: ACTUALIZA el objeto
	{
		this.fromActCode_ = fromActCode;
	}
	
	public void setToActCode (long toActCode)
	// Asigna el código de actividad de la siguiente actividad a realizar
	// PRE:
	// POST: ACTUALIZA el objeto
	{
		this.toActCode_ = toActCode;
	}
			
	public long getTaskId ()
	// Devuelve el identificador de tarea
	// PRE:
	// POST: -
	{
		return this.taskId_;
	}
	
	public GcwsTransportString getTransportString ()
	// Devuelve el contenedor de datos
	// PRE:
	// POST: -
	{
		return this.transportString_;
	}
	
	public String getTraceInfo ()
	// Devuelve la información de traza del item
	// PRE:
	// POST: -
	{
		return this.traceInfo_;
	}

	public String getErrorInfo ()
	// Devuelve la información de error del item
	// PRE:
	// POST: -
	{
		return this.errorInfo_;
	}
		
	public long getFromActCode ()
	// Devuelve el identificador de la última actividad
	// PRE:
	// POST: -
	{
		return this.fromActCode_;
	}
	
	public long getToActCode ()
	// Devuelve el identificador de la siguiente actividad
	// PRE:
	// POST: -
	{
		return this.toActCode_;
	}
		
	/**
	 * With fromActCode 10 and toActCode 20: REGISTER_OP gives "CREATED 10 -> 20", FREE_OP gives "
	 * -> 20" and RESET_OP gives "RESET 10". FINISH_OP and DELAY_OP ignore both codes.
	 */
	public static String getNewTrace (int operation, long fromActCode, long toActCode)
	// Calcula la nueva traza 
	// PRE:
	// POST: -
	{
		String trace = null;
		
		// GET_OP and any unknown operation return null.
		switch (operation){
		case GcwsWorkItem.REGISTER_OP:
			trace = "CREATED " + fromActCode + " -> " + toActCode;
			break;
		case GcwsWorkItem.GET_OP:
			trace = null;
			break;
		case GcwsWorkItem.FREE_OP:
			trace = " -> " + toActCode;
			break;
		case GcwsWorkItem.FINISH_OP:
			trace = " FINISHED";
			break;
		case GcwsWorkItem.DELAY_OP:
			trace = " DELAYED";
			break;
		case GcwsWorkItem.RESET_OP:
			trace = "RESET " + fromActCode;
			break;
		}
		
		return trace;
	}	
}
