package examples;

import isf.domain.gcwa.GcwaBasicActivity;
import isf.domain.gcwa.GcwaBasicActivityResult;
import isf.servlets.RequestDOMImp;

/** Prices an invoice; takes a while on each one, so that a run can be watched and stopped. Result rule "OK". */
public class ExampleBasicActivity extends GcwaBasicActivity {
	public static final long PAUSE = 1000;

	public ExampleBasicActivity() {
		domain_ = new ExampleService();
		request_ = new RequestDOMImp(null);
	}

	public GcwaBasicActivityResult treatResult(Long processResult) {
		try {
			// The PAUSE of one second per invoice keeps a run slow enough to stop. An interrupt
			// ends the pause early and the interrupt flag is set again.
			Thread.sleep(PAUSE);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// A processResult of 0 gives rule "OK". Any other value gives "KO".
		return new GcwaBasicActivityResult(processResult.longValue() == 0 ? "OK" : "KO");
	}
}
