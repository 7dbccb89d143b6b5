/*
 * Tests the DAO classes directly over pooled connections. It covers insert, read, update and
 * delete with an optimistic lock counter, the pool's per-name sequence, stored times, and update
 * and delete on a closed connection or after another transaction changed the row. Several tests
 * build one row of each of twelve DAO types with insertedRows and call their methods by
 * reflection, since the test uses no common type for them. write skips a method a DAO lacks. table
 * turns a class name into the table name the SQL below uses.
 */
package isf.persistence.gcws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import isf.TestDatabase;
import isf.db.Pool;
import isf.persistence.GcgcCorruptedRegisterException;
import isf.persistence.gcwm.GcwmActivityPlan;
import isf.persistence.gcwm.GcwmPlan;
import isf.persistence.gcwm.GcwmPrecondition;
import isf.persistence.gcwm.GcwmWorkflowPlan;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;

public class PersistenceTest {
	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void insertReadUpdateAndStaleLockRefused() throws Exception {
		Connection conn = Pool.getInstance().getConnection("dbarq", "test");
		try {
			GcwsActivityDesign design = new GcwsActivityDesign();
			design.newId();
			design.setWorkflowDesignId(7);
			design.setActivityName("Alta d'un cliente");
			design.setCodeUser(100);
			design.setImplementationClass("example.Register");
			design.insert(conn);

			GcwsActivityDesign read = GcwsActivityDesign.read(conn, design.getActivityId());
			assertEquals("Alta d'un cliente", read.getActivityName());
			// A newly inserted row reads back with lock 1, and each update raises it by one.
			assertEquals(1, read.getOptimistLock());

			read.setActivityName("renamed");
			read.update(conn);
			GcwsActivityDesign again = GcwsActivityDesign.read(conn, design.getActivityId());
			assertEquals("renamed", again.getActivityName());
			assertEquals(2, again.getOptimistLock());

			// "design" still holds lock 1: the row was changed since it was read
			try {
				design.update(conn);
				fail("stale update accepted");
			} catch (GcgcCorruptedRegisterException expected) {
			}
			try {
				// Delete checks the lock too, so the stale copy cannot remove the row either.
				design.delete(conn);
				fail("stale delete accepted");
			} catch (GcgcCorruptedRegisterException expected) {
			}
			again.delete(conn);
			assertNull(GcwsActivityDesign.read(conn, design.getActivityId()));
		} finally {
			Pool.getInstance().freeConnection(conn);
		}
	}

	@Test
	public void sequenceGivesDistinctIdsPerTable() throws Exception {
		Pool pool = Pool.getInstance();
		long first = pool.getSequence(GcwsActivityDesign.class.getName());
		long second = pool.getSequence(GcwsActivityDesign.class.getName());
		assertNotEquals(first, second);
		// Consecutive calls for one name give consecutive numbers, and a name never used before
		// starts at 1.
		assertEquals(first + 1, second);
		assertEquals(1, pool.getSequence("isf.test.Unused"));
	}

	/** One row of each table that the jobs update or delete through its DAO, as the DAO that wrote it. */
	private static Object[] insertedRows(Connection conn) throws Exception {
		// Only keys are set, with plan, date and workflow values for the two execution DAOs;
		// insert runs by reflection in the array's order.
		java.sql.Date day = java.sql.Date.valueOf("2026-12-10");
		GcwsWorkflowDesign workflowDesign = new GcwsWorkflowDesign();
		workflowDesign.setWorkflowDesignId(1);
		GcwsActivityDesign activityDesign = new GcwsActivityDesign();
		activityDesign.setActivityId(1);
		GcwsRulesDesign rulesDesign = new GcwsRulesDesign();
		rulesDesign.setRuleId(1);
		GcwsWorkflow workflow = new GcwsWorkflow();
		workflow.setWorkflowId(1);
		GcwsActivity activity = new GcwsActivity();
		activity.setActivityId(1);
		GcwsRules rules = new GcwsRules();
		rules.setRuleId(1);
		GcwsPlanExecution planExecution = new GcwsPlanExecution();
		planExecution.setPlanId(1);
		planExecution.setExecutionDate(day);
		GcwsWorkflowExecution workflowExecution = new GcwsWorkflowExecution();
		workflowExecution.setPlanId(1);
		workflowExecution.setExecutionDate(day);
		workflowExecution.setWorkflowId(1);
		GcwmPlan plan = new GcwmPlan();
		plan.setPlanId(1);
		GcwmWorkflowPlan workflowPlan = new GcwmWorkflowPlan();
		workflowPlan.setWorkflowPlanId(1);
		GcwmActivityPlan activityPlan = new GcwmActivityPlan();
		activityPlan.setActivityPlanId(1);
		GcwmPrecondition precondition = new GcwmPrecondition();
		precondition.setPreconditionId(1);
		Object[] rows = {workflowDesign, activityDesign, rulesDesign, workflow, activity, rules, planExecution,
			workflowExecution, plan, workflowPlan, activityPlan, precondition};
		for (Object row : rows) {
			row.getClass().getMethod("insert", Connection.class).invoke(row, conn);
		}
		return rows;
	}

