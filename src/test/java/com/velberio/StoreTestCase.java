package com.velberio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velberio.base.Basic_Application;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the app's tests share: a fresh start (the lists a phone keeps in its process cleared), a
 * wait for the stand-in server's answers on the main looper, and the server's request log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestCase {

    private static final Path SERVER_LOG = Paths.get(System.getProperty("stub.log"));

    @Before
    public void freshProcess() {
        Basic_Application.FEATURED_DATA = Basic_Application.STAFF_PIC_DATA = Basic_Application.NEWST_DATA = null;
        Basic_Application.TOP_RATED = Basic_Application.TOP_FREE = null;
        Basic_Application.TOP_PREMIUM = Basic_Application.TOP_DOWNLOADS = null;
        Basic_Application.SUB_CATEGORY_APP_DATA = null;
        Basic_Application.CATEGORY_DATA = null;
    }

    /** Runs the main looper until the condition holds (the server's answers arrive there). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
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
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        assertTrue("started " + intent.getComponent(),
                expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().visible().get();
    }

    /** The requests the stand-in server has had so far. */
    protected static List<String> serverRequests() {
        try {
            return Files.exists(SERVER_LOG) ? Files.readAllLines(SERVER_LOG) : List.of();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
