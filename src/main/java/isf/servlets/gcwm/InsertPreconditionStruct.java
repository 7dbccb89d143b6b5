/*
 * Holder for one insertPrecondition entry of a setPlan request, built per element by
 * RequestSetPlanDOMImp.getInsertPrecondition. That parser sets previousWorkflowId and workflowId
 * on every instance it returns and leaves workflowPlanId null when its value is null.
 */
package isf.servlets.gcwm;

/**
 *
 * CLASE : Struct
 *
 **/

public class InsertPreconditionStruct
{
    private Long previousWorkflowId;
    /**
     * Optional, unlike the other two fields: getInsertPrecondition stores null here instead of
     * converting a missing value.
     */
    private Long workflowPlanId;
    private Long workflowId;



	/*************************************************************************************

						M E T O D O S   D E   A C C E S O

	**************************************************************************************/

    // previousWorkflowId
    //

    public Long getPreviousWorkflowId()
    {
        return this.previousWorkflowId;
    }

    public void setPreviousWorkflowId(Long previousWorkflowId)
    {
        this.previousWorkflowId = previousWorkflowId;
    }

    // workflowPlanId
    //

    public Long getWorkflowPlanId()
    {
        return this.workflowPlanId;
    }

    public void setWorkflowPlanId(Long workflowPlanId)
    {
        this.workflowPlanId = workflowPlanId;
    }

    // workflowId
    //

    public Long getWorkflowId()
    {
        return this.workflowId;
    }

    public void setWorkflowId(Long workflowId)
    {
        this.workflowId = workflowId;
    }
}
