// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

/** Resultado de un servicio; toString() da su texto XML. */
public interface Result {
}
