/*
 * Home screen with two swipeable tabs, one showing a RegattaFragment and one showing a
 * ResultsFragment. The activity acts as the callback target for both fragments. Regatta link
 * clicks open the entries, organisation or schedule lists, and a results list pick opens
 * ResultActivity with the race, event id and event name. The shared analytics tracker sends a
 * screen view on each onResume. The back key is swallowed, so this screen is not closed that way.
 */
package com.fenvavio.results.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvavio.results.ncaa.R;
import com.fenvavio.results.ui.fragment.RegattaFragment;
import com.fenvavio.results.ui.fragment.ResultsFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;

/**
 * Implementing both listener interfaces is what lets the two fragments call back into this
 * activity.
 */
public class MainActivity extends AppCompatActivity implements RegattaFragment.OnRegattaListener, ResultsFragment.OnResultsListener {
	private Tracker mTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main);
	    // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Create the adapter that will return a fragment for each of the two pages.
        PagerAdapter fragmentPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        ViewPager viewPager = findViewById(R.id.container);
        // The adapter must be set before setupWithViewPager, which builds one tab per page using
        // getPageTitle.
        viewPager.setAdapter(fragmentPagerAdapter);
        // Give the TabLayout the ViewPager
        TabLayout tabLayout = findViewById(R.id.tabs);
        // GRAVITY_FILL spreads the two tabs across the full width of the bar.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);

	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything shows an options menu with no items from this
        // activity.
        return true;
    }
	
	@Override
    public void onResume() {
        super.onResume();

        // Set screen name.
        mTracker.setScreenName("Home Screen Activity");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

	@Override
	public void onRegattaClick(View view) {
		// Dispatches on the clicked view's id; an id matching none of the three links does
		// nothing.
		Log.i("results", "view id: " + view.getId());
		if (view.getId() == R.id.entriesLink) {
			Log.i("results", "Entries Link Clicked");			
            startView(EventCatActivity.class, R.id.scheduleLink);
		} else if (view.getId() == R.id.orgLink) {
			Log.i("results", "Org Link Clicked");			
            startView(OrgActivity.class, R.id.scheduleLink);
		} else if (view.getId() == R.id.scheduleLink) {
			Log.i("results", "Schedule Link Clicked");			
            startView(ScheduleActivity.class, R.id.scheduleLink);
		}
	}
	
	@Override
	public void onListClick(String raceId, int eventId, String eventName) {
		Log.i("results", "raceId: " + raceId + " eventId: " + eventId + " name: " + eventName);
		Intent intent = new Intent(MainActivity.this, ResultActivity.class);
        // These keys and types (string raceId, int eventId, string eventName) match what
        // ResultActivity reads from its intent.
        intent.putExtra("raceId", raceId);
        intent.putExtra("eventId", eventId);
        intent.putExtra("eventName", eventName);
        startActivity(intent);
	}

	/**
	 * Starts the given activity class with an empty intent, so the target receives no extras.
	 */
	public void startView(Class<?> cls, int viewId) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
			// The settings item is consumed here and is not passed on to the superclass.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Not calling super keeps the activity open when back is pressed.
		return;
	}

    /**
     * Supplies two fixed pages; getItem, getCount and getPageTitle must agree on positions 0 and
     * 1.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			switch (position) {
				// Creates a fresh fragment for the position; FragmentPagerAdapter calls this only
				// when it holds no fragment for that page yet. Positions other than 0 and 1 fall
				// through to null, but getCount keeps the pager within those two.
				case 0:
					return new RegattaFragment();
				case 1:
					return new ResultsFragment();
			}
			return null;
		}

		@Override
		public int getCount() {
			// Show 2 total pages.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// These strings become the tab labels through setupWithViewPager.
			switch (position) {
				case 0:
					return "Regatta";
				case 1:
					return "Heat Sheet/Results";
			}
			return null;
		}
	}
}
