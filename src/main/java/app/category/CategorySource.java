/*
 * Holds a group's id, name and saved list state, and fetches items from the shared
 * LanleZoRepository's default group; the callback receives whatever the repository returns.
 */
package app.category;

import android.os.Parcelable;

import app.colors.LanleZoRepository;
import com.miribex.tada.material.LanleZoMainGroup;
import game.sdk.bridge.ResultCallback;

import java.util.ArrayList;

public class CategorySource {
    public final int groupId;
    public final String groupName;
    public Parcelable state;
    
    public CategorySource(int id, String name) {
        this.groupId = id;
        this.groupName = name;
    }
    
    public void fetchItems(ResultCallback<ArrayList<LanleZoMainGroup>> callback) {
        LanleZoRepository.getInstance().loadDefaultGroup(callback);
    }
}
