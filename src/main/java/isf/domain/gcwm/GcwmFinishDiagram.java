package isf.domain.gcwm;

import isf.domain.gcws.GcwsWorkFlow;
import isf.util.log.Log;

/**
* Finaliza un diagrama en un hilo aparte.
*/
public class GcwmFinishDiagram implements Runnable
{
	/**
	* Hilo de ejecucion del agente.
	*/
	private Thread theThread_ = null;

	/**
	* Identificador del diagrama a finalizar.
	*/
	private long diagramId_ = 0;

	/**
	* Estado de finalizacion del diagram.
	*/
	private int status_ = 0;

	/**
	* Constructor.
	*/
	public GcwmFinishDiagram()
	{
	}

	/**
	* Arranca el hilo que controla el proceso de finalizacion del diagrama.
	*
	* @param diagramId Identificador del diagrama a finalizar.
	* @param status Estado de finalizacion del diagrama.
	*/
	public void start(long diagramId,int status)
	{
		// The fields are set before the thread starts, so run() sees these values.
		theThread_ = new Thread(this);
		diagramId_ = diagramId;
		status_ = status;
		theThread_.start();
	}

	/**
	* Cuerpo del hilo. Simplemente llama al finalizador del object remoto gestor work flow pasandole
	* los parametros que le han sido entregados en el metodo start.
	* Si ocurre un error se registrara en los logs.
	*/
	public void run()
	{
		GcwmWorkflowManagerProxy workFlowManager = null;

		// Errors are only logged. The caller of start() gets no result and cannot tell whether the
		// diagram was finished.
		try
		{
			// Recuperar finalizador de work flow.
			workFlowManager = GcwmWorkflowManagerProxy.getInstance();

			// Cerrar gestor.
			workFlowManager.finishDiagram(diagramId_,status_);
		}
		catch(Exception ep)
		{
			Log.getInstance().criticalError(GcwsWorkFlow.getErrorMsg("DIAGRAM_ID=" + diagramId_ + ", STATUS=" + status_,ep));
		}
	}
}
