/*
 * Mutable holder for one insertActivityPlan entry of a setPlan request;
 * RequestSetPlanDOMImp.getInsertActivityPlan fills one instance per element and collects them in a
 * Vector. Every field is an object type, so null is a legal value. That parser sets activityId and
 * workflowId on every instance it returns, but leaves workflowPlanId and numInstances null when
 * their values are null.
 */
package isf.servlets.gcwm;

/**
 *
 * CLASE : Struct
 *
 **/

public class InsertActivityPlanStruct
{
    /**
     * Null when the source element gives no workflowPlanId value.
     */
    private Long workFlowPlanId;
    private Long activityId;
    private String hostName;
    /**
     * Null when the source element gives no numInstances value; update entries, by contrast,
     * require it.
     */
    private Long numInstances;
    private Long workFlowId;



	/*************************************************************************************

						M E T O D O S   D E   A C C E S O

	**************************************************************************************/

    // workFlowPlanId
    //

    public Long getWorkflowPlanId()
    {
        return this.workFlowPlanId;
    }

    public void setWorkflowPlanId(Long workFlowPlanId)
    {
        this.workFlowPlanId = workFlowPlanId;
    }

    // activityId
    //

    public Long getActivityId()
    {
        return this.activityId;
    }

    public void setActivityId(Long activityId)
    {
        this.activityId = activityId;
    }

    // hostName
    //

    public String getHostName()
    {
        return this.hostName;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    // numInstances
    //

    public Long getNumInstances()
    {
        return this.numInstances;
    }

    public void setNumInstances(Long numInstances)
    {
        this.numInstances = numInstances;
    }

    // workFlowId
    //

    public Long getWorkflowId()
    {
        return this.workFlowId;
    }

    public void setWorkflowId(Long workFlowId)
    {
        this.workFlowId = workFlowId;
    }
}
