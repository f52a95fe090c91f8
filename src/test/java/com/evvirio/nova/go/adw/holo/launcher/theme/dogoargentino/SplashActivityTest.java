/*
 * Robolectric tests of SplashActivity's start-up flow and the App objects it shares. After setup,
 * the loading button shows until three seconds of main-looper time pass, and then the go button
 * replaces it. The first-run flag decides what a tap on go does: on a first run it opens a Cookies
 * dialog, and MainActivity starts only from that dialog's neutral button; on a later run
 * MainActivity starts at once. Each test starts with a fresh environment, so the flag begins true
 * unless a test sets it.
 */
package com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.activity.MainActivity;
import com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.activity.SplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  /**
   * Checks the button swap around a three-second main-looper advance and returns the activity with
   * go visible.
   */
  private SplashActivity showGo(ActivityController<SplashActivity> controller) {
    SplashActivity splash = controller.setup().get();
    assertEquals(View.VISIBLE, splash.findViewById(R.id.loading_btn).getVisibility());
    assertEquals(View.GONE, splash.findViewById(R.id.splash_btn).getVisibility());
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    assertEquals(View.GONE, splash.findViewById(R.id.loading_btn).getVisibility());
    assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_btn).getVisibility());
    return splash;
  }

  @Test
  public void openingCreatesSharedObjectsReportsTheSessionAndShowsGo() {
    ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
    SplashActivity splash = showGo(controller);
    App app = (App) splash.getApplication();
    assertNotNull(app.getTracker(App.TrackerName.APP_TRACKER));
    // Repeated getters must return the same instance, for the tracker and for the ad manager.
    assertSame(app.getTracker(App.TrackerName.APP_TRACKER), app.getTracker(App.TrackerName.APP_TRACKER));
    assertSame(app.getAdManager(), app.getAdManager());
    // Stopping the activity triggers the stop report; both reports are read back from logs under
    // the GoogleAnalytics tag.
    controller.stop();
    String log = ShadowLog.getLogsForTag("GoogleAnalytics").toString();
    assertTrue(log, log.contains("activity start: activity.SplashActivity"));
    assertTrue(log, log.contains("activity stop: activity.SplashActivity"));
  }

  @Test
  public void firstRunShowsCookiesDialogThenOpensMain() {
    SplashActivity splash = showGo(Robolectric.buildActivity(SplashActivity.class));
    // Nothing has marked the first run done yet in this environment.
    assertTrue(SplashActivity.getFirstRun(splash));
    splash.findViewById(R.id.splash_btn).performClick();
    // On a first run the tap starts nothing, because the dialog must come first.
    assertNull(shadowOf(splash).getNextStartedActivity());

    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    ShadowAlertDialog shadowDialog = shadowOf(dialog);
    assertEquals("Cookies", shadowDialog.getTitle().toString());
    TextView message = (TextView) shadowDialog.getView();
    assertTrue(message.getText().toString().endsWith("See details"));
    // The neutral button leads on to MainActivity; idling runs any work the click posted.
    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
    ShadowLooper.idleMainLooper();

    Intent main = shadowOf(splash).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    // The flags must be exactly these two, with nothing else added.
    assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
    assertTrue(splash.isFinishing());
    // Going through the dialog clears the first-run flag.
    assertFalse(SplashActivity.getFirstRun(splash));
    // Building MainActivity from the produced intent must not throw.
    Robolectric.buildActivity(MainActivity.class, main).setup();
  }

  @Test
  public void laterRunOpensMainAtOnceAndOnlyOnce() {
    // Marks the first run done beforehand, so the tap should skip the dialog.
    SplashActivity.updateFirstRun(RuntimeEnvironment.getApplication());
    SplashActivity splash = showGo(Robolectric.buildActivity(SplashActivity.class));
    splash.findViewById(R.id.splash_btn).performClick();
    assertNull(ShadowAlertDialog.getLatestDialog());
    assertEquals(MainActivity.class.getName(),
        shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    // A second tap starts nothing, so MainActivity opens only once.
    splash.findViewById(R.id.splash_btn).performClick();
    assertNull(shadowOf(splash).getNextStartedActivity());
  }
}
