// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.util;

/** Descripcion de una propiedad: nombre, valor por defecto y conversion de su texto. */
public abstract class PropertyInfo {
	private final String name_;
	private final Object defaultValue_;

	protected PropertyInfo(String name, Object defaultValue) {
		name_ = name;
		defaultValue_ = defaultValue;
	}

	public String getName() {
		return name_;
	}

	public Object getDefaultValue() {
		return defaultValue_;
	}

	/** Convierte el texto de la propiedad; lanza RuntimeException si no es valido. */
	public abstract Object convert(String text);
}
