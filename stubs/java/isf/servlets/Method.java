// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

public class Method implements java.io.Serializable {
	private String methodName_;

	public String getMethodName() {
		return methodName_;
	}

	public void setMethodName(String methodName) {
		methodName_ = methodName;
	}
}
