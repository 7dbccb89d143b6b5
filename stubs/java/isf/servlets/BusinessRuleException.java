// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

/** Violacion de una regla de negocio: mensaje localizado y codigo numerico. */
public class BusinessRuleException extends Exception {
	private final long errorCode_;

	public BusinessRuleException(String message, long errorCode) {
		super(message);
		errorCode_ = errorCode;
	}

	public long getErrorCode() {
		return errorCode_;
	}
}
