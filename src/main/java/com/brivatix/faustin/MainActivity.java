/*
 * Hosts the four-page pager and an ad banner, and holds back app setup until three Firebase reads
 * are done. When online, it shows a progress dialog that cannot be cancelled and starts
 * single-value reads of the config, the current year's data and the file list. Each read that
 * finishes or fails raises listenerFinishedCount; for the file list, the raise happens in
 * onFilesDownloaded. When the count reaches listenerTargetCount, checkForTasks takes the database
 * offline, calls AppManager.init, pushes the votes collected in groupMap, fetches weather when
 * online and then reloads the start page. When offline, cached data lets setup run at once;
 * without cached data a dialog is shown that closes the activity.
 */
package com.brivatix.faustin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.brivatix.faustin.adapters.FragmentCustomPagerAdapter;
import com.brivatix.faustin.data.Config;
import com.brivatix.faustin.data.File;
import com.brivatix.faustin.data.IconCallback;
import com.brivatix.faustin.data.Vote;
import com.brivatix.faustin.data.WeatherDay;
import com.brivatix.faustin.data.YearConfig;
import com.brivatix.faustin.fragments.MapFragment;
import com.brivatix.faustin.fragments.ProgramFragment;
import com.brivatix.faustin.fragments.StartFragment;
import com.brivatix.faustin.fragments.StatsFragment;
import com.brivatix.faustin.utils.DownloadTask;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

	/** Votes per group */
	SparseArray<List<Vote>> groupMap = new SparseArray<>();

	/** Adapters */
	FragmentCustomPagerAdapter adapter;

	/** Views */
	ViewPager pager;
	TabPageIndicator indicator;
	AdView mAdView;

	/** Helpers */
	int listenerFinishedCount = 0;
	/**
	 * Number of completions checkForTasks waits for: one from the config listener, one from the
	 * data listener and one through onFilesDownloaded.
	 */
	final int listenerTargetCount = 3;
	/**
	 * Set only on the online path and null otherwise, which is why checkForTasks and onDestroy
	 * check it before dismissing.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobileAds.initialize(this, getString(R.string.ad_app_id));

		setContentView(R.layout.activity_main);

		/** Init AdMob ad */
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(getString(R.string.ad_test_id))
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.build();
		mAdView.loadAd(adRequest);

		/** Init view pager and indicator */
		pager = findViewById(R.id.pager);
		adapter = new FragmentCustomPagerAdapter(this, getSupportFragmentManager());
		// The fragments are added in the same order as the adapter's title and icon tables: start,
		// program, map, stats. init later casts item 0 to StartFragment, so StartFragment must
		// stay first.
		adapter.addFragment(new StartFragment());
		adapter.addFragment(new ProgramFragment());
		adapter.addFragment(new MapFragment());
		adapter.addFragment(new StatsFragment());
		pager.setAdapter(adapter);

		indicator = findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		if (!AppManager.getInstance().isOnline()) {
			if (AppManager.getInstance().hasCachedData()) {
				Toast.makeText(this, getString(R.string.unable_update_data), Toast.LENGTH_LONG).show();
				// No reads are started here, so the count is set straight to the target and
				// checkForTasks runs setup at once from cached data.
				listenerFinishedCount = listenerTargetCount;
				checkForTasks();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The dialog cannot be cancelled, so the only way out is OK, which finishes the
				// activity.
				builder.setCancelable(false);
				builder.setMessage(R.string.unable_retrieve_data)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		} else {
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.checking_data));
			dialog.show();
			// The count is reset before the reads start, because each completion below adds one
			// and the three reads may finish in any order.
			listenerFinishedCount = 0;
			// An earlier setup in this process took the database offline, so it goes online again.
			FirebaseDatabase.getInstance().goOnline();
			FirebaseDatabase.getInstance().getReference().child("root/config").addListenerForSingleValueEvent(configListener);
			FirebaseDatabase.getInstance().getReference().child("root/data/" + AppManager.getInstance().getYear()).addListenerForSingleValueEvent(dataListener);
			FirebaseDatabase.getInstance().getReference().child("root/files").addListenerForSingleValueEvent(filesListener);
		}
	}

	final ValueEventListener configListener = new ValueEventListener() {
		public void onDataChange(DataSnapshot snapshot) {
			Config config = snapshot.getValue(Config.class);
			AppManager.getInstance().saveConfig(config);
			listenerFinishedCount++;
			checkForTasks();
		}

		@Override
		public void onCancelled(DatabaseError databaseError) {
			// A failed read is counted too, so setup goes on from the cached data.
			listenerFinishedCount++;
			checkForTasks();
		}
	};

	final ValueEventListener dataListener = new ValueEventListener() {
		public void onDataChange(DataSnapshot snapshot) {
			// Only the config and votes children are used; any other key is ignored.
			for (DataSnapshot d : snapshot.getChildren()) {
				if (d.getKey() == null)
					continue;
				switch(d.getKey()) {
					case "config":
						YearConfig config = d.getValue(YearConfig.class);
						AppManager.getInstance().saveConfig(config);
						break;
					case "votes":
						for (DataSnapshot g : d.getChildren()) {
							if (g.getKey() == null)
								continue;
							// Group keys must be integer strings; a non-numeric key makes parseInt
							// throw NumberFormatException inside the callback.
							int group = Integer.parseInt(g.getKey());
							List<Vote> votes = new ArrayList<>();
							for (DataSnapshot v : g.getChildren())
								votes.add(v.getValue(Vote.class));
							groupMap.put(group, votes);
						}
						break;
					default:
						break;
				}
			}
			listenerFinishedCount++;
			checkForTasks();
		}

		@Override
		public void onCancelled(DatabaseError databaseError) {
			// A failed read is counted too, so setup goes on from the cached data.
			listenerFinishedCount++;
			checkForTasks();
		}
	};

	final ValueEventListener filesListener = new ValueEventListener() {
		// This listener does not add to the count itself. That happens in onFilesDownloaded, which
		// is called directly when no file needs updating or the read fails.
		public void onDataChange(DataSnapshot snapshot) {
			ArrayList<File> files = new ArrayList<>();
			for (DataSnapshot f : snapshot.getChildren()) {
				File file = f.getValue(File.class);
				// Only entries that AppManager says need an update, judged by name and updated
				// value, are queued for download; null entries are skipped.
				if (file != null && AppManager.getInstance().hasToUpdate(file.name, file.updated)) {
					files.add(file);
				}
			}
			if (files.size() > 0) {
				new DownloadTask(MainActivity.this).execute(files.toArray(new File[0]));
			} else {
				onFilesDownloaded();
			}
		}

		@Override
		public void onCancelled(DatabaseError databaseError) {
			onFilesDownloaded();
		}
	};

	private void checkForTasks() {
		// A destroyed activity's late listeners leave setup to the activity that replaced it.
		if (listenerFinishedCount == listenerTargetCount && !isDestroyed()) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// The database is taken offline once all reads have completed; onCreate calls goOnline
			// before it reads again.
			FirebaseDatabase.getInstance().goOffline();
			AppManager.getInstance().init();

			// Votes are handed over after init, with one setVotes call per group key stored in
			// groupMap.
			for (int i = 0; i < groupMap.size(); i++) {
				int group = groupMap.keyAt(i);
				List<Vote> votes = groupMap.get(group);
				AppManager.getInstance().setVotes(group, votes);
			}

			// Both weather outcomes end in init, so the start page reloads whether or not weather
			// arrives. On success the response is first written to weather.json.
			if (AppManager.getInstance().isOnline()) {
				AppManager.getInstance().getWeatherData(new IconCallback() {
					@Override
					public void onSuccess(WeatherDay[] response) {
						AppManager.getInstance().write("weather.json", response);
						init();
					}

					@Override
					public void onFailure(String error) {
						AppManager.getInstance().log("Weather error: " + error);
						init();
					}
				});
			} else {
				init();
			}
		}
	}

	/**
	 * Counts as the completion for the files step and then checks again whether setup can run.
	 */
	public void onFilesDownloaded() {
		listenerFinishedCount++;
		checkForTasks();
	}

	private void init() {
		/** Check to show maps message */
		if (AppManager.getInstance().getSharedPreference(this, R.string.map_dialog, -1) == -1) {
			AppManager.getInstance().showDialog(this, R.string.map_message);
			AppManager.getInstance().setSharedPreference(this, R.string.map_dialog, 1);
		}
		((StartFragment) adapter.getItem(0)).reload();
	}

	@Override
	public void onPause() {
		// The ad is paused before super.onPause and resumed after super.onResume, so it is active
		// only while the activity is in the foreground.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		// A dialog that is still showing is dismissed so it does not outlive the activity's
		// window.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// On the first page, back leaves only when AppManager is not busy. On any other page it
		// moves one page to the left instead.
		if (pager.getCurrentItem() == 0) {
			if (!AppManager.getInstance().getBusy())
				super.onBackPressed();
		} else
			pager.setCurrentItem(pager.getCurrentItem() - 1);
	}
}
