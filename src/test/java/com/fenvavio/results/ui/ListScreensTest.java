package com.fenvavio.results.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvavio.results.core.HttpTask;
import com.fenvavio.results.ncaa.R;
import com.fenvavio.results.server.ResultsServer;
import com.fenvavio.results.ui.fragment.ResultsFragment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Every list screen against the results server replacement, started on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private ResultsServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        serve(Paths.get(ResultsServer.DEFAULT_DATA)).start();
    }

    /** Points the app at a server of this data file, which answers once it is started. */
    private ResultsServer serve(Path data) throws IOException {
        if (server != null) server.stop();
        server = new ResultsServer(data, 0);
        System.setProperty(HttpTask.SERVER_PROPERTY, "http://localhost:" + server.port());
        return server;
    }

    private Path records(String... lines) throws IOException {
        return Files.write(folder.newFile().toPath(), Arrays.asList(lines));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpTask.SERVER_PROPERTY);
    }

    /** Runs the main looper, bounded, until done holds, and tells whether it does. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** Waits, bounded, until the screen's download has set the list's adapter. */
    public static ListView loaded(ListView list) throws InterruptedException {
        assertTrue("the list was never filled", waitFor(() -> list.getAdapter() != null));
        return list;
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> ListView listOf(Class<T> screen, Intent intent) throws InterruptedException {
        return loaded(start(screen, intent).findViewById(R.id.ScheduleListView));
    }

    private static ListView listOf(Class<? extends Activity> screen) throws InterruptedException {
        return listOf(screen, null);
    }

    private static String text(ListView list, int position, int viewId) {
        return text(list.getAdapter().getView(position, null, list), viewId);
    }

    private static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private static ResultsFragment resultsTab(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ResultsFragment) return (ResultsFragment) fragment;
        }
        return null;
    }

    private static Intent clickRow(Activity screen, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void resultsTabListsEventsAndOpensResults() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = loaded(resultsTab(main).getListView());
        assertEquals(3, list.getCount());
        assertEquals("1 Men's Varsity Eight Heats", text(list, 0, R.id.text1));
        assertEquals("08:00 A Official", text(list, 0, R.id.text2));

        Intent opened = clickRow(main, list, 1);
        assertEquals(ResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("597", opened.getStringExtra("raceId"));
        assertEquals(12, opened.getIntExtra("eventId", 0));
        assertEquals("Women's Varsity Four Final", opened.getStringExtra("eventName"));
    }

    @Test
    public void leavingTheHomeScreenWhileTheEventsLoadIsHarmless() throws Exception {
        // The server answers only once started, after the home screen is gone.
        ResultsServer waiting = serve(Paths.get(ResultsServer.DEFAULT_DATA));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        resultsTab(home.get());
        home.pause().stop().destroy();
        waiting.start();
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("results").stream().anyMatch(log -> log.msg.startsWith("{\"Event\""))));
    }

    @Test
    public void scheduleListsEveryEvent() throws Exception {
        ListView list = listOf(ScheduleActivity.class);
        assertEquals(3, list.getCount());
        assertEquals("3 Men's Second Varsity Eight Final", text(list, 2, R.id.text1));
        assertEquals("09:20 A Scheduled", text(list, 2, R.id.text2));
    }

    @Test
    public void organisationsAreListedOnceEach() throws Exception {
        ListView list = listOf(OrgActivity.class);
        assertEquals(4, list.getCount());
        assertEquals("Lakeside College", text(list, 0, android.R.id.text1));
        assertEquals("Granite Bay College", text(list, 3, android.R.id.text1));
    }

    @Test
    public void categoriesOpenTheirEntries() throws Exception {
        EventCatActivity screen = start(EventCatActivity.class, null);
        ListView list = loaded(screen.findViewById(R.id.ScheduleListView));
        assertEquals(3, list.getCount());
        assertEquals("Women's Varsity Four", text(list, 1, android.R.id.text1));

        Intent opened = clickRow(screen, list, 1);
        assertEquals(EntryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("eventCatId", 0));
        assertEquals("Women's Varsity Four", opened.getStringExtra("eventCatName"));
    }

    @Test
    public void entriesOfACategoryAreListedUnderItsName() throws Exception {
        Intent intent = new Intent().putExtra("eventCatId", 2).putExtra("eventCatName", "Women's Varsity Four");
        EntryActivity screen = start(EntryActivity.class, intent);
        ListView list = loaded(screen.findViewById(R.id.ScheduleListView));
        assertEquals("Women's Varsity Four", screen.getTitle().toString());
        assertEquals(3, list.getCount());
        assertEquals("Northfield University", text(list, 0, android.R.id.text1));
    }

    @Test
    public void resultsAreRankedAndOpenTheLineup() throws Exception {
        ResultActivity screen = start(ResultActivity.class, new Intent().putExtra("eventId", 11)
                .putExtra("eventName", "Men's Varsity Eight Heats"));
        ListView list = loaded(screen.findViewById(R.id.ScheduleListView));
        assertEquals(5, list.getCount());
        View winner = list.getAdapter().getView(0, null, list);
        assertEquals("1 Lakeside College A", text(winner, R.id.text1));
        assertEquals("05:52.480", text(winner, R.id.time));
        assertEquals(" Lane: 2", text(winner, R.id.lineup));
        // The winner is no time and no percent behind itself.
        assertEquals("", text(winner, R.id.timeFromWinner));
        assertEquals(" ", text(winner, R.id.percent));
        assertEquals("02.640", text(list, 1, R.id.timeFromWinner));
        assertEquals("0.75%", text(list, 1, R.id.percent));
        // A crew without a time has rank 0, shown blank.
        assertEquals(" Riverton State A", text(list, 2, R.id.text1));
        assertEquals("", text(list, 2, R.id.time));
        // A recycled row shows its own lane only.
        assertEquals(" Lane: 3", text(list.getAdapter().getView(4, winner, list), R.id.lineup));

        Intent opened = clickRow(screen, list, 0);
        assertEquals(ResultLineupActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, opened.getIntExtra("entryId", 0));
        assertEquals("Lakeside College A", opened.getStringExtra("entryName"));
    }

    @Test
    public void resultsNotInYetShowNotAvailableAndCannotBeTapped() throws Exception {
        ListView list = listOf(ResultActivity.class, new Intent().putExtra("eventId", 13));
        assertEquals(1, list.getCount());
        assertEquals("Not Available Yet", text(list, 0, R.id.text1));
        assertEquals("", text(list, 0, R.id.lineup));
        assertNull(list.getOnItemClickListener());
    }

    @Test
    public void aNotAvailableRowBesideRankedOnesOpensNothing() throws Exception {
        serve(records("race|597|Heats", "lane|1|1|1|1|1|352480", "lane|2|1|2|2|1|")).start();
        ResultActivity screen = start(ResultActivity.class, new Intent().putExtra("eventId", 1));
        ListView list = loaded(screen.findViewById(R.id.ScheduleListView));
        assertEquals("Not Available Yet", text(list, 1, R.id.text1));
        assertNull(clickRow(screen, list, 1));
    }

    @Test
    public void lineupListsTheCrewWithoutOrdersFrom100() throws Exception {
        Intent intent = new Intent().putExtra("entryId", 101).putExtra("entryName", "Lakeside College A");
        ResultLineupActivity screen = start(ResultLineupActivity.class, intent);
        ListView list = loaded(screen.findViewById(R.id.ScheduleListView));
        assertEquals("Lakeside College A", screen.getTitle().toString());
        // Nine seats; the coach, order 100, is left out.
        assertEquals(9, list.getCount());
        assertEquals("Owen Hart", text(list, 0, R.id.text1));
        assertEquals("Bow", text(list, 0, R.id.text2));
        assertEquals("Coxswain", text(list, 8, R.id.text2));
    }

    @Test
    public void resultScheduleShowsEachEventNameOnBothLines() throws Exception {
        ListView list = listOf(ResultScheduleActivity.class);
        assertEquals(3, list.getCount());
        assertEquals("Women's Varsity Four Final", text(list, 1, R.id.text1));
        assertEquals("Women's Varsity Four Final", text(list, 1, R.id.text2));
    }

    @Test
    public void listsOfARegattaWithNothingInItStayEmpty() throws Exception {
        // The server leaves out the key of an empty list.
        serve(records("race|597|Not yet drawn")).start();
        for (Class<? extends Activity> screen : Arrays.asList(ScheduleActivity.class, ResultScheduleActivity.class,
                OrgActivity.class, EventCatActivity.class, EntryActivity.class, ResultActivity.class, ResultLineupActivity.class)) {
            assertEquals(screen.getSimpleName(), 0, listOf(screen).getCount());
        }
        assertEquals(0, loaded(resultsTab(start(MainActivity.class, null)).getListView()).getCount());
    }

    @Test
    public void unreachableServerLeavesTheListEmpty() throws Exception {
        server.stop();
        ScheduleActivity screen = start(ScheduleActivity.class, null);
        ListView list = loaded(screen.findViewById(R.id.ScheduleListView));
        assertEquals(0, list.getCount());
        String error = screen.getString(R.string.connection_error);
        assertTrue(ShadowLog.getLogsForTag("results").stream().anyMatch(log -> log.msg.equals(error)));
    }
}
