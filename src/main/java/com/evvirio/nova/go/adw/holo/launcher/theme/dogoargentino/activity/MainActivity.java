/*
 * Inflates the main layout, then hands the activity to Utils to load ads: the banner and
 * interstitial on every creation, and the self banner only when Utils.isNetworkAvailable returns
 * true, so an offline start queues no request for it.
 */
package com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.R;
import com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.util.Utils;

public class MainActivity extends Activity  {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            Utils.loadBannerAd(this);
            Utils.loadInterstitialAd(this);
            if (Utils.isNetworkAvailable(this)) {
                Utils.loadSelfBannerAd(this);
            }
        }

    }
