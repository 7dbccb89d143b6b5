// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

/** Servicio de negocio invocado con una peticion. */
public interface Service {
	Result execute(Request request) throws BusinessRuleException, Exception;
}
