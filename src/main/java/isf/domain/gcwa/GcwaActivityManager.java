package isf.domain.gcwa;

import isf.db.Pool;
import isf.domain.gcws.GcwsTimer;
import isf.domain.gcws.GcwsWorkFlow;
import isf.util.log.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/*
 *	Gestiona la ejecución de diagramas de flujo de trabajo.
 *  Implementa el patrón Singleton.
 */                                              

class GcwaActivityManager
{  
  
    /**
     * The single shared instance, created lazily by getInstance(). The static notifyFinishDiagram
     * reads this field directly, so getInstance() must have been called before it is used.
     */
    private static GcwaActivityManager instance_ = null;
    /**
     * Holds only the diagrams currently running, keyed by the workflow id boxed as a Long. Lookups
     * with a new Long work because Long compares by value.
     */
    private Hashtable diagramTable_ = null;
    private ResourceBundle errorBundle_ = null;
    private Pool refPool_ = null;
    
    	
    /*
     * Obtiene la única instancia de esta clase (singleton). 
     * 
     * @return La única instancia de esta clase.
     */
    public synchronized static GcwaActivityManager getInstance()
    {   
        if ( instance_ == null )
        {
            // Crea una instancia de esta clase.
            instance_ = new GcwaActivityManager(); 
        }
                
        return instance_;     
    }
    
    
    /** 
     * Constructor privado de esta clase.
     */
    private GcwaActivityManager()
    {
        // A failure here is only logged. The instance is still created and returned, and any field
        // whose step did not run stays null.
        try
        {
            // Obtiene el bundle de errores del sistema.
            errorBundle_ = ResourceBundle.getBundle("isf.domain.gcws.GcwsWorkFlowBundle", Locale.getDefault());
        
            // Obtiene una instancia del pool de conexiones.
            refPool_ =  Pool.getInstance();
            
            // Crea la tabla de diagramas.
            diagramTable_ = new Hashtable ();
        }
        
        catch ( Exception ex )    
        {
            // Loguea el error.
            Log.getInstance().criticalError( GcwsWorkFlow.getErrorMsg( "Can't initialize activity manager", ex ) );
        }
    }
    
                                                            
    /*
     * Inicia la ejecución de un diagrama de flujo.
     * 
     * @param workFlowId: identificador de la instancia de flujo.
     * @param planId: identificador de la instancia del plan de colecta.
     * @param executionDate: fecha de inicio.
     * @param workflowHostName: host del servidor del sistema de flujo de trabajo.  
     */                  
    public int startDiagram( long workFlowId, long planId, Date executionDate, String workflowHostName ) 
    {
        // Returns 0 when the diagram starts, and also when it is already running. Returns -1 only
        // when the new diagram is not valid. The diagram is stored before start() is called, so
        // getInfo and notifyFinishDiagram can find it while it starts.
        Log.getInstance().detail( "Starting diagram execution... WORKFLOW_ID=" + workFlowId + ", PLAN_ID=" + planId + ", EXECUTION_DATE=" + executionDate );

        // Diagrama.
        GcwaDiagram diagram = null;
        
        // Verifica si el diagarma se encuentra en ejecución.
        diagram = ( GcwaDiagram ) diagramTable_.get( new Long( workFlowId ) );
      	
        // A repeated start for the same workflow id leaves the running diagram untouched and
        // reports the same 0 as a fresh start.
        if ( diagram != null )
        {
            // El diagrama se encuentra en ejecución, no hace nada.
            Log.getInstance().warning( "Workflow diagram already in execution. WORKFLOW_ID=" + workFlowId + ", PLAN_ID=" + planId  + ", EXECUTION_DATE=" + executionDate  );
            return 0;
        }
        
        else
        {
            // Crea el objeto diagrama.
            diagram = new GcwaDiagram( planId, workFlowId, workflowHostName, executionDate );
            
            // Verifica la validez del diagrama.
		    if ( diagram.isValid() )
		    {
                // Almacena el diagrama en ejecución.
			    diagramTable_.put( new Long( workFlowId ), diagram );

		        // Inicia el diagrama.
		        diagram.start();
			    Log.getInstance().info( "Diagram execution started. WORKFLOW_ID=" + workFlowId + ", PLAN_ID=" + planId + ", EXECUTION_DATE=" + executionDate  );
            }

		    else
		    {
		        // An invalid diagram is never stored, and the collector timer is not started on
		        // this path.
		        Log.getInstance().criticalError( "Can't start diagrma execution. WORKFLOW_ID=" + workFlowId + ", PLAN_ID=" + planId + ", EXECUTION_DATE=" + executionDate  );
		        return -1;
		    }
		
		    // Si hay que ejecutar el recolector de basura, lo inicia.
			startGCTimer();
        }
        
        
        // The collector timer is only started after a diagram has been stored and started.
        return 0;
    }
    
    
    
