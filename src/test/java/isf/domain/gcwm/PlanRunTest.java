/*
 * Runs plan 1 for one fixed date through GcwmPlanExecution.main against the three test servers.
 * The outcome is checked in the execution, task and event tables. Besides the normal run, the
 * tests swap an activity's implementation class for a nested test activity or a missing class,
 * hold an event row through an uncommitted connection, or point a workflow at an unknown host.
 * Each then checks the exit code and the rows left behind. The nested classes are public and
 * static, and their names are written into GCWS_ACTIVITY.
 */
package isf.domain.gcwm;

import static isf.TestDatabase.count;
import static isf.TestDatabase.value;
import static isf.TestServers.exitCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import isf.TestDatabase;
import isf.TestServers;
import isf.db.Pool;
import isf.domain.gcwa.GcwaBasicActivity;
import isf.domain.gcwa.GcwaBasicActivityResult;
import isf.servlets.Request;
import isf.servlets.RequestDOMImp;
import isf.servlets.Result;

import java.sql.Connection;
import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

/** A plan run to its end by GcwmPlanExecution through the three servers and the example activities. */
public class PlanRunTest {
	private static final String[] RUN = {"-plan", "1", "-date", "10/12/2026"};
	/**
	 * Matches the -date argument 10/12/2026 as the tests pair them: 10 December 2026.
	 */
	private static final String DAY = " AND EXECUTION_DATE=DATE '2026-12-10'";

	@BeforeClass
	public static void startServers() throws Exception {
		TestServers.start();
	}

	@Test
	public void examplePlanRunsToItsEnd() throws Exception {
		TestServers.setUpExample();
		assertEquals(0, exitCode(() -> GcwmPlanExecution.main(RUN)));

		assertEquals(5, count("SELECT STATUS FROM GCWS_PLAN_EXECUTION WHERE PLAN_ID=1" + DAY));
		assertEquals(3, count("SELECT COUNT(*) FROM GCWS_WORKFLOW_EXECUTION WHERE PLAN_ID=1 AND STATUS=5" + DAY));
		assertEquals(6, count("SELECT FINISHED_TASK_COUNT FROM GCWS_WORKFLOW_EXECUTION WHERE WORKFLOW_ID=1"
			+ " AND PRE_REGISTER_TASK_COUNT=6 AND CREATED_TASK_COUNT=6 AND DELAYED_TASK_COUNT=0"));
		// the report workflow waited for the billing workflow
		Timestamp billingEnd = (Timestamp) value("SELECT END_TIME FROM GCWS_WORKFLOW_EXECUTION WHERE WORKFLOW_ID=1");
		Timestamp reportStart = (Timestamp) value("SELECT START_TIME FROM GCWS_WORKFLOW_EXECUTION WHERE WORKFLOW_ID=2");
		// Equal times pass too; the report workflow only must not start before billing ended.
		assertTrue(billingEnd + " > " + reportStart, !reportStart.before(billingEnd));
		// every invoice went register -> price -> send, and finished
		assertEquals(6, count("SELECT COUNT(*) FROM GCWS_TASK WHERE WORKFLOW_ID=1 AND ACTIVITY_ID=3 AND ITEM_STATUS=6"
			+ " AND TRACE_INFO='CREATED 101 -> 102 -> 103 FINISHED'"));
		// With six rows in the whole table, the six invoice tasks above are the only tasks
		// created.
		assertEquals(6, count("SELECT COUNT(*) FROM GCWS_TASK"));
		assertEquals(3, count("SELECT COUNT(*) FROM GCES_EVENT_WORK_ITEM WHERE STATUS=2"
			+ " AND UPDATE_PROGRAM='examples.ExampleEventActivity'"));
	}

	/** Sends the invoice and leaves its thread interrupted, as code that restores an interruption does. */
	public static class InterruptingActivity extends examples.ExampleConditionalActivity {
		public InterruptingActivity() throws Exception {
		}

		public boolean evaluatePreconditions(Request request) {
			// The interrupt flag is set on the thread evaluating preconditions and left set; all
			// six tasks at activity 3 must still finish.
			Thread.currentThread().interrupt();
			return super.evaluatePreconditions(request);
		}
	}

