// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.persistence;

/** El registro ha sido modificado por otro (bloqueo optimista). */
public class GcgcCorruptedRegisterException extends Exception {
	public GcgcCorruptedRegisterException(String message) {
		super(message);
	}
}
