// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.servlets;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Compresion GZIP de textos en UTF-8. */
public class CompressorImpl implements Compressor {
	public void compress(OutputStream out, String data) throws Exception {
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data.getBytes(StandardCharsets.UTF_8));
		gzip.finish();
		gzip.flush();
	}

	public String uncompress(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in = new GZIPInputStream(in);
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