	/** Splits its result, whose billing item has lost its closing tag. */
	public static class UnclosedSplitActivity extends GcwaBasicActivity {
		public UnclosedSplitActivity() {
			super(103);
			// domain_ becomes a lambda whose Result prints fixed XML, so no real domain is called,
			// and request_ is an empty DOM request.
			domain_ = request -> new Result() {
				public String toString() {
					return "<?xml version=\"1.0\"?><content><billingWorkItem><invoice>1</invoice></content>";
				}
			};
			request_ = new RequestDOMImp(null);
		}

		public GcwaBasicActivityResult treatResult(Long processResult) {
			// Returns SPLIT_NAME whatever processResult is, so every task goes to the split of the
			// malformed result.
			return new GcwaBasicActivityResult(SPLIT_NAME);
		}
	}

	@Test
	public void interruptedIdleInstanceGoesOn() throws Exception {
		TestServers.setUpExample();
		TestDatabase.execute("UPDATE GCWS_ACTIVITY SET IMPLEMENTATION_CLASS='" + InterruptingActivity.class.getName()
			+ "' WHERE ACTIVITY_ID=3");
		assertEquals(0, exitCode(() -> GcwmPlanExecution.main(RUN)));
		assertEquals(6, count("SELECT COUNT(*) FROM GCWS_TASK WHERE ACTIVITY_ID=3 AND ITEM_STATUS=6"));
	}

	/**
	 * The timeout ends a run that never finishes. The exit code is not checked; each of the six
	 * tasks at activity 2 must record the element in ERROR_INFO.
	 */
	@Test(timeout = 60000)
	public void unclosedSplitPutsTheTaskInError() throws Exception {
		TestServers.setUpExample();
		TestDatabase.execute("UPDATE GCWS_ACTIVITY SET IMPLEMENTATION_CLASS='" + UnclosedSplitActivity.class.getName()
			+ "' WHERE ACTIVITY_ID=2");
		exitCode(() -> GcwmPlanExecution.main(RUN));
		assertEquals(6, count("SELECT COUNT(*) FROM GCWS_TASK WHERE ACTIVITY_ID=2 AND ERROR_INFO LIKE '%billingWorkItem%'"));
	}

	@Test
	public void eventHeldByAnotherApplicationIsTakenLater() throws Exception {
		TestServers.setUpExample();
		// The uncommitted update keeps event 1 in another transaction; the thread below returns
		// that connection after three seconds, and the run must still leave three events at status
		// 2.
		Connection other = Pool.getInstance().getConnection("dbarq", "test");
		other.setAutoCommit(false);
		other.createStatement().executeUpdate("UPDATE GCES_EVENT_WORK_ITEM SET STATUS=0 WHERE EVENT_WORK_ITEM_ID=1");
		new Thread(() -> {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			Pool.getInstance().freeConnection(other);
		}).start();
		assertEquals(0, exitCode(() -> GcwmPlanExecution.main(RUN)));
		assertEquals(3, count("SELECT COUNT(*) FROM GCES_EVENT_WORK_ITEM WHERE STATUS=2"));
	}

	@Test
	public void planThatCouldNotStartLeavesTheManagerFree() throws Exception {
		TestServers.setUpExample();
		Object host = value("SELECT HOST_NAME FROM GCWM_WORKFLOW_PLAN WHERE WORKFLOW_ID=1");
		TestDatabase.execute("UPDATE GCWM_WORKFLOW_PLAN SET HOST_NAME='nohost.invalid' WHERE WORKFLOW_ID=1");
		// The unknown host makes the run exit 14; the next run, after the host is restored, must
		// exit 0.
		assertEquals(14, exitCode(() -> GcwmPlanExecution.main(RUN)));
		TestDatabase.execute("UPDATE GCWM_WORKFLOW_PLAN SET HOST_NAME='" + host + "' WHERE WORKFLOW_ID=1");
		assertEquals(0, exitCode(() -> GcwmPlanExecution.main(RUN)));
	}

	@Test
	public void missingActivityClassEndsThePlanInError() throws Exception {
		TestServers.setUpExample();
		TestDatabase.execute("UPDATE GCWS_ACTIVITY SET IMPLEMENTATION_CLASS='examples.Missing' WHERE ACTIVITY_ID=4");
		// With every precondition deleted, no workflow waits for another; the missing class at
		// activity 4 makes the run exit 15 with the plan at status 8.
		TestDatabase.execute("DELETE FROM GCWM_PRECONDITION");
		assertEquals(15, exitCode(() -> GcwmPlanExecution.main(RUN)));
		assertEquals(8, count("SELECT STATUS FROM GCWS_PLAN_EXECUTION WHERE PLAN_ID=1" + DAY));
	}
}
