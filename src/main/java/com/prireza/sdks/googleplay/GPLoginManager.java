/*
 * Signs the player in with Google and reports the result to the game as JSON callbacks through
 * XAMain.dybCallback. The order of calls is initParams, then init, then login. initParams stores
 * the activity and the client id. init builds the sign-in client that requests an ID token and
 * sends an "init" callback. login either reports a cached account at once or starts the sign-in
 * activity, whose result returns through onActivityResult. Both paths end in loginGPBack, which
 * sends a "login" callback carrying a code and the ID token.
 */
package com.prireza.sdks.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.prireza.interf.XAGameInterf;
import com.prireza.interf.XALifeCycleInterf;
import com.prireza.main.XAMain;
import com.prireza.util.XALog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌登录类
 */

public class GPLoginManager implements XAGameInterf, XALifeCycleInterf {

    /**
     * Request code passed to startActivityForResult in login; onActivityResult handles only
     * results carrying this same code.
     */
    private static final int RC_SIGN_IN = 9001;

    private static GPLoginManager gploginmanager = null;
    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static GPLoginManager sharedManager() {
        if( gploginmanager == null ) {
            gploginmanager = new GPLoginManager();
        }
        return gploginmanager;
    }

    private Activity activity;
    public Activity getActivity() {
        return activity;
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static, so it is shared by all instances. initParams overwrites it, and init reads it for
     * requestIdToken, so initParams must succeed before init builds the client.
     */
    private static String clientId = "YOUR_CLIENT_ID.apps.googleusercontent.com";
    public String getClientId() {
        return clientId;
    }
    public void setClientId(String clientId) {
        GPLoginManager.clientId = clientId;
    }

    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Becomes true only at the end of init; login and onActivityResult do nothing until then.
     */
    private boolean _inited = false;
    @Override
    public boolean inited() {
        return _inited;
    }

    @Override
    public boolean initParams(JSONObject data) {
        XALog.I("GPLoginManager initParams: " + data.toString());
        //参数初始化
        this.setActivity(XAMain.activity);

        try {
            // Without gpClientId the method returns false and leaves the stored client id
            // unchanged.
            if( !data.has("gpClientId") ) {
                XALog.I("gpClientId cant be null");
                return false;
            }

            this.setClientId(data.getString("gpClientId"));

            XALog.I("GPLoginManager InitParams guid: " + this.getClientId());

        } catch( JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    @Override
    public void init(JSONObject data) {
        // DEFAULT_SIGN_IN plus requestIdToken(clientId) makes a signed-in account carry the ID
        // token that loginGPBack later reads with getIdToken.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this.activity, gso);

        // Sends the init callback with code 1 whenever the client is built; only a JSONException
        // skips the callback.
        JSONObject result = new JSONObject();
        try {
            result.put("code", 1);
            result.put("callbackType", "init");
            XAMain.dybCallback(result);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        // Set after dybCallback returns, so inited() still reports false while the game handles
        // the init callback.
        _inited = true;
    }


    /**
     * 登录
     * @param data
     */
    @Override
    public void login(JSONObject data) {
        // Returns with no callback at all before init has run.
        if( !_inited )
            return ;

        // An account already cached on the device is reported directly, with no sign-in screen;
        // with no cached account the result arrives later in onActivityResult.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.activity);
        if( account == null ) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            this.activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            this.loginGPBack(account);
        }
    }

    @Override
    public void logout() {
        // The completion listener is empty, so sign-out sends no callback to the game whether it
        // succeeds or fails.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this.activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    @Override
    public void upUserInfo(JSONObject data) {
    }

    @Override
    public void exit() {
    }


    /**
     * Sends a login callback: code 1 with the account's ID token on success; code 0 with an empty
     * token when the account is null.
     */
    private void loginGPBack(GoogleSignInAccount account) {
        int iCode = 0;
        String gToken = "";

        if( account != null ) {
            // 登录成功
            iCode = 1;
            gToken = account.getIdToken();

        } else {
            // 登录失败
            iCode = 0;
        }

        JSONObject result = new JSONObject();
        try {
            result.put("code", iCode);
            result.put("token", gToken);
            result.put("callbackType", "login");
            XAMain.dybCallback(result);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignored until init has built the client.
        if(!_inited)
            return ;
        
        // 谷歌登录Activity返回
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in failed or was cancelled; account then
            // stays null, so loginGPBack reports code 0.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            GoogleSignInAccount account = null;
            try {
                account = task.getResult(ApiException.class);

                this.loginGPBack(account);

            } catch (ApiException e) {
                this.loginGPBack(account);
            }
        }
    }

    /**
     * The lifecycle hooks from here on are empty; onActivityResult is the only lifecycle call this
     * class acts on.
     */
    @Override
    public void lifeCycle(int type) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

}
