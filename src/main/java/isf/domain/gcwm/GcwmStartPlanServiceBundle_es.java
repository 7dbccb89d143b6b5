/*
 * Spanish messages for the start plan service, chosen for language "es"; handleBusinessError turns
 * code -2 into the key "-2" to fetch its text.
 */
package isf.domain.gcwm;

import java.util.ListResourceBundle;

public class GcwmStartPlanServiceBundle_es extends ListResourceBundle {

	public Object[][] getContents() {
		return contents;
	}
	
	static final Object[][] contents = {
		{ "-1", "Error desconocido" },
		{ "-2", "Id de plan vacío" },
		{ "-3", "Fecha de ejecución vacía" },
	};
	
}
