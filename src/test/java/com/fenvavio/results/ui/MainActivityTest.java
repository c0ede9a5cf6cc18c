package com.fenvavio.results.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.fenvavio.results.ncaa.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeScreenShowsToolbarAndTwoTabsAndIgnoresBack() {
        assertEquals("Regatta Results", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Regatta", tabs.getTabAt(0).getText().toString());
        assertEquals("Heat Sheet/Results", tabs.getTabAt(1).getText().toString());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void regattaLinksOpenTheirScreens() {
        assertOpens(R.id.entriesLink, EventCatActivity.class);
        assertOpens(R.id.orgLink, OrgActivity.class);
        assertOpens(R.id.scheduleLink, ScheduleActivity.class);
    }

    private void assertOpens(int linkId, Class<?> screen) {
        assertTrue(activity.findViewById(linkId).performClick());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void screenViewsGoThroughTheApplicationTracker() {
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream()
                .anyMatch(log -> log.msg.equals("screenview: Home Screen Activity")));
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream()
                .anyMatch(log -> log.msg.equals("screenview: Regatta Fragment")));
    }
}
