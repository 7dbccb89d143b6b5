// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.util;

/** No se encuentra un fichero de recursos (propiedades). */
public class ResourceFileNotFound extends RuntimeException {
	public ResourceFileNotFound(String message) {
		super(message);
	}
}
