/*
 * Runs the example plan through the three test servers, which are started once for the class. It
 * starts the plan from the web service, polls instance info, stops the plan through the service or
 * the GcwmPlanStop program, and resets its execution rows. It also checks that an activity manager
 * proxy stays with its own server. Progress is seen only by polling the database or a service
 * through await. Before stopping, the plan tests wait for tasks of activity 3, so the stop lands
 * on work under way.
 */
package isf.domain.gcwm;

import static isf.TestDatabase.count;
import static isf.TestDatabase.example;
import static isf.TestServers.exitCode;
import static isf.TestServers.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import isf.TestServers;
import isf.domain.gcwa.GcwaActivityManagerProxy;
import isf.domain.gcwa.GcwaActivityManagerServerImp;
import isf.servlets.BusinessRuleException;
import isf.servlets.RequestDOMImp;
import isf.servlets.gcwm.RequestStartPlanDOMImp;

import java.net.InetAddress;
import java.rmi.Naming;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start, watch, stop and reset the example plan through the three servers. */
public class PlanControlTest {
	/**
	 * The status of plan 1's execution. count returns this single value, so tests compare it with
	 * a status number directly.
	 */
	private static final String PLAN = "SELECT STATUS FROM GCWS_PLAN_EXECUTION WHERE PLAN_ID=1";

	@BeforeClass
	public static void startServers() throws Exception {
		TestServers.start();
	}

