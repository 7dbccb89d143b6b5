/*
 * Declares a package-private class in isf.domain.gcwa with no declared fields or methods.
 */
package isf.domain.gcwa;

class GcwaActivityManagerClosure
{
}
