// Stand-in for Google Mobile Ads' banner, which no registry here serves: it logs each request and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void loadAd(AdRequest request) {
    Log.i("Ads", "banner ad requested");
  }
}
