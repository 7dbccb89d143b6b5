/*
 * Runs the web app of src/main/webapp in an embedded Jetty and checks its XML-over-POST servlets
 * end to end. The database is reset and the server started once for the class, and post() sends a
 * UTF-8 body, checks that the answer is UTF-8 XML and returns its text. The test makes its
 * successful calls before its error calls, and that order matters: the last call repeats the first
 * and fails only because the first one already stored its data.
 */
package isf.servlets;

import static isf.TestDatabase.count;
import static isf.TestDatabase.example;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import isf.TestDatabase;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web app of src/main/webapp in a Jetty started by the test. */
public class BaseServletTest {
	private static Server server_;

	@BeforeClass
	public static void startServer() throws Exception {
		// Reset before the server starts, so that the first records stored get identifier 1, as
		// the assertions expect.
		TestDatabase.reset();
		// Port 0 lets the system choose a free port, which is why post() reads the real port back
		// from the first connector.
		server_ = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/isf");
		webapp.setParentLoaderPriority(true);
		server_.setHandler(webapp);
		server_.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server_.stop();
	}

	/** Posts the body to the servlet and answers the response text. */
	public static String post(String path, String body) throws Exception {
		int port = ((ServerConnector) server_.getConnectors()[0]).getLocalPort();
		HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + port + "/isf" + path).openConnection();
		http.setDoOutput(true);
		http.setRequestMethod("POST");
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Spaces and letter case are removed so that the check does not depend on how the server
		// writes the charset part of the header.
		assertEquals("text/xml;charset=utf-8", http.getContentType().toLowerCase().replace(" ", ""));
		return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void requestsAndErrors() throws Exception {
		String result = post("/gcws/workflowMaintenance", example("setDesignScheme-billing.xml"));
		assertTrue(result, result.startsWith("<?xml") && result.contains("<content method=\"setDesignScheme\"><Id>1</Id></content>"));
		result = post("/gcwm/planMaintenance", example("setPlan.xml"));
		assertTrue(result, result.contains("<planId>1</planId>"));
		assertEquals(1, count("SELECT COUNT(*) FROM GCWM_PLAN"));

		assertTrue(post("/gcws/workflowMaintenance", ""), post("/gcws/workflowMaintenance", "").contains("<error code=\"1\">"));
		assertTrue(post("/gcwm/planMaintenance", "no xml").contains("<error code=\"2\">"));
		// Posting a method to a servlet that has no request and service configured for it gives
		// TAGS_ERROR (4), with the method name in the message.
		result = post("/gcwm/planMaintenance", example("setDesignScheme-billing.xml"));
		assertTrue(result, result.contains("<error code=\"4\">Parsing tags error: method setDesignScheme</error>"));
		// a business error answers its own code and message
		result = post("/gcws/workflowMaintenance", example("setDesignScheme-billing.xml"));
		// This is a duplicate only because the first post of the same document already stored
		// activity 101.
		assertTrue(result, result.contains("<error code=\"-5\">Duplicated activity code 101</error>"));
	}
}
