package isf.servlets.gcwm;

import isf.servlets.InvalidRequest;
import isf.servlets.Request;

import java.util.Date;

/**
 *
 * Request object working with startPlan operation.<br>
 * <p/>
 * <p> RequestStartPlan defines a set of tags that encloses the request
 * sent by ISF clients for the startPlan operation.</p>
 * <p/>
 * <u>XML Syntax</u>
 * <p>The elements used in construct an Extensible Markup Language
 * (XML) DTD définition for an RequestStartPlan are:
 * <blockquote><pre><b><font color="#0000FF">
 * &lt;!ELEMENT name (#PCDATA | name[1.*])*&gt;
 * </font></b></pre></blockquote>
 * as a result in xml format
 * <blockquote><pre><b>
 * &lt;name&gt;
 * &lt;name1&gt; value &lt;/name1&gt;
 * &lt;/name&gt
 * </b></pre></blockquote>
 * </p>
 */


public interface RequestStartPlan extends Request
{
    /**
     * The DOM implementation returns null for either value when its tag has no value.
     */
    public Long getPlanId() throws InvalidRequest;

    /**
     * Returns java.util.Date, whereas ResultSetPlan reports dates as java.sql.Date.
     */
    public Date getExecutionDate() throws InvalidRequest;

}
