// Stand-in for Google Analytics, which no registry here serves: it keeps trackers and logs what it is told.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

  private static GoogleAnalytics instance;

  public static synchronized GoogleAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new GoogleAnalytics();
    }
    return instance;
  }

  /**
   * configResId is ignored; the real one reads that XML configuration.
   */
  public Tracker newTracker(int configResId) {
    return new Tracker();
  }

  public void reportActivityStart(Activity activity) {
    Log.i("GoogleAnalytics", "activity start: " + activity.getLocalClassName());
  }

  public void reportActivityStop(Activity activity) {
    Log.i("GoogleAnalytics", "activity stop: " + activity.getLocalClassName());
  }
}
