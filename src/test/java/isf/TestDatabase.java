/*
 * reset runs /schema.sql on its first call only and then deletes every row of the listed tables.
 * value, count and execute each borrow a pooled connection for user dbarq with password test, and
 * release it in a finally block. count reads the first column of value's answer as a number.
 */
package isf;

import isf.db.Pool;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.h2.tools.RunScript;

/** The in-memory test database: the shipped schema, loaded once, emptied before each test. */
public final class TestDatabase {
	/**
	 * Set after the schema script has run once. The synchronized reset keeps concurrent callers
	 * from running the script twice.
	 */
	private static boolean loaded_ = false;

	public static synchronized void reset() throws Exception {
		Connection conn = Pool.getInstance().getConnection("dbarq", "test");
		try (Statement st = conn.createStatement()) {
			if (!loaded_) {
				RunScript.execute(conn, new InputStreamReader(
					TestDatabase.class.getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8));
				loaded_ = true;
			}
			// Only rows are deleted; the tables themselves stay, so the script is not needed
			// again.
			for (String table : new String[] {"GCWS_WORKFLOW_DESIGN", "GCWS_ACTIVITY_DESIGN", "GCWS_RULES_DESIGN",
					"GCWS_WORKFLOW", "GCWS_ACTIVITY", "GCWS_RULES", "GCWS_TASK", "GCWS_PLAN_EXECUTION",
					"GCWS_WORKFLOW_EXECUTION", "GCWM_PLAN", "GCWM_WORKFLOW_PLAN", "GCWM_ACTIVITY_PLAN",
					"GCWM_PRECONDITION", "GCES_EVENT_WORK_ITEM", "GCWS_SEQUENCE"}) {
				st.executeUpdate("DELETE FROM " + table);
			}
		} finally {
			// The connection goes back to the pool even when the script or a delete fails.
			Pool.getInstance().freeConnection(conn);
		}
	}

	/** An example request of examples/, with the activity manager's host put in. */
	public static String example(String name) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("examples", name)), StandardCharsets.UTF_8)
			.replace("@HOST@", java.net.InetAddress.getLocalHost().getHostName());
	}

	/** First column of the first row of a query, or null. */
	public static Object value(String sql) throws Exception {
		Connection conn = Pool.getInstance().getConnection("dbarq", "test");
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			Pool.getInstance().freeConnection(conn);
		}
	}

	public static long count(String sql) throws Exception {
		// A query with no row makes value answer null, and this call then throws
		// NullPointerException. A non-numeric first column throws ClassCastException.
		return ((Number) value(sql)).longValue();
	}

	public static void execute(String sql) throws Exception {
		Connection conn = Pool.getInstance().getConnection("dbarq", "test");
		try (Statement st = conn.createStatement()) {
			st.executeUpdate(sql);
		} finally {
			Pool.getInstance().freeConnection(conn);
		}
	}
}
