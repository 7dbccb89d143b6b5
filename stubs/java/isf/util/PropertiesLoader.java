// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class PropertiesLoader {
	private static final PropertiesLoader instance_ = new PropertiesLoader();

	private PropertiesLoader() {
	}

	public static PropertiesLoader getInstance() {
		return instance_;
	}

	public Properties getProperties(URL url) {
		if (url == null) {
			throw new ResourceFileNotFound("null properties URL");
		}
		Properties props = new Properties();
		try (InputStream in = url.openStream()) {
			props.load(in);
		} catch (IOException e) {
			throw new ResourceFileNotFound(url + ": " + e);
		}
		return props;
	}
}
