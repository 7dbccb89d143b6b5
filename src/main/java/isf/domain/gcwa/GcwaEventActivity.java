package isf.domain.gcwa;

import isf.domain.gces.EventFactory;
import isf.domain.gces.EventWorkItem;
import isf.domain.gcws.GcwsDiagram;
import isf.domain.gcws.GcwsDiagramInfo;
import isf.domain.gcws.GcwsTimer;
import isf.domain.gcws.GcwsWorkFlow;
import isf.domain.gcws.GcwsWorkFlowSystemConstants;
import isf.servlets.Country;
import isf.servlets.Language;
import isf.servlets.Method;
import isf.servlets.Profile;
import isf.servlets.RequestDOMImp;
import isf.servlets.ResultDOMImpl;
import isf.servlets.Session;
import isf.servlets.User;
import isf.util.log.Log;
import isf.xml.DOMHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.w3c.dom.Document;

/**
 * This class represents an event consumer activity. This activity consumes event work items, 
 * executes the domain method with the data of each work item and releases it, until no more 
 * work items are obtained.
 */
public abstract class GcwaEventActivity extends GcwaActivityInstance implements Runnable {

	/**
	 * EventFactory who provide tasks information.
	 */
	private EventFactory eventFactory_ = null;
	
	/**
	 * Code of the event.
	 */
	private long eventId_ = 0;

	/**
	 * Code of the event consumer.
	 */
	private long consumerId_ = 0;

	/**
	 * Isf session for methods execution.
	 */
	private Session session_ = null;

	/**
	 * Diagram information of this activity.
	 */
	private GcwsDiagramInfo diagramInfo_ = null;
	
