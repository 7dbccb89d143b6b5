package isf.servlets.gcws;

import isf.servlets.InvalidRequest;
import isf.servlets.Request;

/**
 * Interfaz para el javabean que contiene los datos
 * de la petición de servicio de duplicado de esquema
 * de diseño a producción.
 */
public interface RequestSetDesignSchemeWithProduction extends Request {

    /**
     * The DOM implementation returns null when the WorkflowId element has no value.
     */
    public Long getWorkflowId() throws InvalidRequest;

}
