/*
 * Checks the stand-alone programs against servers started once for the class. These are the
 * workflow system tester, with every server bound and again with the activity manager unbound,
 * plus the argument checks and exit codes of GcwmPlanExecution. It also covers hour-level
 * comparison in GcwsDate and stopping a one-shot GcwsTimer after it fired. run captures a
 * program's exit code together with everything it printed on either stream.
 */
package isf.domain.gcws;

import static isf.TestServers.exitCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import isf.TestDatabase;
import isf.TestServers;
import isf.domain.gcwm.GcwmPlanExecution;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.Remote;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServersTest {
	@BeforeClass
	public static void startServers() throws Exception {
		TestDatabase.reset();
		TestServers.start();
	}

	/** The program's exit code and what it printed. */
	private static Object[] run(TestServers.Program program) throws Exception {
		// Both streams go to one buffer and are restored in finally, even when the program throws.
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			return new Object[] {exitCode(program), printed.toString()};
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}

	@Test
	public void testerSeesTheServersAndMissesAStoppedOne() throws Exception {
		Object[] run = run(() -> GcwsWorkFlowSystemTester.main(new String[0]));
		assertEquals(run[1].toString(), 0, run[0]);
		assertTrue(run[1].toString(), run[1].toString().contains("Testing WorkFlowSystem\tOK"));

		String am = "rmi://" + InetAddress.getLocalHost().getHostName() + ":1099/GcwaActivityManagerServer";
		// The bound stub is kept before unbinding, so finally can rebind it for the other tests
		// that share the servers.
		Remote activityManager = Naming.lookup(am);
		Naming.unbind(am);
		try {
			run = run(() -> GcwsWorkFlowSystemTester.main(new String[0]));
			assertEquals(1, run[0]);
			assertTrue(run[1].toString(), run[1].toString().contains("NotBoundException"));
		} finally {
			Naming.rebind(am, activityManager);
		}
	}

	@Test
	public void planExecutionArguments() throws Exception {
		Object[] run = run(() -> GcwmPlanExecution.main(new String[0]));
		assertEquals(11, run[0]);
		assertTrue(run[1].toString(), run[1].toString().contains("Usage: java isf.domain.gcwm.GcwmPlanExecution"));
		// A non-numeric plan, -level 5 and -interval 10 each give the same exit code 11 as missing
		// arguments.
		assertEquals(11, run(() -> GcwmPlanExecution.main(new String[] {"-plan", "x", "-date", "10/12/2026"}))[0]);
		assertEquals(11, run(() -> GcwmPlanExecution.main(new String[] {"-plan", "1", "-date", "10/12/2026", "-level", "5"}))[0]);
		assertEquals(11, run(() -> GcwmPlanExecution.main(new String[] {"-plan", "1", "-date", "10/12/2026", "-interval", "10"}))[0]);
		run = run(() -> GcwmPlanExecution.main(new String[] {"-plan", "99", "-date", "10/12/2026"}));
		// A well-formed request for an unknown plan exits 12 instead.
		assertEquals(12, run[0]);
		assertTrue(run[1].toString(), run[1].toString().contains("Plan doesn't exist. PLAN_ID=99"));
	}

	@Test
	public void dateKeepsItsHourAndNothingFiner() throws Exception {
		GcwsDate afternoon = new GcwsDate(2026, 12, 10, 15);
		// Built from a midnight date plus the hour, it must equal the one built from fields and be
		// neither before nor after it.
		GcwsDate sameHour = new GcwsDate(java.sql.Date.valueOf("2026-12-10"), 15);
		assertEquals("10-12-2026 15h", afternoon.toString());
		assertTrue(sameHour.equal(afternoon));
		assertFalse(sameHour.before(afternoon) || sameHour.after(afternoon));
	}

	@Test
	public void oneShotTimerCanBeStoppedAfterItFired() throws Exception {
		java.util.concurrent.CountDownLatch fired = new java.util.concurrent.CountDownLatch(1);
		GcwsTimer timer = new GcwsTimer(10, event -> fired.countDown(), false);
		timer.start();
		assertTrue(fired.await(5, java.util.concurrent.TimeUnit.SECONDS));
		// The pause lets the one-shot timer finish firing before stop; the test passes if stop
		// returns without throwing.
		Thread.sleep(200);
		timer.stop();
	}
}
