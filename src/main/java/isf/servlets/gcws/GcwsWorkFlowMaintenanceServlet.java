package isf.servlets.gcws;

import isf.servlets.BaseServlet;

/**
 * Modela un servlet para que dé soporte a la administración
 * de workflows.
 */
public class GcwsWorkFlowMaintenanceServlet extends BaseServlet {

}
