/*
 * Builds the result document for an instances-info reply. setInstanceList wraps caller-supplied
 * XML text in an ActivityInstanceList element and has DOMHelper copy that markup under the
 * document's root element.
 */
package isf.servlets.gcwm;

import isf.servlets.InvalidResult;
import isf.servlets.ResultDOMImpl;
import isf.xml.DOMHelper;

import org.w3c.dom.Document;

/**
 *
 * This is a DOM implementation for ResultSetGetInstancesInfo class.
 * The instance list is added under the document element as:
 * <ActivityInstanceList>
 * ...
 * </ActivityInstanceList>
 */

public class ResultSetGetInstancesInfoDOMImp extends ResultDOMImpl
                      implements ResultSetGetInstancesInfo
{
    public final static String 	    NODE_NAME_LABEL = "ActivityInstanceList";

    public ResultSetGetInstancesInfoDOMImp() throws InvalidResult
    {
        super();
    }

    public ResultSetGetInstancesInfoDOMImp(Document document)
    {
        super(document);
    }

    public void 	setInstanceList(String instanceList) throws InvalidResult
    {
        try
        {
            String _xml = "";
            _xml += "<" + NODE_NAME_LABEL + ">";
            // instanceList is concatenated as raw markup and not escaped, so the wrapped string
            // must be well-formed XML for cloneStringDOMIntoNode to accept it.
            _xml += instanceList;
            _xml += "</" + NODE_NAME_LABEL + ">";
            DOMHelper.cloneStringDOMIntoNode(_xml, super._document.getDocumentElement());
        } catch(Exception e)
        {
            // Failures are rethrown as InvalidResult with only the original message.
            throw new InvalidResult(e.getMessage());
        }
    }
}
