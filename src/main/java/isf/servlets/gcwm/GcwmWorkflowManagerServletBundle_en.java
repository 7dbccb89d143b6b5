/*
 * English messages for the workflow manager's numbered error codes, picked by ResourceBundle
 * lookup for the en locale through the _en suffix on the class name.
 */
package isf.servlets.gcwm;

import java.util.ListResourceBundle;

public class GcwmWorkflowManagerServletBundle_en extends ListResourceBundle
{
    public Object[][] getContents() { return contents; }

    /**
     * Keys are strings, so callers look up "5" or "-1" as text; the Spanish bundle holds the same
     * seven keys.
     */
    static final Object[][] contents =
    {
        { "1", "Data Stream no valid, empty o malformed. Check if your client stream is a valid XML Stream." },
        { "2", "DOM object can't create from XML Stream. Check if your XMLStream is well-formed and valid." },
        { "3", "DOM object can't create from XML Parser. XML Parse can't create DOM Object. " },
        { "4", "Parsing tags error" },
        { "5", "User hasn't profile to use this process" },
        { "6", "User's profile not valid" },
        { "-1", "Database error" }
    };
}
