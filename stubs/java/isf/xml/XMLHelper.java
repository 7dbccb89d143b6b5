// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.xml;

public class XMLHelper {
	public static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	public static String getHeader() {
		return HEADER;
	}
}
