/*
 * Hosts a Cocos2d-x game in an Android activity that forwards every lifecycle and result callback
 * to XAMain, and exposes static helpers that reach the running activity through getContext().
 * Those helpers report device facts as strings or integers, such as memory, storage, network type,
 * addresses, identifiers, screen size, locale and notch insets. They also copy text, open URLs,
 * exit or restart the app, and render an account image to external storage. The image result comes
 * back to script code on the GL thread through the shared saveStr field. In onCreate, the static
 * self and the XAMain fields are set before anything else uses them; a time-tick receiver and a
 * connectivity receiver are registered there and released in onDestroy.
 */
package com.melnoto.sanguogj;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.prireza.main.XAMain;
import com.melnoto.service.NetWorkStateReceiver;
import com.melnoto.service.PushReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxBitmap;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Most static methods cast getContext() to AppActivity, so they only work once this activity has
 * been created and is the current Cocos2d-x context.
 */
public class AppActivity extends Cocos2dxActivity {
    // 日志TAG
    private static final String TAG = "AppActivity";
    /**
     * Static so registration state is shared across instances; a null value means no connectivity
     * receiver is registered, which is what lets stopNetworkState skip unregistering.
     */
    private static NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Receives ACTION_TIME_TICK broadcasts once startTimer runs; it is nulled in onDestroy after
     * unregistering.
     */
    private PushReceiver mPushReceiver;
    /**
     * Holds the localized save-result text that savePic writes and callback then reads on the GL
     * thread; it is shared by every call.
     */
    public static  String saveStr ;
    /**
     * Filled once in onCreate from the package label and handed out by getGameName.
     */
    private static String gameName ;
    /**
     * The activity used by the notch helpers; assigned first thing in onCreate, so those helpers
     * fail with a null reference before that.
     */
    static Cocos2dxActivity self;

    // 瀏海常量
    public static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;//是否有凹口
    public static final int ROUNDED_IN_SCREEN_VIVO = 0x00000008;//是否有圆角

