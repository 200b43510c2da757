/*
 * Runs a consent and runtime-permission flow for an activity and reports the outcome through one
 * callback. handlePermission stores the context, activity and callback in static fields shared by
 * every step. It then shows PrivacyDialog, unless consent is already saved or either bundled HTML
 * page is missing. Agreeing with the box ticked saves consent in SharedPreferences and requests
 * the permissions listed in a string resource. The host activity must forward
 * onRequestPermissionsResult here, since a request made with code 1 completes only there.
 */
package com.prireza.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class XAPermissionHandler {

    public static void handlePermission(Activity activity, PermissionHandlerInterface permissionHandlerInterface) {
        // Only one flow can be pending: a second call overwrites these fields, and the first
        // caller's callback is dropped.
        XAPermissionHandler.context = activity.getApplicationContext();
        XAPermissionHandler.activity = activity;
        XAPermissionHandler.permissionHandlerInterface = permissionHandlerInterface;

        showPrivacyDialog();
    }

    static Context context;
    static Activity activity;
    static PermissionHandlerInterface permissionHandlerInterface;

    /**
     * Packs the outcome: n is 1 after a permission response, 2 below Android M, and 3 when nothing
     * is requested, while privacy_status fills bits 0 to 3. For example, n 3 with status 1 gives
     * (3<<4)|1 = 49. The callback field is cleared so the result is delivered once.
     */
    private static void handleCallback(int n, String[] permissions, int[] grantResults) {
        XAPermissionHandler.activity = null;
        if (XAPermissionHandler.permissionHandlerInterface != null) {
            XAPermissionHandler.permissionHandlerInterface.handleCallback((n << 4) | privacy_status, permissions, grantResults);
            XAPermissionHandler.permissionHandlerInterface = null;
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Saved so that later runs skip the system request even if permissions are still
            // denied.
            setBoolForKey(XAPermissionHandler.context, "isPermissionActivityRequest", true);
            handleCallback(1, permissions, grantResults);
        }
    }

    private static void startRequestPermission() {
        // Below API 23 permissions are granted at install, so there is nothing to ask for at run
        // time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            handleCallback(2, null, null);
            return;
        }
        checkAndRequestPermission();
    }

    private static void checkAndRequestPermission () {
        // Stays empty if the resource lookup fails, so no code matches and the flow ends with code
        // 3.
        String requestPermissionCodes = "";
        try {
            int xrequest_permission_codes = context.getResources().getIdentifier("request_permission_codes", "string", context.getPackageName());
            // Wrapping the list in commas makes contains match whole codes. For "1,12", the text
            // ",1,12," contains ",1," and ",12,", but ",2," does not match inside 12.
            requestPermissionCodes = "," + context.getString(xrequest_permission_codes) + ",";
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        List<String> mPermissionList = new ArrayList<>();
        // Each code from 1 to 4 maps to one permission, which is added only if not already
        // granted.
        if (requestPermissionCodes.contains(",1,") && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (requestPermissionCodes.contains(",2,") && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (requestPermissionCodes.contains(",3,") && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (requestPermissionCodes.contains(",4,") && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // The system request happens at most once per install: after the first answer, the saved
        // flag sends every later call to code 3, as does an empty list.
        if (mPermissionList.size() != 0 && !isPermissionActivityRequest(context)) {
            String[] permissions = new String[mPermissionList.size()];
            mPermissionList.toArray(permissions);
            // Request code 1 must match the check in onRequestPermissionsResult.
            activity.requestPermissions(permissions, 1);
        } else {
            handleCallback(3, null, null);
        }
    }

    private static void showPrivacyDialog() {

        int xcheck_tips_refuse = context.getResources().getIdentifier("check_tips_refuse", "string", context.getPackageName());
        int xcheck_tips_no_check = context.getResources().getIdentifier("check_tips_no_check", "string", context.getPackageName());
        int xopt_protocol = context.getResources().getIdentifier("opt_protocol", "string", context.getPackageName());
        int xopt_privacy = context.getResources().getIdentifier("opt_privacy", "string", context.getPackageName());

        // Consent already saved skips the dialog and goes straight to permissions.
        if (isPermissionActivityAgree(context)) {
            startRequestPermission();
            return;
        }
        try {
            // Opening and closing both assets only tests that they exist; if either is missing,
            // the IOException branch skips the dialog entirely.
            InputStream open = context.getAssets().open("user_protocol.html");
            open.close();
            InputStream open2 = context.getAssets().open("privacy_policy.html");
            open2.close();

            final PrivacyDialog privacyDialog = new PrivacyDialog(activity);
            privacyDialog.setOnClickListener(new PrivacyDialog.OnClickListener() {
                @Override
                public void onRefuse() {
                    // Refusing leaves the dialog open. privacy_status keeps the last refuse (2) or
                    // unticked agree (1) and is not reset by a later ticked agree, so the final
                    // callback still reports it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            privacy_status = 2;
                            Toast.makeText(context, context.getString(xcheck_tips_refuse), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                @Override
                public void onAgree(boolean isCheck) {
                    if (!isCheck) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                privacy_status = 1;
                                Toast.makeText(context, context.getString(xcheck_tips_no_check), Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }

                    // A ticked agree is the only path that closes the dialog and saves consent.
                    privacyDialog.dismiss();
                    setBoolForKey(context, "isPermissionActivityAgree", true);
                    startRequestPermission();
                }
                @Override
                public void onProtocol() {
                    Intent i = new Intent(context, PrivacyPolicyActivity.class);
                    i.putExtra("title", xopt_protocol);
                    activity.startActivity(i);
                }
                @Override
                public void onPrivacy() {
                    Intent i = new Intent(context, PrivacyPolicyActivity.class);
                    i.putExtra("title", xopt_privacy);
                    activity.startActivity(i);
                }
                @Override
                public void onBackPressed() {
                    // Back ends the whole process, not just the dialog.
                    activity.finish();
                    System.exit(0);
                }
            });
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams attributes = privacyDialog.getWindow().getAttributes();
            // Sets the dialog to 90% of the screen width, so a 1080 px screen gives 972.
            attributes.width = (int) (defaultDisplay.getWidth() * 0.9);
            privacyDialog.getWindow().setAttributes(attributes);
        } catch (IOException ex) {
            startRequestPermission();
        }
    }

    public static boolean isPermissionActivityRequest(Context context) {
        return getBoolForKey(context,"isPermissionActivityRequest", false);
    }

    public static boolean isPermissionActivityAgree(Context context) {
        return getBoolForKey(context,"isPermissionActivityAgree", false);
    }

    public static boolean isAccessSensitiveInformationEnable(Context context) {
        // Returns false only on API 23 or higher when consent is not saved and both pages exist,
        // which are the same cases in which showPrivacyDialog shows the dialog.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (!XAPermissionHandler.isPermissionActivityAgree(context))) {
            try {
                InputStream open = context.getAssets().open("user_protocol.html");
                open.close();
                InputStream open2 = context.getAssets().open("privacy_policy.html");
                open2.close();
                return false;
            } catch (IOException ex) {
                Log.e("PermissionActivity", ex.toString());
                return true;
            }
        }
        return true;
    }

    private static final String PREFS_NAME = "PermissionActivityPrefsFile";

    public static void setBoolForKey(Context context,String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putBoolean(key, value);
        // apply writes to disk asynchronously, but getBoolForKey sees the new value at once.
        prefEditor.apply();
    }

    public static boolean getBoolForKey(Context context,String key, boolean defValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        boolean ret = defValue;
        try {
            // getBoolean throws ClassCastException when the key holds another type. The fallback
            // converts String, Integer and Float values, and any other type keeps defValue. For
            // example, Integer 0 gives false and "true" gives true.
            ret = prefs.getBoolean(key, defValue);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Object v = prefs.getAll().get(key);
            if(v instanceof String){
                ret = Boolean.parseBoolean(v.toString());
            }
            else if(v instanceof Integer){
                int i = (Integer) v;
                ret = i != 0;
            }
            else if(v instanceof Float){
                float f = (Float) v;
                ret = f != 0.0;
            }
        }
        return ret;
    }

    /**
     * Starts at 0 and is set only by the dialog: 2 on refuse, 1 on an unticked agree.
     */
    static int privacy_status = 0;
    public interface PermissionHandlerInterface
    {
        void handleCallback(int n, String[] permissions, int[] grantResults);
    }
}
