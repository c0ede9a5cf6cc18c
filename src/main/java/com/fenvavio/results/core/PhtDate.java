package com.fenvavio.results.core;

import android.util.Log;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Class to consolidate all the date functions
 */
public class PhtDate {
	
	public static final String DEFAULT_DATE_FORMAT = "DD 'days' HH 'hours' mm 'minutes and ' ss.SSS 'seconds'";
	public static final String MAX_HOURS_DATE_FORMAT = "H:mm:ss.SSS";
	public static final String MAX_MINUTES_DATE_FORMAT = "mm:ss.SSS";
	public static final String MAX_SECONDS_DATE_FORMAT = "ss.SSS";
	public static final String DEFAULT_TIME_FORMAT = "HH:mm";
	public static final Time DEFAULT_TIME = new Time(0l);
	public static final String TIME_FORMAT = "ss.S";

	public static final String MINUTES_FORMAT = "mm";
	public static final String DAY_ONLY_FORMAT = "EEEE";
	public static final String FULL_DAY_FORMAT = "EEEE MMMM dd, yyyy";
	public static final String LAST_DATE = "MMMM dd, yyyy";
	public static final String INTERNATIONAL_FORMAT_CORRECT = "EEEE dd-MMM-yyyy";
	public static final String INTERNATIONAL_FORMAT_CORRECT_NODAY = "dd-MM-yyyy";
	public static final String INTERNATIONAL_FORMAT = "MMM-dd-yyyy";
	public static final String FILEMAKER_FORMAT = "MM/dd/yyyy";
	public static final String TIME_OF_DAY_FORMAT = "HH:mm";
	public static final String FULL_GMT_FORMAT = "E, dd MMM yyyy HH:mm:ss zzz";
	public static final String INTERNATIONAL_WITH_TIME_FORMAT = "MMM-dd-yyyy HH:mm";
	public static final String ACCESS_FORMAT = "MM/dd/yy";
	public static final String SQL_FORMAT = "yyyy-MM-dd";
	public static final String ABBREV_FULL_DATE = "MM.dd.yyyy";
	public static final String ABBREV_FIRST_DATE = "MMMM dd";
	public static final String ABBREV_DATE = "MM.dd";
	public static final String BIRTH_YEAR_FORMAT = "yyyy";
	public static final Date TEST_DATE = new Date(1000l);
	public static final Date TEST_ALT_DATE = new Date(2000l);
	
	/**
	 * 24 * 60 * 60 * 1000 milliseconds.
	 */
	public static final int END_OF_DAY = 86400000;

	/**
	 * Format a date in the given format with GMT as the timezone
	 * @param date
	 * @return
	 */
	public static synchronized String format(Date date, String format) {
		return format(date, format, true);
	}
	
