package isf.servlets.gcws;

import isf.servlets.InvalidRequest;
import isf.servlets.Request;

import java.util.Vector;

/** Interfaz para el javabean que contiene los datos de la petición
 * del servicio set del esquema.
 */
public interface RequestWfMntSetScheme extends Request {

    public Long getWorkflowId() throws InvalidRequest;

    public String getWorkflowName() throws InvalidRequest;

    public String getWorkflowDescription() throws InvalidRequest;

    public String getWorkflowDeveloper() throws InvalidRequest;

    public String getWorkflowVersion() throws InvalidRequest;

    /**
     * Each element is itself a Vector of one activity's fields, in the order set by the DOM
     * implementation.
     */
    public Vector getActivityNamesList() throws InvalidRequest;

    /**
     * Each element is a Vector holding source code, target code and expression.
     */
    public Vector getRules() throws InvalidRequest;

}
