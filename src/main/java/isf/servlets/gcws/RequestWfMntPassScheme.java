package isf.servlets.gcws;

import isf.servlets.InvalidRequest;
import isf.servlets.Request;

/**
 * Interfaz para el javabean que contiene los datos
 * de la petición de servicio de duplicado de esquema
 * de diseño a producción.
 */
public interface RequestWfMntPassScheme extends Request {

    /**
     * The DOM implementation reads this from the WorkflowId key and returns null when there is no
     * value.
     */
    public Long getDesignWorkflowId() throws InvalidRequest;

}
