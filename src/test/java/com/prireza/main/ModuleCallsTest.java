/*
 * Drives the XAMain entry points that the game calls with JSON strings, and checks their effects
 * through the Logs helper and the shared layout. xaCallFunc routes a call to a channel's module,
 * and xaVariable reads a value back. xaShare on channel 5 must run no script. xaCallFuncG picks
 * its action by which key is present, such as createImageButtonOnPosition, removeUIControlByID,
 * clearUI or xgLog.
 */
package com.prireza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.melnoto.Logs;
import com.melnoto.sanguogj.AppActivity;
import com.prireza.util.XALog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleCallsTest {

    /**
     * Builds a createImageButtonOnPosition request at 10,20 with size 64x32. callbackJs is pasted
     * into the JSON text unescaped, so it must not hold a double quote.
     */
    private static void button(int id, String callbackJs) {
        XAMain.xaCallFuncG("{\"createImageButtonOnPosition\":1,\"buttonID\":" + id + ",\"x\":10,\"y\":20,\"w\":64,\"h\":32,"
                + "\"buttonName\":\"btn_shop.png\",\"callbackJs\":\"" + callbackJs + "\"}");
    }

    @Test
    public void callFuncVariableShareAndGameUi() {
        Robolectric.buildActivity(AppActivity.class).setup();
        XAMain.xaCallFunc("{\"channel\":214,\"funcName\":\"sendInAppPurchaseData\",\"originalJson\":\"receipt-5\"}");
        assertEquals("sendInAppPurchaseData receipt-5", Logs.last("KakaoAdTracker"));
        // the push token, before one came
        assertEquals("", XAMain.xaVariable("{\"channel\":17}"));

        // The script count is taken before and after xaShare to show that channel 5 sends nothing
        // to the game.
        int scripts = Logs.scripts().size();
        XAMain.xaShare("{\"channel\":5}");
        assertEquals(scripts, Logs.scripts().size());

        assertEquals("Sanguogj", XAMain.xaCallFuncG("{\"getGameName\":1}"));

        // sLayout is read only after the activity is set up. The buttons below are added to it,
        // and the test finds each one by its buttonID as the view id.
        FrameLayout layout = XAMain.sLayout;
        button(7, "game.openShop()");
        ImageButton shop = layout.findViewById(7);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shop.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(64, params.width);
        assertEquals(32, params.height);
        // A click runs the button's callbackJs, which becomes the most recent script.
        shop.performClick();
        assertEquals("game.openShop()", Logs.lastScript());
        XAMain.xaCallFuncG("{\"removeUIControlByID\":1,\"bID\":7}");
        assertNull(layout.findViewById(7));

        button(8, "");
        button(9, "game.openMail()");
        // There are three children, one already present plus buttons 8 and 9, so an empty
        // callbackJs still creates a button. clearUI then removes both buttons and leaves the
        // other child.
        assertEquals(3, layout.getChildCount());
        XAMain.xaCallFuncG("{\"clearUI\":1}");
        assertEquals(1, layout.getChildCount());

        // debugMode is set to 1 before the xgLog call, and its message is then expected in the
        // prireza log.
        XALog.debugMode = 1;
        XAMain.xaCallFuncG("{\"xgLog\":1,\"logType\":2,\"msg\":\"from the game\"}");
        assertTrue(Logs.of("prireza").contains("from the game"));
    }
}
