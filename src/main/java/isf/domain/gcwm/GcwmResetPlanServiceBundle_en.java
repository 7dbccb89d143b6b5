/*
 * English messages for the reset plan service, keyed by error code as text; code -2 is looked up
 * as "-2".
 */
package isf.domain.gcwm;

import java.util.ListResourceBundle;

public class GcwmResetPlanServiceBundle_en extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	
	static final Object[][] contents = {
		{ "-1", "Error unknown" },
		{ "-2", "Empty plan id" },
	};
	
}
