package com.fenvavio.results.core;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * PhtDate.formatDate(long), as the results screen shows official times and gaps, and PhtDate's
 * other rules.
 */
public class PhtDateTest {

    @Test
    public void formatGrowsWithTheTime() {
        assertEquals("00.999", PhtDate.formatDate(999L));
        assertEquals("01:01.500", PhtDate.formatDate(61500L));
        assertEquals("1:02:03.400", PhtDate.formatDate(3723400L));
    }

    @Test
    public void zeroAndNegativeTimesAreBlank() {
        assertEquals("", PhtDate.formatDate(0L));
        assertEquals("", PhtDate.formatDate(-61500L));
    }

    private static Date day(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    @Test
    public void ageCountsTheBirthdaysPassed() {
        assertEquals(26, PhtDate.getAge(day(2000, 6, 1), day(2026, 12, 17)));
        assertEquals(25, PhtDate.getAge(day(2000, 12, 18), day(2026, 12, 17)));
    }

    @Test
    public void eventTimesTurnTo24Hours() {
        assertEquals("19:30:00", PhtDate.parseEventTime("7:30 p.m.", true));
        assertEquals("12:30:00", PhtDate.parseEventTime("12:30 pm", true));
        assertEquals("0:30:00", PhtDate.parseEventTime("12:30 am", true));
        assertEquals("7:30:00", PhtDate.parseEventTime("7:30 a.m.", true));
    }
}
