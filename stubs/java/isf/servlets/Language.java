// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

public class Language implements java.io.Serializable {
	private String languageCode_;

	public String getLanguageCode() {
		return languageCode_;
	}

	public void setLanguageCode(String languageCode) {
		languageCode_ = languageCode;
	}
}
