// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

public class Profile implements java.io.Serializable {
	private long id_;

	public long getId() {
		return id_;
	}

	public void setId(long id) {
		id_ = id;
	}
}
