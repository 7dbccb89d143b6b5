package examples;

import isf.domain.gcwa.GcwaSimpleActivity;
import isf.servlets.RequestDOMImp;

import org.w3c.dom.Document;

/** Writes the billing report, once: the whole report workflow. */
public class ExampleSimpleActivity extends GcwaSimpleActivity {
	public ExampleSimpleActivity() {
		domain_ = new ExampleService();
		request_ = new RequestDOMImp(null);
	}

	public Document createDocument() {
		// The request carries only the report element. The service echoes it back with
		// processResult 0.
		return ExampleService.document("<report>billing</report>");
	}
}
