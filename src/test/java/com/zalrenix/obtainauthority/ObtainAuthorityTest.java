/*
 * Checks ObtainAuthority, a singleton that asks for runtime permissions on an activity and turns
 * the results into codes. Before initObtainAuthority has an activity, the camera check returns 0.
 * After init, one request for nine permissions goes out with request code 0. A granted camera then
 * reads 2, and the SMS check reads 1 while sending its own request with code 9. permissionResult
 * maps a request code, permissions and grant results to a number.
 */
package com.zalrenix.obtainauthority;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ObtainAuthorityTest {

    @Test
    public void requestsAndResults() {
        ObtainAuthority authority = ObtainAuthority.sharedManager();
        assertEquals(0, authority.getPermissionsForCAMERA());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The camera is granted before init so that the later camera check can read 2.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        authority.initObtainAuthority(activity);
        ShadowActivity.PermissionsRequest all = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, all.requestCode);
        assertEquals(9, all.requestedPermissions.length);

        assertEquals(2, authority.getPermissionsForCAMERA());
        assertEquals(1, authority.getPermissionsForSMS());
        ShadowActivity.PermissionsRequest sms = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9, sms.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.SEND_SMS}, sms.requestedPermissions);

        String[] smsOnly = {Manifest.permission.SEND_SMS};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        assertEquals(2003, authority.permissionResult(3, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED}));
        // The same denied SMS answer gives 1009 when the rationale flag is set and 3009 when it is
        // not, so this flag decides between the two results.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, true);
        assertEquals(1009, authority.permissionResult(9, smsOnly, denied));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, false);
        assertEquals(3009, authority.permissionResult(9, smsOnly, denied));
        // an interrupted request comes back with empty arrays
        assertEquals(1009, authority.permissionResult(9, new String[0], new int[0]));
        // Each of the nine ints is 0, which equals PERMISSION_GRANTED, and the result for request
        // 0 is then 0.
        assertEquals(0, authority.permissionResult(0, all.requestedPermissions, new int[9]));
    }
}
