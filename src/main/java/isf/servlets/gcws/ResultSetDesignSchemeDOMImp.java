package isf.servlets.gcws;

import isf.servlets.InvalidResult;
import isf.servlets.ResultDOMImpl;
import isf.xml.DOMHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implementación de la interfaz ResultSetDesignScheme mediante DOMImpl.
 */
public class ResultSetDesignSchemeDOMImp extends ResultDOMImpl
                                          implements ResultSetDesignScheme {

    private static final String CONTENT_TAG_NAME = "content";

    /**
     * This result tags the id as "Id", not "WorkflowId" as the other gcws results do.
     */
    private static final String WF_ID_TAG_NAME = "Id";

    /** Construye una instancia de esta clase,
     * con un documento nuevo y vacío.
     * @exception InvalidResult Documento inválido.
    */
    public ResultSetDesignSchemeDOMImp()
                                    throws InvalidResult{
        super();
    }

    /* Construye una instancia de esta clase,
     * estableciendo el documento dado como contenido.
     * @param document Documento DOM a establecer como contenido.
     */
    public ResultSetDesignSchemeDOMImp(Document document) {
        super(document);
    }

    /**
     * Inserts the id as decimal text under content. Any exception is rewrapped as InvalidResult
     * carrying only its message, unlike the gcwm plan setters, which let exceptions through.
     */
    public void setWFId(long wfId)
                              throws InvalidResult {

        Node contentNode = null;

        try {
            contentNode = DOMHelper.getNodeByKey(_document,
                                                 CONTENT_TAG_NAME);

            DOMHelper.insertNewChildElement(contentNode,
                                            WF_ID_TAG_NAME,
                                            new Long(wfId).toString());

        } catch(Exception e) {
            throw new InvalidResult(e.getMessage());

        }

    }

}
