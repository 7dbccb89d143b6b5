package isf;

import static org.junit.Assert.assertEquals;

import isf.domain.gcwa.GcwaActivityManagerServerImp;
import isf.domain.gcwm.GcwmPlanMaintenance;
import isf.domain.gcwm.GcwmWorkflowManagerServerImp;
import isf.domain.gcws.GcwsWorkFlowMaintenance;
import isf.domain.gcws.GcwsWorkFlowServerImp;
import isf.servlets.gcwm.RequestSetPlanDOMImp;
import isf.servlets.gcws.RequestWfMntPassSchemeDOMImp;
import isf.servlets.gcws.RequestWfMntSetSchemeDOMImp;

import java.io.File;
import java.io.PrintStream;
import java.rmi.registry.LocateRegistry;
import java.security.Permission;

/**
 * The three RMI servers, started once in the test JVM by their own main methods, with an RMI registry on the port
 * of workflow.properties; and the exit code of a program's main, which calls System.exit.
 */
public final class TestServers {
	/**
	 * Integer.MIN_VALUE marks a main that returned, as distinct from any exit code it could pass
	 * to System.exit.
	 */
	public static final int RETURNED = Integer.MIN_VALUE;

	/**
	 * Inheritable, so threads a program starts while the trap is on also have their System.exit
	 * turned into Exit.
	 */
	private static final InheritableThreadLocal<Boolean> TRAP_EXIT = new InheritableThreadLocal<>();
	private static boolean started_ = false;

	/**
	 * A subclass of SecurityException, because that is what checkExit may throw. It carries the
	 * status back to exitCode.
	 */
	private static class Exit extends SecurityException {
		final int status_;

		Exit(int status) {
			status_ = status;
		}
	}

	public interface Program {
		void main() throws Throwable;
	}

	static {
		// Every permission is granted. Only exit is intercepted, and only while the trap is set.
		// setSecurityManager fails where the JVM does not allow a security manager.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkPermission(Permission perm, Object context) {
			}

			public void checkExit(int status) {
				if (Boolean.TRUE.equals(TRAP_EXIT.get())) {
					throw new Exit(status);
				}
			}
		});
	}

	/** Runs the program and answers the code it exits with, or RETURNED if it returns. */
	public static int exitCode(Program program) throws Exception {
		// The trap is on just for this call. The finally turns it off, so exits outside exitCode
		// behave normally.
		TRAP_EXIT.set(Boolean.TRUE);
		try {
			program.main();
			return RETURNED;
		} catch (Exit e) {
			return e.status_;
		} catch (Exception | Error e) {
			// Exceptions and Errors pass through unchanged. Any other Throwable is wrapped,
			// because only Exception is declared.
			throw e;
		} catch (Throwable t) {
			throw new Exception(t);
		} finally {
			TRAP_EXIT.set(Boolean.FALSE);
		}
	}

	/** A request made from XML text, as the servlet hands it, executed by the service; answers the result text. */
	public static String request(isf.servlets.Service service, Class<?> requestClass, String xml) throws Exception {
		org.w3c.dom.Document document = isf.xml.DOMHelper.stringToDOM(xml);
		// requestClass needs a public constructor that takes a Document.
		return service.execute((isf.servlets.Request) requestClass.getConstructor(org.w3c.dom.Document.class)
			.newInstance(document)).toString();
	}

	/** A new database with the example of the README: three workflows in production, the plan and the events. */
	public static void setUpExample() throws Exception {
		TestDatabase.reset();
		// The results of these requests are not checked. A failure shows up only when a later step
		// or test runs.
		for (String name : new String[] {"billing", "report", "events"}) {
			request(new GcwsWorkFlowMaintenance(), RequestWfMntSetSchemeDOMImp.class,
				TestDatabase.example("setDesignScheme-" + name + ".xml"));
		}
		for (int i = 1; i <= 3; i++) {
			request(new GcwsWorkFlowMaintenance(), RequestWfMntPassSchemeDOMImp.class,
				TestDatabase.example("passDesignSchemeToProduction-" + i + ".xml"));
		}
		request(new GcwmPlanMaintenance(), RequestSetPlanDOMImp.class, TestDatabase.example("setPlan.xml"));
		// events.sql is split on every ';', so a semicolon inside a literal would cut a statement.
		// Only pieces containing INSERT are run.
		for (String insert : TestDatabase.example("events.sql").split(";")) {
			if (insert.contains("INSERT")) {
				TestDatabase.execute(insert);
			}
		}
	}

	public static synchronized void start() throws Exception {
		if (started_) {
			return;
		}
		new File("logs").mkdirs();
		// Port 1099 must match workflow.properties. Creating a second registry on it in the same
		// JVM fails, which is why started_ guards this method.
		LocateRegistry.createRegistry(1099);
		// The streams are restored in finally, so whatever the server mains do to System.out and
		// System.err does not outlast start.
		PrintStream out = System.out;
		PrintStream err = System.err;
		try {
			String[] none = new String[0];
			// Each main must return without calling System.exit. An exit fails the assertion, and
			// started_ stays false.
			assertEquals(RETURNED, exitCode(() -> GcwsWorkFlowServerImp.main(none)));
			assertEquals(RETURNED, exitCode(() -> GcwmWorkflowManagerServerImp.main(none)));
			assertEquals(RETURNED, exitCode(() -> GcwaActivityManagerServerImp.main(none)));
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		started_ = true;
	}
}
