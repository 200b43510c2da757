/*
 * Binds each SDK manager singleton to a channel constant by passing it to
 * XAMain.registerWorkManger. The single method does all of the registration in a fixed order and
 * obtains each manager through its sharedManager() factory, so the first call here is what creates
 * any singleton not yet built. The class carries no state of its own.
 */
package com.prireza.main;

import com.prireza.sdks.adbrix.AdbrixManager;
import com.prireza.sdks.firebase.FirebaseManager;
import com.prireza.sdks.googleplay.GPLoginManager;
import com.prireza.sdks.googleplay.GPWorkManager;
import com.prireza.sdks.kakao.KakaoManager;
import com.prireza.sdks.none.NoneManager;
import com.prireza.sdks.playinstall.PlayInstallManager;
import com.prireza.sdks.ta.TaManager;
import com.prireza.util.XAConstants;

class ManagerRegister {

    /**
     * The protected constructor limits instantiation to this package and to subclasses.
     */
    protected ManagerRegister(){}


    /**
     * Each sharedManager() call may create its singleton here, and AdbrixManager captures
     * XAMain.activity at that moment, so set XAMain.activity first. CHANNEL_GOOGLEPLAY receives
     * two managers.
     */
    protected final void registerMangerList(){
        XAMain.registerWorkManger(XAConstants.CHANNEL_GOOGLEPLAY,GPLoginManager.sharedManager());
        XAMain.registerWorkManger(XAConstants.CHANNEL_GOOGLEPLAY,GPWorkManager.sharedManager());
        XAMain.registerWorkManger(XAConstants.CHANNEL_FIREBASE,FirebaseManager.sharedManager());

        // AdbrixManager copies XAMain.activity only when its singleton is first created, so a
        // later change to XAMain.activity is not seen by this manager.
        XAMain.registerWorkManger(XAConstants.CHANNEL_ADBRIX,AdbrixManager.sharedManager());
        XAMain.registerWorkManger(XAConstants.CHANNEL_PLAYINSTALL,PlayInstallManager.sharedManager());
        XAMain.registerWorkManger(XAConstants.CHANNEL_NONE,NoneManager.sharedManager());
        XAMain.registerWorkManger(XAConstants.CHANNEL_TA,TaManager.sharedManager());
        XAMain.registerWorkManger(XAConstants.CHANNEL_KAKAO,KakaoManager.sharedManager());

    }
}
