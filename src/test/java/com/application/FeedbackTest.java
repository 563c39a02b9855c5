/*
 * Drives FeedbackActivity's submit button through two refused inputs, then through a double tap.
 */
package com.application;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.application.activity.FeedbackActivity;
import com.application.beans.User;
import com.torvaren.xtext.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.ApiServer;

/** Feedback: its checks, the text sent to the stub, and a second tap while the first is on its way. */
public class FeedbackTest extends Harness {

    @Test
    public void feedback() {
        User user = signIn("9015000002");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.report_et_tellus);
        View submit = activity.findViewById(R.id.report_btn_submit);

        text.setText("   ");
        submit.performClick();
        assertEquals("Please say something.", toast());
        // " a " is still refused, as too short rather than empty.
        text.setText(" a ");
        submit.performClick();
        assertEquals("Please say something more...", toast());

        text.setText("  Works well  ");
        submit.performClick();
        // The second tap comes while the first request is still pending, so it only raises the
        // wait toast.
        submit.performClick();
        assertEquals("Wait Processing your last request", toast());
        awaitToast("Successfully submitted.");
        assertEquals("", text.getText().toString());
        // Exactly one entry holds the trimmed text, so the second tap sent nothing.
        assertEquals(1, ApiServer.feedback().stream()
                .filter(f -> f.get("UserID").equals(user.getUserID()) && f.get("Feedback").equals("Works well")).count());
    }
}
