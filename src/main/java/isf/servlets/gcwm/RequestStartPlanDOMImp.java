/*
 * Reads a startPlan request from the XML Document kept by RequestDOMImp and exposes the plan id as
 * a Long and the execution date as a Date. Each getter looks up one node by its upper-case tag,
 * reads its value and converts it. A null value maps to null, and any exception is wrapped in
 * InvalidRequest.
 */
package isf.servlets.gcwm;

import isf.servlets.InvalidRequest;
import isf.servlets.RequestDOMImp;
import isf.util.DateConverse;
import isf.xml.DOMHelper;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *
 * This is the implementation class of RequestStartPlan for a startPlan request.
 * Such implementation uses an XML Document to a store the information.
 *
 * */

public class RequestStartPlanDOMImp extends RequestDOMImp
                 implements RequestStartPlan
{
    /**
     * These tags are upper case, unlike the camel-case tags of the setPlan request, and must match
     * exactly.
     */
    private static final String
                                    PLAN_ID_TAG_NAME
          = "PLAN_ID",
                                    EXECUTION_DATE_TAG_NAME
          = "EXECUTION_DATE";

    public RequestStartPlanDOMImp(Document document)
    {
        super(document);
    }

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

            // For example, "42" gives 42L, a null value gives null, and non-numeric text throws,
            // which is reported as InvalidRequest.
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

    public Date getExecutionDate() throws InvalidRequest
    {
        Node   tempObj = null;
        String result  = null;

        Date date      = null;

        try
        {
            tempObj =  DOMHelper.getNodeByKey(super._document,
                                              EXECUTION_DATE_TAG_NAME);

            result = DOMHelper.getNodeValue(tempObj);

            // Parsing is handed to DateConverse.stringToDate. A null value skips it and returns
            // null, and any exception it throws surfaces as InvalidRequest.
            date = (result == null) ? null : DateConverse.stringToDate(result);

        }
        catch(Exception e)
        {
            throw new InvalidRequest(e.toString());
        }

        return date;
    }
}
