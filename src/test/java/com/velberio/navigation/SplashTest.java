/*
 * Checks the splash start: the configuration it fetches and stores in CACHE, the stop when there
 * is no network, and the update offer. offerUpdate hands the screen a configuration that names a
 * latest version and a build URL, which brings up the update dialog. The tests then accept or
 * cancel the offer and expect Home either way.
 */
package com.velberio.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velberio.StoreTestCase;
import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.ycoins.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends StoreTestCase {

    @Test
    public void startStoresTheConfigurationAndOpensHome() {
        startApp();
        // The screen ratio is stored at start and depends on the display, so only its presence is
        // checked.
        assertFalse(Basic_Application.CACHE.getString(Basic_Data.SCREENRATIO, "").isEmpty());
        assertEquals("USD", Basic_Application.CACHE.getString("code", ""));
        assertEquals("1.50", Basic_Application.CACHE.getString("rate", ""));
        assertEquals("$", Basic_Application.CACHE.getString("symbol", ""));
        assertEquals("30", Basic_Application.CACHE.getString("add_interval", ""));
        assertEquals("apps,games,tools", Basic_Application.CACHE.getString("keywords", ""));
        // With no language chosen, the start stores ja.
        assertEquals("ja", Basic_Application.CACHE.getString(Basic_Data.LANGUAGE_CODE_VALUE, ""));
        assertAskedOverHttps("/api/app-configurations");
    }

    @Test
    public void withoutNetworkTheStartSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the start stops with a toast before it asks for the
        // configuration.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Activity_Splash.class).setup();
        assertToast(R.string.toast_errorinternet);
        assertTrue(serverRequests().stream().noneMatch(line -> line.contains("app-configurations")));
    }

    /** A newer build is offered; the download is refused as not signed as this app. */
    @Test
    public void anUnsignedUpdateIsDeletedAndTheStartGoesOn() throws Exception {
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        // Clearing the queue means the later peek sees only the screen started after the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AlertDialog dialog = offerUpdate(splash);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("Home", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The bar and its label both end at 100, with the label written as the number, a space and
        // a percent sign.
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.downloadProgressBar)).getProgress());
        assertEquals("100 %", ((TextView) splash.findViewById(R.id.txtDownloadProgress)).getText().toString());
        // A request line gives method, path, parameters and scheme. Here the build URL is fetched
        // by GET with no parameters over HTTPS.
        assertTrue(serverRequests().contains("GET /downloads/store-latest.apk {} https"));
        // The downloaded file is removed once it fails the signature check, and the common error
        // toast follows.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "appstore/Store - App.apk").exists());
        assertToast(R.string.toast_errorcommon);
        follow(Activity_Home.class);
    }

    @Test
    public void cancellingTheUpdateGoesOnToHome() throws Exception {
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Cancelling skips the download entirely, which the last assertion checks.
        offerUpdate(splash).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("Home", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        follow(Activity_Home.class);
        assertTrue(serverRequests().stream().noneMatch(line -> line.contains("store-latest.apk")));
    }

    private AlertDialog offerUpdate(Activity_Splash splash) throws Exception {
        JSONObject configuration = new JSONObject().put("code", "USD").put("rate", "1.50").put("symbol", "$")
                .put("add_interval", "30").put("keywords", "apps").put("appstore_latest_version", "6")
                .put("latest_build_url", "https://api.appstore.example/downloads/store-latest.apk");
        // No dialog exists yet, so the dialog read after the call is the one this call showed.
        assertNull(ShadowDialog.getLatestDialog());
        // Calls the configuration handler directly with an empty URL and no status, so the offer
        // needs no request.
        splash.onReceivingConfiguration("", configuration, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
