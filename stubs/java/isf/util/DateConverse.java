// Stand-in for the ISF framework (not in this repository), written from its callers.
package isf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Conversiones entre fechas y textos. Formato de fecha: dd/MM/yyyy. */
public class DateConverse {
	public static final String DATE_FORMAT = "dd/MM/yyyy";

	public static Date stringToDate(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		format.setLenient(false);
		return format.parse(text.trim());
	}

	public static String dateToString(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	public static String dateToString_ddMMyyhhmmss(Date date) {
		return new SimpleDateFormat("dd/MM/yy HH:mm:ss").format(date);
	}
}
