// Stand-in for Google Mobile Ads' interstitial, which no registry here serves: after loadAd it reports a load
// to its listener on the main thread; show only logs, as there is no ad content.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

  private String adUnitId;
  private AdListener listener;
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void loadAd(AdRequest request) {
    Log.i("Ads", "interstitial requested for " + adUnitId);
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // Always succeeds; the real ad can fail to load.
        loaded = true;
        if (listener != null) {
          listener.onAdLoaded();
        }
      }
    });
  }

  public void show() {
    Log.i("Ads", "interstitial shown for " + adUnitId);
  }
}
