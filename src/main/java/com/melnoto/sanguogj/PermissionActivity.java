package com.melnoto.sanguogj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prireza.util.permission.XAPermissionHandler;

public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a launch that is the root of its task goes on: it runs the consent dialog and the
        // one-time permission request, then opens AppActivity. Any other instance closes at once.
        if (!isTaskRoot()) {
            finish();
        } else {
            XAPermissionHandler.handlePermission(this, new XAPermissionHandler.PermissionHandlerInterface() {
                @Override
                public void handleCallback(int n, String[] permissions, int[] grantResults) {
                    jumpToAppActivity();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XAPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void jumpToAppActivity() {
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        // Finishing keeps this screen out of the back stack.
        finish();
    }

}
