/*
 * Builds a plan result as a DOM document inside the document held by the parent class. Scalar plan
 * fields and three repeating lists (workflow plans, preconditions, activity plans) are all written
 * under the content element. Each method turns its arguments into text and appends new child
 * elements. The insert methods create their list container on first use and reuse it afterwards,
 * so entries can be added in any order and any number of times. The setters assume a content
 * element is already present in the document.
 */
package isf.servlets.gcwm;

import isf.servlets.InvalidResult;
import isf.servlets.ResultDOMImpl;
import isf.xml.DOMHelper;

import java.sql.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implementación de la interfaz ResultSetPlan, mediante DOMImpl.
 */
public class ResultSetPlanDOMImp extends ResultDOMImpl
                              implements ResultSetPlan {

    /**
     * Parent element under which every setter in this class writes and every list container is
     * created.
     */
    private static final String CONTENT_TAG_NAME = "content";
    private static final String PLAN_ID_TAG_NAME = "planId";

    /**
     * Tag names for the two dates, written in the yyyy-mm-dd form that java.sql.Date.toString
     * produces.
     */
    private static final String CREATE_DATE_TAG_NAME
                                                    = "createDate";
    private static final String UPDATE_DATE_TAG_NAME
                                                    = "updateDate";
    /**
     * Tag for the lock value written by setOptimistLock, stored as decimal text.
     */
    private static final String OPTIMIST_LOCK_TAG_NAME
                                                    = "optimistLock";

    /**
     * Workflow plan entries sit at content/workflowPlanList/workflowPlan, and each holds
     * workflowPlanId and workflowId children.
     */
    private static final String WORKFLOW_PLAN_LIST_TAG_NAME
                                                    = "workflowPlanList";
    private static final String WORKFLOW_PLAN_TAG_NAME
                                                    = "workflowPlan";
    private static final String WORKFLOW_PLAN_ID_TAG_NAME
                                                    = "workflowPlanId";
    /**
     * The workflowId tag is reused inside workflowPlan, precondition and activityPlan entries, so
     * finding it by name alone can match an element of any of the three kinds.
     */
    private static final String WORKFLOW_ID_TAG_NAME
                                                    = "workflowId";

    /**
     * Precondition entries sit at content/preconditionList/precondition, with preconditionId,
     * previousWorkflowId and workflowId children.
     */
    private static final String PRECONDITION_LIST_TAG_NAME
                                                    = "preconditionList";
    private static final String PRECONDITION_TAG_NAME
                                                    = "precondition";
    private static final String PRECONDITION_ID_TAG_NAME
                                                    = "preconditionId";
    private static final String PREVIOUS_WORKFLOW_ID_TAG_NAME
                                                    = "previousWorkflowId";

    /**
     * Activity plan entries sit at content/activityPlanList/activityPlan, with activityPlanId,
     * workflowId, activityId and hostName children.
     */
    private static final String ACTIVITY_PLAN_LIST_TAG_NAME
                                                    = "activityPlanList";
    private static final String ACTIVITY_PLAN_TAG_NAME
                                                    = "activityPlan";
    private static final String ACTIVITY_PLAN_ID_TAG_NAME
                                                    = "activityPlanId";
    private static final String ACTIVITY_ID_TAG_NAME
                                                    = "activityId";
    private static final String HOST_NAME_TAG_NAME
                                                    = "hostName";

    /*
     * Construye una instancia de esta clase,
     * con un documento nuevo y vacío.
     * @exception InvalidResult Documento inválido o nulo.
     */
    public ResultSetPlanDOMImp() throws InvalidResult {
        super();
    }

    /* Construye una instancia de esta clase,
     * estableciendo el documento DOM dado como contenido.
     * @param document Documento DOM a establecer como contenido.
     */
    public ResultSetPlanDOMImp(Document document) {
        // The given document is used as it is, and the setters still need a content element inside
        // it to attach to.
        super(document);
    }


    /**
     * Appends a planId element under content holding the decimal text of the id: 42 becomes "42"
     * and -1 becomes "-1". Nothing here checks for an earlier planId element before inserting, and
     * exceptions from DOMHelper reach the caller unwrapped.
     */
    public void setPlanId(long planId) throws InvalidResult {

        Node contentNode = null;

        contentNode = DOMHelper.getNodeByKey(_document,
                                             CONTENT_TAG_NAME);
        DOMHelper.insertNewChildElement(contentNode,
                                        PLAN_ID_TAG_NAME,
                                        new Long(planId).toString());

    }


    /**
     * date.toString() runs before the insert call, so a null date throws NullPointerException and
     * nothing is added to the document.
     */
    public void setCreateDate(Date date) throws InvalidResult {

        Node contentNode = null;

        contentNode = DOMHelper.getNodeByKey(_document,
                                             CONTENT_TAG_NAME);
        DOMHelper.insertNewChildElement(contentNode,
                                        CREATE_DATE_TAG_NAME,
                                        date.toString());

    }


    /**
     * Works the same way as setCreateDate but writes under the updateDate tag. No order between
     * the two dates is checked.
     */
    public void setUpdateDate(Date date) throws InvalidResult {

        Node contentNode = null;

        contentNode = DOMHelper.getNodeByKey(_document,
                                             CONTENT_TAG_NAME);
        DOMHelper.insertNewChildElement(contentNode,
                                        UPDATE_DATE_TAG_NAME,
                                        date.toString());

    }


    /**
     * Writes the lock value exactly as given, as decimal text. Nothing here increments or compares
     * it.
     */
    public void setOptimistLock(long optimistLock)
                                        throws InvalidResult {

        Node contentNode = null;

        contentNode = DOMHelper.getNodeByKey(_document,
                                             CONTENT_TAG_NAME);
        DOMHelper.insertNewChildElement(contentNode,
                                        OPTIMIST_LOCK_TAG_NAME,
                                        new Long(optimistLock).toString());

    }


    /**
     * Appends one workflowPlan entry. The list node is looked up first and created under content
     * only when that lookup returns null, so the first call creates it and later calls reuse it.
     * The id child is added before workflowId, which fixes their order in the document.
     */
    public void insertWorkflowPlan(long workflowPlanId,
                                   long workflowId)
                                   throws InvalidResult {

        Node contentNode = null;
        Node workflowPlanListNode = null;
        Node workflowPlanNode = null;

        workflowPlanListNode = DOMHelper.getNodeByKey(_document,
                                             WORKFLOW_PLAN_LIST_TAG_NAME);

        if(workflowPlanListNode == null) {

            contentNode = DOMHelper.getNodeByKey(_document,
                                                 CONTENT_TAG_NAME);
            // The container is created with null text because it only groups entries. The node it
            // returns becomes the parent of the new entry.
            workflowPlanListNode = DOMHelper.insertNewChildElement(contentNode,
                                                                   WORKFLOW_PLAN_LIST_TAG_NAME,
                                                                   null);

        }

        // A new entry is created on every call, so passing the same ids twice gives two entries.
        workflowPlanNode = DOMHelper.insertNewChildElement(workflowPlanListNode,
                                                           WORKFLOW_PLAN_TAG_NAME,
                                                           null);

        DOMHelper.insertNewChildElement(workflowPlanNode,
                                        WORKFLOW_PLAN_ID_TAG_NAME,
                                        new Long(workflowPlanId).toString());

        DOMHelper.insertNewChildElement(workflowPlanNode,
                                        WORKFLOW_ID_TAG_NAME,
                                        new Long(workflowId).toString());


    }


    /**
     * Appends a precondition entry using the same create-once list pattern. For the arguments (5,
     * 2, 3) the entry holds preconditionId 5, previousWorkflowId 2 and workflowId 3, in that
     * order.
     */
    public void insertPrecondition(long precondId,
                                   long previousWorkflowId,
                                   long workflowId)
                                   throws InvalidResult {
        Node contentNode = null;
        Node preconditionListNode = null;
        Node preconditionNode = null;

        preconditionListNode = DOMHelper.getNodeByKey(_document,
                                             PRECONDITION_LIST_TAG_NAME);

        if(preconditionListNode == null) {

            contentNode = DOMHelper.getNodeByKey(_document,
                                                 CONTENT_TAG_NAME);
            preconditionListNode = DOMHelper.insertNewChildElement(contentNode,
                                                    PRECONDITION_LIST_TAG_NAME,
                                                    null);

        }

        preconditionNode = DOMHelper.insertNewChildElement(preconditionListNode,
                                                           PRECONDITION_TAG_NAME,
                                                           null);

        DOMHelper.insertNewChildElement(preconditionNode,
                                        PRECONDITION_ID_TAG_NAME,
                                        new Long(precondId).toString());

        DOMHelper.insertNewChildElement(preconditionNode,
                                        PREVIOUS_WORKFLOW_ID_TAG_NAME,
                                        new Long(previousWorkflowId).toString());

        DOMHelper.insertNewChildElement(preconditionNode,
                                        WORKFLOW_ID_TAG_NAME,
                                        new Long(workflowId).toString());

    }


    /**
     * Appends an activityPlan entry with the three ids as decimal text and hostName as the last
     * child. The list container is created on first use, as in insertWorkflowPlan.
     */
    public void insertActivityPlan(long activityPlanId,
                                   long workflowId,
                                   long activityId,
                                   String hostName)
                                   throws InvalidResult {

        Node contentNode = null;
        Node activityPlanListNode = null;
        Node activityPlanNode = null;

        activityPlanListNode = DOMHelper.getNodeByKey(_document,
                                                      ACTIVITY_PLAN_LIST_TAG_NAME);

        if(activityPlanListNode == null) {

            contentNode = DOMHelper.getNodeByKey(_document,
                                                 CONTENT_TAG_NAME);
            activityPlanListNode = DOMHelper.insertNewChildElement(contentNode,
                                                                   ACTIVITY_PLAN_LIST_TAG_NAME,
                                                                   null);

        }

        activityPlanNode = DOMHelper.insertNewChildElement(activityPlanListNode,
                                                           ACTIVITY_PLAN_TAG_NAME,
                                                           null);

        DOMHelper.insertNewChildElement(activityPlanNode,
                                        ACTIVITY_PLAN_ID_TAG_NAME,
                                        new Long(activityPlanId).toString());

        DOMHelper.insertNewChildElement(activityPlanNode,
                                        WORKFLOW_ID_TAG_NAME,
                                        new Long(workflowId).toString());

        DOMHelper.insertNewChildElement(activityPlanNode,
                                        ACTIVITY_ID_TAG_NAME,
                                        new Long(activityId).toString());

        // hostName is the only value not converted through Long, so its text is exactly what the
        // caller passed.
        DOMHelper.insertNewChildElement(activityPlanNode,
                                        HOST_NAME_TAG_NAME,
                                        hostName);
    }
}
