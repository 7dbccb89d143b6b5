package isf.domain.gcwm;

import isf.servlets.BusinessRuleException;
import isf.servlets.Method;
import isf.servlets.Request;
import isf.servlets.Result;
import isf.servlets.ResultDOMImpl;
import isf.servlets.Service;
import isf.servlets.gcwm.RequestStartPlan;
import isf.util.Tracer;

import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

/** Encapsula el acceso al Workflow Manager para el reinicio de los planes
 */
public class GcwmResetPlanService implements Service {
	
	// Códigos de errores
	private static final long UNKNOWN_ERROR = -1;
	private static final long EMPTY_PLAN_ID_ERROR = -2;
	private static final long EMPTY_EXECUTION_DATE_ERROR = -3;
	
	// Propiedades
	private ResourceBundle errorBundle_ = null;
	
	/** Consistencia de datos de la petición */
	private void validateData(RequestStartPlan request) throws BusinessRuleException, Exception {
		// id del plan vacío
		if (request.getPlanId() == null) {
			this.handleBusinessError(null, EMPTY_PLAN_ID_ERROR);
		}
	}
	
	/** Reinicia el plan */
	public Result execute(Request request) throws BusinessRuleException, Exception {
		String language;
		String country;
		Method method = null;
		Result result = null;
		Date executionDate = null;
		long planId = 0;
		try {

			// The default-locale bundle is loaded first so errorBundle_ is set even if reading the
			// request's language or country throws. This gives the generic catch localized
			// messages.
			errorBundle_ = ResourceBundle.getBundle(this.getClass().getName() + "Bundle", Locale.getDefault());
			language = request.getLanguage().getLanguageCode();
			country = request.getCountry().getCountryCode();
			errorBundle_ = ResourceBundle.getBundle(this.getClass().getName() + "Bundle", new Locale(language, country));
			
			/* CONSISTENCIA DE DATOS DE LA PETICIÓN */
			RequestStartPlan requestData = (RequestStartPlan)request;
			// Validation runs before the plan id is copied into the primitive long, so a null id
			// reports code -2. Unboxing null would surface as the unknown error instead.
			this.validateData(requestData);
			method = request.getMethod();
			planId = requestData.getPlanId();
			executionDate = requestData.getExecutionDate();
			
			result = new ResultDOMImpl();
			((ResultDOMImpl)result).setMethod(method);

			GcwmWorkflowManagerProxy.getInstance().resetPlan(planId, executionDate);

		} 
		catch(BusinessRuleException e) {
			// Rethrown unchanged so validation errors keep their own code instead of becoming
			// UNKNOWN_ERROR in the catch below.
			throw e;
		}
		catch(Exception e) {
			this.handleBusinessError(e, UNKNOWN_ERROR);			
		}
		// Only reached on success, because handleBusinessError always throws.
		return result;
	}
	
	/** Propaga el error*/
	private void handleBusinessError(Exception e, long errorCode) throws BusinessRuleException, Exception {
		// traza el error
		if (e != null) {
			// The message key is the code as text, so -2 looks up "-2". e is null for validation
			// failures, so only caught exceptions are traced.
			e.printStackTrace();
			Tracer.getInstance().log(e.getMessage());
		}
		
		// sin mensajes de error se propaga el error original
		if (errorBundle_ == null) throw e;

		// lanza una business exception
		throw new BusinessRuleException(errorBundle_.getString(new Long(errorCode).toString()), errorCode);
	}
	
}
