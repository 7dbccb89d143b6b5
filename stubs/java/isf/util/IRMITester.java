// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.util;

/** Comprobacion de que los servidores RMI estan vivos. */
public interface IRMITester {
	String[] ERROR_MSGS = {
		"OK",
		"ERROR: RemoteException, a server is not running",
		"ERROR: unknown error",
		"ERROR: NotBoundException, a server is not bound in the RMI registry",
		"ERROR: MalformedURLException"
	};

	int getResult();

	String getResultTxt();
}
