// Stand-in for the Tencent ad SDK's (GDT) com.qq.e.comm.managers.GDTADManager (vendor AAR, no
// reachable registry serves it). This stand-in serves no ads, so there is nothing to set up and no
// network is used.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        return true;
    }
}
