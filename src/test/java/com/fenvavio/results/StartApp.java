package com.fenvavio.results;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvavio.results.core.HttpTask;
import com.fenvavio.results.ncaa.R;
import com.fenvavio.results.server.ResultsServer;
import com.fenvavio.results.ui.ListScreensTest;
import com.fenvavio.results.ui.fragment.RegattaFragment;
import com.fenvavio.results.ui.fragment.ResultsFragment;
import com.google.android.material.tabs.TabLayout;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here (not part of the test run): starts the results
 * server replacement, points HttpTask at it, launches the manifest's launcher activity and prints
 * what the home screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ResultsServer server = new ResultsServer(Paths.get(ResultsServer.DEFAULT_DATA), 0);
        server.start();
        System.setProperty(HttpTask.SERVER_PROPERTY, "http://localhost:" + server.port());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("== " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
            TabLayout tabs = home.findViewById(R.id.tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("[tab] " + tabs.getTabAt(i).getText());
            }
            for (Fragment tab : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
                if (tab instanceof RegattaFragment) {
                    ViewGroup links = (ViewGroup) tab.getView();
                    for (int i = 0; i < links.getChildCount(); i++) {
                        System.out.println("Regatta: [" + ((TextView) links.getChildAt(i)).getText() + "]");
                    }
                } else if (tab instanceof ResultsFragment) {
                    ListView rows = ListScreensTest.loaded(((ResultsFragment) tab).getListView());
                    for (int i = 0; i < rows.getCount(); i++) {
                        View row = rows.getAdapter().getView(i, null, rows);
                        System.out.println("Heat Sheet/Results: " + ((TextView) row.findViewById(R.id.text1)).getText()
                                + " | " + ((TextView) row.findViewById(R.id.text2)).getText());
                    }
                }
            }
        } finally {
            server.stop();
        }
    }
}
