/*
 * Static helpers shared across the app: they load a properties file, test and pad strings, format
 * dates and elapsed times, escape text for HTML and build HTML option lists, parse numbers and
 * booleans from strings with fallback values, and hash a string to hex. Each method is stateless
 * and builds its own formatter or buffer per call, so calls need no order and share no state
 * beyond the month-name constants. Parse failures are logged under the "results" tag and turned
 * into defaults instead of thrown.
 */
package com.fenvavio.results.core;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

public class Utility {
	public static final String JANUARY = "January";
	public static final String FEBRUARY = "February";
	public static final String MARCH = "March";
	public static final String APRIL = "April";
	public static final String MAY = "May";
	public static final String JUNE = "June";
	public static final String JULY = "July";
	public static final String AUGUST = "August";
	public static final String SEPTEMBER = "September";
	public static final String OCTOBER = "October";
	public static final String NOVEMBER = "November";
	public static final String DECEMBER = "December";

	/**
	 * A dir of "." makes fName resolve as given against the working directory; otherwise it is
	 * resolved inside dir. The stream is closed by try-with-resources even when load fails, and
	 * I/O errors reach the caller.
	 */
	public static Properties loadConfig(String dir, String fName) throws FileNotFoundException, IOException {
		File f;
		if (dir.equals("."))
			f = new File(fName);
		else
			f = new File(dir, fName);

		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(f)) {
			prop.load(in);
		}

