package isf.servlets.gcwm;

/**
 *
 * CLASE : Struct
 *
 **/

public class InsertWorkflowPlanStruct
{
    /**
     * Filled from one insertWorkflowPlan element. workflowId must parse as a number, while
     * hostName is passed through as text.
     */
    private Long workflowId;
    private String hostName;



	/*************************************************************************************

						M E T O D O S   D E   A C C E S O

	**************************************************************************************/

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
}
