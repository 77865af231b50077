package config;

import com.miribex.tada.material.MaterialInfo;

/**
 * Posted by NavRouter.checkUnlockThenOpen after a video ad unlocked a material; MainNavActivity
 * then opens the colouring screen through NavRouter.navigateFromArgs (kept in AppSettings while
 * paused).
 */
public class ConfigModel {
    public String colorUid;
    public long time;
    public MaterialInfo source;
    public String lastUIName;
    public boolean isRedraw;
    public boolean isVideoAdLock;
    public int actionId;

    public ConfigModel(String colorUid, long time, MaterialInfo source, String lastUIName, boolean isRedraw, boolean isVideoAdLock, int actionId) {
        this.colorUid = colorUid;
        this.time = time;
        this.source = source;
        this.lastUIName = lastUIName;
        this.isRedraw = isRedraw;
        this.isVideoAdLock = isVideoAdLock;
        this.actionId = actionId;
    }
}
