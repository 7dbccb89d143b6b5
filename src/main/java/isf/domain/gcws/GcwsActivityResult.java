/*
 * Serializable wrapper around a single String result value, which may be null and can be replaced
 * later.
 */
package isf.domain.gcws;

import java.io.Serializable;

public final class GcwsActivityResult implements Serializable
{
	private String value_ = null;

	public GcwsActivityResult(){}

	public GcwsActivityResult( String value ){ value_ = value; }

	public void	setValue( String value ){ value_ = value; }	

	public String	getValue( ){ return value_; }
}