	/**
	 * Format a date in the given format, optionally with GMT as the timezone
	 * @param date
	 * @param format
	 * @param isGmt
	 * @return
	 */
	public static synchronized String format(Date date, String format, boolean isGmt) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe. GMT keeps
		// durations stored as milliseconds free of the zone offset.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		if (isGmt) {
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		}
		return formatter.format(date);
	}
	
	/**
	 * Format a date in the given format with GMT as the timezone
	 * @param date
	 * @return
	 */
	public static synchronized String format(long date, String format) {
		return format(date, format, true);
	}
	
	/**
	 * Format a date in the given format, optionally with GMT as the timezone
	 * @param date
	 * @param format
	 * @return
	 */
	public static synchronized String format(long date, String format, boolean isGmt) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		if (isGmt) {
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		}
		return formatter.format(date);
	}
	
	/**
	 * Parse a date in the specified format
	 * @param str
	 * @param format
	 * @return
	 * @throws ParseException
	 */
	public static synchronized Date parse(String str, String format) throws ParseException {
		// Parses in the local zone by default, while format defaults to GMT.
		return parse(str, format, false);
	}
	
	/**
	 * Parse a date in the specified format
	 * @param str
	 * @param format
	 * @return
	 * @throws ParseException
	 */
	public static synchronized Date parse(String str, String format, boolean isGmt) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		if (isGmt) {
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		}
		return formatter.parse(str);
	}
	
	
	public static String formatDate(long timeInMillis, boolean showHours) {
		return formatDate(new Date(timeInMillis), showHours);
	}
	
	public static String formatDate(long timeInMillis) {
		return formatDate(new Date(timeInMillis));
	}
	
	public static String formatDate(Date date, boolean showHours) {
		
		long dateNum = date.getTime();
		long absDate = Math.abs(dateNum);
		String format;
		
		// The pattern grows with the magnitude: an hour or more shows H:mm:ss.SSS, a minute or
		// more mm:ss.SSS, anything else ss.SSS.
		if (absDate >= 3600000L){
			format = MAX_HOURS_DATE_FORMAT;
		} else if (absDate >= 60000L) {
			format = MAX_MINUTES_DATE_FORMAT;
		} else if (absDate > 0) {
			format = MAX_SECONDS_DATE_FORMAT;
		} else if ((absDate == 0L) && showHours)  {
			return "0";
		} else {
			return "";
		}
		
		// Negative values are shown only when showHours is set, as "-" plus the absolute value,
		// e.g. -61500 gives "-01:01.500".
		if((dateNum < 0L) && (showHours)) {
			return "-"+formatDate(new Date(absDate), true);
		} else if ((dateNum < 0L) && !showHours) {
			return "";
		} else {
			return format(date, format);
		}
		
	}
	
	public static String formatDate(Date date) {
		return formatDate(date, false);
	}
	
	
	public static Date parseDateNoErrors(String date) {
		
		try {
			return parseDate(date);
		} catch (Exception e) {
			return new Date(0l);
		}
		
	}
	
	/**
	 * Parse a date
	 * @param date
	 * @return
	 * @throws RuntimeException if no pattern matches
	 */
	public static Date parseDate(String date) {
		
		// Null, blank or "0" count as a zero duration rather than an error.
		if (date == null || date.trim().equals("0") || date.trim().equals("")) {
			return new Date(0);
		}
		date = date.trim();
		int len = date.length();
		// fractionLength counts the dot plus the digits after it, so the fraction is forced to
		// exactly three digits for the SSS patterns: "12.5" becomes "12.500", "12." becomes
		// "12.000", "12.34567" is cut to "12.345". No dot, or a dot at index 0, leaves the string
		// as is.
		int fractionLength = len - date.lastIndexOf('.');
		if (date.lastIndexOf('.') > 0 && fractionLength != 4) {
			switch (fractionLength) {
				case 1 :
					date = date+"000";
					break;
				case 2 :
					date = date+"00";
					break;
				case 3 :
					date = date+"0";
					break;
				default :
					date = date.substring(0, date.lastIndexOf('.')+4);
				
			}
		}
		// Patterns are tried in order and the first that parses wins. They are parsed in GMT so
		// the result is a duration in milliseconds from the epoch, e.g. "1:02:03.400" gives
		// 3723400.
		String[] testPatterns = {"HH:mm:ss'Z'","H.mm.ss.SSS","H:mm:ss.SSS","mm.ss.SSS", "mm:ss.SSS", "ss.SSS"};
		for(int i = 0; i < testPatterns.length; i++) {
			try {
				Date parsedDate = parse(date, testPatterns[i], true);
				Log.i("results", "Parsed using format: " + testPatterns[i]);
				return parsedDate;
			} catch (ParseException e) {
				
			}
		}
		
		// Reached only when every pattern failed.
		throw new RuntimeException("Date could not be parsed");
		
	}
	
	
	public static String formatEventTime(long timeInMillis) {
		// Zero or negative times give "". Formatted in the local zone.
		return timeInMillis > 0 ? format(timeInMillis, TIME_OF_DAY_FORMAT, false) : "";
	}
	
	public static java.sql.Date convertSQLDate(Date date) throws IllegalArgumentException {
		
		if (date != null) {
			// The day is taken in GMT, so near midnight it can differ from the local calendar day.
			// valueOf throws IllegalArgumentException if the text is not yyyy-MM-dd.
			return java.sql.Date.valueOf(PhtDate.format(date, SQL_FORMAT));
		} else {
			return null;
		}
		
	}
	
	public synchronized static java.sql.Date convertSQLDate(String year, String month, String day) {
		
		// Any empty or non-positive part gives null instead of a date.
		if (Utility.isEmpty(year) || Utility.convertInt(year) <= 0
			|| Utility.isEmpty(month) || Utility.convertInt(month) <= 0
			|| Utility.isEmpty(day) || Utility.convertInt(day) <= 0) {
			return null;
		}
		
		SimpleDateFormat df = new SimpleDateFormat(SQL_FORMAT);
		
		// build a real date from the parts, Calendar months are zero based
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The Calendar is lenient, so out-of-range parts roll over, e.g. year 2020, month 13, day
		// 1 gives 2021-01-01.
		calendar.set(Utility.convertInt(year), Utility.convertInt(month) - 1, Utility.convertInt(day));
		
		return java.sql.Date.valueOf(df.format(calendar.getTime()));
		
	}
	
	public static java.sql.Date getNow() {
		java.sql.Date now = PhtDate.convertSQLDate(new Date());
		return now;
	}
	
	public static long getNowLong() {
		return new Date().getTime();
	}
	
	/**
	 * Note: This is really just adding minutes to a TIME type
	 * 
	 * @param date
	 * @param amount
	 * @return
	 */
	public static Time addMinutes (Time date, int amount) {
		return addTime(date, amount, Calendar.MINUTE);
	}
	
	public static Time addTime(Time date, int amount, int type) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(type, amount);
		return new Time(calendar.getTimeInMillis());
	}
	/**
	 * Add one year to the given date
	 * 
	 * @param date
	 * @return
	 */
	public static Date addOneYear(Date date) {
		return dateMath(date, 1, Calendar.YEAR);
	}
	
	public static Date subtractOneYear(Date date) {
		return dateMath(date, -1, Calendar.YEAR);
	}
	
	/**
	 * Perform date math and return as date
	 * @param date
	 * @param valueToAdd
	 * @param calendarConstField
	 * @return
	 */
	public static Date dateMath(Date date, int valueToAdd, int calendarConstField) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.getTime();
		calendar.add(calendarConstField, valueToAdd);
		return calendar.getTime();
	}
	
	/**
	 * Split up a date into it's parts
	 * 
	 * @param date
	 * @return
	 */
	public static String[] displayDate(Date date) {
		
		String[] back = new String[3];
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Integer year = cal.get(Calendar.YEAR);
		// Calendar months are zero based. Parts are not zero padded, so March gives "3".
		Integer month = cal.get(Calendar.MONTH)+1;
		Integer day = cal.get(Calendar.DATE);
		
		back[0] = year.toString();
		back[1] = month.toString();
		back[2] = day.toString();
		
		return back;
	}
	
	
	public static Date addOneMonth(Date date) {
		return dateMath(date, 1, Calendar.MONTH);
	}
	
	public static Date subtractOneMonth(Date date) {
		return dateMath(date, -1, Calendar.MONTH);
	}
	
	public static Date addDays(Date date, int amount) {
		return dateMath(date, amount, Calendar.DATE);
	}
	
	/**
	 * The difference in days between two dates
	 * @param frum
	 * @param too
	 * @return
	 */
	public static int dateDurationDays(Date frum, Date too) {
		long frumMsec = frum.getTime();
		long tooMsec = too.getTime();
		long durationMsec = tooMsec - frumMsec;
		// The long division truncates toward zero before rounding, so 36 hours gives 1 and -36
		// hours gives -1.
		long durationDays = Math.round(durationMsec / END_OF_DAY);
		return (int)durationDays;
	}
	
	public static int dateDurationYears(Date frum, Date too) {
		int days = dateDurationDays(frum, too);
		// Uses 365-day years, e.g. 730 days gives 2.
		return days / 365;
	}
	
	public static Date lastDateOfYear(Date source) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(source);
		// Moves to January 1 of the next year and steps back one day, so the result is December 31
		// with the source's time of day.
		cal.add(Calendar.YEAR, 1);
		cal.set(Calendar.MONTH, 0);
		cal.set(Calendar.DATE, 1);
		Date next = cal.getTime();
		Date back = PhtDate.addDays(next, -1);

		return back;
	}
	
	
	
	
	/**
	 * Use a variety of common parsing formats to parse a variety of common date
	 * formats -- use for a quick parse without needing to know the precise format
	 * of the date, or where there are two or more possible formats, or where you
	 * cring at the code you write to figure out the date format and just want to
	 * throw it at something and have it figured for you...
	 * 
	 * Note: this WILL go back as valid inaccurate dates that could parse correctly into a
	 * date even though it might not be from the format you intend! When that is a 
	 * concern, use the method signature parseAnyDateStr(str, true)
	 * 
	 * @param str
	 * @return
	 */
	public static Date parseAnyDateStr(String str) {
		return parseAnyDateStr(str, false);
	}
	
	
	public static Date parseAnyDateStr(String str, boolean reasonableDate) {
	
		// Order matters because the first pattern that parses is kept, and "dd-MMM-yy" is tried
		// before any four-digit year.
		String[] formats = new String[] {
				"dd-MMM-yy", 
				"dd-MM-yyyy", 
				"M/d/yy",
				"MM/dd/yy",
				"M/d/yyyy",
				"yyyy-MM-dd",
				"dd-MMM-yyyy",
				"MM-yy",
				"MM-yyyy",
				"yyyy/MM/dd",
				"MMM d, yyyy"
			};

		SimpleDateFormat parser = new SimpleDateFormat();
		Date date = null;
		for(int i=0; i < formats.length; ++i) {
			parser.applyPattern(formats[i]);
			try {
				date = parser.parse(str);
				if (!reasonableDate) {
					break;
				} else if (PhtDate.dateDurationYears(date, new Date()) <= 200) {
					break;
				}
			} catch (ParseException e) {
			}
		}
		return date;
}
	
	
	
	public static String parseEventTime(String time, boolean convertTo24) throws NumberFormatException {

		String back = null;	
		
		time = time.toLowerCase();
		time = time.trim();
		
		back = parseEventTerm("pm", time, convertTo24, true);
		
		if (Utility.isEmpty(back)) {
			back = parseEventTerm("p.m.", time, convertTo24, true);
		}
		if (Utility.isEmpty(back)) {
			back = parseEventTerm("am", time, convertTo24, false);
		}
		if (Utility.isEmpty(back)) {
			back = parseEventTerm("a.m.", time, convertTo24, false);
		}
		if (Utility.isEmpty(back)) {
			// Leading zeros are dropped, e.g. "07:05" becomes "7:5:00". The text must contain a
			// colon and digits, or an exception is thrown.
			String[] split = time.split(":");
			back = Integer.parseInt(split[0]) + ":" + Integer.parseInt(convertDigits(split[1])) + ":00";
		}
		
		return back;
	}
	
	private static String parseEventTerm(String term, String time, boolean convertTo24, boolean isPm) {

		time = time.trim();

		// null when the term is not in the time
		String back = null;

		if (time.indexOf(term) > -1) {
			time = time.replaceAll(term, "");
			String[] split = time.split(":");
			int hour = Integer.parseInt(split[0]);
			// 12 o'clock counts as 0 before the twelve-hour offset, so 12:30 pm gives 12 and
			// 12:30 am gives 0.
			if (convertTo24) {
				hour = Integer.parseInt(split[0]) % 12 + (isPm ? 12 : 0);
			}
			// Minutes keep only their digits, e.g. "7:05 pm" with convertTo24 gives "19:5:00".
			back = hour + ":" + Integer.parseInt(convertDigits(split[1])) + ":00";
		}
		
		return back;
		
	}
	
	public static String convertDigits(String toConvert) {
		return toConvert.replaceAll("\\D", "");
	}
	
	/**
	 * Test to see if the date has passed or (if grace == true) if a full day has passed
	 * since it (so that something is expired after the day has ended, not the instant it started)
	 * 
	 * @param date
	 * @return
	 */
	public static boolean isExpired(Date date) {
		return isExpired(date, true);
	}
	
	
	public static boolean isExpired(Date date, boolean grace) {
		
		// getNow keeps only the day, so this compares against a midnight, not the current instant.
		Date now = PhtDate.getNow();

		// A null date counts as expired. With grace, the date stays valid until a full 86400000 ms
		// after it.
		return (date == null || !now.before((grace ? new Date(date.getTime() + (long)END_OF_DAY) : date)) );
	}
	
	public static int getAge(Date birthDate, Date today) {
		// Stays -1 when either date is null.
		int years = -1;

		if (today != null && birthDate != null) {
			Calendar now = Calendar.getInstance();
			now.setTime(today);
			
			Calendar born = Calendar.getInstance();
			born.setTime(birthDate);

			while(!born.after(now)) {
				born.add(Calendar.YEAR, 1);
				years += 1;
			}	
		}
		return years;
	}

	public static long getYearAsTime(Date date) {
		// Stays -1 for a null date, otherwise the year number in the local calendar.
		long back = -1;

		if (date != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			back = cal.get(Calendar.YEAR);
		}

		return back;
	}

	public static String getGMTCacheExpireTime(long expireMillisIncrements) {
		// The base is the day from getNow, not the current instant as in getExpireTime.
		return PhtDate.format(PhtDate.getNow().getTime()+expireMillisIncrements, PhtDate.FULL_GMT_FORMAT);
	}
	
	public static long getExpireTime(long expireMillisIncrements) {
		return (new Date().getTime() + expireMillisIncrements);
	}
	
	/**
	 * 
	 * @param dateStr
	 * @return epoch time
	 */
	public static long convertTime(String dateStr) {
	
		if (Utility.isEmpty(dateStr)) {
			return 0L;
		}
		// An unparseable string gives 0, the same as an empty one.
		Date date = parseDateNoErrors(dateStr);
		return date.getTime();
		
	}
	
	
}
