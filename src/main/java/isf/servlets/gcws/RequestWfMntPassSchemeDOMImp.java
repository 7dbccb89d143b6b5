package isf.servlets.gcws;

import isf.servlets.InvalidRequest;
import isf.servlets.RequestDOMImp;
import isf.xml.DOMHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implementación de la interfaz RequestWfMntPassScheme
 * mediante DOMImpl.
 */
public class RequestWfMntPassSchemeDOMImp
                                        extends RequestDOMImp
                                        implements RequestWfMntPassScheme {

    public static final String WORKFLOW_ID_TAG_NAME = "WorkflowId";

    /*
     * Construye una instancia de esta clase,
     * estableciendo el documento dado como contenido.
     * @param document Documento DOM a establecer como contenido.
     */
    public RequestWfMntPassSchemeDOMImp(Document document) {
        super(document);
    }

    /**
     * The design id is read from the same WorkflowId key the production request uses. No value
     * gives null. Text such as "abc" fails in new Long and comes back as InvalidRequest.
     */
    public Long getDesignWorkflowId() throws InvalidRequest {

        String workflowIdStr = null;
        Long workflowId = null;
        Node workflowIdNode = null;

        try {
            workflowIdNode = DOMHelper.getNodeByKey(_document,
                                                    WORKFLOW_ID_TAG_NAME);

            workflowIdStr = DOMHelper.getNodeValue(workflowIdNode);

            if(workflowIdStr != null) {
                workflowId = new Long(workflowIdStr);

            }
        } catch(Exception e) {
            throw new InvalidRequest(e.toString());

        }

        return workflowId;

    }

}
