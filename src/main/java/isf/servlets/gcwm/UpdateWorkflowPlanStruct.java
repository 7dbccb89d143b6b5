/*
 * Mutable holder pairing a workflow plan id with a host name. Both fields stay null until their
 * setters are called.
 */
package isf.servlets.gcwm;

public class UpdateWorkflowPlanStruct {
    private Long workflowPlanId;
    private String hostName;

    public Long getWorkflowPlanId() {
        return workflowPlanId;
    }

    public void setWorkflowPlanId(Long workflowPlanId) {
        this.workflowPlanId = workflowPlanId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
