/*
 * English messages for workflow maintenance error codes, found under base name
 * isf.domain.gcws.GcwsWorkFlowMaintenanceBundle for an English locale.
 */
package isf.domain.gcws;

import java.util.ListResourceBundle;

public final class GcwsWorkFlowMaintenanceBundle_en extends ListResourceBundle {

  public Object[][] getContents() {
    return contents;
  }

  /**
   * Lookup is by key, so the out-of-order rows are harmless.
   */
  static final Object[][] contents =
    {
      // ISF Errors follow
      {"-1", "Diagram name is not abailable"},

      {"-3", "Diagram id is not abailable"},

      {"-4", "Diagram is not abailable"},

      {"-5", "Duplicated activity code"},
       
      {"-6", "Data base error"},    

      {"-2", "Wrong method name"},

      {"-7", "Wrong rule"},
      
    };
}
