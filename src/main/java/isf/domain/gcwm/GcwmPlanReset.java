/*
 * Command-line tool that resets one plan. main parses a single numeric plan id into a static
 * field, then asks the workflow manager proxy to reset that plan as of the current time. The
 * process ends with exit code 0 on success, -1 for bad arguments, or -4 when the reset throws.
 */
package isf.domain.gcwm;

import java.util.Date;

/* Reset manual de planes */

public class GcwmPlanReset {


    /**
     * Set by getParam and read by performAction, so getParam must succeed first.
     */
    private static long planId_ = 0;

    /** Return values */
	private static final int OK = 			0;

	/** Reset plan param */
    private static final int SYNTAX_ERROR		= -1;

    /** Reset plan errors */
    private static final int NO_PLAN_ERROR	= -2;

    /** Reset plan errors */
    private static final int DB_ERROR		= -3;
    
    
    /** Error en el reset del plan */
    private static final int RESET_PLAN_ERROR  = -4;
    


/**************************************** getParam ****************************************/
/* Devuelve:
		true : valores mínimos correctos
		false: valores mínimos incorrectos
*/	    private static boolean getParam(String[] args) {
 
    	String h1 = "\nGcwmPlanReset. Syntax error.\n";
    	String h2 = "Usage: GcwmPlanReset <plan_id>\n"; 
    	String help = h1 + h2 + "Where:\n";
    	String h3 = "  <plan_id> is the number that identifies the plan\n";
        String h4 = "Example: GcwmPlanExecution 85\n\n";
        help = help + h3 + h4;
        // Exactly one argument is accepted: "85" sets planId_ to 85, while "abc" or two arguments
        // print the usage text and return false.
        if ( args.length != 1 ) {
            System.out.println(help);
            return false;
        }
        try {
            planId_ = new Long(args[0]).longValue();
        } catch (NumberFormatException e) {
            System.out.println(help);
            return false;
        }
			
        return true;
    } // getParam()

/**************************************** performAction ****************************************/
	private static boolean performAction() {
		
		GcwmWorkflowManagerProxy gcwmWMProxy = null; 
		
		try {
			gcwmWMProxy = GcwmWorkflowManagerProxy.getInstance();			
			// Any exception from getting the proxy or from the reset is printed and turned into a
			// false result.
			gcwmWMProxy.resetPlan(planId_, new Date());
			return true;
		} catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

/**************************************** exit ****************************************/
    private static void exit(int e) {
        System.out.println("exit=" + e);
        // System.exit ends the JVM, so a call never returns and no later line of main runs after
        // it.
        System.exit(e);
    } // exit()



/**************************************** main ****************************************/
    public static void main(String[] args) { 

        int error = OK;

        // A syntax error exits here, before any reset is attempted.
        if ( ! getParam( args ) ) {
            System.out.println("Error sintáctico");

            error = SYNTAX_ERROR;
            exit(error);			
        } 

        System.out.println("Reset del plan=" + planId_);

       	if ( ! performAction() ) {
        	System.out.println("Error en el reset"); 

        	error = RESET_PLAN_ERROR;
           	exit(error);
       	}
		
		exit(error);
    } // main()

} // Class
