/*
 * English messages for the start plan service; handleBusinessError turns code -3 into the key "-3"
 * to fetch its text.
 */
package isf.domain.gcwm;

import java.util.ListResourceBundle;

public class GcwmStartPlanServiceBundle_en extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	
	static final Object[][] contents = {
		{ "-1", "Error unknown" },
		{ "-2", "Empty plan id" },
		{ "-3", "Empty execution date" },
	};
	
}