    /**
     * Builds the GL view with red, green and blue channel sizes of 5, 6 and 5, no alpha, a 16-bit
     * depth buffer and an 8-bit stencil buffer. Multi-touch is enabled only when the string
     * resource named multiple_touch equals "1".
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        String multiple_touch = "";
        try{
            // If the resource is absent, getIdentifier returns 0 and getString throws; the catch
            // leaves the value empty, so multi-touch stays off.
            multiple_touch = getString(getResources().getIdentifier("multiple_touch", "string", getPackageName()));
        }catch (Exception e){
            e.printStackTrace();
        }
        // The null check matters only if the resource resolves to null; "1".equals already handles
        // a null argument by returning false.
        if(multiple_touch != null && "1".equals(multiple_touch)){
            glSurfaceView.setMultipleTouchEnabled(true);
        }else{
            glSurfaceView.setMultipleTouchEnabled(false);
        }
        return glSurfaceView;
    }

    /**
     * The order matters here: self is set before super.onCreate, so the static helpers have an
     * activity during base-class setup. The XAMain fields are assigned after super.onCreate, which
     * builds mFrameLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        self = this;
        // The processing-task limit is set before super.onCreate starts the engine; script code
        // can change it later through setMaxProcessingTasks(String).
        Cocos2dxHelper.setMaxProcessingTasks(1);
        super.onCreate(savedInstanceState);
        targetSC(this);
        XAMain.activity = this;
        XAMain.sLayout = mFrameLayout;
        // XAMain.onCreate runs only after activity and sLayout are assigned, so it can read both.
        XAMain.onCreate(savedInstanceState);
        registerNetworkState();
        startTimer();
        // Runs last; getApplicationName reads the package label through the PackageManager.
        gameName = getApplicationName();
    }

    /**
     * On API 28 and above, hides the status bar and lets the layout extend under it. It also sets
     * the short-edges cutout mode on the window attribute object, so content may draw into a notch
     * area. Below API 28 it does nothing apart from printing the SDK level.
     */
    public void targetSC(Context context){
    	System.out.println(android.os.Build.VERSION.SDK_INT+",21");
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){//P:28、宿主是Android 9.0或更高版本
    		Activity home=(Activity)context;
    		int extendScreen=View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN ;
    		home.getWindow().getDecorView().setSystemUiVisibility(extendScreen);
    		
    		WindowManager.LayoutParams lp=home.getWindow().getAttributes();
    		// Only the attribute object returned by getAttributes is changed here; setAttributes
    		// is not called afterwards.
    		lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    	}
    }

    /**
     * XAMain is told first, then both receivers are released before super.onDestroy, so each
     * register in onCreate is matched by one unregister.
     */
    @Override
    protected void onDestroy() {
        XAMain.onDestroy();
        stopNetworkState();
        if(mPushReceiver != null){
            unregisterReceiver(mPushReceiver);
            // Nulling the field lets a later startTimer create a fresh receiver instead of
            // re-registering the old one.
            mPushReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Like every lifecycle override in this class, this forwards to XAMain before calling the base
     * class, so XAMain sees each event ahead of the Cocos2d-x handling.
     */
    @Override
    protected void onPause() {
        XAMain.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        XAMain.onResume();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        XAMain.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        XAMain.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        XAMain.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        XAMain.onRestart();
        super.onRestart();
    }

    @Override
    protected void onStart() {
        XAMain.onStart();
        super.onStart();
    }


    @Override
    public void onBackPressed() {
        XAMain.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        XAMain.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        XAMain.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        XAMain.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XAMain.onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XAMain.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens the URL with ACTION_VIEW. Any failure, such as no activity able to handle the URI or a
     * context that is not an AppActivity, is caught and printed, and nothing is returned to the
     * caller.
     */
    public static void startIntentByUrl(final String url){
        try{
            AppActivity context =(AppActivity)AppActivity.getContext() ;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The string must parse as a float; for example "0.5" gives 0.5f. A non-numeric string throws
     * NumberFormatException to the caller.
     */
    public static void setDownloadDelayTime(String delay){
        float delayTime = Float.parseFloat(delay);
        Cocos2dxHelper.setDownloadDelayTime(delayTime);
    }

    /**
     * Parses a decimal integer, for example "4" becomes 4. Invalid input throws
     * NumberFormatException before the helper is called.
     */
    public static void setMaxProcessingTasks(String maxNum){
        int num = Integer.parseInt(maxNum);
        Cocos2dxHelper.setMaxProcessingTasks(num);
    }

    /**
     * The clipboard write runs on the UI thread through runOnUiThread, so this can be called from
     * any thread; the clip label is fixed and only the text varies.
     */
    public static void addStringToPasteboard(final String text){
        Runnable changePrim= new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(
                        CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", text);
                clipboard.setPrimaryClip(clip);
            }
        };
        AppActivity context =(AppActivity)AppActivity.getContext() ;
        context.runOnUiThread(changePrim);
    }

    /**
     * 启动推送服务
     */
    public void startTimer() {
        // The receiver is created once and reused, but each call registers it again.
        if(mPushReceiver == null){
            mPushReceiver = new PushReceiver(); //此广播无需在AndroidMainfest声明
        }
        IntentFilter mActionFilter = new IntentFilter();
        mActionFilter.addAction(Intent.ACTION_TIME_TICK); //设置响应Action
        // ACTION_TIME_TICK is delivered once a minute, and only to receivers registered at runtime
        // like this one.
        registerReceiver(mPushReceiver, mActionFilter);
    }

    /**
     * Stores the message in the private preferences file "SP" under the key "key". A new message
     * overwrites the previous one.
     */
    public void setLocalPush(String pushMessage){
        SharedPreferences sp = Cocos2dxActivity.getContext().getSharedPreferences("SP", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key",pushMessage);
        // commit writes synchronously on the calling thread and returns whether it succeeded; the
        // result is ignored here.
        editor.commit();
    }

    /**
     * Static entry point that resolves the current activity and delegates to setLocalPush.
     */
    public static void sendLocalPush(String pushMessage){
        AppActivity app = (AppActivity)getContext();
        app.setLocalPush(pushMessage);
    }

    /**
     * Finishes the activity, then terminates the JVM with status 0, so no further lifecycle work
     * is guaranteed to run.
     */
    public static void exit(){
        AppActivity app = (AppActivity)getContext();
        app.finish();
        System.exit(0);
    }

    /**
     * Returns the ASC_ChannelID manifest meta-data. "apiKey" is returned only when the bundle is
     * null or the package lookup throws. If the bundle exists but lacks the key, getString gives
     * null and the method returns an empty string.
     */
    public static String getMetaValue() {
        AppActivity app = (AppActivity)getContext();
        ApplicationInfo appInfo = null;
        String defaultKey = "apiKey";
        try {
            appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo != null ? appInfo.metaData : null;
            if(bundle != null){
                defaultKey = bundle.getString("ASC_ChannelID");
            }

        } catch (PackageManager.NameNotFoundException e) {

        }
        if(defaultKey == null)
            defaultKey = "";
        return defaultKey;
    }


    /**
     * Finishes, starts the package launch intent with CLEAR_TOP, then kills the current process,
     * so the new task starts in a fresh process.
     */
    public void restart(){
        finish();
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Static wrapper so callers without an activity reference can trigger restart.
     */
    public static void recreateApp(){
        AppActivity app = (AppActivity)getContext();
        app.restart();
    }

    public static void android_log(String msg){
        Log.d("android_log",msg);
    }

    /**
     * Posts to the GL thread because the JavaScript engine is evaluated there; it reads saveStr
     * when the runnable runs, not when it is posted.
     */
    public static void callback(){
        Cocos2dxHelper.Cocos2dxHelperListener currentActivity = (Cocos2dxHelper.Cocos2dxHelperListener) AppActivity.getContext();
        currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // saveStr is placed between single quotes in the script text, so a message
                // containing a quote would change the evaluated code.
                Cocos2dxJavascriptJavaBridge.evalString(String.format("mSDK.showMessage('%s')",saveStr));
            }
        });
    }

    /**
     * 调用原生保存图片的方法
     * @param name  name or id
     * @param pwd   password
     *
     */
    public static void savePic(String name , String pwd) {
        Log.d(TAG,"name="+name);
        AppActivity activity = (AppActivity) AppActivity.getContext();
        Context context = activity.getApplicationContext();
        // Uses the application context for resources and storage, while drawTextToBitmap prefixes
        // localized labels taken from the activity.
        Bitmap bitmap = activity.drawTextToBitmap(context, R.drawable.account, name, pwd);
        // saveStr is chosen from the save result before callback is posted, so the script sees the
        // success or failure text.
        if(AppActivity.saveImageToGallery(context, bitmap)){
            saveStr =(String) activity.getResources().getText(R.string.save_album_ok);
            Log.d(TAG, "save pic success");
        }else{
            saveStr =(String)  activity.getResources().getText(R.string.save_album_fail);
            Log.e(TAG, "save pic fails");
        }
        callback();
    }

    /**
     * 将内容写入图片
     * @param gContext 上下文
     * @param resId     图片的资源id
     * @param name      账号
     * @param pwd       密码
     */
    public Bitmap drawTextToBitmap(Context gContext, int resId, String name, String pwd) {
        // Copies the decoded drawable into a mutable bitmap, then draws the app name at size 34dp
        // and the name and password lines at 28dp. Positions are scaled by density. Any exception
        // is logged and yields null.
        try {
            Resources resources = gContext.getResources();
            float scale = resources.getDisplayMetrics().density;

            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
            // A decoded bitmap can report a null config; ARGB_8888 is used then so copy has a
            // valid format.
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // Resource bitmaps are immutable, so a mutable copy is needed for the Canvas to draw
            // on.
            bitmap = bitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE); // 字体颜色
            AppActivity activity = (AppActivity) AppActivity.getContext();
            if(activity!=null) {
                name = activity.getResources().getText(R.string.user_name) + ":" + name;
                pwd = activity.getResources().getText(R.string.passwold) + ":" + pwd;
            }else{
                Log.d(TAG, "current Activity object is not inited in class AppActivity");
            }
            String strName = getApplicationName();

            // 在背景圖上繪製應用名稱
            Rect bounds = new Rect();
            // The text size is scaled from a density-independent value: 34 at density 3.0 gives
            // 102 pixels.
            int textSize = (int) (34 * scale);
            paint.setTextSize(textSize);
            paint.getTextBounds(strName, 0, strName.length(), bounds);//获得字符串显示的矩形参数
            // The integer subtraction and division happen before the float multiply. For example,
            // a width of 1083 and text width of 400 give 683/8 = 85, times scale 2.0 = 170 for x,
            // and y = 500*2.0 = 1000.
            canvas.drawText(strName, (bitmap.getWidth() - bounds.width())/8*scale, 500*scale, paint);

            // 在背景圖上繪製账号
            Rect boundsName = new Rect();
            textSize = (int) (28 * scale);
            paint.setTextSize(textSize);
            paint.getTextBounds(name, 0, name.length(), boundsName);
            // Same integer-then-scale rule with a divisor of 5: a width of 1080 and text width of
            // 300 give 156 at scale 1.0, drawn at y = 770*scale.
            canvas.drawText(name, (bitmap.getWidth() - boundsName.width())/5*scale, 770*scale, paint);

            // 在背景圖上繪製密码
            Rect boundsPwd = new Rect();
            paint.getTextBounds(pwd, 0, pwd.length(), boundsPwd);
            paint.setTextSize(textSize);
            canvas.drawText(pwd, (bitmap.getWidth() - boundsPwd.width())/5*scale, 850*scale, paint);

            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "drawTextToBitmap Exception :" + e);
            return null;
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static String getGameName() {
        return gameName;
    }

    /**
     * 获得应用的名称
     */
    public String getApplicationName() {
        // Reads the label from the application info; the exception branch leaves applicationInfo
        // null before getApplicationLabel is called.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * 将图片保存到相册
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        // Saves under a single-level folder at the external storage root; mkdir creates only that
        // last directory.
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the current time in milliseconds plus .jpg, so two saves in the same
        // millisecond target the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Compresses as JPEG at quality 60; the boolean from compress becomes the method
            // result, even though flush, close and the scan broadcast run afterwards.
            boolean isSuc = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the new file so it appears in gallery apps.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return isSuc;
        } catch (IOException e) {
            Log.e(TAG, "saveImageToGallery Exception :" + e);
            return false;
        }
    }

    /**
     * @return 返回可用内存 MB
     */
    public static int getAvailableMemory() {
        // Reads availMem in bytes and returns whole megabytes, truncating any remainder.
        AppActivity app = (AppActivity)getContext();
        ActivityManager am = (ActivityManager)app.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long availableMemory = mi.availMem;
        // Two divisions by 1024 convert bytes to MB: 3,221,225,472 bytes becomes 3072.
        availableMemory /= 1024;
        availableMemory /= 1024;
        return (int)availableMemory;

    }

    /**
     * @return 返回总内存 MB
     */
    public static int getTotalMemory() {
        AppActivity app = (AppActivity)getContext();
        Context appContext = app.getApplicationContext();
        long totalMemory = 0;
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        totalMemory = mi.totalMem;
        // Same bytes-to-MB conversion on totalMem before the cast to int.
        totalMemory /= 1024;
        totalMemory /= 1024;

        return (int)totalMemory;

    }

    /**
     * @return 返回sd卡可用存储空间 MB
     */
    public static int getUsableSpace() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // getUsableSpace counts bytes this app can write on the external storage root; it is
        // converted to whole MB like the memory helpers.
        long usableSpace = file.getUsableSpace();
        usableSpace /= 1024;
        usableSpace /= 1024;

        return (int)usableSpace;
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the first
     * non-loopback match of the requested family. IPv6 results lose any %scope suffix and are
     * upper-cased. An empty string means no match or an exception.
     */
    public static String getIPAddress(final boolean useIPv4) {
        try {
            Iterator<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

            while(interfaces.hasNext()) {
                NetworkInterface ni = interfaces.next();

                Iterator<InetAddress> addresses = Collections.list(ni.getInetAddresses()).iterator();

                while(addresses.hasNext()) {
                    InetAddress inetAddress = addresses.next();
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        // 不含 ':' 即为 IPv4
                        boolean isIPv4 = hostAddress.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4) {
                                return hostAddress;
                            }
                        } else if (!isIPv4) {
                            // 去掉 '%' 后的网卡标识
                            int index = hostAddress.indexOf('%');
                            // For an IPv6 address with a scope suffix, such as one ending in
                            // %wlan0, the text before % is kept and upper-cased.
                            return index < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, index).toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no address matched or enumeration threw, since the catch block is empty.
        return "";
    }

    /**
     * Takes the Wi-Fi manager's MAC. When that value is null or the fixed "02:00:00:00:00:00"
     * string, it falls back to scanning the wlan0 interface.
     */
    public static String getMacAddress() {
        AppActivity app = (AppActivity)getContext();
        WifiManager wifiManager = (WifiManager)app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String macAddr = info.getMacAddress();
        if(macAddr == null || macAddr.equals("02:00:00:00:00:00"))
            macAddr = getMacAddress_1();
        return macAddr;
    }

    /**
     * Only an interface named wlan0 (case-insensitive) is used. Other interfaces are skipped, and
     * the first wlan0 found decides the result.
     */
    public static String getMacAddress_1(){
        try{
            Iterator<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

            while(interfaces.hasNext()) {
                NetworkInterface networkInterface = interfaces.next();
                // Skipping here keeps the search going; the return paths below run only for wlan0.
                if(!networkInterface.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = networkInterface.getHardwareAddress();
                if(macBytes == null)
                    return "";
                StringBuilder res = new StringBuilder();

                for(byte b : macBytes) {
                    // Each byte is formatted as two upper-case hex digits plus a colon. Six bytes
                    // give 18 characters, and the trailing colon is removed below to leave 17.
                    res.append(String.format("%02X:",b));
                }

                // The guard keeps deleteCharAt off an empty builder when the hardware address
                // array has no bytes.
                if(res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }

                return res.toString();
            }
        }catch (Exception e){

        }
        // Returned when no wlan0 interface exists or enumeration throws; getMacAddress passes this
        // value through.
        return "02:00:00:00:00:00";
    }

    /**
     * Exceptions are printed and an empty string is returned; otherwise the settings value is
     * returned as given, including null.
     */
    public static String getAndroidId(){
        String androidId = "";
        AppActivity app = (AppActivity)getContext();
        Context context = app.getApplicationContext();
        try{
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * A SecurityException or any other failure from getDeviceId is caught, leaving the empty
     * initial value.
     */
    public static String getImei(){
        String imei = "";
        AppActivity app = (AppActivity)getContext();
        Context context = app.getApplicationContext();
        try{
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        }catch(Exception e){
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取设备硬件序列号
     *
     * @return 设备序列号
     */
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns 0 for no connection or no connectivity service, and 5 for Wi-Fi connected or
     * connecting. Mobile gives 1, 2 or 3 for the subtype groups commented below, or 4 for any
     * other subtype not named as 3G.
     */
    public static int getNetworkState(){
        int status = 0;
        AppActivity app = (AppActivity)getContext();
        Context context = app.getApplicationContext();
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return status;
        }

        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        // Only an available active network is classified; otherwise status stays 0.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null) {
                NetworkInfo.State state = wifiNetworkInfo.getState();
                if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                    // Wi-Fi is checked before mobile, so a device with both reports 5.
                    return 5;
                }
            }

            NetworkInfo gprsNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (gprsNetworkInfo != null) {
                NetworkInfo.State state = gprsNetworkInfo.getState();
                String typeName = gprsNetworkInfo.getSubtypeName();

                if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                    // The switch reads the subtype of the active network, while typeName in the
                    // default branch comes from the mobile network info.
                    switch (activeNetworkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            status = 1;    //2G
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            status = 2;   //3G
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            status = 3;   //4G
                            break;
                        default:
                            // 按子类型名再判断一次 3G 类型，其余返回 4
                            if (typeName.equalsIgnoreCase("TD-SCDMA")
                                    || typeName.equalsIgnoreCase("WCDMA")
                                    || typeName.equalsIgnoreCase("CDMA2000")
                                    ) {
                                status = 2;
                            } else {
                                status = 4;
                            }
                    }
                }
            }
        }
        // Still 0 if the mobile network is neither connected nor connecting, or if no mobile
        // network info exists.
        return status;
    }

    /**
     * Static wrapper used by onCreate; it resolves the activity through getContext.
     */
    public static void registerNetworkState(){
        AppActivity app = (AppActivity)getContext();
        app.startNetworkState();
    }

    /**
     * The static receiver is reused if already present, and each call registers it again for
     * CONNECTIVITY_ACTION.
     */
    public void startNetworkState() {
        if(netWorkStateReceiver == null){
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, filter);
    }

    public static void unregisterNetworkState() {
        AppActivity app = (AppActivity)getContext();
        app.stopNetworkState();
    }

    /**
     * Safe to call repeatedly: after the first unregister the field is null, so later calls do
     * nothing.
     */
    public void stopNetworkState() {
        if(netWorkStateReceiver != null){
            unregisterReceiver(netWorkStateReceiver);
            netWorkStateReceiver = null;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns the SIM operator name from TelephonyManager, which can be empty when no SIM is
     * present.
     */
    public static String getOperatorName(){
        AppActivity app = (AppActivity)getContext();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperatorName();
    }

    /**
     * Formats the current display metrics as width*height in pixels, for example "1080*2340".
     */
    public static String getScreenPixels(){
        AppActivity app = (AppActivity)getContext();
        DisplayMetrics displayMetrics = app.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    }

    public static String getDeviceBrand(){
        return Build.BRAND;
    }

    /**
     * Measures msg with the Cocos2d-x paint for fontName and fontSize, and returns "width:height"
     * in pixels. A width of zero or less first sets width to the ceiling of the single-line
     * desired width, so the text fits on one line.
     */
    public static String getStringSize(String msg, String fontName, int fontSize, int width){
        TextPaint paint=Cocos2dxBitmap.newPaint(fontName,fontSize);
        //宽度足够的条件下，一行全部现实
        if(width <= 0){
            // Ceil avoids a fractional shortfall that would wrap the last character: a desired
            // width of 120.3 becomes 121.
            width = (int)Math.ceil(StaticLayout.getDesiredWidth(msg, paint));
        }
        //多行文本
        StaticLayout layout = new StaticLayout(msg,paint ,width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        int strWidth = layout.getWidth();
        int strHeight = layout.getLineTop(layout.getLineCount());
        // Height is the top of the line after the last one, which is the total height of all
        // lines; width is never reported below the requested width.
        return Math.max(strWidth,width)+":"+strHeight;
    }

    public static String getCurrentLanguage(){
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry(){
        return Locale.getDefault().getCountry();
    }

    /**
     * Returns 1 as soon as any check reports a notch, else 0. The checks run in order: the
     * platform display cutout (API 28+, needing a non-empty bounding list and a positive top
     * inset), a vendor utility loaded by reflection, a package feature flag, a vendor feature
     * class, a notch_height dimension, and a reflected static field.
     */
    private static int hasBlangs(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getRootWindowInsets returns null before the view is attached, so calling this too
            // early skips the platform check and falls through to the vendor checks.
            View decorView = self.getWindow().getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        if (displayCutout.getBoundingRects() != null && displayCutout.getBoundingRects().size() > 0
                                && displayCutout.getSafeInsetTop() > 0) {
                            return 1;
                        }
                    }
                }
            }
        }

        // Each reflective probe swallows its own exceptions, so a class missing on the device just
        // moves on to the next check.
        try {
            ClassLoader cl = self.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            boolean ret = (boolean) get.invoke(HwNotchSizeUtil);
            Log.d("NotchScreenUtil", "this Huawei device has notch in screen？" + ret);
            if (ret) {
                return 1;
            }
        } catch (Exception e) {
        }

        // A plain feature query that needs no reflection; it is false when the feature is not
        // declared.
        boolean ret = self.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        Log.d("NotchScreenUtil", "this OPPO device has notch in screen？" + ret);
        if (ret) {
            return 1;
        }

        // Invokes a static int-argument method reflectively with NOTCH_IN_SCREEN_VIVO as the
        // feature flag.
        try {
            ClassLoader cl = self.getClassLoader();
            Class FtFeature = cl.loadClass("com.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            boolean bRet = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
            Log.d("NotchScreenUtil", "this VIVO device has notch in screen？" + bRet);
            if (bRet) {
                return 1;
            }
        } catch (Exception e) {

        }

        // A positive resource id alone is not enough; the dimension must also be greater than
        // zero.
        int resourceId = self.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            if (self.getResources().getDimensionPixelSize(resourceId) > 0) {
                return 1;
            }
        }

        // Reads a static boolean field, so field.get receives null in place of an instance.
        try {
            Class<?> cls = Class.forName("flyme.config.FlymeFeature");
            Field field = cls.getDeclaredField("IS_FRINGE_DEVICE");
            Object result = field.get(null);
            boolean retFlyme = (boolean) result;
            if (retFlyme) {
                return 1;
            }
        } catch (Exception e) {
        }

        // Reached only when every check is negative or failed.
        return 0;
    }

    /**
     * 获取上下安全间距，格式为 "上,下"。
     */
    private static String getBlangsValue() {
        // The fallback order matches hasBlangs, but the platform branch here needs only a
        // non-empty bounding list and reports both top and bottom insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = self.getWindow().getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        if (displayCutout.getBoundingRects() != null && displayCutout.getBoundingRects().size() > 0) {
                            // Returns the platform safe insets in pixels as "top,bottom".
                            return displayCutout.getSafeInsetTop()+","+displayCutout.getSafeInsetBottom();
                        }
                    }
                }
            }
        }
        try {
            ClassLoader classLoader = self.getClassLoader();
            Class clazz = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = clazz.getMethod("getNotchSize");
            int[] ret = (int[]) get.invoke(clazz);
            // Uses element index 1 of the reflected int array as the top value; an array shorter
            // than two elements throws and is swallowed.
            return ret[1]+","+0;
        } catch (Exception e) {
        }

        String brand = Build.BRAND.trim().toUpperCase();
        if (brand.contains("OPPO")) {
            // A fixed 80 pixels is used as the top inset when the brand string matches, with no
            // measurement.
            int h = 80;
            return h+","+0;
        }

        if (brand.contains("VIVO")) {
            // 32dp converted to pixels: at density 3.0 this gives 96.
            int h = dp2px(self, 32);
            return h+","+0;
        }

        // The first resource fallback uses notch_height; a resource that exists with zero size
        // still returns "0,0" from this branch.
        int resourceId = self.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            int h = self.getResources().getDimensionPixelSize(resourceId);
            return h+","+0;
        }

        // Checked only when notch_height is absent.
        resourceId = self.getResources().getIdentifier("fringe_height", "dimen", "android");
        if (resourceId > 0) {
            int h = self.getResources().getDimensionPixelSize(resourceId);
            return h+","+0;
        }

        // Means no inset was found by any path.
        return "0,0";
    }

    /**
     * Multiplies dp by display density and truncates: 32dp at density 2.75 is 88.0, giving 88.
     */
    private static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the system status_bar_height dimension in pixels as a float, or 0 when the resource
     * does not exist.
     */
    public float getStatusBarHeight(){
        float result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimension(resourceId);
        }
        return result;
    }


}
