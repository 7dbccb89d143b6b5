/*
 * Runs a worker loop for one activity instance. Each pass takes a work item from the workflow,
 * turns its XML into a request document, executes the domain on it and frees the item with a named
 * result. Subclasses implement treatResult, which maps the processResult number found in the
 * domain output to a result name and an optional date. The name DIVIDIR makes the pass cut every
 * billingWorkItem block out of the output, register each block as a child work item for
 * targetActivityCode_, and free the parent as OK. A failing pass is logged and its held item freed
 * with the error result, and the loop goes on until continueExecution_ is false.
 */
package isf.domain.gcwa;

import isf.domain.gcws.GcwsActivityResult;
import isf.domain.gcws.GcwsDate;
import isf.domain.gcws.GcwsTransportString;
import isf.domain.gcws.GcwsWorkFlow;
import isf.domain.gcws.GcwsWorkFlowSystemConstants;
import isf.domain.gcws.GcwsWorkItem;
import isf.servlets.BusinessRuleException;
import isf.servlets.Request;
import isf.servlets.RequestDOMImp;
import isf.servlets.Result;
import isf.util.log.Log;
import isf.xml.DOMHelper;
import isf.xml.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;

public abstract class GcwaBasicActivity extends GcwaActivityInstance implements Runnable
{
    /**
     * Activity code that split-off child work items are registered against; it stays 0 when a
     * constructor without a target code is used.
     */
    private long targetActivityCode_=0;
    /**
     * Set to true by GcwaConditionalActivity; when true, run wraps the domain call in
     * evaluatePreconditions and evaluatePostconditions.
     */
    protected boolean isConditional = false;
	/**
	 * Result name the parent work item is freed with after a split, in place of SPLIT_NAME.
	 */
	private static final String OK_NAME = "OK";
	
	/**
	 * Delimiters of each child block in a split result; they are matched literally, so a tag
	 * carrying attributes or inner whitespace is not found.
	 */
	private static final String NODE_BILLING_WORK_INI_ITEM_TAG_NAME = "<billingWorkItem>";
    private static final String NODE_BILLING_WORK_FIN_ITEM_TAG_NAME = "</billingWorkItem>";
	
	
    private static final String XML_HEADER = XMLHelper.getHeader();
    private static final String XML_HEADER_TAG_NAME = "<?xml";
    
	/**
	 * Result name from treatResult that asks run to split the domain output into child work items.
	 */
	public static final String SPLIT_NAME = "DIVIDIR";
	

	/**
	 * Receives the value parsed by getProcessResultValue, which is null when the output has no
	 * processResult element. The returned name and date decide how run frees the work item; a null
	 * name frees it without a result.
	 */
	public abstract GcwaBasicActivityResult treatResult(Long processResult);	
    
    /**
     * Constructor of class GcwaBasicActivity.
     */
    public GcwaBasicActivity ()
    {
        super ();
    }


    public GcwaBasicActivity (long targetActivityCode)
    {
        super ();
        targetActivityCode_ = targetActivityCode;
    }

    /**
     * Constructor of class GcwaBasicActivity.
     */
    public GcwaBasicActivity (
                    String dbProfile_name,
                    long plan_id,
                    String fullAMName,
                    long diagram_id,
                    String exeDate)
    {
        super ();
    }


    public GcwaBasicActivity (
                    String dbProfile_name,
                    long plan_id,
                    String fullAMName,
                    long diagram_id,
                    String exeDate,
                    long targetActivityCode)
    {
        super ();
        targetActivityCode_ = targetActivityCode;
    }

	/**
	 * Default for non-conditional activities, letting the domain run. GcwaConditionalActivity
	 * redeclares it as public abstract, which widens its access.
	 */
	boolean evaluatePreconditions(Request request)
	{
		return true;
	}
	
	/**
	 * Receives null as result when the preconditions rejected the request; whatever it returns
	 * becomes the result run reads the output from.
	 */
	Result evaluatePostconditions(Request request, Result result)
	{
		return result;
	}
	
