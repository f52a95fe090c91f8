/*
 * Android helpers for checking installed packages and connectivity, opening URLs, and loading ads.
 * Mobile Ads SDK interstitials and banners are requested directly. Self-promotion ads come from a
 * remote JSON feed fetched with Ion: its "apps" array is parsed into the shared ADS list, and
 * showAds then fills four image views in the activity layout and wires their clicks to gotoUrl.
 * The banner and self-ad methods look views up in the activity, so its content view must already
 * hold those ids.
 */
package com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.R;
import com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.models.Advertizement;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Utils {

	/**
	 * Shared list written by the loadSelfBannerAd callback and read by showAds and by the click
	 * listeners, which index it again at click time, not when they are attached.
	 */
	public static List<Advertizement> ADS;

	/**
	 * Returns false only when PackageManager throws NameNotFoundException for the name; any
	 * successful lookup counts as installed.
	 */
	public static boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a fresh interstitial on each call and shows it as soon as it finishes loading, with
	 * no separate show step for the caller.
	 */
	public static void loadInterstitialAd(final Activity activity) {

		AdRequest adRequest = new AdRequest.Builder().build();

		final InterstitialAd interstitial = new InterstitialAd(activity);
		// The ad unit id is read from string resources, so it can change without touching code.
		interstitial.setAdUnitId(activity.getResources().getString(R.string.interstitial_ad_unit_id));
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Guards show() so it only runs on an ad that reports itself loaded.
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}
		});
		interstitial.loadAd(adRequest);
	}

	public static void loadBannerAd(final Activity activity) {
		// Needs an AdView with id adView in the current layout; otherwise the lookup yields null
		// and loadAd fails.
		AdView adView = activity.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	public static void loadSelfBannerAd(final Activity activity) {
		// noCache forces a fresh download on each call, and the request gives up after 10000 ms
		// (10 seconds).
		Ion.with(activity).load("http://ads.example/apps/ads/wallpapers/data.json").noCache().setTimeout(10000).asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {

						try {
							Gson gson = new Gson();

							Type type = new TypeToken<List<Advertizement>>() {
							}.getType();
							// If the fetch fails, result is null and the exception is swallowed
							// below, leaving ADS as it was. An "apps" field holding an array of
							// objects with image and link fields maps onto Advertizement.
							ADS = gson.fromJson(result.getAsJsonArray("apps"), type);

							// Runs only after ADS is assigned, so showAds sees the newly parsed
							// list.
							showAds(activity);

						} catch (Exception ex) {
							// missing or malformed ad data: show no self ads
						}
					}
				});
	}

	public static void gotoUrl(Activity activity, String url) {
		try {
			// Clearing the component and selector lets the system resolve the intent by action and
			// the BROWSABLE category alone.
			Intent goToURL = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			goToURL.addCategory(Intent.CATEGORY_BROWSABLE);
			goToURL.setComponent(null);
			goToURL.setSelector(null);
			// NEW_TASK opens the target in its own task, separate from this activity's.
			goToURL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(goToURL);
		} catch (ActivityNotFoundException e) {
			// Reached when no installed app can handle the URL.
			Toast.makeText(activity, "Cannot open url.", Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which also counts as
		// unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static void showAds(final Activity activity) {
		// Fewer than four ads, or a list that never loaded, leaves the ad row untouched. With six
		// ads, for example, the shuffle picks which four land at indices 0–3, and the other two
		// are not shown.
		if (ADS != null && ADS.size() >= 4) {
			Collections.shuffle(ADS, new Random(System.nanoTime()));

			LinearLayout ll = activity.findViewById(R.id.ad_view);

			ImageView ad1 = ll.findViewById(R.id.ad1);
			ImageView ad2 = ll.findViewById(R.id.ad2);
			ImageView ad3 = ll.findViewById(R.id.ad3);
			ImageView ad4 = ll.findViewById(R.id.ad4);

			// Each slot pulses opacity from 1 to 0.6 over 400 ms, repeating forever. The start
			// offsets of 0, 100, 200 and 300 ms stagger the four slots.
			final AlphaAnimation animation1 = new AlphaAnimation(1, 0.6f);
			animation1.setInterpolator(new AccelerateInterpolator());
			animation1.setStartOffset(0);
			animation1.setDuration(400);
			animation1.setRepeatCount(Animation.INFINITE);

			final AlphaAnimation animation2 = new AlphaAnimation(1, 0.6f);
			animation2.setInterpolator(new AccelerateInterpolator());
			animation2.setStartOffset(100);
			animation2.setDuration(400);
			animation2.setRepeatCount(Animation.INFINITE);
			// Slots 2 to 4 start pulsing immediately, while slot 1 starts only in its image-load
			// callback below.
			ad2.startAnimation(animation2);

			final AlphaAnimation animation3 = new AlphaAnimation(1, 0.6f);
			animation3.setInterpolator(new AccelerateInterpolator());
			animation3.setStartOffset(200);
			animation3.setDuration(400);
			animation3.setRepeatCount(Animation.INFINITE);
			ad3.startAnimation(animation3);

			final AlphaAnimation animation4 = new AlphaAnimation(1, 0.6f);
			animation4.setInterpolator(new AccelerateInterpolator());
			animation4.setStartOffset(300);
			animation4.setDuration(400);
			animation4.setRepeatCount(Animation.INFINITE);
			ad4.startAnimation(animation4);

			// The callback starts the slot's pulse once the image request completes with a
			// non-null view.
			Ion.with(ad1).load(ADS.get(0).image).setCallback(new FutureCallback<ImageView>() {
				@Override
				public void onCompleted(Exception e, ImageView result) {
					if (result != null)
						result.startAnimation(animation1);
				}
			});

			Ion.with(ad2).load(ADS.get(1).image).setCallback(new FutureCallback<ImageView>() {
				@Override
				public void onCompleted(Exception e, ImageView result) {
					if (result != null)
						result.startAnimation(animation2);
				}
			});

			Ion.with(ad3).load(ADS.get(2).image).setCallback(new FutureCallback<ImageView>() {
				@Override
				public void onCompleted(Exception e, ImageView result) {
					if (result != null)
						result.startAnimation(animation3);
				}
			});

			Ion.with(ad4).load(ADS.get(3).image).setCallback(new FutureCallback<ImageView>() {
				@Override
				public void onCompleted(Exception e, ImageView result) {
					if (result != null)
						result.startAnimation(animation4);
				}
			});

			ad1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The link is read from ADS at click time, so reshuffling or reloading ADS
					// later changes which URL this slot opens.
					Utils.gotoUrl(activity, ADS.get(0).link);
				}
			});

			ad2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.gotoUrl(activity, ADS.get(1).link);
				}
			});

			ad3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.gotoUrl(activity, ADS.get(2).link);
				}
			});

			ad4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.gotoUrl(activity, ADS.get(3).link);
				}
			});
		}
	}

}
