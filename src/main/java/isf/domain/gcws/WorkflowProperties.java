/*
 * Reads the database profile name once, in the static initializer, from the "workflow" properties,
 * with "dbarq" as the default, and exposes it through getDBProfile. If the properties resource is
 * not found, a warning is logged and wProps stays null when passed to getAllValues with that
 * default.
 */
package isf.domain.gcws;

import isf.util.PropertiesHelper;
import isf.util.PropertiesLoader;
import isf.util.PropertyInfo;
import isf.util.PropertyInfo_String;
import isf.util.ResourceFileNotFound;
import isf.util.log.Log;

import java.net.URL;
import java.util.Properties;

public class WorkflowProperties
// Descripcion: obtener las propiedades del sistema
{
	private final static String dbProfile;	
	
	static { // Initializer
		Properties wProps = null;
		String defaultDbProfile = "dbarq";

		// Obtener el fichero de propiedades
		try {
			URL propsURL = PropertiesHelper.getPropertiesURL(
				GcwsWorkFlowSystemConstants.class,
				GcwsWorkFlowSystemConstants.PROPERTIES_NAME);
			wProps = PropertiesLoader.getInstance().getProperties(propsURL);
		}
		catch (ResourceFileNotFound exc) {
			Log.getInstance().warning(
				"Not found properties resource for " +
				WorkflowProperties.class.getName() + ". Using default values. "
				);
		}
		
		PropertyInfo pi[] = {
			new PropertyInfo_String ("db_profile", defaultDbProfile)
		};
		
		// The returned values follow the order of pi, so index 0 is the db_profile value.
		Object[] rcProps = PropertiesHelper.getAllValues(wProps, pi);
		
		int arrayItem = 0;	
		dbProfile = (String) rcProps[arrayItem++];
	}
	
	/**
	 * Private so the class is used only through its static accessor.
	 */
	private WorkflowProperties() {
		
	}
	
	public static String getDBProfile() {
		return dbProfile;
	}
}
