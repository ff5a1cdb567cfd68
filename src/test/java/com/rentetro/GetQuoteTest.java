package com.rentetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetQuoteTest {
    /**
     * Authentication is switched off, so the server accepts the mail without any account set up on
     * it.
     */
    private final GreenMail mailServer = new GreenMail(new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
            .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
    private GetQuote activity;

    @Before
    public void openAsCarDetailDoes() throws Exception {
        // Starting and stopping the server around every test gives each test an empty inbox and
        // frees the port again.
        mailServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetQuote.class)
                .putExtra("carname", "Grand Tourer")
                .putExtra("imgUrl", "http://rentals.example/img/luxury.png");
        activity = Robolectric.buildActivity(GetQuote.class, intent).setup().get();
        // The name field is left empty on purpose, so the empty-name test needs no setup of its
        // own.
        activity.et_phone.setText("+15550123");
        activity.et_pickup.setText("Airport");
    }

    @After
    public void stopMailServer() {
        mailServer.stop();
    }

    @Test
    public void submitMailsTheQuoteToTheOfficeAndThanks() throws Exception {
        assertEquals("Grand Tourer", activity.tv_carname.getText().toString());
        activity.et_name.setText("Sara");
        activity.btn_submit.performClick();

        // Sending happens off the main thread, so this waits up to 10000 ms for exactly one
        // message to arrive.
        assertTrue(mailServer.waitForIncomingEmail(10000, 1));
        MimeMessage[] mails = mailServer.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("office@recipient.example", mails[0].getAllRecipients()[0].toString());
        assertEquals("Quote request", mails[0].getSubject());
        String body = GreenMailUtil.getBody(mails[0]);
        // The From and To lines are rebuilt from the activity's own pickers by date(), so the test
        // holds whatever dates the pickers start on.
        for (String line : new String[]{"Car : Grand Tourer", "Name : Sara", "Phone : +15550123",
                "From : " + date(activity.from), "To : " + date(activity.to), "Pickup place : Airport"}) {
            assertTrue(body, body.contains(line));
        }
        // The thanks dialog appears only after the background send returns, so the main looper is
        // run until an AlertDialog is the latest dialog.
        Helpers.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.quotesent), ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anEmptyNameIsAskedForAndNoMailGoesOut() throws Exception {
        activity.btn_submit.performClick();
        assertEquals(activity.getString(R.string.entername), ShadowToast.getTextOfLatestToast());
        // No mail within 2000 ms makes waitForIncomingEmail return false, which shows that
        // validation stopped the send.
        assertFalse(mailServer.waitForIncomingEmail(2000, 1));
    }

    @Test
    public void aFailedMailIsToldAndNotThanked() throws Exception {
        // With the server stopped before the click, the SMTP connection fails, and the failure
        // dialog must replace the thanks dialog.
        mailServer.stop();
        activity.et_name.setText("Sara");
        activity.btn_submit.performClick();
        Helpers.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The progress dialog must also be dismissed on failure, or it would stay over the
        // message.
        assertFalse(activity.quotepd.isShowing());
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.quotefailed), ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
    }

    private static String date(DatePicker picker) {
        // DatePicker months are zero-based, hence the plus one: a picker on day 5, month 2, year
        // 2025 gives "5/3/2025".
        return picker.getDayOfMonth() + "/" + (picker.getMonth() + 1) + "/" + picker.getYear();
    }
}