    /**
     * Each pass times its get, domain and free phases with getNow. When the workflow has no work,
     * the status becomes SLEEPING and the thread sleeps SLEEP_TIME before asking again.
     */
    public void run ()
    {
        GcwsWorkItem workItem = null;
        Result result = null;
        String content = null;
		long time = 0;
		long timeGET = 0;
		long timeDOMAIN = 0;
		long timeFREE = 0;
		long timeTOTAL = 0;
		
        
        Log.getInstance ().detail (new StringBuffer ().append ("Instance execution started").append (
                        " INSTANCE_NAME=").append (instanceName_).toString ());
        while (continueExecution_)
        {
			timeTOTAL = getNow();
            // Volveremos a estado LOOKING_WORK para indicar que tratamos de obtener trabajo.
            status_ = GcwsWorkFlowSystemConstants.RUNNING;
            try
            {
                iterationCount_ += 1;
                // Obtenemos trabajo
				time = getNow();
                workItem = getWorkItem ();
				timeGET = getNow() - time; 
                // getWorkItem already turned workflow errors and negative task ids into null, so
                // those cases sleep just like an empty queue.
                if (workItem != null)
                {
                    workitemCount_ += 1;
                    // Kept so error messages and the timing line can name the item; reset to 0
                    // while idle.
                    currentWorkitemId_ = workItem.getTaskId ();
                    
                    // Creamos el request
                    Document requestDocument = createRequest (workItem);
                    ((RequestDOMImp) request_).setDocument (requestDocument);
                    
                    Result preResult = null;
                    // Ejecutamos el comportamiento de la actividad
					time = getNow();
					// Non-conditional: the result comes straight from the domain. Conditional: the
					// domain runs only if the preconditions pass, and the postconditions always
					// produce the final result, receiving null when the domain was skipped.
					if(!isConditional)
					{
						result = domain_.execute(request_);
					}
					else
					{
						if(evaluatePreconditions(request_))
							preResult = domain_.execute(request_);
		
						result = evaluatePostconditions(request_, preResult);					
					}
					timeDOMAIN = getNow() - time;
                    
                    
                    //Obtenemos el resultado
                    content = result.toString ();
					// The result's string form is read as XML text; for example, output containing
					// <processResult>3</processResult> passes 3 to treatResult.
					GcwaBasicActivityResult activityResult = treatResult(getProcessResultValue(content));
					String resultName = activityResult.getResult();
					GcwsDate date = activityResult.getDate();
					
					// Comprobamos si hay que dividir el resultado
					if ((resultName != null) && (resultName.compareTo (SPLIT_NAME) == 0))
					{
						// splitDocument edits this copy in place, so after the split it holds the
						// output with all child blocks removed.
						StringBuffer strbContent = new StringBuffer(content);
						Vector workItemContents = splitDocument(strbContent);
						
						if (workItemContents != null)
						{
							int workItemCount = workItemContents.size ();
							// Announces the child count before any child is registered; it also
							// runs with a count of 0 when the output has no billingWorkItem block.
							preRegisterWork (workItemCount);
							
							// Registramos los diversos workitems hijo
							for (int i = 0; i < workItemCount; i++)
							{
								// A failed registration aborts the pass. The exception reaches the
								// catch below, which frees the parent with the error result, while
								// children registered earlier stay registered.
								if (!registerWorkItem ((String)workItemContents.elementAt (i)))
								{
									throw new Exception ("Can't register work item. INDEX=" + i);
								}
							}	
							workItemContents.clear();
						}
						
						// The parent leaves with OK rather than DIVIDIR, and its transport string
						// becomes the output without the child blocks.
						resultName = OK_NAME;
						// Una vez sustraida la propagacion nos quedamos con el contenido actual
						content = strbContent.toString();
					}
					// Libera el trabajo de esta iteración.
                    // Para ello, establecemos el volcado al resultado del trabajo.
                    workItem.setTransportString (new GcwsTransportString (content));
					time = getNow();
					// A failure here is only logged inside freeWorkItem, and the loop goes on to
					// the next pass.
					freeWorkItem(workItem, resultName, date);
					timeFREE = getNow() - time;
					
					timeTOTAL = getNow() - timeTOTAL;
					if( GcwaActivityManagerServerImp.TIME_LOG ){
						Log.getInstance().info(
							new StringBuffer().append ("Times of iteration. ")
											  .append ("WORKITEM_ID=").append (currentWorkitemId_).append (", ")
											  .append ("TOTAL_TIME=").append (timeTOTAL).append (", ")
											  .append ("GET_TIME=").append (timeGET).append (", ")
											  .append ("DOMAIN_TIME=").append (timeDOMAIN).append (", ")
											  .append ("FREE_TIME=").append (timeFREE).toString ());
					} else												
						Log.getInstance ().trace (
							new StringBuffer ().append ("Task executed. INSTANCE_NAME=")
										.append (instanceName_).append (", ")
										.append ("TASK_ID=").append (currentWorkitemId_).toString ());
                }
                else
                {
                    currentWorkitemId_ = 0;
                    status_ = GcwsWorkFlowSystemConstants.SLEEPING;
                    Thread.sleep (GcwaActivityManagerServerImp.SLEEP_TIME);
                }
            }
            catch (InterruptedException ex)
            {
                // An interrupt that arrives after continueExecution_ was cleared ends the loop
                // without an error entry; any other interrupt is reported and frees whatever item
                // was held.
                if (continueExecution_)
                {
                    treatBussinesError (new StringBuffer ("Exception in instance execution.").append (
                                    " INSTANCE_NAME=").append (instanceName_).toString (),
                        ex, workItem, content);
                }
            }
            catch (Exception  ex)
            {
                // Covers, among others, a NumberFormatException from getProcessResultValue, an
                // unclosed billingWorkItem and a failed child registration; the held item is freed
                // with the error result and the loop continues.
                treatBussinesError (new StringBuffer ("Exception in instance execution.").append (
                                    " INSTANCE_NAME=").append (instanceName_).append (", ").append (
                                    "WORKITEM_ID=").append (currentWorkitemId_).toString (),
                                    ex, workItem, content);
            }
            catch (Throwable ex)
            {
                treatBussinesError (new StringBuffer ("Exception in instance execution.").append (
                                    " INSTANCE_NAME=").append (instanceName_).append (", ").append (
                                    "WORKITEM_ID=").append (currentWorkitemId_).toString (),
                                    ex, workItem, content);
            }
            
        }
        status_ = GcwsWorkFlowSystemConstants.NOT_RUNNING;
        
        Log.getInstance ().detail (new StringBuffer ().append ("Instance execution finished").append (
                        " INSTANCE_NAME=").append (instanceName_).toString ());
    }


