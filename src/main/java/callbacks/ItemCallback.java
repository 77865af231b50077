/*
 * Callback receiving a list position together with the MaterialInfo at that position.
 */
package callbacks;

import com.miribex.tada.material.MaterialInfo;

public interface ItemCallback {
    void onItem(int position, MaterialInfo material);
}
