/*
 * Tests the launcher PermissionActivity. Its consent dialog accepts only when the box is ticked,
 * and consent then triggers the permission request. An answer to that request starts AppActivity,
 * and the stored consent lets later launches skip both steps. A launch that is not the root of its
 * task closes at once.
 */
package com.melnoto.sanguogj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;

import com.prireza.util.permission.XAPermissionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void consentThenPermissionsThenGame_andOnlyOnce() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Refusing only shows a toast; the dialog stays up.
        dialog.findViewById(R.id.btn_refuse).performClick();
        assertEquals(app.getString(R.string.check_tips_refuse), ShadowToast.getTextOfLatestToast());
        // Agreeing without the box ticked shows a different toast, stores no consent and requests
        // nothing.
        dialog.findViewById(R.id.btn_agree).performClick();
        assertEquals(app.getString(R.string.check_tips_no_check), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(XAPermissionHandler.isPermissionActivityAgree(app));
        assertNull(shadowOf(launcher).getLastRequestedPermission());

        ((CheckBox) dialog.findViewById(R.id.cb_protocol)).setChecked(true);
        // With the box ticked, agreeing closes the dialog, stores consent and asks for the
        // permissions.
        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(XAPermissionHandler.isPermissionActivityAgree(app));
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // request_permission_codes "1,2"
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        // Robolectric records the permission prompt as a started activity; the null after it shows
        // the game has not started yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launcher).getNextStartedActivity().getAction());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // One permission granted and one denied still leads on: the game starts and the launcher
        // finishes.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(AppActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // the next launch neither shows the dialog nor asks again
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Consent stored by the first launch still holds within this test, which is why this
        // launcher goes straight to AppActivity.
        PermissionActivity again = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(again).getLastRequestedPermission());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLaunchThatIsNotTheTaskRootCloses() {
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class);
        // Set before setup so onCreate already sees the screen as not the task root, as when the
        // launcher is started on top of a running task.
        shadowOf((Activity) controller.get()).setIsTaskRoot(false);
        PermissionActivity launcher = controller.setup().get();
        assertTrue(launcher.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // It finishes without a dialog and without starting anything.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
