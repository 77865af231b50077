package event;

import com.miribex.tada.material.MaterialInfo;

import java.util.ArrayList;

/**
 * Posted by LanleZoRepository when a refreshed material page arrives with no callback to take it.
 */
public class MaterialListEvent {
    public final int pageNum;
    public final int pageSize;
    public final ArrayList<MaterialInfo> materials;

    public MaterialListEvent(int pageNum, int pageSize, ArrayList<MaterialInfo> materials) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.materials = materials;
    }
}
