// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

public class Country implements java.io.Serializable {
	private String countryCode_;

	public String getCountryCode() {
		return countryCode_;
	}

	public void setCountryCode(String countryCode) {
		countryCode_ = countryCode;
	}
}
