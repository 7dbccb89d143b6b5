// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

/** La peticion no puede dar un valor (documento mal formado, numero no valido...). */
public class InvalidRequest extends Exception {
	public InvalidRequest(String message) {
		super(message);
	}
}