	/** Waits up to a minute for the condition. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each 200 ms sleep, so one already true returns at once;
		// fail throws and ends the loop after the deadline.
		for (long end = System.currentTimeMillis() + 60000; !condition.call(); Thread.sleep(200)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
		}
	}

	private static void awaitPricedInvoices() throws Exception {
		// Waits until at least one task exists for activity 3, so a later stop finds the plan
		// mid-run rather than not yet started.
		await(() -> count("SELECT COUNT(*) FROM GCWS_TASK WHERE ACTIVITY_ID=3") > 0);
	}

	@Test
	public void startWatchAndStopFromTheWeb() throws Exception {
		TestServers.setUpExample();
		assertTrue(request(new GcwmStartPlanService(), RequestStartPlanDOMImp.class, example("startPlan.xml"))
			.endsWith("<content method=\"startPlan\"/>"));
		// answered while the plan runs on
		assertEquals(3, count(PLAN));

		// Polls until workflow 1 reports activity code 102, so the service is seen to answer with
		// live instances before the stop is sent.
		await(() -> request(new GcwmGetInstancesInfoService(), RequestDOMImp.class, example("getInstancesInfo.xml"))
			.contains("<WorkflowId>1</WorkflowId><ActivityCode>102</ActivityCode>"));

		request(new GcwmStopPlanService(), RequestDOMImp.class, example("stopPlan.xml"));
		// After the stop service returns, the plan execution and workflow 1 are both expected at
		// status 6, and no workflow execution may remain at status 3.
		assertEquals(6, count(PLAN));
		assertEquals(6, count("SELECT STATUS FROM GCWS_WORKFLOW_EXECUTION WHERE WORKFLOW_ID=1"));
		assertEquals(0, count("SELECT COUNT(*) FROM GCWS_WORKFLOW_EXECUTION WHERE STATUS=3"));
	}

	@Test
	public void planStopEndsTheWaitingPlanExecution() throws Exception {
		TestServers.setUpExample();
		// main blocks until the plan ends, so it runs on its own thread inside a FutureTask; its
		// exit code is read later with a 30 second limit.
		FutureTask<Integer> execution = new FutureTask<>(
			() -> exitCode(() -> GcwmPlanExecution.main(new String[] {"-plan", "1", "-date", "10/12/2026"})));
		new Thread(execution).start();
		awaitPricedInvoices();
		assertEquals(0, exitCode(() -> GcwmPlanStop.main(new String[0])));
		assertEquals(0, (int) execution.get(30, TimeUnit.SECONDS));
		assertEquals(6, count(PLAN));
		assertEquals(6, count("SELECT STATUS FROM GCWS_WORKFLOW_EXECUTION WHERE WORKFLOW_ID=1"));
	}

	@Test
	public void resetThenStartAfresh() throws Exception {
		TestServers.setUpExample();
		request(new GcwmStartPlanService(), RequestStartPlanDOMImp.class, example("startPlan.xml"));
		awaitPricedInvoices();
		request(new GcwmStopPlanService(), RequestDOMImp.class, example("stopPlan.xml"));
		// Tasks left at item status 0 after the stop give the reset something to remove.
		assertTrue(count("SELECT COUNT(*) FROM GCWS_TASK WHERE ITEM_STATUS=0") > 0);

		// The row total of the three execution tables; zero means the reset cleared them all.
		String noRows = "SELECT (SELECT COUNT(*) FROM GCWS_TASK) + (SELECT COUNT(*) FROM GCWS_WORKFLOW_EXECUTION)"
			+ " + (SELECT COUNT(*) FROM GCWS_PLAN_EXECUTION)";
		request(new GcwmResetPlanService(), RequestStartPlanDOMImp.class, example("resetPlan.xml"));
		assertEquals(0, count(noRows));
		// A reset request without PLAN_ID is refused with error -2.
		try {
			request(new GcwmResetPlanService(), RequestStartPlanDOMImp.class,
				example("resetPlan.xml").replace("<PLAN_ID>1</PLAN_ID>", ""));
			fail("resetPlan without PLAN_ID accepted");
		} catch (BusinessRuleException e) {
			assertEquals(-2, e.getErrorCode());
		}

		// the next start begins afresh: no task is resumed
		assertEquals(0, exitCode(() -> GcwmPlanExecution.main(new String[] {"-plan", "1", "-date", "10/12/2026"})));
		assertEquals(6, count("SELECT COUNT(*) FROM GCWS_TASK WHERE ITEM_STATUS=6 AND TRACE_INFO='CREATED 101 -> 102 -> 103 FINISHED'"));
		assertEquals(6, count("SELECT CREATED_TASK_COUNT FROM GCWS_WORKFLOW_EXECUTION WHERE WORKFLOW_ID=1 AND STATUS=5"));
		assertEquals(3, count("SELECT COUNT(*) FROM GCWS_WORKFLOW_EXECUTION WHERE STATUS=5"));

		// The GcwmPlanReset program, given plan id 1, must clear the same three tables as the
		// service.
		assertEquals(0, exitCode(() -> GcwmPlanReset.main(new String[] {"1"})));
		assertEquals(0, count(noRows));
	}

	@Test
	public void proxyOfAStoppedActivityManagerDoesNotTurnToAnother() throws Exception {
		String host = InetAddress.getLocalHost().getHostName();
		// A second activity manager named am1 runs in a child JVM with the same class path, so it
		// can be killed independently.
		Process am1 = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-Duser.language=en",
			"-cp", System.getProperty("java.class.path"), GcwaActivityManagerServerImp.class.getName(), "am1")
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		String am1Name = "rmi://" + host + ":1099/am1";
		try {
			// Naming.list returns names without the rmi: scheme, hence substring(4) when matching
			// am1's registration.
			await(() -> Arrays.asList(Naming.list("rmi://" + host + ":1099")).contains(am1Name.substring(4)));
			GcwaActivityManagerProxy watched = new GcwaActivityManagerProxy(host, "am1");
			new GcwaActivityManagerProxy(host, null);
			// am1 stops: its proxy looks for am1 again, not for the other activity manager
			am1.destroy();
			am1.waitFor();
			// After the process is killed, unbinding am1 leaves no registry entry for it, and
			// getInfo must fail with -6 instead of reaching the other manager.
			Naming.unbind(am1Name);
			watched.getInfo(1);
			fail("answered by another activity manager");
		} catch (BusinessRuleException e) {
			assertEquals(-6, e.getErrorCode());
		} finally {
			// Destroyed again in finally so the child process does not outlive a failing
			// assertion.
			am1.destroy();
		}
	}
}