	/** Calls update or delete on a row, if its DAO has it; false if it has not. */
	private static boolean write(Object row, String method, Connection conn) throws Exception {
		// Only a missing method gives false; a failing call is unwrapped so the DAO's own
		// SQLException or GcgcCorruptedRegisterException reaches the test.
		Method m;
		try {
			m = row.getClass().getMethod(method, Connection.class);
		} catch (NoSuchMethodException none) {
			return false;
		}
		try {
			m.invoke(row, conn);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
		return true;
	}

	private static String table(Object row) {
		// GcwsActivityDesign becomes GCWS_ACTIVITY_DESIGN: an underscore goes before each capital
		// that follows a lowercase letter, then everything is upper-cased.
		return row.getClass().getSimpleName().replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase();
	}

	@Test
	public void rowUpdatedTwiceThenDeletedThroughTheSameObject() throws Exception {
		Connection conn = Pool.getInstance().getConnection("dbarq", "test");
		try {
			for (Object row : insertedRows(conn)) {
				for (String user : new String[] {"first", "second"}) {
					// Both updates through the same object must succeed, so the object must track
					// its lock after each write; after delete the table holds 0 rows, or 1 where
					// the DAO has no delete.
					row.getClass().getMethod("setUpdateUser", String.class).invoke(row, user);
					write(row, "update", conn);
				}
				boolean deleted = write(row, "delete", conn);
				assertEquals(table(row), deleted ? 0 : 1, TestDatabase.count("SELECT COUNT(*) FROM " + table(row)));
			}
		} finally {
			Pool.getInstance().freeConnection(conn);
		}
	}

	@Test
	public void planExecutionKeepsTheHourOfItsTimes() throws Exception {
		java.sql.Timestamp start = java.sql.Timestamp.valueOf("2026-12-10 15:20:00");
		Connection conn = Pool.getInstance().getConnection("dbarq", "test");
		try {
			GcwsPlanExecution execution = new GcwsPlanExecution();
			execution.setPlanId(1);
			execution.setExecutionDate(java.sql.Date.valueOf("2026-12-10"));
			// The start time is passed as a java.sql.Date holding the full 15:20 timestamp; both
			// the stored column and the read-back millis must keep it.
			execution.setStartTime(new java.sql.Date(start.getTime()));
			execution.insert(conn);
			assertEquals(start, TestDatabase.value("SELECT START_TIME FROM GCWS_PLAN_EXECUTION"));
			assertEquals(start.getTime(), GcwsPlanExecution.read(conn, 1, java.sql.Date.valueOf("2026-12-10")).getStartTime().getTime());
		} finally {
			Pool.getInstance().freeConnection(conn);
		}
	}

	@Test
	public void lostConnectionIsReportedAsSuch() throws Exception {
		Connection conn = Pool.getInstance().getConnection("dbarq", "test");
		Object[] rows;
		try {
			rows = insertedRows(conn);
		} finally {
			Pool.getInstance().freeConnection(conn);
		}
		// A connection opened and closed at once makes every write through it fail with
		// SQLException; a DAO without the method is passed over.
		Connection lost = DriverManager.getConnection("jdbc:h2:mem:gcws;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
		lost.close();
		for (Object row : rows) {
			for (String method : new String[] {"update", "delete"}) {
				try {
					if (write(row, method, lost)) fail(table(row) + "." + method + " on a closed connection");
				} catch (SQLException expected) {
				}
			}
		}
	}

	@Test
	public void changeCommittedMeanwhileIsNotOverwritten() throws Exception {
		// Runs once for update and once for delete, each on a freshly reset database with new
		// rows.
		for (String method : new String[] {"update", "delete"}) {
			TestDatabase.reset();
			Connection conn = Pool.getInstance().getConnection("dbarq", "test");
			try {
				for (Object row : insertedRows(conn)) {
					Connection other = Pool.getInstance().getConnection("dbarq", "test");
					other.setAutoCommit(false);
					// The other transaction raises the lock of every row in the table and stays
					// uncommitted until the thread below commits it after 300 ms.
					other.createStatement().executeUpdate("UPDATE " + table(row) + " SET OPTIMIST_LOCK = OPTIMIST_LOCK + 1, UPDATE_USER = 'other'");
					Thread commit = new Thread(() -> {
						try {
							Thread.sleep(300);
							other.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Pool.getInstance().freeConnection(other);
					});
					commit.start();
					try {
						// The write, started while the other change is pending, must end in
						// GcgcCorruptedRegisterException; a DAO without the method is skipped.
						if (write(row, method, conn)) fail(table(row) + "." + method + " went over the other change");
					} catch (GcgcCorruptedRegisterException expected) {
					}
					commit.join();
					// After join, the row still shows the other transaction's user, so the DAO
					// wrote nothing over it.
					assertEquals(table(row), "other", TestDatabase.value("SELECT UPDATE_USER FROM " + table(row)));
				}
			} finally {
				Pool.getInstance().freeConnection(conn);
			}
		}
	}
}
