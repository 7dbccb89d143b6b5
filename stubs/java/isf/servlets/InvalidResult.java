// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

/** El documento del resultado no se puede crear o modificar. */
public class InvalidResult extends Exception {
	public InvalidResult(String message) {
		super(message);
	}
}
