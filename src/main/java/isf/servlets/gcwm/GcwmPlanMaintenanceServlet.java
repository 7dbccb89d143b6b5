package isf.servlets.gcwm;

import isf.servlets.BaseServlet;

/**
 *
 * CLASS : Servlet
 *
 **/

public class GcwmPlanMaintenanceServlet extends BaseServlet
{

}
