package com.prireza.main;

import com.prireza.sdks.adbrix.AdbrixManager;
import com.prireza.sdks.firebase.FirebaseManager;
import com.prireza.sdks.googleplay.GPLoginManager;
import com.prireza.sdks.googleplay.GPWorkManager;
import com.prireza.sdks.kakao.KakaoManager;
import com.prireza.sdks.none.NoneManager;
import com.prireza.sdks.playinstall.PlayInstallManager;
import com.prireza.sdks.ta.TaManager;

class ManagerRegister {

    protected ManagerRegister(){}


    /**
     * Each sharedManager() call may create its singleton here, and AdbrixManager captures
     * XAMain.activity at that moment, so set XAMain.activity first. Key 3 receives two managers.
     */
    protected final void registerMangerList(){
        XAMain.registerWorkManger(3,GPLoginManager.sharedManager());
        XAMain.registerWorkManger(3,GPWorkManager.sharedManager());
        XAMain.registerWorkManger(17,FirebaseManager.sharedManager());

        XAMain.registerWorkManger(213,AdbrixManager.sharedManager());
        XAMain.registerWorkManger(215,PlayInstallManager.sharedManager());
        XAMain.registerWorkManger(0,NoneManager.sharedManager());
        XAMain.registerWorkManger(211,TaManager.sharedManager());
        XAMain.registerWorkManger(214,KakaoManager.sharedManager());

    }
}
