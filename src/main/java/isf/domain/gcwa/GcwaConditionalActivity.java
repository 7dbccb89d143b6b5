/*
 * Makes run take the conditional path: both constructors set isConditional, and subclasses must
 * supply the pre- and postcondition checks that wrap the domain call.
 */
package isf.domain.gcwa;

import isf.servlets.Request;
import isf.servlets.Result;

/**
 * Class GcwaConditionalActivity.
 * 
 */

public abstract class GcwaConditionalActivity extends GcwaBasicActivity 
{
  public abstract boolean evaluatePreconditions(Request request);

  public abstract Result evaluatePostconditions(Request request, Result result);
  
  public GcwaConditionalActivity() throws Exception
  {
    super();
    isConditional = true;
  }
  
  public GcwaConditionalActivity(long targetActivityCode) throws Exception
  {
    super(targetActivityCode);
    isConditional = true;
  }
}
