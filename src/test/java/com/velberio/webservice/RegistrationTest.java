/*
 * Registers a new account, checks that registering the same address again fails, reads the issued
 * activation code from the file under stub.outbox, and confirms that a wrong code is refused and
 * the right one accepted. Only then does it sign in through Activity_SignIn and require that a
 * token was cached. The run helper drives each web service through the listener the app uses, so
 * each step sees the same JSON the app would.
 */
package com.velberio.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.velberio.StoreTestCase;
import com.velberio.base.Basic_Application;
import com.velberio.interfaces.OnBackgroundInfo;
import com.velberio.navigation.Activity_SignIn;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistrationTest extends StoreTestCase {

    private static final String USER = "carol@example.com";

    @Test
    public void aUserConfirmedWithTheIssuedCodeCanSignIn() throws Exception {
        assertEquals("success", run(new RegisterWebService(), USER, "5550103", "carol-pass").getString("status"));
        // This second registration must fail, so the code file read next still holds the first
        // registration's code.
        assertTrue(run(new RegisterWebService(), USER, "5550104", "other").has("error"));
        String code = Files.readString(Paths.get(System.getProperty("stub.outbox"), USER + ".txt")).trim();
        // Adds one modulo 10000 and pads to four digits, so the result always differs from the
        // real code; for example "9999" becomes "0000".
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        assertTrue(run(new ConfirmationWebService(), USER, wrong).has("error"));
        assertEquals("success", run(new ConfirmationWebService(), USER, code).getString("status"));

        Activity_SignIn signIn = signIn(Robolectric.buildActivity(Activity_SignIn.class).setup().get(),
                USER, "carol-pass");
        waitFor("the sign-in", signIn::isFinishing);
        // The empty default makes a missing token fail this check.
        assertTrue(Basic_Application.CACHE.getString("token", "").length() > 0);
    }

    /** Runs a web service as the app would and returns what it hands its listener. */
    private static JSONObject run(AsyncTask<String, Void, JSONObject> service, String... params) {
        // A one-element array lets the anonymous listener hand back its result, because it can
        // only capture effectively final locals.
        JSONObject[] answer = new JSONObject[1];
        OnBackgroundInfo listener = new OnBackgroundInfo() {
            @Override
            public void onStarting() {
            }

            @Override
            public void onCompletion(Object data, int index) {
                answer[0] = (JSONObject) data;
            }
        };
        // onsetbackgroundinfo is declared on each service class, not on AsyncTask, hence the
        // casts; any other service type fails with a ClassCastException.
        if (service instanceof RegisterWebService) {
            ((RegisterWebService) service).onsetbackgroundinfo(listener);
        } else {
            ((ConfirmationWebService) service).onsetbackgroundinfo(listener);
        }
        service.execute(params);
        // A null answer counts as not yet arrived, so this waits only for a non-null delivery.
        waitFor("the answer", () -> answer[0] != null);
        return answer[0];
    }
}
