/*
 * Holds one SourceMaterialResponse loaded lazily from MmkvStore JSON. When nothing usable is
 * stored it creates an empty response and saves it, then passes the material list to the caller's
 * callback.
 */
package achievement;

import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.google.gson.Gson;
import com.myproject.paintcore.bean.story.SourceMaterialResponse;

import app.bitmap.MmkvStore;
import app.bitmap.PaintActions;

import java.util.ArrayList;
import java.util.List;

import game.sdk.bridge.ResultCallback;

public class FacebookManager {

    private static FacebookManager instance;

    public static FacebookManager getInstance() {
        if (instance == null) {
            synchronized (FacebookManager.class) {
                if (instance == null) {
                    instance = new FacebookManager();
                }
            }
        }
        return instance;
    }

    private FacebookManager() {
    }

    private SourceMaterialResponse content = null;


    /**
     * Content not yet loaded, or with a null list, counts as not empty.
     */
    public boolean isSourceMaterialsEmpty() {
        if (content != null && content.getSourceMaterials() != null) {
            return content.getSourceMaterials().isEmpty();
        }
        return false;
    }

    /**
     * Only writes storage; the in-memory content field keeps its current value until it is null
     * and reloaded.
     */
    public void saveContent(SourceMaterialResponse content) {
        if (content != null) {
            String json = new Gson().toJson(content);
            MmkvStore.saveValue(BaseApplication.cur(), "FACEBOOK_LIST", "KEY_FACEBOOK_CONTENT", json);
        }
    }

    /**
     * Loads at most once per instance. The callback is called directly on the calling thread, and
     * a null callback is allowed.
     */
    public void loadSourceMaterials(ResultCallback<List<MaterialInfo>> callback) {
        if (content == null) {
            String str = readContentJson();
            if (!TextUtils.isEmpty(str)) {
                // Content stays null if parsing yields nothing, which the check below then
                // replaces with the empty placeholder.
                content = PaintActions.parseNetworkConfig(str);
            }
            // Nothing stored yet: persist an empty placeholder
            if (content == null) {
                content = new SourceMaterialResponse();
                content.setCode("0");
                content.setSourceMaterials(new ArrayList<>());
                saveContent(content);
            }
        }
        if (callback != null) {
            callback.onResult(content.getSourceMaterials());
        }
    }

    public String readContentJson() {
        return (String) MmkvStore.getValue(BaseApplication.cur(), "FACEBOOK_LIST", "KEY_FACEBOOK_CONTENT", "");
    }
}
