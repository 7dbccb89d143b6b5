/*
 * Contract for filling a setPlan reply: the plan's id, create and update dates and optimistic-lock
 * value, plus one entry for each workflow plan, precondition and activity plan inserted. The dates
 * are java.sql.Date, not java.util.Date.
 */
package isf.servlets.gcwm;

import isf.servlets.InvalidResult;
import isf.servlets.Result;

import java.sql.Date;

public interface ResultSetPlan extends Result
{
    public void setPlanId(long planId) throws InvalidResult;

    public void setCreateDate(Date createDate) throws InvalidResult;

    public void setUpdateDate(Date updateDate) throws InvalidResult;

    public void setOptimistLock(long optimistLock) throws InvalidResult;

    public void insertWorkflowPlan(long workflowPlanId,
                                   long workflowId
                                  ) throws InvalidResult;

    public void insertPrecondition(long precondId,
                                   long previousWorkflowId,
                                   long workflowId
                                  ) throws InvalidResult;

    /**
     * Unlike the request side, ids here are primitive longs, so a null id cannot be reported.
     */
    public void insertActivityPlan(long activityPlanId,
                                   long workflowId,
                                   long activityId,
                                   String hostName
                                  ) throws InvalidResult;
}
