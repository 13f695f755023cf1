/*
 * Holds the splash-screen ad settings parsed from the getAdKind reply. All four values are kept as
 * text, so interval must be parsed before it is used as a number.
 */
package com.mivevel.ksw.net.bean;

import java.io.Serializable;

public class AdKindBean implements Serializable {
    /**
     * kp and interval are stored exactly as received, with no default; each stays null if the
     * reply omits it.
     */
    private String kp;
    private String interval;
    private String GDTAdSplashPlacementID;
    private String BuAdSplashSlotID;

    public String getKp() {
        return kp;
    }

    public void setKp(String kp) {
        this.kp = kp;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getGDTAdSplashPlacementID() {
        return GDTAdSplashPlacementID;
    }

    public void setGDTAdSplashPlacementID(String GDTAdSplashPlacementID) {
        this.GDTAdSplashPlacementID = GDTAdSplashPlacementID;
    }

    public String getBuAdSplashSlotID() {
        return BuAdSplashSlotID;
    }

    public void setBuAdSplashSlotID(String BuAdSplashSlotID) {
        this.BuAdSplashSlotID = BuAdSplashSlotID;
    }
}
