/*
 * Holds a point in time cut to the whole hour, backed by a GregorianCalendar with a chosen time
 * zone and locale. Constructors take either a Date and an hour, or a year, a 1-based month, a day
 * and an hour; the shorter overloads fill in the JVM default zone and locale. Minutes, seconds and
 * milliseconds are zeroed, so before and after compare hour-aligned instants, while equal compares
 * calendar fields.
 */
package isf.domain.gcws;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class GcwsDate implements Serializable
{
	private GregorianCalendar date_ = null;

	public GcwsDate( Date date, int hour )
    {
		this( date, hour, TimeZone.getDefault(), Locale.getDefault() );
    }

	public GcwsDate( Date date, int hour, TimeZone timeZone )
    {
		this( date, hour, timeZone, Locale.getDefault() );
    }

	public GcwsDate( Date date, int hour, Locale locale )
    {
		this( date, hour, TimeZone.getDefault(), locale );
    }

	/**
	 * Keeps the Date's calendar day in the given zone and replaces its time with hour:00:00.000.
	 * HOUR_OF_DAY is set after AM_PM, so it wins and hour is read on a 0-23 scale: hour 15 gives
	 * 15:00, and hour 24 rolls over to 00:00 the next day.
	 */
	public GcwsDate( Date date, int hour, TimeZone timeZone, Locale locale )
    {
        date_ = new GregorianCalendar( timeZone, locale );
        
		date_.setTime( date );
        date_.set( GregorianCalendar.AM_PM, GregorianCalendar.AM);
		date_.set( GregorianCalendar.HOUR_OF_DAY, hour );
		date_.set( GregorianCalendar.MINUTE, 0 );
		date_.set( GregorianCalendar.SECOND, 0 );
		date_.set( GregorianCalendar.MILLISECOND, 0 );
    }

	public GcwsDate( int year, int month, int day, int hour )
	{
		this( year, month, day, hour, TimeZone.getDefault(), Locale.getDefault() );
	}

	public GcwsDate( int year, int month, int day, int hour, TimeZone timeZone )
	{
		this( year, month, day, hour, timeZone, Locale.getDefault() );
	}

	public GcwsDate( int year, int month, int day, int hour, Locale locale )
	{
		this( year, month, day, hour, TimeZone.getDefault(), locale );
	}

	public GcwsDate( int year, int month, int day, int hour, TimeZone timeZone, Locale locale )
	{
		date_ = new GregorianCalendar( timeZone, locale );
		date_.set( GregorianCalendar.YEAR, year );
		// Calendar months count from 0, so the 1-based argument is shifted and month 3 becomes
		// MARCH. The calendar is lenient, so month 13 rolls over into January of the next year.
		date_.set( GregorianCalendar.MONTH, month-1 );
		date_.set( GregorianCalendar.DAY_OF_MONTH, day );
        date_.set( GregorianCalendar.AM_PM, GregorianCalendar.AM);
		date_.set( GregorianCalendar.HOUR_OF_DAY, hour );
		date_.set( GregorianCalendar.MINUTE, 0 );
		date_.set( GregorianCalendar.SECOND, 0 );
		date_.set( GregorianCalendar.MILLISECOND, 0 );
	}
	
	/**
	 * Compares year, month, day and hour as each object reads them in its own time zone, so dates
	 * in two zones can be equal here even when before and after see different instants.
	 */
	public boolean equal( GcwsDate date )
	{
		boolean equal = false;
		
		if ( 	date.getYear() == this.getYear() &&
				date.getMonth() == this.getMonth() &&
				date.getDay() == this.getDay() &&
				date.getHour() == this.getHour()
			)
			equal = true;
		
		return equal;
	}

	public boolean before( GcwsDate date )
	{

		return date_.before( date.getGregorianCalendar() );
	}

	public boolean after( GcwsDate date )
	{

		return date_.after( date.getGregorianCalendar() );
	}

	/**
	 * A null zone or locale falls back to the JVM default; the current time is rebuilt from its
	 * fields, so 14:37:12 becomes 14:00:00.000.
	 */
	public static GcwsDate now( TimeZone timeZone, Locale locale )
	{
		Calendar date = null;
		GcwsDate res = null;
		TimeZone localTimeZone = null;
		Locale localLocale = null;

        if (timeZone == null)
            localTimeZone = TimeZone.getDefault();
		else
			localTimeZone = timeZone;

        if (locale == null)
            localLocale = Locale.getDefault();
        else
            localLocale = locale;

        date = new GregorianCalendar( localTimeZone, localLocale );

		// Get the current date and hour.
		int year = date.get( GregorianCalendar.YEAR );
		int month = date.get( GregorianCalendar.MONTH )+1;
		int day = date.get( GregorianCalendar.DAY_OF_MONTH );
		int hour = date.get( GregorianCalendar.HOUR_OF_DAY );

		res = new GcwsDate( year, month, day, hour, localTimeZone, localLocale );

		return res;
	}

	public Date getUtilDate()
	{
		Date res = null;

		res =  date_.getTime();

		return res;
	}

	public java.sql.Date getSQLDate()
	{
		java.sql.Date res = null;

		res =  new java.sql.Date( getUtilDate().getTime() );

		return res;
	}
	
	/**
	 * Returns the internal calendar itself, not a copy, so any change made through it alters this
	 * GcwsDate.
	 */
	public GregorianCalendar getGregorianCalendar()
	{
		return date_;
	}

	public int getYear()
	{
		return date_.get( GregorianCalendar.YEAR );
	}

	public int getMonth()
	{
		return date_.get( GregorianCalendar.MONTH ) + 1;
	}

	public int getDay()
	{
		return date_.get( GregorianCalendar.DAY_OF_MONTH );
	}

	public int getHour()
	{
		return date_.get( GregorianCalendar.HOUR_OF_DAY );
	}

	// Format: dd-MM-yyyy HHh
	public String toString()
	{
		String str = null;
		String year = null;
		String month = null;
		String day = null;
		String hour = null;

		// Get actual state of the date_ object.
		int y = date_.get( GregorianCalendar.YEAR );
		int m = date_.get( GregorianCalendar.MONTH ) + 1;
		int d = date_.get( GregorianCalendar.DAY_OF_MONTH );
		int h = date_.get( GregorianCalendar.HOUR_OF_DAY );

		// Month, day and hour are padded to two digits and the year is not, so day 5, month 3 and
		// hour 9 print as "05-03-", then the year, then " 09h".
		year = (new Integer(y)).toString();
		if ( m < 10 )
			month = "0" + m;
		else
			month = (new Integer(m)).toString();
		if ( d < 10 )
			day = "0" + d;
		else
			day = (new Integer(d)).toString();
		if ( h < 10 )
			hour = "0" + h;
		else
			hour = (new Integer(h)).toString();

		str = day + "-" + month + "-" + year + " " + hour + "h";

		return str;
	}

}
