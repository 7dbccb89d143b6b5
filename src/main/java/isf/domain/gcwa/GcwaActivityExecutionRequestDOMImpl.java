package isf.domain.gcwa;

import isf.domain.gcws.GcwsWorkFlow;
import isf.servlets.InvalidRequest;
import isf.servlets.RequestDOMImp;
import isf.util.log.Log;
import isf.xml.DOMHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This datatype class encapsulates the request.
 *  
 */
class GcwaActivityExecutionRequestDOMImpl extends RequestDOMImp implements GcwaActivityExecutionRequest
{
  /**
   * Creates a new GcwaActivityExecutionRequestDOMImpl.
   *
   * @param doc The DOM document to encapsulate.
   */
  public GcwaActivityExecutionRequestDOMImpl ( Document doc )
  {
    super(doc);
  }
  
  /** Returns the process execution result, or null if it is not present */
  public Long getProcessResult() throws InvalidRequest
  {
    Long lReturnValue = null;
    Node node = null;
    try{
      // A missing node returns null instead of raising InvalidRequest.
      node = DOMHelper.getNodeByKey(_document, PROCESS_RESULT_TAG_NAME);
      
      if(node == null)
      {
        return null;
      }
      String sCode = DOMHelper.getNodeValue(node);
      // A node with no value also yields null.
      if(sCode != null)
      { 
        // Non-numeric text makes the Long constructor throw NumberFormatException. That exception
        // is logged and rethrown as InvalidRequest.
        lReturnValue = new Long(sCode);
      }
    }
    catch(Exception e)
    {
      Log.getInstance().error(GcwsWorkFlow.getErrorMsg("InvalidRequest en getProcessResult"
                                                            ,e));
      throw new InvalidRequest(e.toString());    
    }

    return lReturnValue;
  }

  private static final String CONTENT_TAG_NAME = "content";
	public static final String PROCESS_RESULT_TAG_NAME = "processResult";
  
}
