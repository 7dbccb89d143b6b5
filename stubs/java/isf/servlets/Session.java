// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

/** Contexto de quien llama: usuario, pais, idioma, perfil y metodo. */
public class Session implements java.io.Serializable {
	private final User user_;
	private final Country country_;
	private final Language language_;
	private final Profile profile_;
	private final Method method_;

	public Session(User user, Country country, Language language, Profile profile, Method method) {
		user_ = user;
		country_ = country;
		language_ = language;
		profile_ = profile;
		method_ = method;
	}

	public User getUser() {
		return user_;
	}

	public Method getMethod() {
		return method_;
	}
}
