/*
 * Robolectric tests of MainActivity and Utils in which every HTTP request goes to a local
 * HttpServer. Ion's proxy is pointed at that server, so each request path is recorded. Paths
 * ending in .png get a blank 8x8 PNG, and any other path gets the current data string. Each test
 * sets data before building the activity, and Utils.ADS is static, so it is reset before every
 * test.
 */
package com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.activity.MainActivity;
import com.evvirio.nova.go.adw.holo.launcher.theme.dogoargentino.util.Utils;
import com.koushikdutta.ion.Ion;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * The four ad ImageView ids that each test checks together.
   */
  private static final int[] ADS = {R.id.ad1, R.id.ad2, R.id.ad3, R.id.ad4};
  /**
   * Written from the server's handler threads and read by the test thread, so every access holds
   * its lock.
   */
  private final List<String> requests = new ArrayList<>();
  private HttpServer server;
  /**
   * Body for non-PNG paths, such as the JSON list; it must be set before an activity is built, or
   * the handler fails on null.
   */
  private String data;

  @Before
  public void serveAds() throws Exception {
    // Static state survives between tests in one JVM; clearing it means each test sees only the
    // list it loaded itself.
    Utils.ADS = null;
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
    // Port 0 lets the OS pick a free port, which the proxy setting below reads back.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      synchronized (requests) {
        requests.add(path);
      }
      byte[] body = path.endsWith(".png") ? png.toByteArray() : data.getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    // Because it is a proxy, a URL with any host still reaches the handler above with its path
    // intact.
    Ion.getDefault(RuntimeEnvironment.getApplication()).configure()
        .proxy("127.0.0.1", server.getAddress().getPort());
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  /**
   * Builds an apps array of count entries whose image and link end in the index; for example,
   * apps(2) gives entries ending 0.png/app0 and 1.png/app1, joined by a single comma.
   */
  private static String apps(int count) {
    StringBuilder json = new StringBuilder("{\"apps\":[");
    for (int i = 0; i < count; i++) {
      json.append(i == 0 ? "" : ",").append("{\"image\":\"http://ads.example/")
          .append(i).append(".png\",\"link\":\"http://ads.example/app").append(i).append("\"}");
    }
    return json.append("]}").toString();
  }

  /**
   * Polls up to 250 times at 20 ms (about 5 s), drawing the window and running main-looper tasks
   * each pass so Ion callbacks and view work can advance; the final idle runs anything posted
   * after done turned true.
   */
  private static void waitFor(Activity activity, BooleanSupplier done) throws InterruptedException {
    View decor = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      decor.draw(new Canvas(bitmap));
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    ShadowLooper.idleMainLooper();
  }

  private int requestCount() {
    synchronized (requests) {
      return requests.size();
    }
  }

  @Test
  public void asksForBannerAndShowsInterstitialOnceLoaded() {
    // Only the logs matter here, so an empty object is enough as the body.
    data = "{}";
    ShadowLog.clear();
    Robolectric.buildActivity(MainActivity.class).setup();
    // The interstitial's load callback is posted to the main looper, so the "shown" log appears
    // only after this idle.
    ShadowLooper.idleMainLooper();
    String log = ShadowLog.getLogsForTag("Ads").toString();
    assertTrue(log, log.contains("banner ad requested"));
    assertTrue(log, log.contains("interstitial shown for interstitial-unit"));
  }

  @Test
  public void loadsFourShuffledSelfAdsThatOpenTheirLinks() throws Exception {
    data = apps(4);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Done when ad1 is animating and five requests have arrived: one JSON list plus four images.
    waitFor(main, () -> main.findViewById(R.id.ad1).getAnimation() != null && requestCount() == 5);
    assertEquals(4, Utils.ADS.size());
    for (int id : ADS) {
      assertNotNull(main.findViewById(id).getAnimation());
    }
    synchronized (requests) {
      // The JSON list must be fetched before any image.
      assertEquals("/apps/ads/wallpapers/data.json", requests.get(0));
      for (int i = 0; i < 4; i++) {
        // The list order is shuffled, so this checks containment, not position; substring(18)
        // drops the scheme and host, leaving a path such as /0.png.
        assertTrue(requests.contains(Utils.ADS.get(i).image.substring(18)));
      }
    }
    // ad3 is the third view, so its intent must carry the link of list index 2.
    main.findViewById(R.id.ad3).performClick();
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, open.getAction());
    assertEquals(Utils.ADS.get(2).link, open.getDataString());
  }

  @Test
  public void badOrTooFewAdsShowNone() throws Exception {
    // Three failing bodies: text that is not JSON, an entry whose image is an array, and a valid
    // list with only three apps.
    for (String bad : new String[] {"not json", "{\"apps\":[{\"image\":[]}]}", apps(3)}) {
      data = bad;
      // Reset on each pass so the wait condition and the .png check see only this pass's requests.
      requests.clear();
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      // Waits until the JSON request has arrived and Ion reports nothing pending for this
      // activity.
      waitFor(main, () -> requestCount() > 0 && Ion.getDefault(main).getPendingRequestCount(main) == 0);
      for (int id : ADS) {
        ImageView ad = main.findViewById(id);
        assertFalse(bad, ad.hasOnClickListeners());
        assertNull(bad, ad.getAnimation());
      }
      assertFalse(bad, requests.toString().contains(".png"));
    }
    // The last pass's three-entry list stays stored even though no ad view was filled from it.
    assertEquals(3, Utils.ADS.size());
  }

  @Test
  public void withoutNetworkOrBrowser() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Null active network info makes Utils.isNetworkAvailable return false, so no ad request
    // should be pending.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertFalse(Utils.isNetworkAvailable(main));
    assertEquals(0, Ion.getDefault(main).getPendingRequestCount(main));

    // With activity checking on, startActivity fails when nothing resolves the intent, which
    // drives gotoUrl into its toast path.
    shadowOf(app).checkActivities(true);
    Utils.gotoUrl(main, "http://ads.example/app0");
    assertEquals("Cannot open url.", ShadowToast.getTextOfLatestToast());

    // The app's own package counts as installed; an unknown name does not.
    assertTrue(Utils.isPackageInstalled(app.getPackageName(), app));
    assertFalse(Utils.isPackageInstalled("com.example.absent", app));
  }
}
