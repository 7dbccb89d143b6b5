// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Peticion sobre un documento DOM. El contexto de la llamada son los atributos de la raiz:
 * &lt;content method=".." user=".." userName=".." profileId=".." language=".." country=".." executionDate=".."&gt;
 */
public class RequestDOMImp implements Request {
	protected Document _document;

	public RequestDOMImp(Document document) {
		_document = document;
	}

	public void setDocument(Document document) {
		_document = document;
	}

	public Document getDocument() {
		return _document;
	}

	public Method getMethod() throws InvalidRequest {
		Method method = new Method();
		method.setMethodName(attribute("method"));
		return method;
	}

	public User getUser() throws InvalidRequest {
		User user = new User();
		user.setId(number("user"));
		user.setName(attribute("userName"));
		return user;
	}

	public Profile getProfile() throws InvalidRequest {
		Profile profile = new Profile();
		profile.setId(number("profileId"));
		return profile;
	}

	public Language getLanguage() throws InvalidRequest {
		Language language = new Language();
		language.setLanguageCode(attribute("language"));
		return language;
	}

	public Country getCountry() throws InvalidRequest {
		Country country = new Country();
		country.setCountryCode(attribute("country"));
		return country;
	}

	/** Atributo de la raiz, o null si no esta. */
	private String attribute(String name) throws InvalidRequest {
		Element root = (_document == null) ? null : _document.getDocumentElement();
		if (root == null) {
			throw new InvalidRequest("Request without document");
		}
		return root.hasAttribute(name) ? root.getAttribute(name) : null;
	}

	/** Atributo numerico de la raiz; 0 si no esta. */
	private long number(String name) throws InvalidRequest {
		String value = attribute(name);
		try {
			return (value == null || value.trim().length() == 0) ? 0 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			throw new InvalidRequest("Attribute " + name + " is not a number: " + value);
		}
	}
}
