package isf.servlets.gcws;

import isf.servlets.InvalidResult;
import isf.servlets.ResultDOMImpl;
import isf.xml.DOMHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implementación de la interfaz ResultPassDesignSchemeToProduction
 * mediante DOMImpl.
 */
public class ResultPassDesignSchemeToProductionDOMImp extends ResultDOMImpl
                                          implements ResultPassDesignSchemeToProduction {

    private static final String CONTENT_TAG_NAME = "content";

    /**
     * The result uses the same WorkflowId tag name that the gcws requests read.
     */
    private static final String WORKFLOW_ID_TAG_NAME = "WorkflowId";

    /** Construye una instancia de esta clase,
     * con un documento nuevo y vacío.
     * @exception InvalidResult Documento inválido.
    */
    public ResultPassDesignSchemeToProductionDOMImp()
                                    throws InvalidResult{
        super();
    }

    /* Construye una instancia de esta clase,
     * estableciendo el documento dado como contenido.
     * @param document Documento DOM a establecer como contenido.
     */
    public ResultPassDesignSchemeToProductionDOMImp(Document document) {
        super(document);
    }

    /**
     * Writes the id as decimal text under content, so 42 becomes "42". A failure is rethrown with
     * only e.getMessage(), which can be null.
     */
    public void setWorkflowId(long workflowId)
                              throws InvalidResult {

        Node contentNode = null;

        try {
            contentNode = DOMHelper.getNodeByKey(_document,
                                                 CONTENT_TAG_NAME);

            DOMHelper.insertNewChildElement(contentNode,
                                            WORKFLOW_ID_TAG_NAME,
                                            new Long(workflowId).toString());

        } catch(Exception e) {
            throw new InvalidResult(e.getMessage());

        }
    }
}
