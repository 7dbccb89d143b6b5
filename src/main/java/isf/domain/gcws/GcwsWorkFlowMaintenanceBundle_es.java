/*
 * Spanish messages for the workflow maintenance error codes, under the same base name and keys as
 * the English maintenance bundle.
 */
package isf.domain.gcws;

import java.util.ListResourceBundle;

public final class GcwsWorkFlowMaintenanceBundle_es extends ListResourceBundle {

  public Object[][] getContents() {
    return contents;
  }

  /**
   * Keys -1 to -7 must match the English table one for one.
   */
  static final Object[][] contents =
    {
      // ISF Errors follow
      {"-1", "Falta el nombre del diagrama"},

      {"-3", "Falta el identificador de diagrama"},

      {"-4", "No existe el diagrama"},

      {"-5", "Código de actividad duplicado"},
       
      {"-6", "Error en la base de datos"},    

      {"-2", "Nombre de método erróneo"},
      
      {"-7", "Regla errónea"},
    };
}
