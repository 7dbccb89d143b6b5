/*
 * Reads a workflow schema request from the DOM document held by the parent class. Each workflow
 * getter finds the WorkflowData element and reads one named child from it. The two list getters
 * collect every Activity or Rule element into a Vector of positional row Vectors. Each call
 * searches the document again, so the getters can be called in any order and more than once. Any
 * exception raised during lookup or number parsing is rethrown as InvalidRequest, carrying that
 * exception's toString text.
 */
package isf.servlets.gcws;

import isf.servlets.InvalidRequest;
import isf.servlets.RequestDOMImp;
import isf.util.log.Log;
import isf.xml.DOMHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Implementación de la interfaz RequestWfMntSetScheme mediante DOMImpl. */

public class RequestWfMntSetSchemeDOMImp extends RequestDOMImp
                                          implements RequestWfMntSetScheme {

    /**
     * Value (-1) stored in an activity row when the Activity lacks its Id, CodDevelop or Code
     * child. Rules get no such default.
     */
    public static long NO_ID = -1;

    /**
     * Parent element for the five workflow-level fields. Those getters pass this node, not the
     * whole document, to getValueFromNode.
     */
    public static final String WORKFLOW_DATA_TAG_NAME = "WorkflowData";

    /**
     * Id and Name share their tag text with the activity tags below. Which element is read depends
     * only on the node passed to the lookup.
     */
    public static final String WORKFLOW_ID_TAG_NAME   = "Id";
    public static final String WORKFLOW_NAME_TAG_NAME = "Name";

    public static final String WORKFLOW_DESCRIPTION_TAG_NAME = "Description";
    public static final String WORKFLOW_DEVELOPER_TAG_NAME   = "Developer";
    public static final String WORKFLOW_VERSION_TAG_NAME     = "Version";

    public static final String ACTIVITY_TAG_NAME          = "Activity";

    public static final String ACTIVITY_ID_TAG_NAME       = "Id";
    public static final String ACTIVITY_COD_DEVELOP_TAG_NAME = "CodDevelop";
    /**
     * The value read from the Code child ends up fourth in each activity row, after the name.
     */
    public static final String ACTIVITY_COD_USER_TAG_NAME = "Code";
    public static final String ACTIVITY_NAME_TAG_NAME     = "Name";
    public static final String ACTIVITY_CLASS_TAG_NAME    = "ImplementationClass";

    public static final String RULE_TAG_NAME                  = "Rule";

    public static final String SOURCE_COD_DEVELOP_TAG_NAME    = "SourceCodDevelop";
    public static final String TARGET_COD_DEVELOP_TAG_NAME    = "TargetCodDevelop";
    public static final String RULE_EXPRESSION_TAG_NAME       = "RuleExpression";

    /** Construye una instancia de esta clase, estableciendo el documento
     * DOM dado como contenido.
     * @param document Documento DOM con toda la información de la
     * petición a establecer como contenido.
     */
    public RequestWfMntSetSchemeDOMImp(Document document) {
        super(document);
    }

    /**
     * Returns null when the Id text comes back null, and the parsed value otherwise. Text such as
     * "12a" makes new Long throw NumberFormatException, which reaches the caller as
     * InvalidRequest.
     */
    public Long getWorkflowId() throws InvalidRequest {

        String workflowIdStr = null;
        Long workflowId = null;
        Node workflowDataNode = null;

        try {
            workflowDataNode = DOMHelper.getNodeByKey(_document,
                                                      WORKFLOW_DATA_TAG_NAME);

            workflowIdStr = DOMHelper.getValueFromNode(workflowDataNode,
                                                       WORKFLOW_ID_TAG_NAME);

            if(workflowIdStr != null) {
                workflowId = new Long(workflowIdStr);

            }
        } catch(Exception e) {
            throw new InvalidRequest(e.toString());

        }

        return workflowId;
    }

    /**
     * Returns the Name text under WorkflowData without parsing it, and it may be null. The
     * description, developer and version getters follow the same pattern with their own tags.
     */
    public String getWorkflowName() throws InvalidRequest {

        String workflowName = null;
        Node workflowDataNode = null;

        try {
            workflowDataNode = DOMHelper.getNodeByKey(_document,
                                                      WORKFLOW_DATA_TAG_NAME);

            workflowName = DOMHelper.getValueFromNode(workflowDataNode,
                                                        WORKFLOW_NAME_TAG_NAME);
        } catch(Exception e) {
            throw new InvalidRequest(e.toString());

        }

        return workflowName;
    }


    public String getWorkflowDescription() throws InvalidRequest {

        String workflowDescription = null;
        Node workflowDataNode = null;

        try {
            workflowDataNode = DOMHelper.getNodeByKey(_document,
                                                      WORKFLOW_DATA_TAG_NAME);

            workflowDescription = DOMHelper.getValueFromNode(workflowDataNode,
                                                             WORKFLOW_DESCRIPTION_TAG_NAME);
        } catch(Exception e) {
            throw new InvalidRequest(e.toString());

        }

        return workflowDescription;
    }


    public String getWorkflowDeveloper() throws InvalidRequest {

        String workflowDeveloper = null;
        Node workflowDataNode = null;

        try {
            workflowDataNode = DOMHelper.getNodeByKey(_document,
                                                      WORKFLOW_DATA_TAG_NAME);

            workflowDeveloper = DOMHelper.getValueFromNode(workflowDataNode,
                                                           WORKFLOW_DEVELOPER_TAG_NAME);
        } catch(Exception e) {
            throw new InvalidRequest(e.toString());

        }

        return workflowDeveloper;
    }


    public String getWorkflowVersion() throws InvalidRequest {

        String workflowVersion = null;
        Node workflowDataNode = null;

        try {
            workflowDataNode = DOMHelper.getNodeByKey(_document,
                                                      WORKFLOW_DATA_TAG_NAME);

            workflowVersion = DOMHelper.getValueFromNode(workflowDataNode,
                                                         WORKFLOW_VERSION_TAG_NAME);
        } catch(Exception e) {
            throw new InvalidRequest(e.toString());

        }

        return workflowVersion;

    }

    /**
     * Builds one row per Activity element, in the order the node list holds them. Each row is [id,
     * codDevelop, name, code, implementationClass]. Missing numeric children become NO_ID, while a
     * missing name or class stays null. For an Activity with CodDevelop 7, Code 3 and Name Send,
     * but with no Id and no class, the row is [-1, 7, "Send", 3, null]. A single non-numeric code
     * makes the whole call fail, and no partial list is returned.
     */
    public Vector getActivityNamesList() throws InvalidRequest {

        NodeList nodeList = null;
        String activityId = null;
        Long actId = null;
        String activityCodDevelop = null;
        Long actCodDevelop = null;
        String activityCodUser = null;
        Long actCodUser = null;
        String activityName = null;
        String activityClass = null;
        Vector activityData = null;
        Vector activityNamesList = null;

        try {
            activityNamesList = new Vector();

            nodeList = DOMHelper.getNodeListByKey(_document,
                                                  ACTIVITY_TAG_NAME);

            if(nodeList == null)
                Log.getInstance().trace("nodeList es nulo.");
            else
                Log.getInstance().trace("N\u00famero de nodos <Activity> : " +
                                        nodeList.getLength());

            for(int i = 0; i < nodeList.getLength(); i++) {
                activityData = new Vector();

                activityId = DOMHelper.getValueFromNode(nodeList.item(i),
                                                           ACTIVITY_ID_TAG_NAME);
                // All three numeric children follow the same rule: parse the text when present,
                // otherwise store NO_ID.
                if(activityId != null)
                    actId = new Long(activityId);
                else
                    actId = new Long(NO_ID);

                activityCodDevelop = DOMHelper.getValueFromNode(nodeList.item(i),
                                                                ACTIVITY_COD_DEVELOP_TAG_NAME);
                if(activityCodDevelop != null)
                    actCodDevelop = new Long(activityCodDevelop);
                else
                    actCodDevelop = new Long(NO_ID);

                activityCodUser = DOMHelper.getValueFromNode(nodeList.item(i),
                                                             ACTIVITY_COD_USER_TAG_NAME);
                if(activityCodUser != null)
                    actCodUser = new Long(activityCodUser);
                else
                    actCodUser = new Long(NO_ID);

                activityName = DOMHelper.getValueFromNode(nodeList.item(i),
                                                          ACTIVITY_NAME_TAG_NAME);

                activityClass = DOMHelper.getValueFromNode(nodeList.item(i),
                                                           ACTIVITY_CLASS_TAG_NAME);

                // The code is read before the name but stored after it. Rows are positional, so
                // reordering these adds changes what each index holds.
                activityData.add(actId);
                activityData.add(actCodDevelop);
                activityData.add(activityName);
                activityData.add(actCodUser);
                activityData.add(activityClass);

                // A row is appended only after all five values are read, so no half-filled row
                // enters the list.
                activityNamesList.add(activityData);
            }
        } catch(Exception e) {
                throw new InvalidRequest(e.toString());

        }

        return activityNamesList;
    }


    /**
     * Builds one [sourceCodDevelop, targetCodDevelop, expression] row per Rule element. Unlike
     * activities, the two codes get no NO_ID default: new Long on a null string throws
     * NumberFormatException, so a Rule missing either code fails the whole call with
     * InvalidRequest. The expression may be null.
     */
    public Vector getRules() throws InvalidRequest {

        NodeList nodeList = null;
        Vector ruleData = null;
        Vector rules = null;
        Long sourceCodDevelop = null;
        Long targetCodDevelop = null;
        String ruleExpression = null;

        try {
            rules = new Vector();

            nodeList = DOMHelper.getNodeListByKey(_document,
                                                  RULE_TAG_NAME);

            for(int i = 0; i < nodeList.getLength(); i++) {
                ruleData = new Vector();

                // Both codes are parsed directly. For SourceCodDevelop "4" and TargetCodDevelop
                // "9", the row starts [4, 9, ...].
                sourceCodDevelop = new Long(DOMHelper
                                                    .getValueFromNode(nodeList.item(i),
                                                                      SOURCE_COD_DEVELOP_TAG_NAME));

                targetCodDevelop = new Long(DOMHelper
                                                    .getValueFromNode(nodeList.item(i),
                                                                      TARGET_COD_DEVELOP_TAG_NAME));

                ruleExpression = DOMHelper
                                           .getValueFromNode(nodeList.item(i),
                                                             RULE_EXPRESSION_TAG_NAME);

                ruleData.add(sourceCodDevelop);
                ruleData.add(targetCodDevelop);
                ruleData.add(ruleExpression);

                rules.add(ruleData);
            }
        } catch(Exception e) {
            // The partly built rules vector is dropped, so the caller gets either every rule or an
            // exception.
            throw new InvalidRequest(e.toString());

        }

        return rules;
    }
}
