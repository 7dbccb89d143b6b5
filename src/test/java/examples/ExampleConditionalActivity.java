package examples;

import isf.domain.gcwa.GcwaBasicActivityResult;
import isf.domain.gcwa.GcwaConditionalActivity;
import isf.servlets.Request;
import isf.servlets.RequestDOMImp;
import isf.servlets.Result;

/** Sends an invoice, if it is one; the last activity of the billing workflow: its tasks finish here. */
public class ExampleConditionalActivity extends GcwaConditionalActivity {
	public ExampleConditionalActivity() throws Exception {
		domain_ = new ExampleService();
		request_ = new RequestDOMImp(null);
	}

	public boolean evaluatePreconditions(Request request) {
		// The precondition holds only for exactly one invoice element. Zero or several invoices
		// fail it.
		return ((RequestDOMImp) request).getDocument().getElementsByTagName("invoice").getLength() == 1;
	}

	public Result evaluatePostconditions(Request request, Result result) {
		return result;
	}

	/**
	 * The rule is "SENT" whatever processResult is. Postconditions pass the result through
	 * unchanged.
	 */
	public GcwaBasicActivityResult treatResult(Long processResult) {
		return new GcwaBasicActivityResult("SENT");
	}
}
