/*
 * Base for the app's Robolectric tests. Before each test it clears the static lists and image
 * caches so the app behaves as freshly started, and it records how many lines the server's request
 * log holds. After each test it runs the main looper briefly so late answers land in the test that
 * caused them. Helpers start the app, follow started activities, type into sign-in, check toasts
 * and list rows, and read the requests logged since the test began.
 */
package com.velberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.velberio.base.Basic_Application;
import com.velberio.navigation.Activity_Home;
import com.velberio.navigation.Activity_SignIn;
import com.velberio.navigation.Activity_Splash;
import com.velberio.ycoins.R;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the app's tests share: a fresh start (the lists a phone keeps in its process cleared), a
 * wait for the stand-in server's answers on the main looper, and the server's request log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestCase {

    /**
     * Taken from the stub.log system property, which must be set for this class to load.
     */
    private static final Path SERVER_LOG = Paths.get(System.getProperty("stub.log"));
    private int requestsBefore;

    @Before
    public void freshProcess() {
        // These statics outlive a test in the same process; left filled, they would spare the app
        // its server requests, so nulling them makes each screen ask again.
        Basic_Application.FEATURED_DATA = Basic_Application.STAFF_PIC_DATA = Basic_Application.NEWST_DATA = null;
        Basic_Application.TOP_RATED = Basic_Application.TOP_FREE = null;
        Basic_Application.TOP_PREMIUM = Basic_Application.TOP_DOWNLOADS = null;
        Basic_Application.SUB_CATEGORY_APP_DATA = null;
        // With no category data, the first screen's getCategoryData asks the server again.
        Basic_Application.CATEGORY_DATA = null;
        BitmapAjaxCallback.clearCache();
        AQUtility.setCacheDir(null);
        // Lines before this count belong to earlier tests and are skipped by serverRequests.
        requestsBefore = allRequests().size();
    }

    /** Lets requests still under way land in this test rather than in the next one. */
    @After
    public void settle() throws InterruptedException {
        // Ten rounds of 30 ms real sleep and 30 ms of looper time, about 300 ms in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
    }

    /** Runs the main looper until the condition holds (the server's answers arrive there). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Twenty seconds of wall-clock time; each round idles the looper 20 ms, then sleeps 20 ms
        // so background threads can answer.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that first holds on the
            // last round still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app asked for, started as a phone would start it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> expected) {
        // Consumes the intent, so a second follow needs a second started activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        assertTrue("started " + intent.getComponent(),
                expected.getName().equals(intent.getComponent().getClassName()));
        // Built with the intent so the activity sees its extras.
        return Robolectric.buildActivity(expected, intent).setup().visible().get();
    }

    /** The app started from its launcher activity, as far as Home. */
    protected static Activity_Home startApp() {
        Robolectric.buildActivity(Activity_Splash.class).setup().visible();
        // Any started activity ends the wait; follow then fails unless that activity is Home.
        waitFor("Home", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(Activity_Home.class);
    }

    /** Types an e-mail and password into the sign-in screen and presses Sign In. */
    protected static Activity_SignIn signIn(Activity_SignIn signIn, String email, String password) {
        ((EditText) signIn.findViewById(R.id.txt_signinphonel)).setText(email);
        ((EditText) signIn.findViewById(R.id.txt_signinpword)).setText(password);
        signIn.findViewById(R.id.btnsignin).performClick();
        return signIn;
    }

    protected static void assertToast(int message) {
        assertEquals(RuntimeEnvironment.getApplication().getString(message), ShadowToast.getTextOfLatestToast());
    }

    protected static void waitForToast(int message) {
        String text = RuntimeEnvironment.getApplication().getString(message);
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The name shown by each row of a list of apps. */
    protected static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // getView without a convertView builds a fresh row each time; rows lacking an app-name
        // view are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.txt_listitemappname) != null) {
                names.add(((TextView) row.findViewById(R.id.txt_listitemappname)).getText().toString());
            }
        }
        return names;
    }

    /** Asserts that the app asked for the path in this test, and each time over https. */
    protected void assertAskedOverHttps(String path) {
        // A log line matches when the path appears between spaces, and it passes only when it ends
        // with " https", so one plain http request fails the check.
        List<String> asked = serverRequests().stream().filter(line -> line.contains(" " + path + " ")).toList();
        assertFalse("never asked for " + path, asked.isEmpty());
        assertTrue(asked.toString(), asked.stream().allMatch(line -> line.endsWith(" https")));
    }

    /** The requests the stand-in server has had in this test. */
    protected List<String> serverRequests() {
        List<String> all = allRequests();
        return all.subList(requestsBefore, all.size());
    }

    private static List<String> allRequests() {
        try {
            // A missing log file reads as no requests.
            return Files.exists(SERVER_LOG) ? Files.readAllLines(SERVER_LOG) : List.of();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
