package com.fenvavio.results.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilityTest {

    @Test
    public void escapeBreaksLinesAndEscapesMarkup() {
        assertEquals("a &lt;b&gt;<br/>c", Utility.escape("a <b>\nc", false));
    }
}