		return prop;
	}

	public static boolean isEmpty(String s) {
		return (s == null || s.trim().length() == 0);
	}

	/**
	 * Null or all-blank input yields "" rather than null, so callers can chain string calls on the
	 * result.
	 */
	public static String trim(String s) {
		return isEmpty(s) ? "" : s.trim();
	}

	/**
	 * Fills with spaces up to length, before s when pre is set and after it otherwise: pad("ab",
	 * 5, true) gives "   ab". A null s counts as empty, and a string already at or past length is
	 * returned unchanged, never cut.
	 */
	public static String pad(String s, int length, boolean pre) {
		StringBuffer buffer = new StringBuffer(length);
		int buf = 0;
		if (s != null) {
			buf = s.length();
			buffer.insert(0, s);
		}
		for (int i = 0; i < length - buf; i++)
			if (pre)
				buffer.insert(0, " ");
			else
				buffer.append(" ");

		return buffer.toString();
	}

	/**
	 * The trace includes the chained causes that printStackTrace writes.
	 */
	public static String getStackTrace(Throwable throwable) {
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);

		throwable.printStackTrace(pw);

		return sw.getBuffer().toString();
	}

	public static String getDateTimeString(java.util.Date dat) {
		return getDateTimeString(dat, false);
	}

	/**
	 * A new SimpleDateFormat is made per call because instances are not thread-safe; it uses the
	 * default locale and time zone.
	 */
	public static String getDateTimeString(java.util.Date dat, boolean seconds) {
		if (dat == null) 
			return "";

		SimpleDateFormat dateTimeFormat = new SimpleDateFormat();
		if (seconds) {
			dateTimeFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
		} else {
			dateTimeFormat.applyPattern("yyyy-MM-dd HH:mm");
		}

		return dateTimeFormat.format(dat);
	}

	public static String getDateString(java.util.Date dat, String format) {
		if (dat == null) 
			return "";
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(dat);
	}
	
	public static String getTimeString(java.util.Date dat) {
		return getTimeString(dat, false);
	}

	public static String getTimeString(java.util.Date dat, boolean seconds) {
		if (dat == null) 
			return "";

		SimpleDateFormat dateTimeFormat = new SimpleDateFormat();
		if (seconds) {
			dateTimeFormat.applyPattern("HH:mm:ss");
		} else {
			dateTimeFormat.applyPattern("HH:mm");
		}

		return dateTimeFormat.format(dat);
	}

	/**
	 * The formatter runs in GMT so millis is read as a duration, not a wall-clock time. For 65123
	 * ms the default gives "01:05.123"; with isRelay alone the whole seconds are prefixed to the
	 * ".SSS" part, giving "65.123", so relay times never roll over into minutes.
	 */
	public static String millisToString(long millis, boolean withHours, boolean isRelay) {
		TimeZone timeZone = TimeZone.getTimeZone("GMT");

		java.text.SimpleDateFormat formatter = null;
		if (withHours)
			formatter = new java.text.SimpleDateFormat("HH:mm:ss.SSS");
		else if (isRelay)
			formatter = new java.text.SimpleDateFormat(".SSS");
		else
			formatter = new java.text.SimpleDateFormat("mm:ss.SSS");
		formatter.setTimeZone(timeZone);

		String result = "";
		if (isRelay)
			result = Long.toString(millis / 1000) + formatter.format(new java.util.Date(millis));
		else
			result = formatter.format(new java.util.Date(millis));
		return result;
	}

	public static String millisToString(long millis) {
		return millisToString(millis, false, false);
	}

	/**
	 * Gives a 17-digit current timestamp down to milliseconds in the default time zone.
	 */
	public static String getLongDateTimeStr() {
		return dateFormatter("yyyyMMddHHmmssSSS");
	}

	public static String dateFormatter(String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new java.util.Date());
	}

	/*
	 * Escapes HTML special characters. Runs of spaces keep only the first
	 * space; the following ones become &nbsp; when nbsp is set.
	 */
	public static String escape(String str, boolean nbsp) {
		// Null input yields "" rather than null.
		if (str != null) {
			StringBuffer buff = new StringBuffer(str.length());

			boolean wasSpace = false;
			for (int i = 0, isize = str.length(); i < isize; i++) {
				char c = str.charAt(i);

				// The first space of a run is kept and the continue skips the reset below, so the
				// next space sees wasSpace set; without nbsp the later spaces are dropped.
				if (c == ' ') {
					if (wasSpace == false) {
						buff.append(' ');
						wasSpace = true;
						continue;
					} else {
						if (nbsp) {
							buff.append("&nbsp;");
						}
					}
				} else if (c == '"') {
					buff.append("&quot;");
				} else if (c == '&') {
					buff.append("&amp;");
				} else if (c == '<') {
					buff.append("&lt;");
				} else if (c == '>') {
					buff.append("&gt;");
				} else if (c == '\n') {
					buff.append("<br/>");
				} else {
					// Characters from 0xa0 up become decimal references, so 'é' (0xe9) is written
					// as "&#233;"; lower ones pass through as-is.
					int intValue = 0xffff & c;
					if (intValue < 0xa0) {
						buff.append(c);
					} else {
						buff.append("&#");
						buff.append(intValue);
						buff.append(';');
					}
				}
				// Any non-space character ends a run, so the next space is kept as a plain space
				// again.
				wasSpace = false;
			}
			return buff.toString();
		} else {
			return "";
		}
	}

	/**
	 * Placeholders {0}, {1} take the values in order: "Lap {0} of {1}" with {"2", "5"} gives "Lap
	 * 2 of 5". MessageFormat treats single quotes as quoting, so a literal apostrophe in pattern
	 * must be doubled.
	 */
	public static String formatString(String pattern, String[] values) {
		Object[] args = new Object[values.length];
		for (int i = 0, isize = values.length; i < isize; i++)
			args[i] = values[i];
		return java.text.MessageFormat.format(pattern, args);
	}

	/**
	 * Hashes the bytes of plainText in the platform default charset and returns the MD5 digest as
	 * 32 lowercase hex characters. Null or blank input gives "", and a failure prints the
	 * exception and returns null.
	 */
	public static String digestPassword(String plainText) {
		String encrypted = "";
		if (isEmpty(plainText)) {
			return encrypted;
		}
		try {
			java.security.MessageDigest d = java.security.MessageDigest.getInstance("MD5");
			d.update(plainText.getBytes());
			byte[] bs = d.digest();

			StringBuffer resultString = new StringBuffer(2 * bs.length);
			for (int i = 0; i < bs.length; i++) {
				// A negative byte shifted right keeps its sign bits; convertDigit masks them off,
				// so 0xAB (-85) >> 4 is -6, masked to 10, written 'a'.
				resultString.append(convertDigit(bs[i] >> 4));
				resultString.append(convertDigit(bs[i] & 0xf));
			}
			encrypted = resultString.toString();

		} catch (Exception ex) {
			System.out.println(ex);
			encrypted = null;
		}
		return encrypted;
	}

	/**
	 * Matches only the exact, case-sensitive English month names; any other text comes back
	 * unchanged.
	 */
	public static String formatMonth(String month) {
		if (month.equals(JANUARY)) {
			return "01";
		} else if (month.equals(FEBRUARY)) {
			return "02";
		} else if (month.equals(MARCH)) {
			return "03";
		} else if (month.equals(APRIL)) {
			return "04";
		} else if (month.equals(MAY)) {
			return "05";
		} else if (month.equals(JUNE)) {
			return "06";
		} else if (month.equals(JULY)) {
			return "07";
		} else if (month.equals(AUGUST)) {
			return "08";
		} else if (month.equals(SEPTEMBER)) {
			return "09";
		} else if (month.equals(OCTOBER)) {
			return "10";
		} else if (month.equals(NOVEMBER)) {
			return "11";
		} else if (month.equals(DECEMBER)) {
			return "12";
		} else {
			return month;
		}
	}

	/**
	 * Option tags are emitted without closing tags; a curr outside 1 to 12 leaves none selected.
	 */
	public static String getMonthOptions(int curr) {
		StringBuffer buffer = new StringBuffer();
		String[] month = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
				"Dec" };

		for (int i = 1; i < 13; i++) {
			if (i == curr) {
				buffer.append("<option value=" + i + " selected>" + month[i - 1]);
			} else {
				buffer.append("<option value=" + i + ">" + month[i - 1]);
			}
		}
		return buffer.toString();
	}

	public static String getDayOptions(int curr) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 1; i < 32; i++) {
			if (i == curr) {
				buffer.append("<option selected>" + i);
			} else {
				buffer.append("<option>" + i);
			}
		}
		return buffer.toString();
	}

	/**
	 * Both start and end are included in the range.
	 */
	public static String getYearOptions(int curr, int start, int end) {
		StringBuffer buffer = new StringBuffer();
		for (int i = start; i < end + 1; i++) {
			if (i == curr) {
				buffer.append("<option selected>" + i);
			} else {
				buffer.append("<option>" + i);
			}
		}
		return buffer.toString();
	}

	public static String getYearOptions(int curr) {
		return getYearOptions(curr, 2007, 2013);
	}

	/**
	 * Starts at -1 and adds one year to the birthday until it passes eventDate, so the count is
	 * the number of birthdays reached. An event exactly ten years after bDay gives 10, one day
	 * earlier gives 9, and a bDay after eventDate gives -1. Times of day count, and both calendars
	 * use the default time zone.
	 */
	public static int getAgeOn(Date bDay, Date eventDate) {
		Calendar birthday = Calendar.getInstance();
		birthday.setTime(bDay);
		Calendar now = Calendar.getInstance();
		now.setTime(eventDate);

		int count = -1;
		while (!birthday.after(now)) {
			count++;
			birthday.add(Calendar.YEAR, 1);
		}

		return count;
	}

	public static int getAgeToday(Date bDay) {
		Date todayDate = new Date();
		return getAgeOn(bDay, todayDate);
	}

	/**
	 * {1, 2, 3} becomes "1, 2, 3"; a null or empty list gives "".
	 */
	public static String convertComma(List<Integer> param) {
		String answer = "";
		if (param == null)
			return "";

		boolean isFirst = true;
		Iterator<Integer> iter = param.iterator();
		while (iter.hasNext()) {
			if (isFirst)
				isFirst = false;
			else
				answer += ", ";
			answer += iter.next();
		}
		return answer;
	}

	public static String convertCommaLong(List<Long> param) {
		String answer = "";
		if (param == null)
			return "";

		boolean isFirst = true;
		Iterator<Long> iter = param.iterator();
		while (iter.hasNext()) {
			if (isFirst)
				isFirst = false;
			else
				answer += ", ";
			answer += iter.next();
		}
		return answer;
	}

	/**
	 * The order of the output follows the set's own iteration order.
	 */
	public static String convertComma(Set<Integer> param) {
		String answer = "";
		boolean isFirst = true;
		Iterator<Integer> iter = param.iterator();
		while (iter.hasNext()) {
			if (isFirst) {
				isFirst = false;
			} else {
				answer += ", ";
			}
			answer += iter.next();
		}
		return answer;
	}

	/**
	 * Each comma-separated piece is trimmed and parsed by convertInt, so an unreadable or empty
	 * piece becomes 0: "1, x,3" gives [1, 0, 3]. String.split drops trailing empty pieces, so
	 * "1,2," gives [1, 2].
	 */
	public static List<Integer> convertListInt(String param) throws NullPointerException {
		List<Integer> result = new ArrayList<Integer>();
		if (!isEmpty(param)) {
			String[] temp = param.split(",");
			for (String num : temp) {
				result.add(convertInt(num.trim()));
			}
		}
		return result;
	}

	public static int convertInt(String param) {
		return convertInt(param, 0);
	}

	/**
	 * Parsing goes through Double and then truncates toward zero, so "3.9" gives 3 and "-2.5"
	 * gives -2. Null, blank or unparseable input returns nullValue.
	 */
	public static int convertInt(String param, int nullValue) {
		int answer = nullValue;
		try {
			if (!isEmpty(param)) {
				param = param.trim();
				answer = (int) Double.parseDouble(param);
			}
		} catch (NumberFormatException e) {
			Log.d("results", e.getMessage());
		}
		return answer;
	}

	public static long convertLong(String param) {
		return convertLong(param, 0);
	}

	/**
	 * The value is not trimmed before parsing, so surrounding whitespace makes Long.parseLong fail
	 * and nullValue is returned.
	 */
	public static long convertLong(String param, long nullValue) {
		long answer = nullValue;
		if (!isEmpty(param)) {
			try {
				answer = Long.parseLong(param);
			} catch (NumberFormatException e) {
				Log.d("results", e.getMessage());
			}
		}
		return answer;
	}

	public static double convertDouble(String param) {
		double answer = 0.0;
		if (!isEmpty(param)) {
			try {
				answer = Double.parseDouble(param);
			} catch (NumberFormatException e) {
				Log.d("results", e.getMessage());
			}
		}
		return answer;
	}

	/*
	 * Convert a String to Proper Case
	 */
	public static String properCase(String s) {
		// The flag is set once a word's first letter is raised and cleared only by whitespace, so
		// "o'neil smith" becomes "O'neil Smith" and "12abc" becomes "12Abc".
		char a[] = s.trim().toLowerCase().toCharArray();
		boolean preIsSpace = false;

		final int size = a.length;
		for (int i = 0; i < size; i++) {
			if (preIsSpace == false && Character.isLetter(a[i])) {
				a[i] = Character.toUpperCase(a[i]);
				preIsSpace = true;
			} else if (Character.isWhitespace(a[i])) {
				preIsSpace = false;
			}
		}
		return String.valueOf(a);
	}

	/**
	 * Only "true" or "yes" in any case, with surrounding whitespace ignored, count as true.
	 */
	public static boolean convertBoolean(String param) {
		return (!isEmpty(param) && (param.trim().equalsIgnoreCase("true") || param.trim().equalsIgnoreCase("yes")));
	}

	public static String capitalizeLine(String param) {
		StringBuilder builder = new StringBuilder();
		if (isEmpty(param)) {
			return builder.toString();
		}
		// Splitting on each single whitespace character makes runs of spaces yield empty pieces,
		// and every piece gets a trailing space: "hello WORLD" becomes "Hello World ".
		String[] a = param.split("\\s");
		for (String s : a) {
			builder.append(capitalize(s));
			builder.append(" ");
		}
		return builder.toString();
	}

	protected static String capitalize(String s) {
		if (s.length() == 0)
			return s;
		return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}

	/**
	 * Copies the arguments into a new list in order, keeping nulls.
	 */
	public static List<Integer> addInteger(Integer... temp) {
		List<Integer> result = new ArrayList<Integer>();
		for (Integer i : temp) {
			result.add(i);
		}
		return result;
	}

	private static char convertDigit(int value) {
		// Only the low four bits are used, so sign-extended input still maps to one of 0-9 or a-f.
		value &= 0x0f;
		if (value >= 10)
			return ((char) (value - 10 + 'a'));
		else
			return ((char) (value + '0'));
	}

	/*
	 * This method take in an integer and return an A-Z alphabet character.
	 */
	public static String eventSuffixConvertToLetter(int i) {
		// Values 2 and 4 to 27 map to letters padded with a space on each side; any value not
		// listed gives " A ".
		if (i == 2) {
			return " B ";
		} else if (i == 4) {
			return " C ";
		} else if (i == 5) {
			return " D ";
		} else if (i == 6) {
			return " E ";
		} else if (i == 7) {
			return " F ";
		} else if (i == 8) {
			return " G ";
		} else if (i == 9) {
			return " H ";
		} else if (i == 10) {
			return " I ";
		} else if (i == 11) {
			return " J ";
		} else if (i == 12) {
			return " K ";
		} else if (i == 13) {
			return " L ";
		} else if (i == 14) {
			return " M ";
		} else if (i == 15) {
			return " N ";
		} else if (i == 16) {
			return " O ";
		} else if (i == 17) {
			return " P ";
		} else if (i == 18) {
			return " Q ";
		} else if (i == 19) {
			return " R ";
		} else if (i == 20) {
			return " S ";
		} else if (i == 21) {
			return " T ";
		} else if (i == 22) {
			return " U ";
		} else if (i == 23) {
			return " V ";
		} else if (i == 24) {
			return " W ";
		} else if (i == 25) {
			return " X ";
		} else if (i == 26) {
			return " Y ";
		} else if (i == 27) {
			return " Z ";
		} else {
			return " A ";
		}
	}
}
