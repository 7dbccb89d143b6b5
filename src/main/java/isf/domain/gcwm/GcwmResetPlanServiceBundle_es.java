/*
 * Spanish messages for the reset plan service, keyed by error code as text; code -1 is looked up
 * as "-1".
 */
package isf.domain.gcwm;

import java.util.ListResourceBundle;

public class GcwmResetPlanServiceBundle_es extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	
	static final Object[][] contents = {
		{ "-1", "Error desconocido" },
		{ "-2", "Id de plan vacío" },
	};
	
}
