/*
 * Carries the data a command needs to run one activity instance and its request, plus whether that
 * instance is waiting in the delay queue. It has no logic: three constructors fill different sets
 * of fields, each field has a plain getter and setter, and toString prints every field. All fields
 * are primitives, String or Date, so instances work with default Java serialization.
 */
package isf.domain.gcws;

import java.io.Serializable;
import java.util.Date;

/**
 * This class contains the information on an activity instance (and its execution request) 
 * that a command has to execute.
 * 
 */

public class GcwsActivityInfo implements Serializable
{
	// 'True' if the activity instance that we want to execute is waiting in the delay queue. 
	//  Otherwise (it is in the activities queue) the value is 'false'
	private boolean			isDelayQueue_				= false;
	
	/**
	 * Identifiers are long except activityInstanceId_, which is int, so a caller holding a long
	 * instance id must narrow it before calling the constructor or setter.
	 */
	private long			activityCode_				= 0;
	private long			diagramId_					= 0;
	private long			planId_						= 0;
	/**
	 * Held by reference: getExecutionDate returns this same Date object, so a caller that changes
	 * it also changes this instance.
	 */
	private Date			executionDate_				= null;
	private String			managerHostName_			= null;
	private int				activityInstanceId_			= 0;
	private String			countryCode_				= null;
	private String			languageCode_				= null;
	private long			userId_						= 0;
	private String			userName_					= null;
	private long			profileId_					= 0;
	private String			program_					= null;
	private String			msg_						= null;
	
	
	/**
	 * Sets every field straight from its argument; null Strings and a null Date are stored as
	 * given, with no checks.
	 */
	public GcwsActivityInfo
	(
		boolean	isDelayQueue,
		long	activityCode,
		long	diagramId,
		long	planId,
		Date	executionDate,
		String 	managerHostName,
		int 	activityInstanceId,
		String	countryCode,
		String	languageCode,
		long	userId,
		String	userName,
		long	profileId,
		String 	program,
		String 	msg				
	)
	{
		isDelayQueue_			= isDelayQueue;
		activityCode_			= activityCode;
		diagramId_				= diagramId;
		planId_					= planId;
		executionDate_			= executionDate;
		managerHostName_		= managerHostName;
		activityInstanceId_		= activityInstanceId;
		countryCode_			= countryCode;
		languageCode_			= languageCode;
		userId_					= userId;
		userName_				= userName;
		profileId_				= profileId;
		program_				= program;
		msg_					= msg;
	}
	
	/**
	 * Sets only the activity identity, date, host and instance id; locale, user, profile, program
	 * and message stay null or 0, and the instance is marked as being in the activities queue
	 * rather than the delay queue.
	 */
	public GcwsActivityInfo
	(
		long	activityCode,
		long	diagramId,
		long	planId,
		Date	executionDate,
		String 	managerHostName,
		int 	activityInstanceId
	)
	{
		activityCode_			= activityCode;
		diagramId_				= diagramId;
		planId_					= planId;
		executionDate_			= executionDate;
		managerHostName_		= managerHostName;
		activityInstanceId_		= activityInstanceId;
		isDelayQueue_			= false;
	}

	/**
	 * Unlike the other constructors, this one marks the instance as being in the delay queue;
	 * every other field stays 0 or null until its setter is called.
	 */
	public GcwsActivityInfo(){ isDelayQueue_ = true; }
	
	
	public boolean	getIsDelayQueue(){ return isDelayQueue_; } 
	public long		getActivityCode(){ return activityCode_; }
	public long		getDiagramId(){ return diagramId_; }
	public long		getPlanId(){ return planId_; }
	public Date		getExecutionDate(){ return executionDate_; }
	public String	getManagerHostName(){ return managerHostName_; }
	public int		getActivityInstanceId(){ return activityInstanceId_; }
	public String	getCountryCode(){ return countryCode_; }
	public String	getLanguageCode(){ return languageCode_; }
	public long 	getUserId(){ return userId_; }
	public String 	getUserName(){ return userName_; }
	public long 	getProfileId(){ return profileId_; }
	public String 	getProgram(){ return program_; }
	public String 	getMsg(){ return msg_; }
	
	
	
	
	public void setIsDelayQueue( boolean v ){ isDelayQueue_ = v; }
	public void setActivityCode( long v ){ activityCode_ = v; }
	public void setDiagramId( long v ){ diagramId_ = v; }
	public void setPlanId( long v ){ planId_ = v; }
	public void setExecutionDate( Date v ){ executionDate_ = v; }
	public void setManagerHostName( String v ){ managerHostName_ = v; }
	public void setActivityInstanceId( int v ){ activityInstanceId_ = v; }
	public void setCountryCode( String v ){ countryCode_ = v; }
	public void setLanguageCode( String v ){ languageCode_ = v; }
	public void setUserId( long v ){ userId_ = v; }
	public void setUserName( String v ){ userName_ = v; }
	public void setProfileId( long v ){ profileId_ = v; }
	public void setProgram( String v ){ program_ = v; }
	public void setMsg( String v ){ msg_ = v; }	

	
	
	/**
	 * Starts with Object.toString (class name and hash code) and appends name=value pairs; null
	 * fields print as "null", and executionDate uses Date's own format.
	 */
	public String toString()
	{
	 	String o = new String();
		o = o + super.toString() + "[";
		o = o + "isDelayQueue=" + isDelayQueue_ + ", ";
		o = o + "activityCode=" + activityCode_ + ", ";
		o = o + "diagramId=" + diagramId_ + ", ";
		o = o + "planId=" + planId_ + ", ";
		o = o + "executionDate=" + executionDate_ + ", ";
		o = o + "managerHostName=" + managerHostName_ + ", ";
		o = o + "activityInstanceId=" + activityInstanceId_ + ", ";
		o = o + "countryCode=" + countryCode_ + ", ";
		o = o + "languageCode=" + languageCode_ + ", ";
		o = o + "userId=" + userId_ + ", ";
		o = o + "userName=" + userName_ + ", ";
		o = o + "profileId=" + profileId_ + ", ";
		o = o + "program=" + program_ + ", ";
		o = o + "msg=" + msg_ + "]";
		
		return o;
	}
}
