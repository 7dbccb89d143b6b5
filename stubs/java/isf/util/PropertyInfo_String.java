// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.util;

public class PropertyInfo_String extends PropertyInfo {
	public PropertyInfo_String(String name, String defaultValue) {
		super(name, defaultValue);
	}

	public Object convert(String text) {
		return text;
	}
}
