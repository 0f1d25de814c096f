/*
 * Checks the Utils helpers: parsing and formatting dates with patterns the caller passes,
 * validating email addresses, and wording the gap between two times. The date test turns one value
 * through a storage pattern and back, so parse and format must agree for the same pattern. An
 * unreadable string must raise ParseException rather than return a value.
 */
package com.obverix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.Date;

import org.junit.Test;

public class UtilsTest {

	/**
	 * One minute in milliseconds, the unit the time-difference helper takes.
	 */
	private static final long MINUTE = 60 * 1000L;

	@Test
	public void datesParseAndFormatWithTheCallersPatterns() throws ParseException {
		Date date = Utils.parseDate("1990-03-05", "yyyy-MM-dd");
		assertEquals("05 Mar, 1990", Utils.formatedDate(date, "dd MMM, yyyy"));
		assertEquals("05 March 1990", Utils.formatedDate(date, "dd MMMM yyyy"));
		assertEquals("05-03-1990",
				Utils.formatedDate(Utils.parseDate("05 Mar, 1990", "dd MMM, yyyy"), "dd-MM-yyyy"));

		// The date and time are joined with no separator, and the pattern has none between yyyy
		// and HH, so 18:30 comes back only if the year is read as exactly four digits.
		Date event = Utils.parseDate("17 Dec, 2026" + "18:30", "dd MMM, yyyyHH:mm");
		String stored = Utils.formatedDate(event, "dd-MM-yyyy HH:mm:ss");
		assertEquals("17-12-2026 18:30:00", stored);
		// Parsing the stored text must give an equal Date, so the seconds field loses nothing on
		// the way through.
		assertEquals(event, Utils.parseDate(stored, "dd-MM-yyyy HH:mm:ss"));
		assertEquals("17 Dec, 2026, 18:30", Utils.formatedDate(
				Utils.parseDate("2026-12-17 18:30:00", "yyyy-MM-dd HH:mm:ss"), "dd MMM, yyyy, HH:mm"));
	}

	@Test(expected = ParseException.class)
	public void badDateThrowsParseException() throws ParseException {
		Utils.parseDate("not a date", "yyyy-MM-dd HH:mm:ss");
	}

	@Test
	public void emailValidation() {
		assertTrue(Utils.emailValidator("alum@college.example"));
		assertTrue(Utils.emailValidator("first.last+1@mail.example.org"));
		// Each rejected address has a single fault: a domain with no dot, no @, a space, or
		// nothing at all.
		assertFalse(Utils.emailValidator("alum@college"));
		assertFalse(Utils.emailValidator("alum.college.example"));
		assertFalse(Utils.emailValidator("al um@college.example"));
		assertFalse(Utils.emailValidator(""));
	}

	@Test
	public void timeDifferenceText() {
		long start = 1000000000000L;
		// Three days plus five minutes gives "3 days", so only the largest whole unit is named.
		assertEquals("3 days", Utils.getTimeDifferenceStrindBwTimes(start, start + 3 * 24 * 60 * MINUTE + 5 * MINUTE));
		assertEquals("1 hour", Utils.getTimeDifferenceStrindBwTimes(start, start + 61 * MINUTE));
		assertEquals("2 hours", Utils.getTimeDifferenceStrindBwTimes(start, start + 120 * MINUTE));
		// Five minutes thirty seconds gives "5 minutes", so the part below the unit is cut off,
		// not rounded.
		assertEquals("5 minutes", Utils.getTimeDifferenceStrindBwTimes(start, start + 5 * MINUTE + 30000));
		// Exactly one unit takes the singular, as "1 hour" does above.
		assertEquals("1 minute", Utils.getTimeDifferenceStrindBwTimes(start, start + MINUTE));
	}
}