    /*
     * Detiene la ejecución de un diagrama de flujo.
     * 
     * @param workFlowId: identificador de la instancia de flujo.
     */                  
    public int stopDiagram( long workFlowId ) 
    {
        // Stops the diagram before removing it from the table. Returns -1 when the id is not
        // running, and in that case the timer is not checked.
        Log.getInstance().detail( "Finishing diagram execution... WORKFLOW_ID=" + workFlowId );

        // Diagrama.
        GcwaDiagram diagram = null;
        
        // Obtiene el diagrama a detener.
        diagram = ( GcwaDiagram ) diagramTable_.get( new Long( workFlowId ) );
        
        // An unknown or already stopped id is logged as an error and leaves the table unchanged.
        if ( diagram == null )
        {
            // El diagrama no se encuentra en ejecución, loguea el error.
            Log.getInstance().error( "Can't find diagrma. WORKFLOW_ID=" + workFlowId );
            return -1;
        }
        
        else
        {
            // Detiene el diagrama.
            diagram.stop();
            
            // Elimina el diagrama en ejecución.
            diagramTable_.remove( new Long( workFlowId ) );
            Log.getInstance().info( "Diagram execution finished. WORKFLOW_ID=" + workFlowId);
        }
        
        // Si no quedan diagramas en ejecución, detiene el temporizador del recolector de basura.
		stopGCTimer();
        // stopGCTimer runs after the removal, so the table size it checks already excludes this
        // diagram.
        return 0;
    }
    
    
    
    /* 
     * Notifica la finalización del diagrama.
     * 
     * @param workFlowId: identificador de la instancia de flujo.
     * @param stopCode: código de finalización del diagrama.
     */
    public static void notifyFinishDiagram( long workFlowId, int stopCode )
    {
        // Diagrama.
        GcwaDiagram diagram = null;
        
        // Obtiene el diagrama a notificar.
        diagram = ( GcwaDiagram ) instance_.diagramTable_.get( new Long( workFlowId ) );
    
        // Finish notices for ids that are not in the table are silently ignored.
        if ( diagram != null )
        {
            // Notifica la finalización del diagrama.
            diagram.notifyFinishDiagram( stopCode );
        }
    }

	
	/* 
	 * Retorna información acerca de un diagrama.
	 * 
	 * @param workflowId: instancia del diagrama.
	 * @return: estado de la instancia en forma textual.
	 */
	public String getInfo( long workflowId )
	{
		// Diagrama para el cual se consulta el estado.
		GcwaDiagram diagram = null;
		
		// Estado del diagrama.
		String info = new String();
		
		// Obtiene el diagrama para el cual se consulta su estado.
        diagram = ( GcwaDiagram ) instance_.diagramTable_.get( new Long(workflowId ) );
    	
    	// An unknown id yields an empty string, never null.
    	if ( diagram != null )
    	{
    		info = diagram.getInfo();
    	}
    	
    	return info;
 	
	}
 
  
   	// Temporizador que invoca periódicamente al recolector de basura.
	private isf.domain.gcws.GcwsTimer gcTimer = null;
	
	/*
	* Inicia el thread recolector de basura, si corresponde.
	*/
	private void startGCTimer()
	{
		// GC_TIMER is read at every start. A value of 0 disables periodic collection.
		int time = GcwaActivityManagerServerImp.GC_TIMER;
		
		// The timer is created once and shared by all diagrams. Later starts reuse it even if
		// GC_TIMER has changed, until it is stopped and cleared.
		if ( time != 0 )
		{
			// El recolector de basura debe ser llamado periodicamente.
			// Si no se encuentra el timer en ejecución, lo inicia.
			if ( gcTimer == null )
			{
				// Crea el timer.
				gcTimer = new GcwsTimer ( time, new ExecuterTimer() );
				
				// Inicia el timer.
				gcTimer.start();
			}
		}
	}
	
	
	/*
	* Detiene el thread recolector de basura.
	*/
	private void stopGCTimer()
	{
		// The timer keeps running while any diagram remains in the table.
		if ( gcTimer != null && diagramTable_.size() == 0 )
		{
			// Detiene el timer porque no hay más diagramas en ejecución.
			gcTimer.stop();
			// Cleared so that the next startGCTimer call creates a new timer.
			gcTimer = null;
		}
	}
	
	
	/** 
     * Escuchador de las acciones del timer.
     */
    private class ExecuterTimer implements ActionListener
    {
        /** 
         * Ejecuta el recolector de basura.
         * 
         * @param e evento.
         */
    	public void actionPerformed( ActionEvent e )
        {
        	// Ejecuta el recolector de basura.
    		executeGarbageCollector();
        }
     
     } // Fin escuchador del timer.


	/*
	* Ejecuta el recolector de memoria.
	*/
	private void executeGarbageCollector()
	{
		// Memoria disponible en la JVM.
 		long freeMemory = 0;

		// Obtiene la memoria libre.
		freeMemory = Runtime.getRuntime().freeMemory();

		// Libera la memoria no utilizada.
		System.gc();
		// System.gc() is only a request to the JVM, so the before and after values may be equal.
		long freeMemoryAfter = Runtime.getRuntime().freeMemory();
		
		Log.getInstance().detail( "Garbage collector called. Free memory BEFORE=" + freeMemory + ", AFTER=" + freeMemoryAfter );
		
	}



}
