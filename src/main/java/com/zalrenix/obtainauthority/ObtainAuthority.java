/*
 * Requests Android runtime permissions through one stored Activity context and turns the results
 * into numeric codes. initObtainAuthority must run first: it stores the context in a static field
 * and at once asks for every listed permission that is not yet granted, under request code 0. Each
 * per-permission method asks for one permission under its own code from 1 to 9 and returns 0, 1 or
 * 2. permissionResult takes the arguments of a permission-result callback and maps the request
 * code and the first result to a combined code.
 */
package com.zalrenix.obtainauthority;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ObtainAuthority  {
    /**
     * Created on the first call to sharedManager and returned by every later call.
     */
    private static ObtainAuthority m_oa;
    /**
     * Static, so the context set by initObtainAuthority is shared by all request methods; until it
     * is set they only log and return.
     */
    private static Context mCon;

    private String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private String READ_CALENDAR = "android.permission.READ_CALENDAR";

    private String CAMERA = "android.permission.CAMERA";

    private String READ_CONTACTS = "android.permission.READ_CONTACTS";

    private String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";

    private String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    private String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    private String BODY_SENSORS = "android.permission.BODY_SENSORS";

    private String SEND_SMS = "android.permission.SEND_SMS";

    /**
     * Code 0 marks the batch request, and codes 1 to 9 each mark one permission, in the same order
     * as the permissions array.
     */
    private final int ALL_PERMISSION = 0;
    private final int WRITE_EXTERNAL_STORAGE_CODE = 1;
    private final int READ_CALENDAR_CODE = 2;
    private final int CAMERA_CODE = 3;
    private final int READ_CONTACTS_CODE = 4;
    private final int ACCESS_FINE_LOCATION_CODE = 5;
    private final int RECORD_AUDIO_CODE = 6;
    private final int READ_PHONE_STATE_CODE = 7;
    private final int BODY_SENSORS_CODE = 8;
    private final int SEND_SMS_CODE = 9;

    /**
     * Instance field initializers run in declaration order, so the name strings above are already
     * set when this array is filled.
     */
    String[] permissions = new String[]{
            WRITE_EXTERNAL_STORAGE,
            READ_CALENDAR,
            CAMERA,
            READ_CONTACTS,
            ACCESS_FINE_LOCATION,
            RECORD_AUDIO,
            READ_PHONE_STATE,
            BODY_SENSORS,
            SEND_SMS
    };

    /**
     * Scratch list of permissions that are still missing. It is cleared at the start of each batch
     * request.
     */
    List<String> mPermissionList = new ArrayList<>();

    //单例
    public static ObtainAuthority sharedManager() {

        if (m_oa == null) m_oa = new ObtainAuthority();

        return m_oa;
    }


    // 初始化
    public void initObtainAuthority(Context con) {
        // The context is later cast to Activity for requestPermissions and for the rationale
        // check, so it must be an Activity.
        mCon = con;

        getPermissionsForAll();
    }

    //获得 -> 文件存储权限
    public int getPermissionsForSTORAGE() {

        return getPermission(WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE_CODE);
    }

    //获得 -> 日历读取权限
    public int getPermissionsForCALENDAR() {

        return getPermission(READ_CALENDAR, READ_CALENDAR_CODE);
    }

    //打开照相机权限
    public int getPermissionsForCAMERA() {

        return getPermission(CAMERA, CAMERA_CODE);
    }


    //获取读取联系人权限
    public int getPermissionsForCONTACTS() {

        return getPermission(READ_CONTACTS, READ_CONTACTS_CODE);
    }



    //地理位置信息获取权限
    public int getPermissionsForLOCATION() {

        return getPermission(ACCESS_FINE_LOCATION, ACCESS_FINE_LOCATION_CODE);
    }


    //录制声音
    public int getPermissionsForMICROPHONE() {
        return getPermission(RECORD_AUDIO, RECORD_AUDIO_CODE);
    }

    //开启 SIM 卡相关信息访问
    public int getPermissionsForPHONE() {
        return getPermission(READ_PHONE_STATE, READ_PHONE_STATE_CODE);
    }


    //访问手环,智能手表等传感器信息
    public int getPermissionsForSENSORS() {
        return getPermission(BODY_SENSORS, BODY_SENSORS_CODE);
    }


    //获取发短信权限
    public int getPermissionsForSMS() {
        return getPermission(SEND_SMS, SEND_SMS_CODE);
    }

    //============================================================================================申请权限快捷调用

    //获取所有权限
    public void getPermissionsForAll() {
        getPermissions(permissions, ALL_PERMISSION);
    }



    //============================================================================================申请单个权限

    private int getPermission (String permissionName, int mRequestCode) {

        // A return of 0 covers both a missing context and a platform below M, where no runtime
        // check is made.
        if (mCon == null) {
            Log.d("申请失败","未初始化SDK");
            return 0;
        }

        /**
         *  适配安卓M以上的系统版本
         *
         *  @param 申请的权限名称
         *  @param mRequestCode 申请的权限码
         */
        if (isSDKVerMoreThenM ()) {
            if (ContextCompat.checkSelfPermission (mCon, permissionName) != PackageManager.PERMISSION_GRANTED) {
                // A return of 1 only means the dialog was requested. The answer arrives later in
                // the Activity's permission callback, tagged with this request code.
                ActivityCompat.requestPermissions ((Activity) mCon, new String[]{permissionName}, mRequestCode);
                return 1;
            } else {
                Log.d("申请权限","权限已经获取 : " + permissionName);
                // A return of 2 means the permission is already granted, so no dialog is shown.
                return 2;
            }
        }
        return 0;
    }

    //============================================================================================申请多个权限

    private void getPermissions (String[] permissionNames, int mRequestCode) {

        if (mCon == null) {
            Log.d("申请失败","未初始化SDK");
            return;
        }

        if (isSDKVerMoreThenM ()) {
            mPermissionList.clear ();

            for (int i = 0; i < permissionNames.length; i++) {

                // 判断权限是否已经授权
                if (ContextCompat.checkSelfPermission (mCon, permissionNames[i]) != PackageManager.PERMISSION_GRANTED) {
                    // 如果没有授予该权限，就添加到列表中
                    mPermissionList.add (permissionNames[i]);
                }
            }

            // No dialog is shown when the list is empty, e.g. when all nine permissions are
            // already granted. Otherwise the request goes out under code 0.
            if (!mPermissionList.isEmpty ()) {
                ActivityCompat.requestPermissions ((Activity) mCon, permissionNames, mRequestCode);
            }
        }
    }

    // ============================================================================================权限回调结果判定
    public int permissionResult (int requestCode, String[] permissionNames, int[] grantResults) {

        /**
         * 适配安卓M以上的系统版本
         * @param 申请的权限名称
         * @param requestCode 申请的权限码
         * @param grantResults 申请的权限结果  0 - PERMISSION_GRANTED   -1 - PERMISSION_DENIED
         */

        if (requestCode == ALL_PERMISSION) {
            // The batch request is not checked permission by permission; it yields 0 whatever the
            // results are.
            return ALL_PERMISSION;
        }

        // Only the first permission and result are read. The result is the request code plus an
        // offset: 1000 when denied but askable again, 3000 when denied with no-ask-again, and 2000
        // when granted. For CAMERA_CODE 3 these are 1003, 3003 and 2003. An interrupted request
        // delivers empty arrays; it is a cancellation, so it counts as denied but askable again.
        if (grantResults.length == 0) {
            return onPermissionFailed (requestCode) + 1000;
        }
        // Only index 0 is read. Each single-permission method sends one name, so for those
        // requests index 0 is the whole answer.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // 如果是拒绝
            /*
             * 用户勾选了不再提示并且拒绝授予该权限时 ActivityCompat.shouldShowRequestPermissionRationale 返回false
             * 所以可以根据这个条件判断用户是否勾选了不再提示
             */
            if (ActivityCompat.shouldShowRequestPermissionRationale ((Activity) mCon, permissionNames[0])) {
                return onPermissionFailed (requestCode) + 1000;
            } else {
                return onPermissionFailed (requestCode) + 3000;
            }
        } else {
            return onPermissionSuccess (requestCode) + 2000;
        }


    }

    //============================================================================================权限申请回调处理
    /**
     * 权限请求成功回调
     */
    private int onPermissionSuccess (int requestCode) {
        // Only logs; the request code comes back unchanged so the caller can add its offset.
        Log.d("申请权限","申请权限成功");
        printCode (requestCode);

        return requestCode;
    }

    /**
     * 权限请求失败回调
     *
     * @param requestCode 请求码
     */
    private int onPermissionFailed (int requestCode) {
        // Same as the success path: it logs and returns the code unchanged for the caller's
        // offset.
        Log.d("申请权限","申请权限被拒绝");
        printCode (requestCode);

        return requestCode;

    }

    // =================================================================================================权限码说明
    private void printCode (int requestCode) {
        // Code 0 and any code outside 1 to 9 log nothing.
        switch (requestCode) {
            case ALL_PERMISSION:

                break;
            case WRITE_EXTERNAL_STORAGE_CODE:
                Log.d("权限类型:", "存储");
                break;
            case READ_CALENDAR_CODE:
                Log.d("权限类型:", "日程信息");
                break;
            case CAMERA_CODE:
                Log.d("权限类型:", "摄像头");
                break;
            case READ_CONTACTS_CODE:
                Log.d("权限类型:", "通讯录");
                break;
            case ACCESS_FINE_LOCATION_CODE:
                Log.d("权限类型:", "GPS定位");
                break;
            case RECORD_AUDIO_CODE:
                Log.d("权限类型:", "录制声音");
                break;
            case READ_PHONE_STATE_CODE:
                Log.d("权限类型:", "手机状态");
                break;
            case BODY_SENSORS_CODE:
                Log.d("权限类型:", "传感器");
                break;
            case SEND_SMS_CODE:
                Log.d("权限类型:", "短信");
                break;

        }
    }

    //============================================================================================检查安卓版本
    /**
     * 检查 SDK 版本是否 >= M
     *
     * @return 如果高于/等于安卓 M 返回true, 低于 返回false
     * Build.VERSION_CODES.M = 23
     */
    private boolean isSDKVerMoreThenM () {

        // From this level on, permissions are checked at runtime; below it, both request methods
        // skip all checks and dialogs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }


}
