// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

public class User implements java.io.Serializable {
	private String name_;

	private long id_;

	public long getId() {
		return id_;
	}

	public void setId(long id) {
		id_ = id;
	}

	public String getName() {
		return name_;
	}

	public void setName(String name) {
		name_ = name;
	}
}
