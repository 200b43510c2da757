/*
 * Robolectric tests of the game screen AppActivity. They cover the engine view, modules and
 * receivers it sets up, and what carries from one screen to the next in the same process. They
 * also cover the device facts its static getters report under a set configuration, text measuring,
 * and its small helpers for links, clipboard, engine settings, logging, restarting and saving a
 * picture. Results reach the test through shadows and through Logs, which reads what was logged
 * under a tag.
 */
package com.melnoto.sanguogj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melnoto.Logs;
import com.melnoto.service.NetWorkStateReceiver;
import com.melnoto.service.PushReceiver;
import com.prireza.main.XAMain;
import com.prireza.sdks.firebase.FirebaseManager;
import com.prireza.util.XALog;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Classes of the receivers registered on the application right now, read fresh on each call.
     */
    private static List<Class<?>> receivers() {
        List<Class<?>> classes = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            classes.add(receiver.getClass());
        }
        return classes;
    }

    @Test
    public void gameScreen_engineViewModulesOnceCallbacksAndReceivers() {
        // Debug mode 1 turns on the SDK's debug log.
        XALog.debugMode = 1;
        ActivityController<AppActivity> first = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = first.get();
        // The content view's first child is the layout XAMain keeps, and the engine view is that
        // layout's first child.
        FrameLayout layout = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(XAMain.sLayout, layout);
        Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) layout.getChildAt(0);
        assertTrue(view.isMultipleTouchEnabled());
        assertTrue(receivers().contains(NetWorkStateReceiver.class));
        assertTrue(receivers().contains(PushReceiver.class));

        // Ending the screen must unregister the network receiver.
        first.pause().stop().destroy();
        assertFalse(receivers().contains(NetWorkStateReceiver.class));

        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class).setup();
        // the game unregisters the receiver; the screen then ends without a second unregister
        AppActivity.unregisterNetworkState();
        assertFalse(receivers().contains(NetWorkStateReceiver.class));
        // Android throws IllegalArgumentException when a receiver that is not registered is
        // unregistered, so destroy passing here shows the screen skipped its own unregister.
        second.pause().stop().destroy();

        AppActivity again = Robolectric.buildActivity(AppActivity.class).setup().get();
        // After three screens the variables list still holds the Firebase module once, so modules
        // are registered once per process, not once per screen.
        assertEquals(Collections.singletonList(FirebaseManager.sharedManager()), XAMain.sVariablesInterfs);
        shadowOf(again).callOnActivityResult(5, 0, null);
        // An activity result reaches the billing module exactly once, even though three screens
        // were created.
        assertEquals(1, Collections.frequency(Logs.of("prireza GPBilling"), "onActivityResult(5,0,null"));
    }

    @Test
    @Config(qualifiers = "ko-rKR-w360dp-h640dp-xhdpi")
    public void deviceFacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // These are bytes, and the getters answer in MiB, so 512 * 1024 * 1024 bytes reads back as
        // 512.
        memory.availMem = 512L * 1024 * 1024;
        memory.totalMem = 2048L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowBuild.setModel("SM-G991N");
        ShadowBuild.setBrand("samsung");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperatorName("SKTelecom");
        shadowOf(telephony).setDeviceId("356938035643809");
        // The IMEI getter is only checked with READ_PHONE_STATE granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("a4:50:46:12:34:56");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The qualifiers give 360 by 640 dp at xhdpi, twice the base density, hence 720*1280;
        // ko-rKR sets the language and country.
        assertEquals("720*1280", AppActivity.getScreenPixels());
        assertEquals("ko", AppActivity.getCurrentLanguage());
        assertEquals("KR", AppActivity.getCountry());
        // API level 35 is Android 15, the platform this Robolectric run reports.
        assertEquals(35, AppActivity.getSdkVersion());
        assertEquals("15", AppActivity.getSystemVersion());
        assertEquals(512, AppActivity.getAvailableMemory());
        assertEquals(2048, AppActivity.getTotalMemory());
        assertEquals("SM-G991N", AppActivity.getDeviceModel());
        assertEquals("samsung", AppActivity.getDeviceBrand());
        assertEquals("a1b2c3d4", AppActivity.getAndroidId());
        assertEquals("356938035643809", AppActivity.getImei());
        assertEquals("SKTelecom", AppActivity.getOperatorName());
        assertEquals("a4:50:46:12:34:56", AppActivity.getMacAddress());
        assertEquals("googleplay", AppActivity.getMetaValue());
        assertEquals("Sanguogj", AppActivity.getGameName());
        // These two are reached by reflection rather than called directly.
        assertEquals(0, (int) ReflectionHelpers.callStaticMethod(AppActivity.class, "hasBlangs"));
        assertEquals("0,0", ReflectionHelpers.callStaticMethod(AppActivity.class, "getBlangsValue"));
        // Free space depends on the host, so only its sign is checked.
        assertTrue(AppActivity.getUsableSpace() >= 0);
        // No colon means the address came back in IPv4 form.
        assertFalse(AppActivity.getIPAddress(true).contains(":"));
        // the framework's 24dp status bar at xhdpi
        assertEquals(48f, activity.getStatusBarHeight(), 0f);
    }

    @Test
    public void stringSize_growsWithTheTextAndWrapsAtTheWidth() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // The answer is "width:height" for the text in that font and size; a width of 0 leaves the
        // text unwrapped.
        String[] shortText = AppActivity.getStringSize("Hi", "sans-serif", 20, 0).split(":");
        String[] longText = AppActivity.getStringSize("Hi there, commander", "sans-serif", 20, 0).split(":");
        String[] wrapped = AppActivity.getStringSize("Hi there, commander", "sans-serif", 20, 8).split(":");
        assertTrue(Integer.parseInt(longText[0]) > Integer.parseInt(shortText[0]));
        // With no width given, a longer text is wider but no taller.
        assertEquals(shortText[1], longText[1]);
        // a given width is the answer's width, and the text wraps within it (the lines are only
        // measured for real where Robolectric's native graphics run)
        assertEquals("8", wrapped[0]);
        // Wrapping can only add lines, so the height is at least the one-line height.
        assertTrue(Integer.parseInt(wrapped[1]) >= Integer.parseInt(longText[1]));
    }

    @Test
    public void utilities() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A URL opens in a view intent with that address as its data.
        AppActivity.startIntentByUrl("https://example.com/notice");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/notice"), view.getData());

        AppActivity.addStringToPasteboard("account-123");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("account-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Both settings arrive as strings and reach Cocos2dxHelper as numbers.
        AppActivity.setMaxProcessingTasks("8");
        assertEquals(8, Cocos2dxHelper.getMaxProcessingTasks());
        AppActivity.setDownloadDelayTime("0.25");
        assertEquals(0.25f, Cocos2dxHelper.getDownloadDelayTime(), 0f);

        AppActivity.android_log("hello from the game");
        assertTrue(Logs.of("android_log").contains("hello from the game"));

        // Restarting finishes this screen, starts the launcher screen again and kills the process;
        // Robolectric only records the kill.
        AppActivity.recreateApp();
        assertTrue(activity.isFinishing());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void savePic_writesAJpegAndTellsTheGame() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppActivity.savePic("hero01", "secret");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "dearxy").listFiles();
        // Storage is fresh for each test, so exactly one file means one save.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertTrue(saved[0].length() > 0);
        assertEquals("mSDK.showMessage('" + activity.getString(R.string.save_album_ok) + "')",
                Logs.lastScript());
    }
}
