package isf.servlets.gcwm;

import isf.servlets.InvalidResult;
import isf.servlets.Result;

/**
 * Interface Methods:
 *    public void 	setInstanceList(String instanceList)  throws InvalidResult;
 **/
public interface ResultSetGetInstancesInfo extends Result
{
    /**
     * instanceList is XML text placed inside a single ActivityInstanceList element.
     */
    public void setInstanceList(String instanceList) throws InvalidResult;
}
