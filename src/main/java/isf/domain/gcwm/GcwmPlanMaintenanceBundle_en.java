package isf.domain.gcwm;

import java.util.ListResourceBundle;

/**
 * <P>
 * Class <code>GcwmPlanMaintenanceBundle_en</code> is the class for the constants
 * for error codes in the language English (en)
 */
public final class GcwmPlanMaintenanceBundle_en extends ListResourceBundle {
/**
 * Method getContents defines de contents as error code and message
 *
 */
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Keys are the decimal strings of the ERR_CODE constants in GcwmPlanMaintenance. Every code
	 * that class can raise needs a row here, or getString throws MissingResourceException.
	 */
	static final Object[][] contents = {

	      {"-1",    "Data base error"},

	      {"1",   "Can't create plan"},
	      {"2",   "Can't update plan"},
	      {"3",   "Error deleting activity instances"},
	      {"4",   "Error deleting preconditions"},
	      {"5",   "Error deleting workflow diagrams"},
	      {"6",   "Error updating workflow diagrams"},
	      {"7",   "Error updating workflow engine host"},
	      {"8",   "Error adding workflow diagrams"},
	      {"9",   "Error adding preconditions"},
	      {"10",   "Error updating activity manager host"},
	      {"11",   "Empty plan name"},
	      {"12",   "Empty activity manager"},
	      {"13",   "Empty number of instances"}

	};
}
