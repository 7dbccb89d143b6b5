package isf.servlets.gcwm;

import isf.servlets.BaseServlet;

/**
 *
 * CLASS : Servlet
 *
 **/

public class GcwmWorkflowManagerServlet extends BaseServlet
{
}
