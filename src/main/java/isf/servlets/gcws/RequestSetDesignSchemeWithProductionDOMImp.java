package isf.servlets.gcws;

import isf.servlets.InvalidRequest;
import isf.servlets.RequestDOMImp;
import isf.xml.DOMHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implementación de la interfaz RequestSetDesignSchemeWithProduction
 * mediante DOMImpl.
 */
public class RequestSetDesignSchemeWithProductionDOMImp
                                        extends RequestDOMImp
                                        implements RequestSetDesignSchemeWithProduction {

    public static final String WORKFLOW_ID_TAG_NAME = "WorkflowId";

    /*
     * Construye una instancia de esta clase,
     * estableciendo el documento dado como contenido.
     * @param document Petición con toda la información
     * necesaria para realizar el mantenimiento.
     */
    public RequestSetDesignSchemeWithProductionDOMImp(Document document) {
        super(document);
    }

    /**
     * A missing value gives null. Text that is not a decimal long, such as "12a", makes new Long
     * throw. Every failure becomes an InvalidRequest that carries only e.toString().
     */
    public Long getWorkflowId() throws InvalidRequest {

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