    /**
     * Replaces the first tag that starts after position 0, from its '<' through its '>', with
     * contentNode_ and parses the result; the matching closing tag is left as it was. Example:
     * <?xml version="1.0"?><item id="4">x</item> becomes contentNode_ followed by x</item>.
     * Because position 0 is skipped, content without a leading declaration has its second tag
     * replaced instead. If no '<' or '>' follows, charAt throws StringIndexOutOfBoundsException,
     * which run's catch handles.
     */
    private Document createRequest (GcwsWorkItem workItem)
    {
        Document requestDocument = null;
        int index = 0, aux = 0;
        
        String content = workItem.getTransportString ().getStringValue ();
        StringBuffer buff = new StringBuffer (content);
        
        // Obtenemos el nombre del nodo
        index = 1;
        while (buff.charAt (index) != '<')
        {
            index++;
        }
        aux = index;
        
        while (buff.charAt (index) != '>')
        {
            index++;
        }
        buff.replace (aux, index + 1, contentNode_);
        
        requestDocument = DOMHelper.stringToDOM (buff.toString ());

        return requestDocument;
    }
	
	/**
	 * Cuts every billingWorkItem block out of content and returns their inner texts, each prefixed
	 * with XML_HEADER when it lacks a declaration. The deleted span runs from the first opening
	 * tag to the end of the last closing tag, so text between blocks goes too. Example:
	 * <r><billingWorkItem>A</billingWorkItem><billingWorkItem>B</billingWorkItem></r> yields
	 * header+A and header+B, and delete(3, 75) leaves <r></r>.
	 */
	private Vector splitDocument (StringBuffer content)
	{
        String strContentSTR = content.toString ();
        Vector workItemContents = new Vector ();
        int inicio = -1, fin = 0, aux = 0, finTag = 0;
        
        aux = strContentSTR.indexOf (NODE_BILLING_WORK_INI_ITEM_TAG_NAME);
		// inicio stays -1 when no block exists; content is then left unchanged and an empty list
		// is returned.
		if (aux != -1)
			inicio = aux;
        while (aux != -1)
        {
            // Vamos a obtener las nuevas partes si las hubiera
            finTag = strContentSTR.indexOf (NODE_BILLING_WORK_FIN_ITEM_TAG_NAME,
                                            aux);
            // An opening tag without a later closing tag fails the whole split before anything is
            // deleted from content; run's catch then frees the parent with the error result.
            if (finTag == -1)
            {
                // Item sin etiqueta de cierre: el resultado no se puede dividir.
                throw new IllegalArgumentException ("Unclosed " + NODE_BILLING_WORK_INI_ITEM_TAG_NAME + " at " + aux);
            }
            
            try
            {
                int contentStart = aux + NODE_BILLING_WORK_INI_ITEM_TAG_NAME.length ();
                fin = finTag + NODE_BILLING_WORK_FIN_ITEM_TAG_NAME.length ();
                String workItemContent = strContentSTR.substring (contentStart, finTag);
                if (!hasHeader (workItemContent))
                {
                    workItemContent = new StringBuffer ().append (XML_HEADER).
						append (workItemContent).toString ();
                }
                workItemContents.addElement (workItemContent);
            }
            catch (Exception ex)
            {
                Log.getInstance ().error (GcwsWorkFlow.getErrorMsg (
                                                new StringBuffer ()
                                                .append ("Exception in instance ").append ("execution.")
                                                .append (" INSTANCE_NAME=").append (instanceName_)
                                                .toString (),ex));
            }
            // The search resumes at this closing tag, so blocks are taken in order and never
            // overlap.
            aux = strContentSTR.indexOf (NODE_BILLING_WORK_INI_ITEM_TAG_NAME, finTag);
        }
        
        //Quitamos el trozo completo del contenido.
        if (inicio != -1)
        {
            content.delete (inicio, fin);
        }
        
        return workItemContents;
    }


