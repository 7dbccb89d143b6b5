/*
 * Reads a setPlan request from the XML Document held by RequestDOMImp and turns tag text into the
 * Long, String and Vector values that RequestSetPlan exposes. Scalar getters find one node by tag
 * name with DOMHelper.getNodeByKey and read its value. List getters fetch every element with a
 * given tag through getNodeListByKey and read child tags from each one. No getter caches anything,
 * so each call re-reads the document and calls may come in any order. Any exception, including
 * NumberFormatException from a numeric tag, is rethrown as InvalidRequest carrying the original
 * exception's toString text.
 */
package isf.servlets.gcwm;

import isf.servlets.InvalidRequest;
import isf.servlets.Profile;
import isf.servlets.RequestDOMImp;
import isf.xml.DOMHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * This is the implementation class of RequestSetPlan for a setPlan request.
 * Such implementation uses an XML Document to a store the information.
 *
 * */

public class RequestSetPlanDOMImp extends RequestDOMImp
                 implements RequestSetPlan
{
    /**
     * Tag names exactly as the request XML must spell them; DOM names are case-sensitive. Child
     * tags such as workflowPlanId, hostName and workflowId are shared by several list element
     * types, so renaming one affects every getter that reads it.
     */
    private static final String
                                    CONTENT_TAG_NAME
          = "content",
                                    PLAN_ID_TAG_NAME
          = "planId",
                                    NAME_TAG_NAME
          = "name",
                                    DESCRIPTION_TAG_NAME
          = "description",
                                    DEVELOPER_TAG_NAME
          = "developer",
                                    VERSION_TAG_NAME
          = "version",
                                    PERIODICITY_TAG_NAME
          = "periodicity",
                                    START_TIME_TAG_NAME
          = "startTime",
                                    END_TIME_TAG_NAME
          = "endTime",
                                    OPTIMIST_LOCK_TAG_NAME
          = "optimistLock",
                                    DELETE_ACTIVITY_PLAN_TAG_NAME
          = "deleteActivityPlan",
                                    ACTIVITY_PLAN_ID_TAG_NAME
          = "activityPlanId",
                                    DELETE_WORKFLOW_PLAN_TAG_NAME
          = "deleteWorkflowPlan",
                                    WORKFLOW_PLAN_ID_TAG_NAME
          = "workflowPlanId",
                                    DELETE_PRECONDITION_TAG_NAME
          = "deletePrecondition",
                                    PRECONDITION_ID_TAG_NAME
          = "preconditionId",
                                    UPDATE_WORKFLOW_PLAN_TAG_NAME
          = "updateWorkflowPlan",
                                    HOST_NAME_TAG_NAME
          = "hostName",
                                    UPDATE_ACTIVITY_PLAN_TAG_NAME
          = "updateActivityPlan",
                                    NUM_INSTANCES_TAG_NAME
          = "numInstances",
                                    INSERT_WORKFLOW_PLAN_TAG_NAME
          = "insertWorkflowPlan",
                                    WORKFLOW_ID_TAG_NAME
          = "workflowId",
                                    INSERT_PRECONDITION_TAG_NAME
          = "insertPrecondition",
                                    PREVIOUS_WORKFLOW_ID_TAG_NAME
          = "previousWorkflowId",
                                    INSERT_ACTIVITY_PLAN_TAG_NAME
          = "insertActivityPlan",
                                    ACTIVITY_ID_TAG_NAME
          = "activityId";

    /**
     * Hands the parsed request to RequestDOMImp; each getter below reads it back through
     * super._document.
     */
    public RequestSetPlanDOMImp(Document document)
    {
        super(document);
    }

    /**
     * Converts the planId text to a Long. For example, "42" gives 42L, a null value gives null,
     * and "4x" makes new Long throw, which the caller sees as InvalidRequest.
     */
    public Long getPlanId() throws InvalidRequest
    {
        Node     tempObj     = null;
        String   tmpValue    = null;

        Long result = null;

        try
        {
            tempObj =  DOMHelper.getNodeByKey(super._document,
                                              PLAN_ID_TAG_NAME);

            tmpValue = DOMHelper.getNodeValue(tempObj);

            // The null test matters because new Long(null) throws NumberFormatException, so
            // without it an absent value would be reported as an invalid request instead of as no
            // plan id.
            result = tmpValue != null ?
                     new Long(tmpValue)  :
                     null;
        }
        catch(Exception e)
        {
            // Only e.toString() travels with the InvalidRequest, for example the
            // NumberFormatException class name followed by the offending input.
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Returns the name text without any conversion here; a null value passes straight through.
     */
    public String getName() throws InvalidRequest
    {
        Node   tempObj = null;
        String result  = null;

        try
        {
            tempObj =  DOMHelper.getNodeByKey(super._document,
                                              NAME_TAG_NAME);

            result = DOMHelper.getNodeValue(tempObj);
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Same single-node lookup as getName, for the description tag.
     */
    public String getDescription() throws InvalidRequest
    {
        Node   tempObj = null;
        String result  = null;

        try
        {
            tempObj =  DOMHelper.getNodeByKey(super._document,
                                              DESCRIPTION_TAG_NAME);

            result = DOMHelper.getNodeValue(tempObj);
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Same single-node lookup as getName, for the developer tag.
     */
    public String getDeveloper() throws InvalidRequest
    {
        Node   tempObj = null;
        String result  = null;

        try
        {
            tempObj =  DOMHelper.getNodeByKey(super._document,
                                              DEVELOPER_TAG_NAME);

            result = DOMHelper.getNodeValue(tempObj);
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Returns the version as text; nothing here checks it for a numeric form.
     */
    public String getVersion() throws InvalidRequest
    {
        Node   tempObj = null;
        String result  = null;

        try
        {
            tempObj =  DOMHelper.getNodeByKey(super._document,
                                              VERSION_TAG_NAME);

            result = DOMHelper.getNodeValue(tempObj);
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Periodicity comes back as raw text; interpreting it is left to the caller.
     */
    public String getPeriodicity() throws InvalidRequest
    {
        Node   tempObj = null;
        String result  = null;

        try
        {
            tempObj =  DOMHelper.getNodeByKey(super._document,
                                              PERIODICITY_TAG_NAME);

            result = DOMHelper.getNodeValue(tempObj);
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Kept as a string. Unlike RequestStartPlanDOMImp.getExecutionDate, no date parsing happens
     * here, so any format check falls to the caller.
     */
    public String getStartTime() throws InvalidRequest
    {
        Node   tempObj = null;
        String result  = null;

        try
        {
            tempObj =  DOMHelper.getNodeByKey(super._document,
                                              START_TIME_TAG_NAME);

            result = DOMHelper.getNodeValue(tempObj);
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Raw endTime text, read the same way as startTime.
     */
    public String getEndTime() throws InvalidRequest
    {
        Node   tempObj = null;
        String result  = null;

        try
        {
            tempObj =  DOMHelper.getNodeByKey(super._document,
                                              END_TIME_TAG_NAME);

            result = DOMHelper.getNodeValue(tempObj);
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Uses the same null-tolerant Long conversion as getPlanId, so a missing value gives null and
     * non-numeric text gives InvalidRequest.
     */
    public Long getOptimistLock() throws InvalidRequest
    {
        Node     tempObj     = null;
        String   tmpValue    = null;

        Long result = null;

        try
        {
            tempObj =  DOMHelper.getNodeByKey(super._document,
                                              OPTIMIST_LOCK_TAG_NAME);

            tmpValue = DOMHelper.getNodeValue(tempObj);

            result = tmpValue != null ?
                     new Long(tmpValue)  :
                     null;
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Builds a Vector of Long ids, one per deleteActivityPlan element in NodeList order, each
     * taken from that element's activityPlanId child. For example, three elements holding 7, 8 and
     * 9 give [7, 8, 9]. There is no null test here, so one element with a missing or non-numeric
     * id makes the whole call throw, and no partial list is returned.
     */
    public java.util.Vector getDeleteActivityPlan() throws InvalidRequest
    {
        NodeList tempObj = null;

        int    i   =    0;
        int    len =    0;

        java.util.Vector result = new java.util.Vector();

        try
        {
            tempObj = DOMHelper.getNodeListByKey(super._document,
                                                 DELETE_ACTIVITY_PLAN_TAG_NAME);

            len = tempObj.getLength();

            // The loop runs len times, so a zero-length NodeList yields an empty Vector rather
            // than null.
            for(i = 0; i < len; i++)
                result.addElement(
                                 new Long(
                                       DOMHelper.getValueFromNode(
                                                 tempObj.item(i),
                                                 ACTIVITY_PLAN_ID_TAG_NAME)
                                 )
                                 );
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Same pattern as getDeleteActivityPlan, reading the preconditionId child of each
     * deletePrecondition element.
     */
    public java.util.Vector getDeletePrecondition() throws InvalidRequest
    {
        NodeList tempObj = null;

        int    i   =    0;
        int    len =    0;

        java.util.Vector result = new java.util.Vector();

        try
        {
            tempObj = DOMHelper.getNodeListByKey(super._document,
                                                 DELETE_PRECONDITION_TAG_NAME);

            len = tempObj.getLength();

            for(i = 0; i < len; i++)
                result.addElement(
                                 new Long(
                                       DOMHelper.getValueFromNode(
                                                 tempObj.item(i),
                                                 PRECONDITION_ID_TAG_NAME)
                                 )
                                 );
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Same pattern again, collecting the workflowPlanId child of each deleteWorkflowPlan element
     * as a Long.
     */
    public java.util.Vector getDeleteWorkflowPlan() throws InvalidRequest
    {
        NodeList tempObj = null;

        int    i   =    0;
        int    len =    0;

        java.util.Vector result = new java.util.Vector();

        try
        {
            tempObj = DOMHelper.getNodeListByKey(super._document,
                                                 DELETE_WORKFLOW_PLAN_TAG_NAME);

            len = tempObj.getLength();

            for(i = 0; i < len; i++)
                result.addElement(
                                 new Long(
                                       DOMHelper.getValueFromNode(
                                                 tempObj.item(i),
                                                 WORKFLOW_PLAN_ID_TAG_NAME)
                                 )
                                 );
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Produces one UpdateWorkflowPlanStruct per updateWorkflowPlan element, pairing a numeric
     * workflowPlanId with the hostName text.
     */
    public java.util.Vector getUpdateWorkflowPlan() throws InvalidRequest
    {
        NodeList tempObj = null;

        int                         i   =    0;
        int                         len =    0;
        isf.servlets.gcwm.UpdateWorkflowPlanStruct tempValue = null;

        Long    workflowPlanIdValue;
        String  hostNameValue;

        java.util.Vector result = new java.util.Vector();

        try
        {
            tempObj = DOMHelper.getNodeListByKey(super._document,
                                                 UPDATE_WORKFLOW_PLAN_TAG_NAME);

            len = tempObj.getLength();

            for(i = 0; i < len; i++)
            {

                // workflowPlanId is mandatory here, because new Long throws on null.
                // getInsertPrecondition and getInsertActivityPlan instead let this value be null.
                workflowPlanIdValue = new Long(
                                       DOMHelper.getValueFromNode(
                                                 tempObj.item(i),
                                                 WORKFLOW_PLAN_ID_TAG_NAME));

                // hostName is stored as read, with no null or format check.
                hostNameValue = DOMHelper.getValueFromNode(
                                                tempObj.item(i),
                                                HOST_NAME_TAG_NAME);

                // A new struct for each element is required; reusing one object would make every
                // Vector slot point to the last element's values.
                tempValue       = new isf.servlets.gcwm.UpdateWorkflowPlanStruct();
                tempValue.setWorkflowPlanId(workflowPlanIdValue);
                tempValue.setHostName(hostNameValue);

                result.addElement(tempValue);
            }
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Produces one UpdateActivityPlanStruct per updateActivityPlan element. For example, an
     * element with activityPlanId 5, hostName h1 and numInstances 2 yields a struct holding 5,
     * "h1" and 2.
     */
    public java.util.Vector getUpdateActivityPlan() throws InvalidRequest
    {
        NodeList tempObj = null;

        int                         i   =    0;
        int                         len =    0;
        isf.servlets.gcwm.UpdateActivityPlanStruct tempValue = null;

        Long    activityPlanIdValue;
        String  hostNameValue;
        Long    numInstancesValue;

        java.util.Vector result = new java.util.Vector();

        try
        {
            tempObj = DOMHelper.getNodeListByKey(super._document,
                                                 UPDATE_ACTIVITY_PLAN_TAG_NAME);

            len = tempObj.getLength();

            for(i = 0; i < len; i++)
            {

                // A non-numeric or missing activityPlanId aborts the whole list with
                // InvalidRequest.
                activityPlanIdValue = new Long(
                                       DOMHelper.getValueFromNode(
                                                 tempObj.item(i),
                                                 ACTIVITY_PLAN_ID_TAG_NAME));

                hostNameValue = DOMHelper.getValueFromNode(
                                                tempObj.item(i),
                                                HOST_NAME_TAG_NAME);

                // numInstances is mandatory for updates, whereas getInsertActivityPlan accepts it
                // missing and stores null.
                numInstancesValue = new Long(
                                       DOMHelper.getValueFromNode(
                                                 tempObj.item(i),
                                                 NUM_INSTANCES_TAG_NAME));

                // A fresh object each pass, for the same reason as in getUpdateWorkflowPlan.
                tempValue       = new isf.servlets.gcwm.UpdateActivityPlanStruct();
                tempValue.setActivityPlanId(activityPlanIdValue);
                tempValue.setHostName(hostNameValue);
                tempValue.setNumInstances(numInstancesValue);

                result.addElement(tempValue);
            }
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Produces one InsertWorkflowPlanStruct per insertWorkflowPlan element, with a required
     * numeric workflowId and the hostName text.
     */
    public java.util.Vector getInsertWorkflowPlan() throws InvalidRequest
    {
        NodeList tempObj = null;

        int                         i   =    0;
        int                         len =    0;
        isf.servlets.gcwm.InsertWorkflowPlanStruct tempValue = null;

        Long    workflowIdValue;
        String  hostNameValue;

        java.util.Vector result = new java.util.Vector();

        try
        {
            tempObj = DOMHelper.getNodeListByKey(super._document,
                                                 INSERT_WORKFLOW_PLAN_TAG_NAME);

            len = tempObj.getLength();

            for(i = 0; i < len; i++)
            {

                // workflowId goes through new Long without a null test, so every
                // insertWorkflowPlan element must carry a numeric value.
                workflowIdValue = new Long(
                                       DOMHelper.getValueFromNode(
                                                 tempObj.item(i),
                                                 WORKFLOW_ID_TAG_NAME));

                hostNameValue = DOMHelper.getValueFromNode(
                                                tempObj.item(i),
                                                HOST_NAME_TAG_NAME);

                tempValue       = new isf.servlets.gcwm.InsertWorkflowPlanStruct();
                tempValue.setWorkflowId(workflowIdValue);
                tempValue.setHostName(hostNameValue);

                result.addElement(tempValue);
            }
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Produces one InsertPreconditionStruct per insertPrecondition element. previousWorkflowId and
     * workflowId must be numeric, while workflowPlanId may be absent.
     */
    public java.util.Vector getInsertPrecondition() throws InvalidRequest
    {
        NodeList tempObj = null;

        int                         i   =    0;
        int                         len =    0;
        isf.servlets.gcwm.InsertPreconditionStruct tempValue = null;

        Long    previousWorkflowIdValue;
        Long    workflowPlanIdValue;
        Long    workflowIdValue;
        String  tmpWorkflowPlanIdValue;

        java.util.Vector result = new java.util.Vector();

        try
        {
            tempObj = DOMHelper.getNodeListByKey(super._document,
                                                 INSERT_PRECONDITION_TAG_NAME);

            len = tempObj.getLength();

            for(i = 0; i < len; i++)
            {

                // A missing previousWorkflowId throws here and fails the whole call.
                previousWorkflowIdValue = new Long(
                                       DOMHelper.getValueFromNode(
                                                 tempObj.item(i),
                                                 PREVIOUS_WORKFLOW_ID_TAG_NAME));

                tmpWorkflowPlanIdValue = DOMHelper.getValueFromNode(
                                                tempObj.item(i),
                                                WORKFLOW_PLAN_ID_TAG_NAME);

                // Optional value: null is stored as null instead of being passed to new Long,
                // which would throw. Text that is present must still be numeric.
                workflowPlanIdValue = (tmpWorkflowPlanIdValue == null)
                                      ? null
                                      : new Long(tmpWorkflowPlanIdValue);

                // workflowId is read after the optional field, but like previousWorkflowId it is
                // required.
                workflowIdValue = new Long(
                                       DOMHelper.getValueFromNode(
                                                 tempObj.item(i),
                                                 WORKFLOW_ID_TAG_NAME));

                tempValue       = new isf.servlets.gcwm.InsertPreconditionStruct();
                tempValue.setPreviousWorkflowId(previousWorkflowIdValue);
                tempValue.setWorkflowPlanId(workflowPlanIdValue);
                tempValue.setWorkflowId(workflowIdValue);

                result.addElement(tempValue);
            }
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * Produces one InsertActivityPlanStruct per insertActivityPlan element. activityId and
     * workflowId are required numbers, and workflowPlanId and numInstances are optional. For
     * example, activityId 3, workflowId 10, no workflowPlanId and numInstances 2 give a struct
     * with 3, null, 2 and 10.
     */
    public java.util.Vector getInsertActivityPlan() throws InvalidRequest
    {
        NodeList tempObj = null;

        int                         i   =    0;
        int                         len =    0;
        isf.servlets.gcwm.InsertActivityPlanStruct tempValue = null;

        Long    activityIdValue;
        // These two locals are reassigned on every pass, so a null from one element cannot carry
        // into the next.
        Long    workflowPlanIdValue = null;
        String  hostNameValue;
        Long    numInstancesValue = null;
        Long    workflowIdValue;
        String  tmpWorkflowPlanIdValue, tmpNumInstanceValue;

        java.util.Vector result = new java.util.Vector();

        try
        {
            tempObj = DOMHelper.getNodeListByKey(super._document,
                                                 INSERT_ACTIVITY_PLAN_TAG_NAME);

            len = tempObj.getLength();

            for(i = 0; i < len; i++)
            {

                activityIdValue = new Long(
                                       DOMHelper.getValueFromNode(
                                                 tempObj.item(i),
                                                 ACTIVITY_ID_TAG_NAME));

                tmpWorkflowPlanIdValue = DOMHelper.getValueFromNode(
                                                tempObj.item(i),
                                                WORKFLOW_PLAN_ID_TAG_NAME);

                // Optional, as in getInsertPrecondition: a null value becomes a null id rather
                // than an exception.
                workflowPlanIdValue = (tmpWorkflowPlanIdValue == null)
                                      ? null
                                      : new Long(tmpWorkflowPlanIdValue);

                hostNameValue = DOMHelper.getValueFromNode(
                                                tempObj.item(i),
                                                HOST_NAME_TAG_NAME);

                tmpNumInstanceValue = DOMHelper.getValueFromNode(
                                                tempObj.item(i),
                                                NUM_INSTANCES_TAG_NAME);

                // numInstances is optional on insert, unlike on update, so a null value is kept as
                // null.
                numInstancesValue = (tmpNumInstanceValue == null)
                                    ? null
                                    : new Long(tmpNumInstanceValue);

                // workflowId is required; a missing value fails the whole list.
                workflowIdValue = new Long(
                                       DOMHelper.getValueFromNode(
                                                 tempObj.item(i),
                                                 WORKFLOW_ID_TAG_NAME));

                // Every field is set on the new struct, including the optional ones that may be
                // null.
                tempValue       = new isf.servlets.gcwm.InsertActivityPlanStruct();
                tempValue.setActivityId(activityIdValue);
                tempValue.setWorkflowPlanId(workflowPlanIdValue);
                tempValue.setHostName(hostNameValue);
                tempValue.setNumInstances(numInstancesValue);
                tempValue.setWorkflowId(workflowIdValue);

                result.addElement(tempValue);
            }
        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return result;
    }

    /**
     * The profile id comes from the base class's request context, not from a tag in the setPlan
     * body, and is returned as a Long.
     */
    public Long getProfileId() throws InvalidRequest
    {
        Profile tempProfile =
                       super.getProfile();

        // This call sits outside any try block, so only exceptions that getProfile itself declares
        // reach the caller; nothing here wraps them.
        return new Long(tempProfile.getId());
    }

    /**
     * The requesting user's id rendered as decimal text; for example, id 17 gives "17".
     */
    public String getChangeUser() throws InvalidRequest
    {
        return Long.toString(super.getUser().getId());
    }

    /**
     * Returns the name of the request's method as the change program, taken from the base class
     * and not from the XML body.
     */
    public String getChangeProgram() throws InvalidRequest
    {
        return super.getMethod().getMethodName();
    }
}
