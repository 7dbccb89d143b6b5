/*
 * Holds what treatResult decides for a work item: the result name used to free it and an optional
 * date, both null unless a constructor sets them.
 */
package isf.domain.gcwa;

import isf.domain.gcws.GcwsDate;

public class GcwaBasicActivityResult
{
    String  str_result = null;
    GcwsDate  date = null;
    
    public GcwaBasicActivityResult (String str_result, GcwsDate  date)
    {
        this.str_result = str_result;
        this.date = date;
    }
    
    public GcwaBasicActivityResult (String str_result)
    {
        this.str_result = str_result;
    }
    
    public GcwaBasicActivityResult ()
    {
    }
    
    public String getResult ()
    {
        return this.str_result;
    }
    
    public GcwsDate getDate ()
    {
        return this.date;
    }
}
