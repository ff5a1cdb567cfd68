/*
 * Robolectric tests for the main screen. Each category button must start CarType with its own type
 * string. Each button of the call dialog must dial its number when CALL_PHONE is granted. Without
 * the grant, the activity must ask for the permission and dial the chosen number only after a
 * granted result, and never when no activity can take the call intent. choose() is the shared
 * path: it opens the dialog, presses a button, idles the looper and returns the intent that was
 * started.
 */
package com.rentetro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit creates a new test instance for each test method, so every test gets a fresh activity
     * with no recorded intents or permission requests.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void eachCategoryButtonOpensCarTypeWithItsType() {
        // buttons and types are paired by index, so the two arrays must stay the same length and
        // in the same order.
        int[] buttons = {R.id.hatchback_btn, R.id.sedan_btn, R.id.luxury_btn, R.id.suv_btn, R.id.van_btn};
        String[] types = {"hatchback", "sedan", "luxury", "suv", "van"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the recorded queue, so each pass of the
            // loop sees only the intent its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(CarType.class.getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("type"));
        }
    }

    @Test
    public void withCallPermissionEachDialogButtonDialsItsNumber() {
        // The permission is granted on the application shadow before the dialog opens, so the
        // click dials at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The positive button is expected to dial +15550100001 and the negative button
        // +15550100002.
        Intent landline = choose(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_CALL, landline.getAction());
        assertEquals("tel:+15550100001", landline.getDataString());
        assertEquals("tel:+15550100002", choose(DialogInterface.BUTTON_NEGATIVE).getDataString());
    }

    @Test
    public void withoutPermissionItAsksAndDialsTheChosenNumberOnlyOnAGrant() {
        // choose() must return a started intent here, or getAction would throw; that intent must
        // not be a call, because dialing waits for the permission result.
        assertNotEquals(Intent.ACTION_CALL, choose(DialogInterface.BUTTON_NEGATIVE).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(MainActivity.MY_PERMISSIONS_REQUEST, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);

        // A denied result must start nothing; the null check below also proves that nothing was
        // left queued from earlier.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A granted result dials the number chosen before the request (the negative button's), so
        // the activity has to keep that choice until the callback arrives.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550100002", call.getDataString());

        // With checkActivities on, Robolectric refuses to start an intent that no activity
        // resolves; the test expects no exception and no started call, so MainActivity has to
        // handle a missing dialer itself.
        shadowOf(activity.getApplication()).checkActivities(true); // a device with no dialer
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Opens the call dialog, presses one of its buttons and returns the activity that this started. */
    private Intent choose(int button) {
        activity.findViewById(R.id.btn_callus).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(button).performClick();
        // AlertDialog passes button clicks to its listeners through a main-thread handler, so the
        // looper is idled before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This gives null when the button started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }
}
