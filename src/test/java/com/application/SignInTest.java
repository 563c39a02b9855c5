/*
 * Drives sign-in through the real screens against the in-memory stub server. welcome() fills the
 * mobile or email field and the terms box on WelcomeActivity and taps continue. toVerify() waits
 * for the launch that causes, checks that its intent carries the entry and that the stub issued a
 * code, then builds VerifyActivity from that same intent. The tests read the issued code back from
 * ApiServer.lastCode to type it in, or type a different one, and then check the next activity, the
 * toast and the values saved in UserPreferences. Rejected entries must stop before any request: no
 * dialog, no launch and no code at the stub.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.application.activity.MainActivity;
import com.application.activity.VerifyActivity;
import com.application.activity.WelcomeActivity;
import com.application.preferences.UserPreferences;
import com.torvaren.xtext.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.server.ApiServer;

/** Jobs 2 and 3: WelcomeActivity asks the stub for a code, VerifyActivity signs in with it. */
public class SignInTest extends Harness {

    /** Opens WelcomeActivity, enters the text, ticks the terms box if asked and taps continue. */
    private static Activity welcome(String entry, boolean terms) {
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept clicks.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.firstSignUpFrag_et_mobile)).setText(entry);
        ((CheckBox) welcome.findViewById(R.id.activitySignUpFragPrivacyCbx)).setChecked(terms);
        // Returns straight after the tap: toVerify waits for the next activity, while the
        // bad-entry test reads the toast at once.
        welcome.findViewById(R.id.firstSignUpFrag_btn_continue).performClick();
        return welcome;
    }

    /** Signs in from WelcomeActivity; returns VerifyActivity open on the intent it was given. */
    private static Activity toVerify(String entry) {
        Activity welcome = welcome(entry, true);
        // The launch does not appear at once after the tap, so it is polled for; peek leaves it
        // queued for nextActivity on the next line.
        await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = nextActivity(welcome);
        assertEquals(VerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(entry, next.getStringExtra("UserMobile"));
        // Non-null shows the stub issued a code for this entry, which the tests later read back to
        // type in.
        assertNotNull(ApiServer.lastCode(entry));
        // Built from the very intent WelcomeActivity sent, so VerifyActivity sees the same extras
        // it would get in the app.
        return Robolectric.buildActivity(VerifyActivity.class, next).setup().get();
    }

    /**
     * Types the code into the password field and taps continue; the result arrives later, so
     * callers await a launch or a toast.
     */
    private static void enterCode(Activity verify, String code) {
        ((EditText) verify.findViewById(R.id.loginAct_et_pass)).setText(code);
        verify.findViewById(R.id.loginAct_btn_continue).performClick();
    }

    @Test
    public void mobileCodeSignsIn() {
        // A number no other test here uses, so lastCode and user find only what this test caused.
        String mobile = "9011000010";
        Activity verify = toVerify(mobile);
        assertEquals(mobile, ((TextView) verify.findViewById(R.id.loginAct_et_mobile)).getText().toString());
        enterCode(verify, ApiServer.lastCode(mobile));
        await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextActivity(verify).getComponent().getClassName());
        // After a successful verify the stub holds the user record; its UserCode and UserID must
        // match what the app saved.
        Map<String, String> user = ApiServer.user(mobile);
        assertEquals(user.get("UserCode"), UserPreferences.getPreferences(app(), "UserCode"));
        assertEquals(user.get("UserID"), UserPreferences.getPreferences(app(), "UserID"));
        assertEquals(mobile, UserPreferences.getPreferences(app(), "UserMobile"));
    }

    @Test
    public void emailReachesVerify() {
        toVerify("t7-sign@mail.example");
    }

    @Test
    public void badEntriesStopWithMessageAndSendNothing() {
        // Each case is the entry, whether terms are ticked, and the expected toast; the empty case
        // ticks the terms so that only the empty field fails, and the second case uses a valid
        // number so that only the unticked box fails.
        String[][] cases = {{"", "true", "Enter Your Mobile Number or Email ID"},
                {"9011000011", "false", "Please accept the terms and privacy policy to continue using the app."},
                {"12345", "true", "Invalid Mobile Number"},
                {"t7-bad@mail", "true", "Invalid Email ID"}};
        for (String[] c : cases) {
            Activity welcome = welcome(c[0], Boolean.parseBoolean(c[1]));
            // Read straight after the tap, with no waiting, so these checks must fail on the spot.
            assertEquals(c[2], toast());
            // The entry is the assertion message, which names the failing case.
            assertNull(c[0], ShadowDialog.getLatestDialog());
            assertNull(nextActivity(welcome));
            // An empty entry has no key to look up at the stub, so that case skips this check.
            if (!c[0].isEmpty()) assertNull(ApiServer.lastCode(c[0]));
        }
    }

    @Test
    public void termsLinkAndLeaveDialog() {
        // Set before the activity is built, so the link the terms text opens is known.
        UserPreferences.setPreferences(app(), "TncLink", ApiServer.FILES_URL + "terms.html");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.activitySignUpFragPrivacyTv).performClick();
        Intent terms = nextActivity(welcome);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(ApiServer.FILES_URL + "terms.html", terms.getDataString());

        // Back does not finish at once but asks in a dialog: the negative button must keep the
        // activity running, the positive one must finish it.
        welcome.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work posted by the click, such as the dismissal, before the dialog's state is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(welcome.isFinishing());
        welcome.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        String mobile = "9011000012";
        Activity verify = toVerify(mobile);
        // Chooses a six-digit code that is sure to differ from the issued one: 000000, unless that
        // exact code was issued, in which case 000001.
        enterCode(verify, "000000".equals(ApiServer.lastCode(mobile)) ? "000001" : "000000");
        // The expected text is the stub's refusal message followed by a space.
        awaitToast("Invalid or expired code ");
        assertNull(nextActivity(verify));
        // A refused code must leave no UserCode saved; the preference reads back as empty.
        assertEquals("", UserPreferences.getPreferences(app(), "UserCode"));
    }

    @Test
    public void resendAfterCountdownGivesNewCode() {
        String mobile = "9011000013";
        Activity verify = toVerify(mobile);
        String first = ApiServer.lastCode(mobile);
        TextView resend = verify.findViewById(R.id.loginAct_tv_resend);
        // performClick returns true only when a click listener ran, so false means the resend link
        // has no listener during the countdown.
        assertFalse(resend.performClick());
        // At 59 seconds the countdown has not yet run out.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertFalse(resend.performClick());
        // Each tick is posted after the last one ran, and a redraw between them moves the test clock on.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(resend.performClick());
        // The expected text is the stub's resendOTP message plus a trailing space.
        awaitToast("A new code was sent to " + mobile + " ");
        String second = ApiServer.lastCode(mobile);
        assertNotEquals(first, second);
        // After a resend the timer text shows that the countdown has started again.
        assertEquals("In 59 seconds", ((TextView) verify.findViewById(R.id.loginAct_tv_resend_timer)).getText().toString());
        assertFalse(resend.performClick());
        enterCode(verify, second);
        await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextActivity(verify).getComponent().getClassName());
    }
}