    /**
     * Registers a count of 1 for the diagram, then announces workItemCount pending tasks for this
     * instance; run calls it before any registerWorkItem.
     */
    private void preRegisterWork (int workItemCount) throws Exception
    {
        Log.getInstance().detail (new StringBuffer().append("Prerregistrando... NUM_TASK=")
			.append(workItemCount).toString());
        
        workflow_.registerCount(identification_.getDiagramId(), 1);
        workflow_.preregisterTask(identification_, workItemCount);
    }


    /**
     * Registers one child under targetActivityCode_; any exception is logged and turned into false
     * so run can abort the pass.
     */
    private boolean registerWorkItem (String content)
    {
        try
        {
            workflow_.registerWorkItem (identification_, targetActivityCode_,
                                        new GcwsTransportString (content), true);
        }
        catch (BusinessRuleException ex)
        {
            Log.getInstance ().error (GcwsWorkFlow.getErrorMsg (
                            new StringBuffer ().append ("Exception in instance ").append ("execution.")
                                               .append (" INSTANCE_NAME=").append (instanceName_)
                                               .toString (),ex));
            return false;
        }
        catch (Exception ex)
        {
            Log.getInstance ().error (GcwsWorkFlow.getErrorMsg (
                            new StringBuffer ().append ("Exception in instance ").append ("execution.")
                                               .append (" INSTANCE_NAME=").append (instanceName_)
                                               .toString (),ex));
            return false;
        }
        return true;
    }


    /**
     * Returns null for an empty queue, for any workflow exception and for a negative task id, so
     * run treats all three as no work.
     */
    private GcwsWorkItem getWorkItem ()
    {
        GcwsWorkItem workItem = null;
        
        try
        {
            workItem = workflow_.getWorkItem (identification_);
        }
        catch (BusinessRuleException ex)
        {
            Log.getInstance ().error (GcwsWorkFlow.getErrorMsg (
                            new StringBuffer ().append ("Exception in instance").append (" execution.")
                                               .append (" INSTANCE_NAME=").append (instanceName_)
                                               .toString (),ex));
            return null;
        }
        catch (Exception ex)
        {
            Log.getInstance ().error (GcwsWorkFlow.getErrorMsg (
                            new StringBuffer ().append ("Exception in instance").append (" execution.")
                                               .append (" INSTANCE_NAME=").append (instanceName_)
                                               .toString (), ex));
            return null;
        }
        
        if (workItem == null || workItem.getTaskId () < 0)
        {
            return null;
        }
        else
        {
            return workItem;
        }
    }


