package isf.domain.gcwm;

import isf.servlets.BusinessRuleException;
import isf.servlets.Method;
import isf.servlets.Request;
import isf.servlets.Result;
import isf.servlets.ResultDOMImpl;
import isf.servlets.Service;
import isf.servlets.gcwm.RequestStartPlan;
import isf.servlets.gcwm.ResultSetGetInstancesInfoDOMImp;
import isf.util.Tracer;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Servicio que devuelve la informacion de las instancias en ejecucion del gestor work flow.
 */
public class GcwmGetInstancesInfoService implements Service
{
	// Errores que produce este servicio
	private static final long UNKNOWN_ERROR = -1L;

	private static final long EMPTY_PLAN_ID_ERROR = -2L;
	
	private static final long EMPTY_EXECUTION_DATE_ERROR = -3L;
	

	/**
	 * Bundle descriptivo de los errores producidos
	 */
	private ResourceBundle errorBundle_ = null;

	private void validateData(RequestStartPlan request)
	throws BusinessRuleException,Exception
	{

	}

	/**
	 * Implementacion del servicio.
	 * @param request peticion recibida.
	 * @return ResultSetGetInstancesInfoDOMImp con la informacion de las instancias.
	 */
	public Result execute(Request request)
	throws BusinessRuleException,Exception
	{
		Request requestImp = null;
		ResultSetGetInstancesInfoDOMImp res = null;
		String country = null;
		String language = null;
		Method method = null;

		try
		{
			// Extraer metodo del request.
			String bundleName = this.getClass().getName() + "Bundle";
			// A default-locale bundle is loaded first, so that a failure while reading the
			// request's language or country still has messages for handleBusinessError.
			errorBundle_ = ResourceBundle.getBundle(bundleName, Locale.getDefault());
			requestImp = request;
			language = requestImp.getLanguage().getLanguageCode();
			country = requestImp.getCountry().getCountryCode();
			// This replaces the default bundle with one for the request's locale. For example,
			// language "es" selects GcwmGetInstancesInfoServiceBundle_es.
			errorBundle_ = ResourceBundle.getBundle(bundleName, new Locale(language, country));
			method = requestImp.getMethod();

			// Llamar al servicio remoto de work flow.
			GcwmWorkflowManagerProxy workFlowManager = GcwmWorkflowManagerProxy.getInstance();
			// The text from the workflow manager is passed to the result as it is, without
			// parsing.
			String list = workFlowManager.getInfo();
			
			// Construir el resultado con la informacion obtenida.
			res = new ResultSetGetInstancesInfoDOMImp();
			((ResultDOMImpl) res).setMethod(method);
			res.setInstanceList(list);
		}
		catch(Exception ep)
		{
			// Every failure is reported as UNKNOWN_ERROR (-1), the only key both bundles define.
			// handleBusinessError always throws, so the return below is reached only with res
			// built.
			handleBusinessError(ep,UNKNOWN_ERROR);
		}
		return res;
	}

	/**
	 * Manipulador de los posibles errores.
	 * Lanza un BusinessRuleException conteniendo el mensaje y el codigo de error.
	 *
	 * @param ep Excepcion producida
	 * @param code Codigo del error.
	 *
	 * @exception BusinessRuleException
	 * @exception Exception
	 */
	private void handleBusinessError(Exception ep,long code)
	throws BusinessRuleException,Exception
	{
		if(ep != null) ep.printStackTrace();
		Tracer.getInstance().log(ep.getMessage());
		// sin mensajes de error se propaga el error original
		if (errorBundle_ == null) throw ep;
		throw new BusinessRuleException(errorBundle_.getString(new Long(code).toString()),code);
	}
}
