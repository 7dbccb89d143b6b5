package isf.domain.gcwm;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

// Workflow manager server interface.
public interface GcwmWorkflowManagerServer extends Remote {

    
    // gets the workflow manager information.
    public String getInfo() throws RemoteException;
    
    // determines if the server is alive.
    public void isAlive()
        throws RemoteException;

	// start the workflow plan.
	public void startPlan(long idWorkflowPlan, Date planDate) 
		throws RemoteException;
	
	// finish the workflow plan.
	public void finishPlan(int status) 
		throws RemoteException;
		
	// start the workflow diagram.
	public void startDiagram(long idWorkflowDiagram) 
		throws RemoteException;
		
	// finish the workflow diagram.
	public void finishDiagram(long idWorkflowDiagram, int status)
		throws RemoteException;

	// reset the workflow plan day.
	public void resetPlan(long idWorkflowPlan) 
		throws RemoteException;

	// reset the workflow plan day.
	public void resetPlan(long idWorkflowPlan, Date planDate) 
		throws RemoteException;
}
