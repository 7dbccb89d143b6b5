// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.util;

import java.net.URL;
import java.util.Properties;

public class PropertiesHelper {
	public static final String PROPERTIES_SUFFIX = ".properties";

	/** URL del recurso 'name.properties' del paquete de la clase. */
	public static URL getPropertiesURL(Class clazz, String name) {
		URL url = clazz.getResource(name + PROPERTIES_SUFFIX);
		if (url == null) {
			throw new ResourceFileNotFound(name + PROPERTIES_SUFFIX + " not found beside " + clazz.getName());
		}
		return url;
	}

	/** Valores de las propiedades indicadas, convertidos; el defecto si faltan o no son validos. */
	public static Object[] getAllValues(Properties props, PropertyInfo[] infos) {
		Object[] values = new Object[infos.length];
		for (int i = 0; i < infos.length; i++) {
			values[i] = infos[i].getDefaultValue();
			String text = (props == null) ? null : props.getProperty(infos[i].getName());
			if (text != null) {
				try {
					values[i] = infos[i].convert(text);
				} catch (RuntimeException e) {
					// valor por defecto
				}
			}
		}
		return values;
	}
}
