package com.fenvavio.results.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * PhtDate.formatDate(long), as the results screen shows official times and gaps.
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
}
