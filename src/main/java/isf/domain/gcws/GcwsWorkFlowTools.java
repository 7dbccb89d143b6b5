package isf.domain.gcws;

import isf.db.Pool;
import isf.servlets.BusinessRuleException;
import isf.util.PropertiesHelper;
import isf.util.PropertiesLoader;
import isf.util.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.ResourceBundle;

public final class GcwsWorkFlowTools {
		
	/**
	 * Finds the "workflow" properties resource relative to GcwsWorkFlowSystemConstants and loads
	 * it through the shared PropertiesLoader.
	 */
	public static Properties getProperties() {
		URL propsURL = PropertiesHelper.getPropertiesURL(
			GcwsWorkFlowSystemConstants.class,
			GcwsWorkFlowSystemConstants.PROPERTIES_NAME);
		
		Properties props = PropertiesLoader.getInstance().getProperties(propsURL);
		
		return props;
	}
	
	/**
	 * Returns the raw value. A missing property gives null when it is optional and an
	 * ERROR_BAD_PROPERTY exception when it is mandatory. A present but empty value passes the
	 * check.
	 */
	public static String getStringProperty(String name, Properties props, 
											ResourceBundle rb, boolean isMandatory) 
											throws BusinessRuleException
	{				
		String propertyValue = props.getProperty(name);
		
		checkMandatory (propertyValue, name, rb, isMandatory);
		
		return propertyValue;
	}
	
	public static int getIntProperty(String name, Properties props, 
										ResourceBundle rb,boolean isMandatory) 
										throws BusinessRuleException
	{
		int retVal;
		Integer retInt;
		// A missing optional property yields 0. A non-numeric value makes new Integer throw
		// NumberFormatException, which is unchecked and is not converted to BusinessRuleException.
		String propertyValue = getStringProperty(name, props, rb, isMandatory);
		
		if (propertyValue == null) 
			retVal = 0;
		else {
			retInt = new Integer(propertyValue);
			retVal = retInt.intValue();
		}
		
		return retVal;
	}
	
	public static boolean getBooleanProperty(String name, Properties props, 
												ResourceBundle rb, boolean isMandatory,
												boolean defaultValue) 
											throws BusinessRuleException
	{		
		// A missing optional value returns defaultValue. Otherwise only "true", in any letter case
		// and ignoring surrounding spaces, gives true, so "TRUE " gives true and "yes" gives
		// false.
		String propertyValue = getStringProperty(name, props, rb, isMandatory);
		
		if (propertyValue == null)
			return defaultValue;
		else
			return (propertyValue.trim().compareToIgnoreCase("TRUE") == 0) ? true : false;
	}
	
	public static String getRemoteObjName(String name, Properties props, ResourceBundle rb)
	// Calcula el nombre de un objeto remoto 
	throws BusinessRuleException
	{				
		return getFullRemoteObjName(
			getStringProperty(name, props, rb, true),
			props, rb);
	}
	
	
	public static String getFullRemoteObjName(String name, Properties props, ResourceBundle rb)
	// Calcula el nombre de un objeto remoto 
	throws BusinessRuleException
	{				
		// Obtener el puerto del registro de objetos remotos
		String propertyValue = getStringProperty(
			GcwsWorkFlowSystemConstants.RMI_REGISTRY_PORT_PROPERTY,
			props, rb, false);
		// The port is optional and defaults to 1099; a non-numeric value makes parseInt throw
		// NumberFormatException.
		int port = (propertyValue == null) ? 1099 : Integer.parseInt(propertyValue);
		
		// Obtener el nombre de la maquina local
		String host;
		try {
			// The host name is resolved on every call, with "localhost" as the fallback when
			// resolution fails.
			InetAddress localMachine = InetAddress.getLocalHost();
			host = localMachine.getHostName();
		}
		catch (UnknownHostException exc) {
			host = "localhost";
		}
		String url = host + ":" + port;
		
		return "rmi://" + url + "/" + name;
	}
	
	/**
	 * The bundle is only consulted when throwing. The message is the bundle text for "-3", then ".
	 * ", then the property name.
	 */
	private static void checkMandatory (String propertyValue, String PROPERTY_NAME,
											ResourceBundle rb, boolean isMandatory) 
										throws BusinessRuleException
	{		
		if (isMandatory && (propertyValue == null)) {
			String msg = rb.getString((new Long(GcwsWorkFlowSystemConstants.ERROR_BAD_PROPERTY)).toString ()) + ". " 
					+ PROPERTY_NAME;
			throw new BusinessRuleException (msg, GcwsWorkFlowSystemConstants.ERROR_BAD_PROPERTY);
		}
	} 
	
