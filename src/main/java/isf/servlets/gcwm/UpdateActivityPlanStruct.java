/*
 * Mutable holder for an activity plan update, made of an id, a host name and an instance count.
 * Its boxed fields stay null until their setters run.
 */
package isf.servlets.gcwm;

public class UpdateActivityPlanStruct {
    private Long activityPlanId;
    private String hostName;
    private Long numInstances;

    public Long getActivityPlanId() {
        return activityPlanId;
    }

    public void setActivityPlanId(Long activityPlanId) {
        this.activityPlanId = activityPlanId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public Long getNumInstances() {
        return numInstances;
    }

    public void setNumInstances(Long numInstances) {
        this.numInstances = numInstances;
    }
}
