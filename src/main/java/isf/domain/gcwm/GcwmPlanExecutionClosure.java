/*
 * Declares an empty class, visible only within the isf.domain.gcwm package.
 */
package isf.domain.gcwm;

class GcwmPlanExecutionClosure {
}
