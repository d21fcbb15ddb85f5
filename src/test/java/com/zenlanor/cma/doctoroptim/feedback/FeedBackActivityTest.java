/*
 * Checks the feedback screen end to end under Robolectric. A local VendorServer receives each
 * submission, and NetworkConfig.feedbackUrl is pointed at it before every test. Submitting the
 * form finishes the activity and starts a network service. The tests run that service's intent
 * through UpdateCheckTaskTest.runNetworkService, then check the toast shown and the fields the
 * server recorded. Other tests cover the content counter, the clear button, the coloured forum
 * link, an empty form, a missing network, the back button and a rejected request.
 */
package com.zenlanor.cma.doctoroptim.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.network.FeedbackParam;
import com.zenlanor.cma.doctoroptim.network.NetworkConfig;
import com.zenlanor.cma.doctoroptim.update.UpdateCheckTaskTest;

import example.vendor.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    /**
     * Started fresh for each test; its feedbacks list holds one map of form fields per received
     * submission, in arrival order.
     */
    private VendorServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started services pile up on the shared application shadow, so clearing them keeps
        // getNextStartedService from returning an intent left over from earlier.
        shadowOf(app).clearStartedServices();
        server = new VendorServer(0, null, 1, "1.0", null).start();
        // The URL is static, so every submission in a test reaches this test's server unless the
        // test overrides it afterwards, as feedbackTheServerRejectsToastsFailure does.
        NetworkConfig.feedbackUrl = server.feedbackUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen as the settings popup does; the content field takes the focus as on a device. */
    private FeedBackActivity open() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(app, FeedBackActivity.class)).setup().get();
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.userfeedback_content));
        return activity;
    }

    /**
     * Fills both fields, presses send and returns the service intent the activity started. The
     * activity must finish on a successful submit; a null return means no service was started.
     */
    private Intent send(String content, String email) {
        FeedBackActivity activity = open();
        ((EditText) activity.findViewById(R.id.userfeedback_content)).setText(content);
        ((EditText) activity.findViewById(R.id.userfeedback_mail_address)).setText(email);
        activity.findViewById(R.id.title_right).performClick();
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void twoFeedbacksReachTheServerWithTheirFields() {
        Intent first = send("Cleans well", "a@example.com");
        assertEquals("action_feedback", first.getAction());
        UpdateCheckTaskTest.runNetworkService(first);
        assertEquals(app.getString(R.string.userfeedback_success), ShadowToast.getTextOfLatestToast());
        // This second form has empty content but an e-mail address, which is still enough to send,
        // unlike the fully empty form in emptyFormWarnsAndStays.
        UpdateCheckTaskTest.runNetworkService(send("", "b@example.com"));

        assertEquals(2, server.feedbacks.size());
        Map<String, String> received = server.feedbacks.get(0);
        // Device fields are only required to be present and non-empty; content, email and type are
        // compared exactly below.
        for (FeedbackParam param : new FeedbackParam[] { FeedbackParam.date, FeedbackParam.serial,
                FeedbackParam.versionId, FeedbackParam.phoneModelName, FeedbackParam.resolutionName,
                FeedbackParam.androidVersion }) {
            // A field missing from the request makes get return null, so that case fails with a
            // NullPointerException rather than with the field name as the message.
            assertFalse(param.name(), received.get(param.name()).isEmpty());
        }
        assertEquals("Cleans well", received.get("content"));
        assertEquals("a@example.com", received.get("email"));
        assertEquals("2", received.get("type"));
        assertEquals("", server.feedbacks.get(1).get("content"));
        assertEquals("b@example.com", server.feedbacks.get(1).get("email"));
    }

    @Test
    public void contentFieldCountsAndClearsAndTheForumIsColoured() {
        FeedBackActivity activity = open();
        EditText content = (EditText) activity.findViewById(R.id.userfeedback_content);
        TextView limit = (TextView) activity.findViewById(R.id.text_limit);
        View clear = activity.findViewById(R.id.iv_delete);
        content.setText("Hello");
        // The counter shows typed characters against 300: the five letters of Hello give 5/300.
        // Clearing empties the field and hides the counter instead of showing 0/300.
        assertEquals("5/300", limit.getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", content.getText().toString());
        assertEquals(View.GONE, limit.getVisibility());

        Spanned info = (Spanned) ((TextView) activity.findViewById(R.id.userfeedback_pc_connect_info)).getText();
        // Only the first coloured span is checked; it must cover exactly the forum host inside the
        // connect info text.
        ForegroundColorSpan span = info.getSpans(0, info.length(), ForegroundColorSpan.class)[0];
        assertEquals("bbs.example.com", info.subSequence(info.getSpanStart(span), info.getSpanEnd(span)).toString());
    }

    @Test
    public void emptyFormWarnsAndStays() {
        FeedBackActivity activity = open();
        activity.findViewById(R.id.title_right).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.userfeedback_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withoutNetworkTheFormStays() {
        // With no active network the screen must refuse to send, keep itself open and start no
        // service.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FeedBackActivity activity = open();
        ((EditText) activity.findViewById(R.id.userfeedback_content)).setText("Hi");
        activity.findViewById(R.id.title_right).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.userfeedback_network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void backClosesTheScreen() {
        FeedBackActivity activity = open();
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackTheServerRejectsToastsFailure() {
        // Posting to a path the server does not serve makes the request fail, so the failure toast
        // appears and the server records nothing.
        NetworkConfig.feedbackUrl = server.base() + "/wrong/path";
        UpdateCheckTaskTest.runNetworkService(send("Hi", ""));
        assertEquals(app.getString(R.string.userfeedback_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedbacks.isEmpty());
    }
}
