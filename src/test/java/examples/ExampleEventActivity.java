package examples;

import isf.domain.gcwa.GcwaEventActivity;
import isf.servlets.RequestDOMImp;

/** Takes the payments that other applications leave in GCES_EVENT_WORK_ITEM as event 1 for consumer 1. */
public class ExampleEventActivity extends GcwaEventActivity {
	public ExampleEventActivity() {
		// Work items must carry 1 both as event and as consumer to be taken.
		super(1, 1);
		domain_ = new ExampleService();
		request_ = new RequestDOMImp(null);
	}
}
