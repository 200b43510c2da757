/*
 * Serves as a static hub whose xa methods take JSON strings and route them to pluggable SDK
 * modules for login, payment, statistics, sharing, variables and custom calls, and whose
 * dybCallback methods send results back as JavaScript evaluated through
 * Cocos2dxJavascriptJavaBridge. Modules are registered through registerWorkManger. It stores class
 * names per channel for the login, work and stat roles, and keeps object lists for the lifecycle,
 * variable, call and share roles. The get*Obj helpers turn a channel back into an instance. The
 * xaInit family calls each module's initParams on the caller thread and posts init to the UI
 * thread. It records the chosen channels in static fields that later xaLogin, xaWork, xaLifeCycle
 * and xaUpload calls read. All state is static and shared, and activity must be set before any
 * call that posts to the UI thread.
 */
package com.prireza.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.prireza.interf.XACallFuncInterf;
import com.prireza.interf.XAGameInterf;
import com.prireza.interf.XALifeCycleExInterf;
import com.prireza.interf.XALifeCycleInterf;
import com.prireza.interf.XAShareInterf;
import com.prireza.interf.XAStatInterf;
import com.prireza.interf.XAVariablesInterf;
import com.prireza.interf.XAWorkInterf;
import com.prireza.util.XALog;
import com.prireza.util.XAUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class XAMain {
	/**
	 * Holds -1 until an init call picks a login channel. xaLogin, xaLogout, xaExit, xaUpUserInfo,
	 * xaLifeCycle and xaVariable read it, and xaInit resets it to -1 when the requested login
	 * module cannot be set up.
	 */
	private static int sLoginChannel = -1;//登录通道
	/**
	 * Default channel for xaWork when its params carry no channel. It is -1 after xaInit fails to
	 * set up the requested work module.
	 */
	private static int sWorkChannel = -1;//支付通道
	/**
	 * Channels that xaLifeCycle, and xaUpload without a channel, broadcast to, in the order they
	 * were added. Entries are channel numbers resolved through getStatObj on each use.
	 */
	private static ArrayList<Integer> sStatChannels = new ArrayList<Integer>();//统计通道数组
	/**
	 * Filled by registerWorkManger; the standard activity callbacks below are forwarded to each
	 * entry in list order.
	 */
	private static ArrayList<XALifeCycleInterf> sLifeCycleInterfs = new ArrayList<XALifeCycleInterf>();//生命周期接口数组
    /**
     * Only onWindowFocusChanged and onRequestPermissionsResult are forwarded to this list.
     */
    private static ArrayList<XALifeCycleExInterf> sLifeCycleExInterfs = new ArrayList<XALifeCycleExInterf>();//生命周期接口数组

    /**
     * xaVariable answers from the first entry whose getChannelFlag matches the requested channel.
     */
    public static ArrayList<XAVariablesInterf> sVariablesInterfs = new ArrayList<XAVariablesInterf>();//接口数组

    /**
     * xaCallFunc either calls every entry or only the first with a matching channel flag.
     */
    private static ArrayList<XACallFuncInterf> sCallFuncInterfs = new ArrayList<XACallFuncInterf>();//接口数组

    /**
     * xaShare walks this list in order, so after a re-registration the moved module is reached
     * last.
     */
    public static ArrayList<XAShareInterf> sShareInterfs = new ArrayList<XAShareInterf>();//接口数组

    /**
     * The first dybCallback reads this inside its posted runnable, so the value at the time the
     * runnable runs is the one used; xaInit and xaInitSimple replace it from the callbackobj key.
     */
    public static String callBackobj = "mSDK";//默认的回调对象
    public static String callBackFun = "OnGameSdkCallback";//默认的回调函数
    /**
     * Must be set before the methods that post to its UI thread run. The dybCallback and
     * onBtnClick paths cast it to Cocos2dxActivity to reach the GL thread.
     */
    public static Activity activity = null;
    /**
     * Parent of the overlay buttons; they are placed by top and left margins in its coordinate
     * space.
     */
    public static FrameLayout sLayout = null;
    /**
     * Static, so it stays true for the whole process and onCreate registers modules only the first
     * time.
     */
    private static boolean bManagerClassRegistered = false;
    /**
     * One object may implement several interfaces and is then recorded in each matching role.
     * Login, work and stat roles are keyed by flag, while the other roles are plain lists.
     */
    public static void registerWorkManger(int flag, Object obj) {
        if (obj instanceof XAWorkInterf){
            // SparseArray.put replaces any class name already under this flag, so the last
            // registration for a channel wins. Only the class name is kept, and it is looked up by
            // name again on each getWorkObj call.
            workManagerClass.put(flag, obj.getClass().getName());
        }
        if (obj instanceof XAGameInterf){
            loginManagerClass.put(flag, obj.getClass().getName());
        }
        if (obj instanceof XAStatInterf){
            statisticsManagerClass.put(flag, obj.getClass().getName());
        }
        if (obj instanceof XALifeCycleInterf){
            // Removing an equal entry before adding keeps each object listed once and moves a
            // re-registered one to the end: registering A, B, then A again leaves the order B, A.
            if(sLifeCycleInterfs.contains(obj)){
                sLifeCycleInterfs.remove(obj);
            }
            sLifeCycleInterfs.add((XALifeCycleInterf) obj);
        }
        if (obj instanceof XALifeCycleExInterf){
            if(sLifeCycleExInterfs.contains(obj)){
                sLifeCycleExInterfs.remove(obj);
            }
            sLifeCycleExInterfs.add((XALifeCycleExInterf) obj);
        }
        if (obj instanceof XAVariablesInterf){
            if(sVariablesInterfs.contains(obj)){
                sVariablesInterfs.remove(obj);
            }
            sVariablesInterfs.add((XAVariablesInterf) obj);
        }
        if (obj instanceof XACallFuncInterf){
            if(sCallFuncInterfs.contains(obj)){
                sCallFuncInterfs.remove(obj);
            }
            sCallFuncInterfs.add((XACallFuncInterf) obj);
        }
        if (obj instanceof XAShareInterf){
            if(sShareInterfs.contains(obj)){
                sShareInterfs.remove(obj);
            }
            sShareInterfs.add((XAShareInterf) obj);
        }
    }

    /**
     * Delegates to ManagerRegister; onCreate guards it with bManagerClassRegistered so it runs
     * once per process.
     */
    private static void initManagerList(){
        ManagerRegister register = new ManagerRegister();
        register.registerMangerList();
    }


    /**
     * The three maps are what getWorkObj, getSdkObj and getStatObj read. A flag may appear in
     * several of them when one class plays several roles.
     */
    private static SparseArray<String> workManagerClass = new SparseArray<String>();//支付渠道class
    private static SparseArray<String> loginManagerClass = new SparseArray<String>();//登陆渠道class
    private static SparseArray<String> statisticsManagerClass = new SparseArray<String>();//统计渠道class

    /**
     * Each optional key is handled in turn: debug mode, callback target, then the login, work and
     * stat channels. The order matters because the work and stat steps compare against
     * sLoginChannel as set just before.
     */
    public static void xaInit(String params){
        try {
            JSONObject wjson = new JSONObject(params);
            // Applied before anything is logged.
            if(wjson.has("debugmode"))
            {
                /**
                 * 是否是debug模式!
                 */
                XALog.debugMode = wjson.getInt("debugmode");
            }

            XALog.I(params);

            if(wjson.has("callbackobj")){
                callBackobj = wjson.getString("callbackobj");
                XALog.I("callBackobj: "+callBackobj);
            }

            if(wjson.has("callbackfun")){
                callBackFun = wjson.getString("callbackfun");
                XALog.I("callbackfun: "+callBackFun);
            }

            if(wjson.has("loginchannel")){
                int loginChannel = wjson.getInt("loginchannel");
                XALog.I("login channel: "+loginChannel);
                // initParams runs here on the caller thread and decides whether init is posted;
                // init itself runs later on the UI thread with the same JSON.
                final XAGameInterf xaManager = getSdkObj(loginChannel);
                if(xaManager!=null&&xaManager.initParams(wjson)){
                    final JSONObject sJson = wjson;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            xaManager.init(sJson);
                        }
                    });
                }else{
                    // When the requested module is missing or rejects the params, the module
                    // registered under -1, if any, is tried with the same params. The recorded
                    // channel becomes -1 whether or not that fallback succeeds. Example:
                    // loginchannel 5 with nothing registered under 5 leaves sLoginChannel at -1.
                    final XAGameInterf xaManager1 = getSdkObj(-1);
                    if(xaManager1!=null&&xaManager1.initParams(wjson)){
                        final JSONObject sJson = wjson;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                xaManager1.init(sJson);
                            }
                        });
                    }
                    loginChannel = -1;
                }
                sLoginChannel = loginChannel;
            }
            if(wjson.has("workchannel")) {
                int workChannel = wjson.getInt("workchannel");
                XALog.I("work channel: " + workChannel);
                // Login is handled first for this comparison. When the work channel equals
                // sLoginChannel and its work module is the login module itself, that module is
                // already set up and is recorded without its own initParams or init. sLoginChannel
                // may still hold an earlier call's value when these params carry no "loginchannel".
                final XAWorkInterf workManager = getWorkObj(workChannel);
                if (sLoginChannel != workChannel || workManager != getSdkObj(workChannel)) {
                    if (workManager != null && workManager.initParams(wjson)) {
                        final JSONObject sJson = wjson;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                workManager.init(sJson);
                            }
                        });
                        sWorkChannel = workChannel;
                    }else{
                        // A rejected or unregistered work channel leaves xaWork without a default
                        // channel until a later init succeeds.
                        sWorkChannel = -1;
                    }
                }else{
                    sWorkChannel = workChannel;
                }
            }
            if(wjson.has("statchannel")) {
                int statChannel = wjson.getInt("statchannel");
                XALog.I("stat channel: "+statChannel);
                // A stat channel equal to sLoginChannel is listed without its own initParams or
                // init.
                if(sLoginChannel!=statChannel) {
                    final XAStatInterf statManager = getStatObj(statChannel);
                    if (statManager != null && statManager.initParams(wjson)) {
                        // Listed once, so calling xaInit twice with the same stat channel does not
                        // send it lifecycle and upload broadcasts twice.
                        if(!sStatChannels.contains(statChannel)){
                            sStatChannels.add(statChannel);
                        }
                        final JSONObject sJson = wjson;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                statManager.init(sJson);
                            }
                        });
                    }
                }else if(!sStatChannels.contains(statChannel)){
                    sStatChannels.add(statChannel);
                }
            }

            // Posted after every module init queued above, so on the UI thread the hint follows
            // them.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XAUtil.showHint(activity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same first steps as xaInit but without any channel: only debug mode, the callback target and
     * the hint change, and modules can then be set up through xaInitLogin, xaInitWork and
     * xaInitStat.
     */
    public static void xaInitSimple(String params){
        try {
            JSONObject wjson = new JSONObject(params);
            if(wjson.has("debugmode"))
            {
                /**
                 * 是否是debug模式!
                 */
                XALog.debugMode = wjson.getInt("debugmode");
            }

            XALog.I(params);

            if(wjson.has("callbackobj")){
                callBackobj = wjson.getString("callbackobj");
                XALog.I("callBackobj: "+callBackobj);
            }

            if(wjson.has("callbackfun")){
                callBackFun = wjson.getString("callbackfun");
                XALog.I("callbackfun: "+callBackFun);
            }


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XAUtil.showHint(activity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void xaInitLogin(String params){
        try {
            JSONObject wjson = new JSONObject(params);

            // Returns before logging or touching any state when the channel key is absent.
            if(!wjson.has("channel")){
                XALog.D("xaInitLogin channel cant be null");
                return;
            }

            XALog.I(params);
            int channel = wjson.getInt("channel");
            final XAGameInterf xaManager = getSdkObj(channel);
            if(xaManager!=null) {
                // An already inited module is only made current. initParams and init run again
                // only for one that is not. When initParams rejects, sLoginChannel keeps its
                // earlier value rather than falling back to -1 as xaInit does.
                if(!xaManager.inited()) {
                    if (xaManager.initParams(wjson)) {
                        final JSONObject sJson = wjson;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                xaManager.init(sJson);
                            }
                        });
                        sLoginChannel = channel;
                    }
                }else{
                    sLoginChannel = channel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void xaInitWork(String params){
        try {
            JSONObject wjson = new JSONObject(params);

            if(!wjson.has("channel")){
                XALog.D("xaInitWork channel cant be null");
                return;
            }

            int channel = wjson.getInt("channel");
            final XAWorkInterf workManager = getWorkObj(channel);
            if(workManager!=null) {
                // Same rules as xaInitLogin for the payment role, writing sWorkChannel; this one
                // does not log the params.
                if(!workManager.inited()) {
                    if (workManager.initParams(wjson)) {
                        final JSONObject sJson = wjson;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                workManager.init(sJson);
                            }
                        });
                        sWorkChannel = channel;
                    }
                }else{
                    sWorkChannel = channel;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void xaInitStat(String params){
        try {
            JSONObject wjson = new JSONObject(params);

            if(!wjson.has("channel")){
                XALog.D("xaInitStat channel cant be null");
                return;
            }

            int channel = wjson.getInt("channel");
            final XAStatInterf statManager = getStatObj(channel);
            if(statManager!=null) {
                if(!statManager.inited()) {
                    if (statManager.initParams(wjson)) {
                        // The channel joins sStatChannels as soon as initParams accepts, before
                        // the posted init runs on the UI thread.
                        sStatChannels.add(channel);
                        final JSONObject sJson = wjson;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                statManager.init(sJson);
                            }
                        });
                    }
                }else{
                    // An already inited module is only listed, once, with no further initParams or
                    // init.
                    if(!sStatChannels.contains(channel)){
                        sStatChannels.add(channel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //channel模块是否init,1：yes 0:no
    public static String xaChannelInited(String params){
        try {
            // The login module is checked first, then the work module, and either one reporting
            // inited gives "1"; stat modules are not consulted. A missing channel key, bad JSON or
            // no inited module all give "0".
            JSONObject wjson = new JSONObject(params);

            if(!wjson.has("channel")){
                XALog.D("xaChannelInited channel cant be null");
                return "0";
            }

            int channel = wjson.getInt("channel");
            final XAGameInterf xaManagerGame = getSdkObj(channel);
            if(xaManagerGame!=null){
                if(xaManagerGame.inited()){
                    return "1";
                }
            }

            final XAWorkInterf xaManagerWork = getWorkObj(channel);
            if(xaManagerWork!=null){
                if(xaManagerWork.inited()){
                    return "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        XALog.D(params+"   not init yet!");
        return "0";
    }

    public static  void xaLogin(String params){
        try {
            // Calls that XAUtil.isClickAvaliable rejects are dropped with only a log entry; the
            // same gate guards xaLogout and xaExit.
            if(!XAUtil.isClickAvaliable()){
                XALog.E("接收连续多次调用接口请求无效");
                return;
            }
            XALog.I("xaLogin :"+params);
            // Parsed before the module check, so malformed JSON ends the call in the catch without
            // a toast.
            JSONObject sJson = new JSONObject(params);
            final XAGameInterf xaManager = getSdkObj(sLoginChannel);
            // A module that is missing or not yet inited gets a toast on the UI thread instead of
            // a login call.
            if(xaManager == null||!xaManager.inited()){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity.getApplicationContext(),"登录渠道不可用!请核对登录参数或网络，切换有效VPN等！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            final JSONObject wjson = sJson;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    xaManager.login(wjson);
                }
            });

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static  void xaLogout(){
        if(!XAUtil.isClickAvaliable()){
            XALog.E("接收连续多次调用接口请求无效");
            return;
        }
        final XAGameInterf xaManager = getSdkObj(sLoginChannel);
        // Only a null module is skipped here; whether it is inited is left to the module.
        if(xaManager != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    xaManager.logout();
                }
            });
        }
    }

    public static void xaExit(){
        if(!XAUtil.isClickAvaliable()){
            XALog.E("接收连续多次调用接口请求无效");
            return;
        }
        final XAGameInterf xaManager = getSdkObj(sLoginChannel);
        if(xaManager != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    xaManager.exit();
                }
            });
        }
    }

    public static void xaUpUserInfo(String params){
        try {
            JSONObject sJson = new JSONObject(params);
            XAGameInterf xaManager = getSdkObj(sLoginChannel);
            if(xaManager != null) {
                // Called directly on the caller thread rather than posted to the UI thread;
                // nothing happens when no login module is current.
                xaManager.upUserInfo(sJson);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void xaLifeCycle(String params){
        try {
            JSONObject json = new JSONObject(params);
            // status is required; without it getInt throws and nothing is dispatched.
            final int order = json.getInt("status");
            final XAGameInterf xaManager = getSdkObj(sLoginChannel);
            if(xaManager!=null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xaManager.lifeCycle(order);
                    }
                });
            }
            // Each listed stat channel gets the same order after the login module, each as its own
            // UI-thread post, in the order the channels were added.
            Iterator<Integer> iterator = sStatChannels.iterator();
            while (iterator.hasNext()){
                int channel = iterator.next();
                final XAStatInterf xaStat = getStatObj(channel);
                if(xaStat!=null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            xaStat.lifeCycle(order);
                        }
                    });
                }
            }
            XALog.I("xaLifeCycle: "+order);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void xaLifeCycleExtra(String params){
        try {
            JSONObject json = new JSONObject(params);
            final int order = json.getInt("status");
            // Both keys are required. The stat module is looked up directly, so the channel need
            // not be in sStatChannels, and the login module is not told.
            final int channel = json.getInt("channel");
            final XAStatInterf xaStat = getStatObj(channel);
            if(xaStat!=null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xaStat.lifeCycle(order);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void xaWork(String params){
        try {
            XALog.I("xaWork :"+params);
            final JSONObject wjson = new JSONObject(params);
            // Example: after xaInit left sWorkChannel at 2, params {"channel":7} pay through
            // channel 7 and params without channel through 2. sWorkChannel itself is not changed
            // here.
            int channel = sWorkChannel;
            if(wjson.has("channel")){
                channel = wjson.getInt("channel");
                XALog.I("work channel: "+channel+" work!");
            }
            final XAWorkInterf xaManager = getWorkObj(channel);
            if(xaManager == null||!xaManager.inited()){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity.getApplicationContext(),"支付渠道不可用!请核对支付参数或网络，切换有效VPN等",
                                Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // workParams runs on the caller thread and gates the UI-thread work call; when it
            // returns false nothing further happens here.
            if(xaManager.workParams(wjson)){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xaManager.work();
                    }
                });
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    public static void xaUpload(String params){
        try {
            JSONObject json = new JSONObject(params);

            // With a channel, the upload goes to that stat module alone, listed or not; without
            // one, it goes to each listed channel. upload runs on the caller thread in both cases.
            if(json.has("channel")) {
                int channel = json.getInt("channel");
                final XAStatInterf xaStat = getStatObj(channel);
                if (xaStat != null) {
                    xaStat.upload(json);
                }
                XALog.I("xaUpload: " + channel + " " + params);
            }else{
                Iterator<Integer> iterator = sStatChannels.iterator();
                while (iterator.hasNext()){
                    int channel = iterator.next();
                    final XAStatInterf xaStat = getStatObj(channel);
                    if(xaStat!=null) {
                        xaStat.upload(json);
                    }
                }
            }
            XALog.I("xaUpload: "+params);
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String xaVariable(String params){
        try {
            JSONObject json = new JSONObject(params);
            // Defaults to the current login channel. The first registered variables module whose
            // getChannelFlag equals it answers, and "" comes back when none does or the JSON is
            // bad.
            int channel = sLoginChannel;
            if(json.has("channel")) {
                channel = json.getInt("channel");
            }
            XALog.I("xaVariable: "+params);
            Iterator<XAVariablesInterf> iterator = sVariablesInterfs.iterator();
            while (iterator.hasNext()){
                XAVariablesInterf variablesInterf = iterator.next();
                if(variablesInterf.getChannelFlag() == channel){
                    return variablesInterf.getVariable(json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String xaCallFunc(String params){
        try {
            JSONObject json = new JSONObject(params);
            // Without a channel, every registered module is called in list order and their results
            // are dropped, so the caller gets "".
            if(!json.has("channel")) {
                Iterator<XACallFuncInterf> iterator = sCallFuncInterfs.iterator();
                while (iterator.hasNext()){
                    XACallFuncInterf interf = iterator.next();
                    interf.callFunc(json);
                }
                return "";
            }
            int channel = json.getInt("channel");
            Iterator<XACallFuncInterf> iterator = sCallFuncInterfs.iterator();
            while (iterator.hasNext()){
                XACallFuncInterf interf = iterator.next();
                // With a channel, only the first match is called and its result returned; the log
                // line below is reached only when none matches.
                if(interf.getChannelFlag() == channel){
                    return interf.callFunc(json);
                }
            }
            XALog.I("xaCallFunc: "+params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String xaCallFuncG(String params){
        String result = "";
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            JSONObject json = new JSONObject(params);
            //TODO 从这里进行参数扩展
            if(json.has("getGameName")) {
                try {
                    packageManager = activity.getApplicationContext().getPackageManager();
                    applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {

                }
                // The label comes from the package manager's application info for this app's own
                // package name.
                return (String) packageManager.getApplicationLabel(applicationInfo);
            }else if(json.has("createImageButtonOnPosition")){
                XAMain.createImageButtonOnPosition(json);
            }else if(json.has("removeUIControlByID")){
                // bID defaults to 0, so a call without it removes the button created with id 0, if
                // there is one.
                int uiID = 0;
                if(json.has("bID")){
                    uiID = json.getInt("bID");
                }
                XAMain.removeUIControlByID(uiID);
            }else if(json.has("clearUI")){
                XAMain.clearUI();
            }else if(json.has("xgLog")){
                // logType defaults to 1 and msg to "" when absent; both go to XALog.log unchanged.
                int logType = 1;
                String msg = "";
                if(json.has("logType")){
                    logType = json.getInt("logType");
                }
                if(json.has("msg")){
                    msg = json.getString("msg");
                }
                XALog.log(msg,logType);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void xaShare(String params){
        try {
            JSONObject json = new JSONObject(params);
            // An absent channel is -1, and any channel of 0 or below sends the share to every
            // registered share module. A positive channel sends it to the first module with that
            // flag and stops.
            int channel = -1;
            if(json.has("channel")) {
                channel = json.getInt("channel");
            }
            Iterator<XAShareInterf> iterator = sShareInterfs.iterator();
            while (iterator.hasNext()){
                XAShareInterf interf = iterator.next();
                XALog.I("XAShareInterf: "+params);
                if(channel <= 0) {
                    interf.share(json);
                }else{
                    if(interf.getChannelFlag() == channel){
                        interf.share(json);
                        break;
                    }
                }
            }
            XALog.I("xaShare: "+params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //转义反斜杠和单引号,防止参数内容破坏JS单引号字符串
    private static String escapeJsString(String str){
        if(str == null){
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again: the text a\b'c becomes a\\b\'c. Null passes through.
        return str.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Builds obj.fun('json') and evaluates it on the GL thread. Example: with the defaults and
     * {"code":0}, the script is mSDK.OnGameSdkCallback('{"code":0}'). A null json or unset
     * activity ends in the catch with no call made.
     */
    public static void dybCallback(JSONObject json){
        try {
            final String jsonStr = escapeJsString(json.toString());
            ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("%s.%s('%s')",callBackobj, callBackFun,jsonStr));
                }
            });
        }catch (NullPointerException e){

        }
    }

    /**
     * Same as the method above, but with a caller-chosen target instead of callBackobj and
     * callBackFun.
     */
    public static void dybCallback(String objStr,String funcStr,JSONObject json){
        try {
            final String jsonStr = escapeJsString(json.toString());
            ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("%s.%s('%s')",objStr, funcStr,jsonStr));
                }
            });
        }catch (NullPointerException e){

        }
    }

    /**
     * Takes the payload as a ready string. Only the payload is escaped, while objStr and funcStr
     * go into the script as written.
     */
    public static void dybCallback(String objStr,String funcStr,String jsonStr){
        try {
            final String safeStr = escapeJsString(jsonStr);
            ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("%s.%s('%s')",objStr, funcStr,safeStr));
                }
            });
        }catch (NullPointerException e){

        }
    }


    /**
     * Returns null, with a log entry, when no login class is registered under flag or the name
     * does not yield an XAGameInterf. Because -1 marks no channel elsewhere, getSdkObj(-1) finds a
     * module only if one was registered under -1.
     */
    private static XAGameInterf getSdkObj(int flag) {
        XAGameInterf instance = null;
        String stringObj = loginManagerClass.get(flag);
        if(stringObj!=null) {
            Object obj = XAUtil.getInstanceByName(stringObj);
            if(obj != null && obj instanceof XAGameInterf){
                instance = (XAGameInterf) obj;
            }else{
                XALog.D("登陆SDK渠道未定义处理功能模块: "+flag);
            }
        }else{
            XALog.D("登陆SDK渠道未定义 Channel: "+flag);
        }
        return instance;
    }

    /**
     * Payment counterpart of getSdkObj, reading workManagerClass.
     */
    private static XAWorkInterf getWorkObj(int flag) {
        XAWorkInterf instance = null;
        String stringObj = workManagerClass.get(flag);
        if(stringObj!=null) {
            Object obj = XAUtil.getInstanceByName(stringObj);
            if(obj != null && obj instanceof XAWorkInterf){
                instance = (XAWorkInterf) obj;
            }else{
                XALog.D("支付SDK渠道未定义处理功能模块: "+flag);
            }
        }else{
            XALog.D("支付SDK渠道未定义 Channel: "+flag);
        }
        return instance;
    }

    /**
     * Statistics counterpart of getSdkObj, reading statisticsManagerClass.
     */
    private static XAStatInterf getStatObj(int flag) {
        XAStatInterf instance = null;
        String stringObj = statisticsManagerClass.get(flag);
        if(stringObj!=null) {
            Object obj = XAUtil.getInstanceByName(stringObj);
            if(obj != null && obj instanceof XAStatInterf){
                instance = (XAStatInterf) obj;
            }else{
                XALog.D("统计SDK渠道未定义处理功能模块: "+flag);
            }
        }else{
            XALog.D("统计SDK渠道未定义 Channel: "+flag);
        }
        return instance;
    }



    //with lifecycle
    public static void onCreate(Bundle savedInstanceState){
        // Registration runs before the dispatch below, so any module registered through it is
        // already listed when onCreate is forwarded. The static flag keeps registration to the
        // first call in the process, so a recreated activity does not register again.
        if(!bManagerClassRegistered) {
            bManagerClassRegistered = true;
            initManagerList();
        }
        // Forwarded synchronously on the calling thread in list order, like the other lifecycle
        // methods below.
        Iterator<XALifeCycleInterf> iterator = sLifeCycleInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleInterf interf = iterator.next();
            interf.onCreate(savedInstanceState);
        }
    }

    public static void onDestroy(){
        Iterator<XALifeCycleInterf> iterator = sLifeCycleInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleInterf interf = iterator.next();
            interf.onDestroy();
        }
    }

    public static void onPause(){
        Iterator<XALifeCycleInterf> iterator = sLifeCycleInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleInterf interf = iterator.next();
            interf.onPause();
        }
    }

    public static void onResume(){
        Iterator<XALifeCycleInterf> iterator = sLifeCycleInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleInterf interf = iterator.next();
            interf.onResume();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        Iterator<XALifeCycleInterf> iterator = sLifeCycleInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleInterf interf = iterator.next();
            // Request code, result code and intent are passed unchanged to each listener, which
            // decides for itself whether the result is its own.
            interf.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent){
        Iterator<XALifeCycleInterf> iterator = sLifeCycleInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleInterf interf = iterator.next();
            interf.onNewIntent(intent);
        }
    }

    public static void onStop(){
        Iterator<XALifeCycleInterf> iterator = sLifeCycleInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleInterf interf = iterator.next();
            interf.onStop();
        }
    }

    public static void onRestart(){
        Iterator<XALifeCycleInterf> iterator = sLifeCycleInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleInterf interf = iterator.next();
            interf.onRestart();
        }
    }

    public static void onStart(){
        Iterator<XALifeCycleInterf> iterator = sLifeCycleInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleInterf interf = iterator.next();
            interf.onStart();
        }
    }

    public static void onBackPressed(){
        Iterator<XALifeCycleInterf> iterator = sLifeCycleInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleInterf interf = iterator.next();
            interf.onBackPressed();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig){
        Iterator<XALifeCycleInterf> iterator = sLifeCycleInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleInterf interf = iterator.next();
            interf.onConfigurationChanged(newConfig);
        }
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState){
        Iterator<XALifeCycleInterf> iterator = sLifeCycleInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleInterf interf = iterator.next();
            interf.onRestoreInstanceState(savedInstanceState);
        }
    }

    public static void onSaveInstanceState(Bundle outState){
        Iterator<XALifeCycleInterf> iterator = sLifeCycleInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleInterf interf = iterator.next();
            interf.onSaveInstanceState(outState);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus){
        // A module receives focus and permission callbacks only if it implements
        // XALifeCycleExInterf and so sits in this list.
        Iterator<XALifeCycleExInterf> iterator = sLifeCycleExInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleExInterf interf = iterator.next();
            interf.onWindowFocusChanged(hasFocus);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        Iterator<XALifeCycleExInterf> iterator = sLifeCycleExInterfs.iterator();
        while (iterator.hasNext()){
            XALifeCycleExInterf interf = iterator.next();
            interf.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Both maps are keyed by the button id given to the create methods. The code here reads and
     * writes them on the UI thread, from posted runnables and the click listener.
     */
    private static SparseArray<View> uiMap = new SparseArray<View>();
    private static SparseArray<String> uiCallBackMap = new SparseArray<String>();
    private static void removeUIControlByID(final int bID) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens for an unknown id. The view and its script are dropped together,
                // so both maps stay keyed by the same ids.
                View temView = uiMap.get(bID);
                if(temView!=null){
                    uiMap.remove(bID);
                    uiCallBackMap.remove(bID);
                    sLayout.removeView(temView);
                }
            }
        });
    }

    private static void clearUI(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Views are removed first, then both maps are cleared, leaving every id free for
                // new buttons.
                int size = uiMap.size();
                for(int i = 0;i<size;i++){
                    View temView = uiMap.valueAt(i);
                    if(temView!=null){
                        sLayout.removeView(temView);
                    }
                }
                uiMap.clear();
                uiCallBackMap.clear();
            }
        });
    }

    //创建文字按钮,暂时不需要
    private static void createButtonOnPosition(final int x, final int y, final int w, final int h, final int id, final String txt,final String callback){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Button btn = new Button(activity);
                btn.setId(id);
                if (txt!= null){
                    btn.setText(txt);
                }

                // A width or height of 0 keeps WRAP_CONTENT. x and y become left and top margins
                // under TOP|LEFT gravity, so they measure from the layout's top-left corner.
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = x;
                params.topMargin = y;

                if(w!=0) {
                    params.width = w;
                }
                if(h!=0){
                    params.height = h;
                }

                params.gravity=Gravity.TOP|Gravity.LEFT;
                sLayout.addView(btn,params);
                uiMap.put(id,btn);
                if(callback!=null){
                    uiCallBackMap.put(id,callback);
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XAMain.onBtnClick(v);
                    }
                });
            }
        });
    }

    private static void createImageButtonOnPosition(JSONObject callParams) {
        // buttonID is required. x, y, w and h default to 0, and buttonName defaults to "" and is
        // passed on as the asset path of the image.
        if(!callParams.has("buttonID")){
            return;
        }
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        int id = 0;
        String txt = "";
        String callback = "";
        // Keys are read in order, so a JSONException stops reading at the bad key while the button
        // is still created with what was read: {"buttonID":4,"x":10,"y":"a"} gives a button at x
        // 10, y 0.
        try {
            id = callParams.getInt("buttonID");
            if(callParams.has("x")){
                x = callParams.getInt("x");
            }
            if(callParams.has("y")){
                y = callParams.getInt("y");
            }
            if(callParams.has("w")){
                w = callParams.getInt("w");
            }
            if(callParams.has("h")){
                h = callParams.getInt("h");
            }
            if(callParams.has("buttonName")){
                txt = callParams.getString("buttonName");
            }
            if(callParams.has("callbackJs")){
                // callbackJs is the full script that onBtnClick evaluates; it stays "" when
                // absent, which onBtnClick skips.
                callback = callParams.getString("callbackJs");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        createImageButtonOnPosition(x,y,w,h,id,txt,callback);
    }

    //创建图片按钮
    private static void createImageButtonOnPosition(final int x, final int y, final int w, final int h, final int id, final String filename,final String callback){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ImageButton btn = new ImageButton(activity);
                // The transparent background leaves only the bitmap from assets visible. If the
                // asset cannot be opened or decoded, the button is still added, without an image.
                btn.setBackgroundColor(Color.TRANSPARENT);
                btn.setId(id);
                if (filename!= null){
                    try {
                        InputStream is = activity.getResources().getAssets().open(filename);
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        btn.setImageBitmap(bitmap);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = x;
                params.topMargin = y;


                if(w!=0) {
                    params.width = w;
                }
                if(h!=0){
                    params.height = h;
                }

                params.gravity=Gravity.TOP|Gravity.LEFT;
                // Reusing an id replaces the earlier view, which would otherwise stay in sLayout
                // out of reach of removeUIControlByID and clearUI.
                View oldView = uiMap.get(id);
                if(oldView!=null){
                    sLayout.removeView(oldView);
                }
                sLayout.addView(btn,params);
                // put replaces the earlier view under the same id and, when callback is not null,
                // its script too.
                uiMap.put(id,btn);
                if(callback!=null){
                    uiCallBackMap.put(id,callback);
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XAMain.onBtnClick(v);
                    }
                });
            }
        });
    }

    public static void onBtnClick(View v){
        // The script is looked up by the clicked view's id and evaluated as is on the GL thread,
        // without the escaping that dybCallback payloads get. Strings shorter than two characters,
        // such as "", are skipped.
        String evalStr = uiCallBackMap.get(v.getId());
        if(evalStr!=null&&evalStr.length()>1){
            ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(evalStr);
                }
            });
        }
    }
}
