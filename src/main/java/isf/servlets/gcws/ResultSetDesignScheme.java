package isf.servlets.gcws;

import isf.servlets.InvalidResult;
import isf.servlets.Result;

/**
 * Interfaz para el Result del servicio de alta de esquema de diseño.
 */
public interface ResultSetDesignScheme extends Result {

    /* Establece el id del workflow,
     * suministrado como resultado de la ejecución
     * del servicio.
     */
    public void setWFId(long wfId) throws InvalidResult;

}
