// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.persistence;

import java.util.Calendar;

public class SQLLanguageHelper {
	/** Dobla las comillas simples de un literal SQL. */
	public static String escapeQuote(String s) {
		return (s == null) ? null : s.replace("'", "''");
	}

	/** El mismo dia a las 00:00:00.000. */
	public static java.sql.Date simpleDateWithoutTime(java.sql.Date d) {
		if (d == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new java.sql.Date(cal.getTimeInMillis());
	}
}
