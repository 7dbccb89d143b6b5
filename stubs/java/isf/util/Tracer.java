// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.util;

import isf.util.log.Log;

/** Traza de los servicios del lado servlet. */
public class Tracer {
	private static final Tracer instance_ = new Tracer();

	private Tracer() {
	}

	public static Tracer getInstance() {
		return instance_;
	}

	public void log(String msg) {
		Log.getInstance().detail(String.valueOf(msg));
	}
}
