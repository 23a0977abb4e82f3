/*
 * Checks signing in and out against the users the server knows. A good login stores the token and
 * user id, a malformed email is refused before anything is sent, and a wrong password keeps the
 * screen open. On a signed-in screen, the account button offers sign-out.
 */
package com.velberio.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velberio.StoreTestCase;
import com.velberio.base.Basic_Application;
import com.velberio.ycoins.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends StoreTestCase {

    @Test
    public void aKnownUserSignsInFromTheAccountButton() {
        Activity_Home home = startApp();
        home.findViewById(R.id.btnaccount).performClick();
        Activity_SignIn signIn = signIn(follow(Activity_SignIn.class), "alice@example.com", "alice-pass");
        // The screen closes itself once the login succeeds.
        waitFor("the sign-in", signIn::isFinishing);
        // The token and user id come from the server's reply and are kept in CACHE.
        assertEquals("token-alice", Basic_Application.CACHE.getString("token", ""));
        assertEquals("101", Basic_Application.CACHE.getString("user_id", ""));
        assertToast(R.string.toast_infologinsuccess);
        assertAskedOverHttps("/api/remote-login");
    }

    @Test
    public void aMalformedEmailIsRefusedAndNothingIsSent() {
        Activity_SignIn signIn = signIn(Robolectric.buildActivity(Activity_SignIn.class).setup().get(),
                "alice.example.com", "alice-pass");
        // The email is checked before any request, so no remote-login line reaches the server.
        assertToast(R.string.toast_erroremailinvalid);
        assertFalse(signIn.isFinishing());
        assertTrue(serverRequests().stream().noneMatch(line -> line.contains("remote-login")));
    }

    @Test
    public void aWrongPasswordFailsAndLaterCloses() {
        Activity_SignIn signIn = signIn(Robolectric.buildActivity(Activity_SignIn.class).setup().get(),
                "alice@example.com", "wrong");
        waitForToast(R.string.toast_errorloginfail);
        assertFalse(signIn.isFinishing());
        // A failed login leaves no token behind.
        assertEquals("", Basic_Application.CACHE.getString("token", ""));
        // Later closes the screen even after a failed login.
        signIn.onLater(null);
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void theAccountButtonSignsOut() {
        // A stored token marks the user as signed in, so the account button shows the account
        // dialog instead of opening sign-in.
        Basic_Application.CACHE.edit().putString("token", "token-bob").putString("user_id", "102").commit();
        Activity_Terms terms = Robolectric.buildActivity(Activity_Terms.class).setup().get();
        terms.findViewById(R.id.btnaccount).performClick();
        AlertDialog account = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(terms.getString(R.string.header_account), shadowOf(account).getTitle().toString());
        // Confirming removes both the token and the user id. The sign-out finishes asynchronously,
        // hence the wait.
        account.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the sign-out", () -> !Basic_Application.CACHE.contains("token"));
        assertFalse(Basic_Application.CACHE.contains("user_id"));
        assertToast(R.string.toast_infologoutsuccess);
    }
}