	/**
	 * Timer for information persistence.
	 */
	private GcwsTimer updateTimer_ = null;

	
	/**
	 * GcwaEventActivity constructor.
	 * 
	 * @param eventId Code of the event.
	 * @param consumerId Code of the consumer.
	 */
	public GcwaEventActivity(long eventId, long consumerId) {
		super();
		
		// These ids identify the event and consumer on every consume and release call.
		this.eventId_ = eventId;
		this.consumerId_ = consumerId;
	}

	
	/**
	 * Execution of the activity.
	 */
	public void run() {
		EventWorkItem ew = null;
		ResultDOMImpl result = null; 
		
		Log.getInstance().detail("Instance execution started INSTANCE_NAME=" + instanceName_);
		//getting event factory
		eventFactory_ = EventFactory.getEventFactory();
	
		//getting session
		createSession();
	
		//getting diagram information
		diagramInfo_ = new GcwsDiagramInfo(identification_.getDiagramId(), 
				identification_.getPlanId(),
				identification_.getExecutionDate(), 
				GcwsWorkFlowSystemConstants.RUNNING);
		try {
			// This first save stores the RUNNING state before the timer starts saving it
			// periodically. A failure is only logged, and the timer is still started.
			diagramInfo_.saveInfo();
		} catch (Exception e) {
			Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + instanceName_, e));
		}
		startUpdateTimer();
		
		// Any exception here is logged and counted as a hung task, and the loop then asks for
		// another work item. Within this method, only a null or negative-id consume clears
		// continueExecution_ and ends the loop.
		while (continueExecution_) {
			status_ = GcwsWorkFlowSystemConstants.RUNNING;
			try {
				//updating iteration count
				iterationCount_++;
				//obtain a new workitem.
				ew = getWorkItem();
				if (ew != null) {
					currentWorkitemId_ = ew.getEventWorkItemId(); 
					workitemCount_++;
					//creating request
					((RequestDOMImp)request_).setDocument(createRequest(ew));
					//executing domain method
					result = (ResultDOMImpl)domain_.execute(request_);
					result.getDocument();
					//freeing workitem
					if (!freeWorkItem(ew)) {
						continue;
					}
				}
				else {
					//end of diagram execution
					continueExecution_ = false;
					notifyFinishDiagram(GcwsWorkFlowSystemConstants.FINISHED);				
				}
			} catch (InterruptedException ie) {
				diagramInfo_.increaseHangedTask(1);
				Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + instanceName_, ie));
			} catch (Exception e) {
				diagramInfo_.increaseHangedTask(1);
				Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + instanceName_, e));
			}
		}

		//updating diagram information
		try {
			// The timer is stopped before the final save, so a timer save cannot overwrite or race
			// with the final state.
			stopUpdateTimer();
			diagramInfo_.saveInfo();
		} catch (Exception e) {
			Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + instanceName_, e));
		}
		status_ = GcwsWorkFlowSystemConstants.NOT_RUNNING;

		//finishing activity
		Log.getInstance().detail("Instance execution finished INSTANCE_NAME=" + instanceName_);
	}

	
	/**
	 * This method create the request for the last domain method where is added as tag the workitem tag.
	 * 
	 * @param ew Workitem for the creation of the request.
	 * 
	 * @return The creation document.
	 */
	private Document createRequest(EventWorkItem ew) {
		Document doc = null;
		String firstRequest, request;
		
		firstRequest = ew.getDataItem();
		StringBuffer requestBuff = new StringBuffer(firstRequest);

		// The scan starts at position 1, so a '<' at position 0 is never matched. If no complete
		// tag follows, charAt throws StringIndexOutOfBoundsException, which run logs and counts as
		// a hung task.
		int index = 1;
		int index2, index3;
		
		//searching node content in request
		while (requestBuff.charAt(index) != '<') {
			index++;
		}
		index2 = index;
		
		while (requestBuff.charAt(index) != '>') {
			index++;
		}
		index3 = index;

		//replacing node name
		requestBuff.replace(index2, index3 + 1, contentNode_);
		request = requestBuff.toString();

		doc = DOMHelper.stringToDOM(request);
		
		return doc;
	}
	
	
	/**
	 * This method obtain the next task to be executed.
	 * 
	 * @return The task to be executed, or null if there are no more.
	 */
	private EventWorkItem getWorkItem() throws Exception {
		EventWorkItem ew = null;
		
		//an error is left to the execution loop, which logs it and tries again
		ew = eventFactory_.consumeEvent(eventId_, consumerId_, session_);

		// A negative event id is treated the same as no item, meaning the event has nothing left
		// to consume.
		if ((ew == null) || (ew.getEventId() < 0)) {
			return null;
		}
		
		//the consumption as a register and task creation
		diagramInfo_.increasePreRegisteredTask();
		diagramInfo_.increaseCreatedTask();

		return ew;
	}


	/**
	 * Freeing the event work item.
	 * 
	 * @param ew Workitem to be freed.
	 * 
	 * @return A value indicating if the freeing has been done with success.
	 */
	private boolean freeWorkItem(EventWorkItem ew) {
		try {
			eventFactory_.releaseEvent(eventId_, consumerId_, ew.getEventWorkItemId(), session_);
			
			//updating diagram information
			diagramInfo_.increaseFinishedTask();
		} catch (Exception e) {
			Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + instanceName_, e));
			diagramInfo_.increaseHangedTask(1);
			return false;
		}
		
		return true;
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
			// The status is recorded only if the manager accepted the notification. The final
			// saveInfo in run then persists it.
			diagramInfo_.setStatus(status);
		} catch (Exception e) {
			Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Exception in instance execution. INSTANCE_NAME=" + instanceName_, e));
		}
	}
	 
	
	/**
	 * Creation of the iSF session.
	 */
	private void createSession() {
		User user = null;
		Country country = null;
		Language language = null;
		Profile profile = null;
		Method method = null;
		
		user = new User();
		user.setName(identification_.getUserName());
		user.setId(identification_.getUserId());
			
		country = new Country();
		country.setCountryCode(identification_.getCountryCode());
			
		language = new Language();
		language.setLanguageCode(identification_.getLanguageCode());
			
		profile = new Profile();
		profile.setId(identification_.getProfileId());
			
		method = new Method();
		method.setMethodName(identification_.getProgram());
			
		// This session is passed to every consume and release call made by this activity.
		session_ = new Session(user, country, language, profile, method);		
	}
	
	/**
	 * This method starts the update diagram information timer.
	 */
	private synchronized void startUpdateTimer() {
		
		// Because the method is synchronized and checks for null, repeated calls create only one
		// timer.
		if (updateTimer_ == null) {
			updateTimer_ = new GcwsTimer((int) GcwsDiagram.getMaxUpdateTimeInterval(),
					new ExecuterUpdateTimer());
			updateTimer_.start();
		}
		
	}
	
	
	/**
	 * This method stops the update diagram information timer.
	 */
	private synchronized void stopUpdateTimer() {
		
		if (updateTimer_ != null) {
			updateTimer_.stop();
			updateTimer_ = null;
		} 
		
	}


	/**
	 * ActionListener for timer executions.
	 */
	private class ExecuterUpdateTimer implements ActionListener 
	{
		/**
		 * Method for timer execution.
		 * 
		 * @param e event for the execution.
		 */
	    public void actionPerformed(ActionEvent e) {
	    	try {
				diagramInfo_.saveInfo();
			} catch (Exception ex) {
				Log.getInstance().error(GcwsWorkFlow.getErrorMsg("Error in timer execution. DIAGRAM_ID=" + identification_.getDiagramId() +
				    											", PLAN_ID=" + identification_.getPlanId() + 
				    											", EXECUTION_DATE=" + identification_.getExecutionDate(), ex));
			}
	    }
	}
}
