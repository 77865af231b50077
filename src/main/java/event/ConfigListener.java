package event;

import com.miribex.tada.material.MaterialInfo;

/**
 * Posted by PaintActions after a video ad unlocked a material; MainNavActivity then navigates to
 * destinationId through PaintActions.navigateWithSource (kept in AppSettings while paused).
 */
public class ConfigListener {
    public long time;
    public MaterialInfo sourceItem;
    public String lastUIName;
    public boolean redraw;
    public boolean videoAdLock;
    public int destinationId;

    public ConfigListener(long time, MaterialInfo sourceItem, String lastUIName, boolean redraw, boolean videoAdLock, int destinationId) {
        this.time = time;
        this.sourceItem = sourceItem;
        this.lastUIName = lastUIName;
        this.redraw = redraw;
        this.videoAdLock = videoAdLock;
        this.destinationId = destinationId;
    }
}
