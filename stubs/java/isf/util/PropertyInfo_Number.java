// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.util;

public class PropertyInfo_Number extends PropertyInfo {
	public PropertyInfo_Number(String name, long defaultValue) {
		super(name, Long.valueOf(defaultValue));
	}

	public Object convert(String text) {
		return Long.valueOf(text.trim());
	}
}