    /**
     * Picks the freeWorkItem overload: with no name the item is freed without a result, with a
     * name but no date only the result is passed, and with both the date is passed too. Any
     * exception is logged and yields false.
     */
    private boolean freeWorkItem (GcwsWorkItem workItem, String name,
				GcwsDate fechaArco)
    {
        try
        {
			if(name == null)
			{
	            workflow_.freeWorkItem(identification_, workItem);
			} else {
				if(fechaArco == null)
					workflow_.freeWorkItem(identification_, workItem, 
							new GcwsActivityResult(name));
				else
					workflow_.freeWorkItem(identification_, workItem, 
							new GcwsActivityResult(name), fechaArco);				
			}        
        }
        catch (BusinessRuleException ex)
        {
            Log.getInstance ().error (GcwsWorkFlow.getErrorMsg (
                            new StringBuffer ().append ("Exception in instance ").append ("execution.")
                                               .append (" INSTANCE_NAME=").append (instanceName_)
                                               .toString (),ex));
            return false;
        }
        catch (Exception ex)
        {
            Log.getInstance ().error (GcwsWorkFlow.getErrorMsg (
							new StringBuffer ()
							   .append ("Exception in instance ")
							   .append ("execution.")
							   .append (" INSTANCE_NAME=")
							   .append (instanceName_)
                                               .toString (),ex));
            return false;
        }
        return true;
    }

    /**
     * Logs the failure; if a work item was held, the message is stored on it and the item is freed
     * with the error result, dated from the instance's execution date.
     */
    private void treatBussinesError (String context, Throwable ex, GcwsWorkItem workItem, String content)
    {
        String msg = GcwsWorkFlow.getErrorMsg (context, ex);
        GcwsDate fechaArco = null;

        Log.getInstance ().error (msg);

        // Sin trabajo en curso (espera interrumpida) no hay nada que liberar.
        if (workItem == null)
        {
            return;
        }
        workItem.setErrorInfo (msg);
        
		fechaArco = new GcwsDate(this.identification_.getExecutionDate(), 0);
        freeWorkItem(workItem, GcwsWorkFlowSystemConstants.ERROR_RESULT, fechaArco);
 	}
	
    /**
     * True when the characters after the first '<' match characters 1 to 4 of XML_HEADER, the
     * length of "<?xml" less one. Text shorter than XML_HEADER never counts, and the '<' need not
     * be at position 0. With a header that begins "<?xml", the text "<?xml version" counts and
     * "<a/>" does not.
     */
    private boolean hasHeader (String content)
    {
        boolean hasHeader = false;
        
        if (content.length() >= XML_HEADER.length ())
        {
            int index = content.indexOf (XML_HEADER_TAG_NAME.charAt (0));
            
            if (index > -1)
            {
                hasHeader = true;
                int length = XML_HEADER_TAG_NAME.length ();
                
                for (int i = 1; i < length; i++)
                {
                    if (content.charAt (index + i) != XML_HEADER.charAt (i))
                    {
                        hasHeader = false;
                        break;
                    }
                }
            }
        }
        
        return hasHeader;
    }
	
    /**
     * Reads the number between the first two occurrences of "processResult", taken as start and
     * end tags: it skips the name plus one character, stops two characters before the second
     * occurrence and trims. Example: <r><processResult> 7 </processResult></r> gives substring(18,
     * 21), " 7 ", so 7. Returns null when the name is missing or found at index 0; non-numeric
     * text throws NumberFormatException into run's catch.
     */
    private Long getProcessResultValue (String content)
    {
        String PROCESS_RESULT_TAG_NAME = "processResult";
        String processResult = null;
        Long processResultLong = null;
        int indexFirst = 0;
        int indexSecond = 0;
        
        indexFirst = content.indexOf(PROCESS_RESULT_TAG_NAME);
        
        if (indexFirst > 0)
        {
            indexFirst = indexFirst + PROCESS_RESULT_TAG_NAME.length() + 1;
            indexSecond = content.indexOf (PROCESS_RESULT_TAG_NAME, indexFirst);
            if (indexSecond > 0)
            {
                indexSecond = indexSecond -2;
                processResult = content.substring (indexFirst, indexSecond);
                processResult = processResult.trim ();
            }            
        }
        if (processResult != null)
        {
            processResultLong = new Long (processResult);
        }
        
        return processResultLong;        
    }
}
