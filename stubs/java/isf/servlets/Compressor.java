// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

import java.io.InputStream;
import java.io.OutputStream;

/** Compresion de textos a bytes y vuelta. */
public interface Compressor {
	void compress(OutputStream out, String data) throws Exception;

	String uncompress(InputStream in) throws Exception;
}
