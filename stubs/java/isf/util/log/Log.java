// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.util.log;

import java.util.Date;

/**
 * Log del sistema. Escribe en la salida estandar (o de errores) actual, porque los
 * servidores las redirigen a sus ficheros tras arrancar.
 */
public class Log {
	private static final Log instance_ = new Log();

	private Log() {
	}

	public static Log getInstance() {
		return instance_;
	}

	public void trace(String msg) {
		System.out.println(line("TRACE", msg));
	}

	public void detail(String msg) {
		System.out.println(line("DETAIL", msg));
	}

	public void info(String msg) {
		System.out.println(line("INFO", msg));
	}

	public void warning(String msg) {
		System.err.println(line("WARNING", msg));
	}

	public void error(String msg) {
		System.err.println(line("ERROR", msg));
	}

	public void criticalError(String msg) {
		System.err.println(line("CRITICAL", msg));
	}

	private static String line(String level, String msg) {
		return new Date() + " [" + level + "] " + msg;
	}
}
