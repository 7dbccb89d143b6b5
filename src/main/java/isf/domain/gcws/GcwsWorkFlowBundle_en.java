/*
 * English messages for the workflow error codes; ResourceBundle.getBundle with base name
 * isf.domain.gcws.GcwsWorkFlowBundle picks this class for an English locale.
 */
package isf.domain.gcws;

import java.util.ListResourceBundle;

public class GcwsWorkFlowBundle_en extends ListResourceBundle {

  /**
   * Returns the shared static table directly.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Keys are the decimal text of negative codes, as built by new Long(code).toString(), e.g. code
   * -4 gives "-4"; a key absent from the selected bundles makes getString throw
   * MissingResourceException.
   */
  static final Object[][] contents =
    {
      // ISG Errors follow
      {"-1", "Error unknown"},
      
      {"-2", "Object not initialized"},

      {"-3", "Bad property"},

      {"-4", "Error in initializer"},

      {"-5", "Bad URL"},

      {"-6", "Server not abailable"},

      {"-7", "Error starting diagram"},

      {"-8", "Error stoping diagram"},

      {"-9", "Error registering workitem"},

      {"-10", "Error geting workitem"},

      {"-11", "Error releasing workitem"},

      {"-12", "Error geting info"},

      {"-13", "Error pre-registering task"},

      {"-14", "No next activity"},

      {"-15", "Queue not initialized"},

      {"-16", "Error registering delayed task"},

      {"-17", "Delayed task daemon not initialized"},

      {"-18", "Error delaying task"},

      {"-19", "Diagram not initialized"},

      {"-20", "Class not found"},

      {"-21", "Illegal access, class not available"},

      {"-22", "Error in dynamic instantiation"},

      {"-23", "Illegal access, class not available"},

      {"-24", "Interrupted thread"},

      {"-25", "Resource file not found"},

    };
}
