/*
 * Forwards loading of source materials to a manager singleton and reports whether that manager
 * holds any. savedState is a public Parcelable slot with no logic here.
 */
package app.elmefen;

import android.os.Parcelable;

import com.miribex.tada.material.MaterialInfo;

import java.util.List;

import game.sdk.bridge.ResultCallback;
import achievement.FacebookManager;

public class RecentStore {

    public Parcelable savedState;

    public void loadRecent(ResultCallback<List<MaterialInfo>> callback) {
        FacebookManager.getInstance().loadSourceMaterials(callback);
    }

    public boolean hasRecent() {
        // True means the manager holds at least one source material.
        return !FacebookManager.getInstance().isSourceMaterialsEmpty();
    }
}
