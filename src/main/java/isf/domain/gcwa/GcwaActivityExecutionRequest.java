package isf.domain.gcwa;

import isf.servlets.InvalidRequest;
import isf.servlets.Request;

/** Tipo de datos específico para capturar las peticiones. */
interface GcwaActivityExecutionRequest extends Request 
  {
   /**
    * Returns the numeric process result, or null when it is absent.
    */
   Long getProcessResult() throws InvalidRequest;
  }
