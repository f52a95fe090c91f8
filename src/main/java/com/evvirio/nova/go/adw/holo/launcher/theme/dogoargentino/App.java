package com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino;

import android.app.Application;

import com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.R;
import com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.util.AdManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * This is a subclass of {@link Application} used to provide shared objects for this app, such as
 * the {@link Tracker}.
 */
public class App extends Application {

  private AdManager mAdManager;

  public static int GENERAL_TRACKER = 0;

  /**
   * Enum used to identify the tracker that needs to be used for tracking.
   *
   */
  public enum TrackerName {
    APP_TRACKER, // Tracker used only in this app.
  }

  HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

  /**
   * Synchronized so two threads cannot both miss the cache and build separate trackers for the
   * same id.
   */
  synchronized public Tracker getTracker(TrackerName trackerId) {
    if (!mTrackers.containsKey(trackerId)) {

      Tracker t = (trackerId == TrackerName.APP_TRACKER) ? GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker)
          : null;

      mTrackers.put(trackerId, t);

    }
    // Any id other than APP_TRACKER caches null, so the lookup is not repeated and callers must
    // handle a null tracker.
    return mTrackers.get(trackerId);
  }

  /**
   * Lazily creates one AdManager per process; unsynchronized, so it is only single-instance when
   * called from one thread.
   */
  public AdManager getAdManager() {
    if (mAdManager == null) {
      mAdManager = new AdManager(this);
    }
    return mAdManager;
  }
}
