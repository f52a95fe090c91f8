/*
 * Shows a splash screen that, after a three-second delay, swaps a loading button for a go button
 * that opens MainActivity. On the first run, a tap first shows a cookie notice, and its Close
 * button both opens MainActivity and records that the first run is over. onCreate also creates the
 * app-wide tracker and ad manager through App, while onStart and onStop open and close an
 * analytics session.
 */
package com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.App;
import com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.R;
import com.google.android.gms.analytics.GoogleAnalytics;

public class SplashActivity extends Activity  {
        private Activity mActivity;
       
        /**
         * Set on the first tap of the go button and never cleared, so any later taps do nothing.
         */
        private boolean clicked;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);

            mActivity = this;
            
            // Get tracker.
            ((App) getApplication()).getTracker(
                        App.TrackerName.APP_TRACKER);

            // Get the ad manager
            ((App) getApplication()).getAdManager();
            startMain();

           
        }
        
        @Override
        public void onStart() {
            super.onStart();
            // Start an analytics session.
            GoogleAnalytics.getInstance(mActivity).reportActivityStart(mActivity);
        }

        @Override
        public void onStop() {
            super.onStop();
            // Stop the analytics tracking
            GoogleAnalytics.getInstance(mActivity).reportActivityStop(mActivity);
        }
      

        
        /**
         * The Handler is created on the main thread in onCreate, so the runnable runs on the UI
         * thread 3000 ms later and can touch views.
         */
        private void startMain() {
        	// Show the go button after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                	showGoButton();
                }
            }, 3000);
		}
        
        private void showGoButton() {
       	 Button loadingButton = findViewById(R.id.loading_btn);
       	 // GONE rather than INVISIBLE, so the loading button stops taking layout space when the go
       	 // button appears.
       	 loadingButton.setVisibility(View.GONE);
       	 Button splashBtn = findViewById(R.id.splash_btn);
       	 splashBtn.setVisibility(View.VISIBLE);
       	 splashBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
             	if (! clicked) {
             		clicked = true;
                 	// True until updateFirstRun has stored false, so the notice appears on each
                 	// tap-through until Close is pressed once.
                 	if (getFirstRun(mActivity)) { 
                         	policyDialog();
                 	}
                 	else {
                 		gotoMainActivity();
                 	}
             	}
             }
         });       	
       	        	 
        }
       
        
        private void gotoMainActivity() {
    			Intent it = new Intent(mActivity, MainActivity.class);
    			// If MainActivity is already in the task, activities above it are cleared and the
    			// existing instance receives the intent; finish then drops the splash from the
    			// back stack.
    			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			startActivity(it);
    			finish();        	
        }
        
        private void policyDialog() {

    		final TextView message = new TextView(mActivity);
    	    message.setMovementMethod(LinkMovementMethod.getInstance());
    	    message.setText(Html.fromHtml("We use device identifiers to personalise content, ads and analyse our traffic. "
    	                                  + "<a href=\"http://www.google.com/intl/en/policies/privacy/partners/\">"
    	                                  + "See details</a>"));
    	    message.setMovementMethod(LinkMovementMethod.getInstance());
    		// Not cancelable, so Back and outside taps are ignored and Close is the only way out.
    		new AlertDialog.Builder(mActivity)
    		.setTitle("Cookies")
    		.setCancelable(false)
    		.setIcon(android.R.drawable.ic_dialog_info)
    		.setNeutralButton("Close", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				// Opens MainActivity and finishes the splash before the flag is written; both
    				// happen in the same click handler.
    				gotoMainActivity();
    				updateFirstRun(mActivity);
    				dialog.dismiss();
    			}
    		})
    		.setView(message)
    		.create() 
    		.show();  
        }
        
        public static boolean getFirstRun(Context ctx) {
            SharedPreferences prefs = ctx.getSharedPreferences(
              ctx.getPackageName(), Context.MODE_PRIVATE);
            // A missing key reads as true, so a fresh install or cleared data counts as a first
            // run.
            return prefs.getBoolean("isFirstRun", true);
        }
        
        public static void updateFirstRun(Context ctx) {
            SharedPreferences prefs = ctx.getSharedPreferences(
              ctx.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isFirstRun", false);
            // apply updates the in-memory preferences at once and writes to disk in the background
            // without reporting failure.
            editor.apply(); 
        }

    }