	/**
	 * logDir is joined directly to the file name, so it must end with a path separator: "logs/" +
	 * "wf" + "." + "out" gives "logs/wf.out". An existing file is deleted first, so each call
	 * starts an empty log.
	 */
	public static void setStandardOutput(String logDir, String fileName, String extension, ResourceBundle rb)
	// Redirige la salida estándar a un fichero con nombre 'logDir' + 'fileName.extension'
	throws BusinessRuleException	
	{		
		FileOutputStream logFile = null;
		
		String logFileName = logDir + fileName + "." + extension;
		File fichero = new File(logFileName);
		if (fichero.exists())
			fichero.delete();
		
		logFile = null;
		try {
			// If the file cannot be created or opened, the message is printed on the current
			// System.err and ERROR_IN_INITIALIZER is thrown with System.out unchanged.
			fichero.createNewFile();
			logFile = new FileOutputStream(fichero);
		} catch (IOException e) {
			System.err.println(" Can't create file " + logFileName);
			String msg = rb.getString((new Long(GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER)).toString ());
			throw new BusinessRuleException (msg, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
		}	

		// Redirigir salida estandar
		PrintStream printStream = new PrintStream(logFile);
		PrintStream altOutputStream = System.out;
		System.setOut(printStream);
		// checkError flushes the new stream and reports whether it has failed. In that case the
		// previous System.out is restored before the exception, so later output is not lost.
		if (true == System.out.checkError()) {
			System.setOut(altOutputStream);
			System.out.println("Can\u00b4t use log file " + logFileName);
			String msg = rb.getString((new Long(GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER)).toString ());
			throw new BusinessRuleException (msg, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
		}
	}
	
	/**
	 * Same steps as setStandardOutput, applied to System.err; on failure the previous error stream
	 * is restored and the notice goes to System.out.
	 */
	public static void setErrorOutput(String logDir, String fileName, String extension, ResourceBundle rb)
	// Redirige la salida de errores a un fichero con nombre 'logDir' + 'fileName.extension'
	throws BusinessRuleException	
	{	
		FileOutputStream errFile = null;
		
		String errFileName = logDir + fileName + "." + extension;
		File fichero = new File(errFileName);
		if (fichero.exists())
			fichero.delete();
		
		errFile = null;
		try {
			fichero.createNewFile();
			errFile = new FileOutputStream(fichero);
		} catch (IOException e) {
			System.err.println(" Can't create file " + errFileName);
			String msg = rb.getString((new Long(GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER)).toString ());
			throw new BusinessRuleException (msg, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
		}	
	
		// Redirigir salida de errores
		PrintStream errorStream = new PrintStream(errFile);
		PrintStream altErrorStream = System.err;
		System.setErr(errorStream);
		if (true == System.err.checkError()) {
			System.setErr(altErrorStream);
			System.out.println("Can\u00b4t use error file " + errFileName);
			String msg = rb.getString((new Long(GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER)).toString ());
			throw new BusinessRuleException (msg, GcwsWorkFlowSystemConstants.ERROR_IN_INITIALIZER);
		}
	}
	
	/**
	 * Returns CODE_USER for the given ACTIVITY_ID, or 0 when no row matches or when any exception
	 * occurs. Failures are logged and not thrown, so callers cannot tell a missing row from a
	 * database error.
	 */
	public static long getActivityCode(long activityID)
	// Obtiene el código de usuario de una actividad
	{
		String methodName = "GcwsWorkFlowTools.getActivityCode";
		Connection dbconn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		long activityCode = 0;
		
		try {
			// The connection comes from the shared Pool under GcwsDiagram.DB_PROFILE_NAME and must
			// be given back on both paths.
			dbconn = Pool.getInstance().getConnection(GcwsDiagram.DB_PROFILE_NAME,methodName);
			
			String text = "SELECT CODE_USER FROM GCWS_ACTIVITY WHERE ACTIVITY_ID=?" ;
			st = dbconn.prepareStatement (text);
			
			int pidx = 1;
			st.setLong (pidx++, activityID);				
			
			rs = st.executeQuery();
			if (rs.next()) {
				activityCode = rs.getLong("CODE_USER");
			}
			
			// On success the result set and statement are closed before the connection is returned
			// to the pool.
			rs.close ();
			st.close();
			Pool.getInstance().freeConnection(GcwsDiagram.DB_PROFILE_NAME,dbconn);
		} 
		catch (Exception exc) {
			try {
				if (rs != null) rs.close ();
				if (st != null) st.close ();
			}
			catch (Exception ex){		
			}

			// On failure the result set and statement are closed quietly, ignoring close errors,
			// and the connection is handed back before the error is logged.
			Pool.getInstance().freeConnection(dbconn);
			Log.getInstance().error(GcwsWorkFlow.getErrorMsg(
				"Can't get activity code. ACTIVITY_ID=" + activityID, 
				exc));
		}
		
		return activityCode;
	}
}
