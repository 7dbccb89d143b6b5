/*
 * Command-line tool that takes no arguments and asks the workflow manager proxy singleton to
 * finish the running plan. main checks the arguments with getParam, calls performAction, then
 * always leaves through exit. exit prints the exit code and ends the JVM with it, so 0 means the
 * plan was stopped and a negative code names the failed step.
 */
package isf.domain.gcwm;

/**
 * Stops the running plan.
 */
public class GcwmPlanStop {

	/* CONSTANTES ***************************************/
	private static final int OK = 0;
	/**
	 * Negative constants are failure exit codes; main passes one of them to exit, and the shell
	 * sees it as the process status.
	 */
	private static final int SYNTAX_ERROR = -1;
	private static final int NO_PLAN_ERROR = -2;
	private static final int DB_ERROR = -3;
	private static final int STOP_PLAN_ERROR = -4;

	/* MÉTODOS ***************************************/

	/** Adquirir parámetros */
	private static boolean getParam(String[] args) {
		StringBuffer sb = new StringBuffer();
		sb.append("\nGcwmPlanStop. Syntax error.\n");
		sb.append("Usage: GcwmPlanStop\n");
		sb.append("Example: GcwmPlanStop \n\n");
		String msgExample = sb.toString();

		// Any argument at all counts as a syntax error, and the usage text is printed before
		// returning false.
		if (args.length != 0) {
			System.out.println(msgExample);
			return false;
		}

		return true;
	}

	/** Realizar la operación */
	private static boolean performAction() {
		boolean ok = true;
		try {
			GcwmWorkflowManagerProxy.getInstance().finishPlan();
		} catch (Exception ex) {
			// Any exception from the proxy is printed and turned into false, which main maps to
			// STOP_PLAN_ERROR.
			ex.printStackTrace();
			ok = false;
		}

		return ok;
	}

	/** exit with the given code */
	private static void exit(int exitCode) {
		System.out.println("exit=" + exitCode);
		// System.exit ends the JVM here, so main never goes on past a failed check.
		System.exit(exitCode);
	}

	public static void main(String[] args) {

		if (!getParam(args)) {
			System.out.println("Error sintáctico");
			exit(SYNTAX_ERROR);
		}
		System.out.println("Stop del plan en ejecución");
		if (!(performAction())) {
			System.out.println("Error en el stop");
			exit(STOP_PLAN_ERROR);
		}
		// OK
		exit(OK);
	}

}
