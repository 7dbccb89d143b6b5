package isf.servlets.gcwm;

import isf.servlets.InvalidRequest;
import isf.servlets.Request;

import java.util.Vector;

/**
 *
 * Request object working with setPlan operation.<br>
 * <p/>
 * <p> RequestSetPlan defines a set of tags that encloses the request
 * sent by ISF clients for the setPlan operation.</p>
 * <p/>
 * <u>XML Syntax</u>
 * <p>The elements used in construct an Extensible Markup Language
 * (XML) DTD définition for an RequestSetPlan are:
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


public interface RequestSetPlan extends Request
{
    /**
     * The first three values describe who makes the change. The remaining getters describe the
     * plan and the edits to apply to it.
     */
    public Long getProfileId() throws InvalidRequest;

    public String getChangeUser() throws InvalidRequest;

    public String getChangeProgram() throws InvalidRequest;

    public Long getPlanId() throws InvalidRequest;

    public String getName() throws InvalidRequest;

    public String getDescription() throws InvalidRequest;

    public String getDeveloper() throws InvalidRequest;

    public String getVersion() throws InvalidRequest;

    public String getPeriodicity() throws InvalidRequest;

    public String getStartTime() throws InvalidRequest;

    public String getEndTime() throws InvalidRequest;

    public Long getOptimistLock() throws InvalidRequest;

    /**
     * Delete lists hold Long ids. Update and insert lists hold the matching Update or Insert
     * struct objects, one per element and in document order.
     */
    public Vector getDeleteActivityPlan() throws InvalidRequest;

    public Vector getDeletePrecondition() throws InvalidRequest;

    public Vector getDeleteWorkflowPlan() throws InvalidRequest;

    public Vector getUpdateWorkflowPlan() throws InvalidRequest;

    public Vector getUpdateActivityPlan() throws InvalidRequest;

    public Vector getInsertWorkflowPlan() throws InvalidRequest;

    public Vector getInsertPrecondition() throws InvalidRequest;

    public Vector getInsertActivityPlan() throws InvalidRequest;

}
