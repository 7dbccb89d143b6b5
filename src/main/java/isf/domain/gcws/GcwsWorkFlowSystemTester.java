package isf.domain.gcws;

import isf.domain.gcwa.GcwaActivityManagerServer;
import isf.domain.gcwm.GcwmWorkflowManagerServer;
import isf.util.IRMITester;
import isf.util.PropertiesHelper;
import isf.util.PropertiesLoader;
import isf.util.PropertyInfo;
import isf.util.PropertyInfo_Number;
import isf.util.PropertyInfo_String;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Properties;

public class GcwsWorkFlowSystemTester implements IRMITester
// Hereda de la interface para testeo
{
	private final static String WORKFLOW_PROPERTIES = "workflow";
	
	private int result;			// CODIGO DE ERROR
	private String resultText;	// MENSAJE ASOCIADO AL CODIGO DE ERROR
	int port;
	
	public GcwsWorkFlowSystemTester()
	// CONSTRUCTOR
	{
		// The order of this array is the order of the values returned by getAllValues, which are
		// read back by position through arrayItem; the port defaults to 1099.
		PropertyInfo pi[] = {
			new PropertyInfo_String (GcwsWorkFlowSystemConstants.ACTIVITY_MANAGER_OBJECT_NAME_PROPERTY, null),
			new PropertyInfo_String (GcwsWorkFlowSystemConstants.WORKFLOW_MANAGER_OBJECT_NAME_PROPERTY, null),
			new PropertyInfo_String (GcwsWorkFlowSystemConstants.WORKFLOW_SYSTEM_OBJECT_NAME_PROPERTY, null),
			new PropertyInfo_Number (GcwsWorkFlowSystemConstants.RMI_REGISTRY_PORT_PROPERTY, 1099)
		};
	
		URL propsURL = PropertiesHelper.getPropertiesURL(
			GcwsWorkFlowServer.class,
			WORKFLOW_PROPERTIES);
		
		Properties props = PropertiesLoader.getInstance().getProperties(propsURL);
		
		Object[] rcProps = PropertiesHelper.getAllValues(props, pi);
		
		int arrayItem = 0;			
		String activityManagerName = 
			(String)rcProps[arrayItem++];		
		String managerName = 
			(String)rcProps[arrayItem++];
		String workFlowSystemName = 
			(String)rcProps[arrayItem++];
		// The number property comes back as a Number, so it is narrowed with intValue.
		port = ((Number)rcProps[arrayItem++]).intValue();
		
		String host;
		try {
			// If the local host name cannot be resolved, "localhost" is used so the lookups can
			// still be tried.
			InetAddress localMachine = InetAddress.getLocalHost();
			host = localMachine.getHostName();
		}
		catch (UnknownHostException exc) {
			host = "localhost";
		}
		
		String url = host + ":" + port;
		
		// The three lookups run in sequence and the first exception skips the rest, so result
		// reflects the first server that failed. result is an index into IRMITester.ERROR_MSGS: 0
		// when all three answer, 1 for a RemoteException, 3 when a name is not bound, 4 for a
		// malformed URL.
		try {
			GcwaActivityManagerServer gcwaServer = 
				(GcwaActivityManagerServer) Naming.lookup("rmi://" + url + "/" + activityManagerName);
			gcwaServer.isAlive ();
			result = 0;
			
			GcwmWorkflowManagerServer gcwmServer =
				(GcwmWorkflowManagerServer) Naming.lookup("rmi://" + url + "/" + managerName);
			gcwmServer.isAlive ();
			result = 0;
			
			GcwsWorkFlowServer gcwsServer =
				(GcwsWorkFlowServer) Naming.lookup("rmi://" + url + "/" + workFlowSystemName);		
			gcwsServer.isAlive ();
			result = 0;
		} 
		catch (RemoteException exc) { 
			result = 1;
		}
		catch (MalformedURLException exc) {
			// For a malformed URL the exception text is kept as the message instead of the fixed
			// ERROR_MSGS entry.
			result = 4;
			resultText = exc.getMessage();
		}
		catch (NotBoundException exc) {
			result = 3;
		}
		
		// Con URL incorrecta se conserva el mensaje de la excepcion
		if (result != 4)
			resultText = IRMITester.ERROR_MSGS [result];
	}
	
	public int getResult() {
		return result;
	}

	public String getResultTxt() {
		return resultText;
	}
	
	public static void main(String[] args) throws Throwable
	{
		if (args.length < 0) {
			System.out.println("Invocacion: ");
		}
		else {		
			int exitStatus = 0;
			
			GcwsWorkFlowSystemTester rmiTester = new GcwsWorkFlowSystemTester();
			System.out.println("Testing WorkFlowSystem\t" + rmiTester.getResultTxt());
			if (rmiTester.getResult() != 0)
				exitStatus = 1;
			
			// Exit status is 0 only when all three servers answered, otherwise 1, so scripts can
			// test it.
			System.exit(exitStatus);
		}
	}
}
