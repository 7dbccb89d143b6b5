package isf.servlets.gcws;

import isf.servlets.InvalidResult;
import isf.servlets.Result;

/**
 * Interfaz para el Result del servicio de duplicado de esquema
 * de diseño a producción.
 */
public interface ResultSetDesignSchemeWithProduction extends Result {
    /* Establece el id del workflow,
     * suministrado como resultado de la ejecución
     * del servicio.
     */
    void setWorkflowId(long workflowId) throws InvalidResult;
}
