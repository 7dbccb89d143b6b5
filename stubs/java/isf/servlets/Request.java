// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

/** Peticion a un servicio: el contexto de la llamada y los datos de cada metodo. */
public interface Request {
	Method getMethod() throws InvalidRequest;

	User getUser() throws InvalidRequest;

	Profile getProfile() throws InvalidRequest;

	Language getLanguage() throws InvalidRequest;

	Country getCountry() throws InvalidRequest;
}
