/*
 * Follows Google sign-in through XAMain's login channel. Login fails with a toast until
 * xaInitLogin puts GPLoginManager on channel 3. After that, each login starts the sign-in activity
 * with request code 9001, and the result goes back to the game as a login callback with a code and
 * a token. Once signed in, a login is answered at once, and after xaLogout the next login shows
 * the sign-in screen again.
 */
package com.prireza.sdks.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.melnoto.Logs;
import com.melnoto.sanguogj.AppActivity;
import com.prireza.main.XAMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GPLoginManagerTest {

    /** The game waits a moment between calls; one that comes too soon is dropped. */
    private static void later() {
        // Advances the main looper clock by one simulated second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void googleSignInThroughTheLoginChannel() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        XAMain.xaLogin("{}");
        assertEquals("登录渠道不可用!请核对登录参数或网络，切换有效VPN等！", ShadowToast.getTextOfLatestToast());

        later();
        XAMain.xaInitLogin("{\"channel\":3,\"gpClientId\":\"web-client.apps.googleusercontent.com\"}");
        XAMain.xaLogin("{}");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        // A cancelled result gives code 0 with an empty token.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("mSDK.OnGameSdkCallback('{\"code\":0,\"token\":\"\",\"callbackType\":\"login\"}')", Logs.lastScript());

        later();
        XAMain.xaLogin("{}");
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The ID token in the result extras becomes the token in the callback.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token-1"));
        String signedIn = "mSDK.OnGameSdkCallback('{\"code\":1,\"token\":\"id-token-1\",\"callbackType\":\"login\"}')";
        assertEquals(signedIn, Logs.lastScript());

        int scripts = Logs.scripts().size();
        // This login comes with no pause after the sign-in, so it adds no script.
        XAMain.xaLogin("{}");
        assertEquals(scripts, Logs.scripts().size());

        // already signed in: answered at once, with no sign-in screen
        later();
        XAMain.xaLogin("{}");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Exactly one more script is sent, equal to the earlier success, and no new activity is
        // started.
        assertEquals(scripts + 1, Logs.scripts().size());
        assertEquals(signedIn, Logs.lastScript());

        later();
        // later() runs before and after logout to keep both calls apart from their neighbours.
        XAMain.xaLogout();
        later();
        XAMain.xaLogin("{}");
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
