package isf.domain.gcwa;

import isf.domain.gcws.GcwsWorkFlow;
import isf.domain.gcws.GcwsWorkFlowSystemConstants;
import isf.servlets.RequestDOMImp;
import isf.util.log.Log;

import org.w3c.dom.Document;

/**
 * This class represents a simple execution activity.
 */
public abstract class GcwaSimpleActivity extends GcwaActivityInstance implements Runnable {
	
	
	/**
	 * Creates the request document for the activity.
	 */
	public abstract Document createDocument();


	/**
	 * Method for the execution of the activity.
	 */
	public void run() {
		Log.getInstance().detail("Instance execution started INSTANCE_NAME=" + instanceName_);
		// If execution has already been cancelled, no finish status is notified.
		if (continueExecution_) {
			status_ = GcwsWorkFlowSystemConstants.RUNNING;
			try {
				//executing domain method
				((RequestDOMImp)request_).setDocument(createDocument());
				domain_.execute(request_);
				
				//notifying diagram result
				notifyFinishDiagram(GcwsWorkFlowSystemConstants.FINISHED);
			} catch (Exception e) {
				Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + instanceName_, e));
				//end with error
				notifyFinishDiagram(GcwsWorkFlowSystemConstants.FINISHED_ERROR);
			}
		}

		//end execution
		status_ = GcwsWorkFlowSystemConstants.NOT_RUNNING;
		Log.getInstance().detail("Instance execution finished INSTANCE_NAME=" + instanceName_);
	}


	/**
	 * This method notify the activity manager the end of the current 
	 * diagram execution.
	 * 
	 * @param status Final status of diagram execution.
	 */
	private void notifyFinishDiagram(int status) {
		try {
			GcwaActivityManager.notifyFinishDiagram(identification_.getDiagramId(), status);
		} catch (Exception e) {
			// A notification error is only logged, so run still reaches NOT_RUNNING.
			Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + instanceName_, e));
		}
	}
}
