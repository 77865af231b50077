/*
 * Holds the share layers used to build a video. Each layer can carry a "mine" painted material
 * with its colour record id, a "his" local image path, or both, plus display names. One
 * placeholder self layer is kept at the end while the count is under maxV. Setters remove it
 * before adding layers and put it back afterwards. The clear methods drop a layer once both halves
 * are empty and restore the placeholder. buildItems turns the layers into VideoFrame entries of
 * 1200 each and puts the background on the first one.
 */
package app.paint2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.creation.ui.share.model.SelectableItem;
import com.myproject.paintcore.creation.ui.share.model.ShareItemData;

import java.util.ArrayList;

import app.colors.ColorRecordStore;
import app.bitmap.PathManager;
import frame.VideoFrame;

public class PaintSession{

    public String title = "";

    public ArrayList<ShareItemData> layers;

    public PaintSession(){
        layers = new ArrayList<>();
        layers.add(getSelfLayer());
    }

    /**
     * An empty colorId falls back to the picture id, so a picture with id 42 and no colorId gets
     * "42". The material layer comes first and the placeholder after it.
     */
    public PaintSession(MaterialInfo picture, String colorId, String title){
        layers = new ArrayList<>();
        this.title = title;

        if(picture != null){
            if(TextUtils.isEmpty(colorId))
                colorId = "" + picture.id;
            layers.add(new ShareItemData(picture, colorId, getDefaultMineName(), null, getDefaultHisName()));
        }

        layers.add(getSelfLayer());
    }

    /**
     * Created lazily, at most once per session, and reused. isSelf compares identity, so a layer
     * with equal fields is still not the placeholder.
     */
    private ShareItemData selfLayer;
    private ShareItemData getSelfLayer(){
        if(selfLayer == null){
            selfLayer = new ShareItemData(null, null, getDefaultMineName(), null, getDefaultHisName());
        }
        return selfLayer;
    }

    private ArrayList<VideoFrame> outputItems;

    public boolean isSelf(ShareItemData data){
        return selfLayer == data;
    }

    public void reset(){
    }

    public ArrayList<VideoFrame> buildItems(Bitmap background){
        outputItems = new ArrayList<>();

        // The placeholder is removed from layers and not put back, so after this call it is absent
        // until a setter or clear method adds it again.
        layers.remove(getSelfLayer());

        for (ShareItemData layer : layers) {

            // A layer with both a colour uid and a source gives two frames: a plain SVG frame,
            // then the same SVG with the progress image and mine name in "#FA6D50". A layer that
            // also has a his path adds a third frame.
            if(!TextUtils.isEmpty(layer.mineColorUid) && layer.mineSource != null){

                String id = "" + layer.mineSource.getId();
                String zipFolder = PathManager.ensureZipDir(id);

                String svgPath = PathManager.svgPngPath(zipFolder);
                outputItems.add(new VideoFrame(svgPath, null, null, null, 1200));

                String tga = PathManager.rightProgressPath(zipFolder, layer.mineColorUid);

                outputItems.add(new VideoFrame(svgPath, tga, layer.mineName, "#FA6D50", 1200));
            }

            if(!TextUtils.isEmpty(layer.hisLocalPath)){
                VideoFrame item = new VideoFrame(layer.hisLocalPath, layer.hisName, "#CF6AFF", 1200);
                outputItems.add(item);
            }
        }

        // This closing frame is always appended, so get(0) exists even with no usable layers. In
        // that case the background lands on this frame.
        outputItems.add(new VideoFrame(true, 1200));
        outputItems.get(0).overlayBitmap = background;
        return outputItems;
    }

    public ArrayList<MaterialInfo> getMineSources(){
        if(layers == null || layers.isEmpty()) return new ArrayList<>();

        ArrayList<MaterialInfo> sources = new ArrayList<>();
        for (ShareItemData layer : layers) {
            if(layer != null && layer.mineSource != null){
                sources.add(layer.mineSource);
            }
        }

        return sources;
    }

    /**
     * The target layer is matched by identity. It survives if it still has a his path. Otherwise
     * it is removed, and the placeholder is appended whenever it is absent, without checking maxV.
     */
    public void clearMineSource(int maxV, ShareItemData data){
        boolean clear = false;
        for (ShareItemData layer : layers) {
            if(layer == data){
                layer.mineSource = null;
                layer.mineColorUid = null;

                if(TextUtils.isEmpty(layer.hisLocalPath)){
                    clear = true;
                }
            }
        }

        if(clear){
            layers.remove(data);

            boolean addSelf = true;
            for (ShareItemData layer : layers) {
                if(isSelf(layer)){
                    addSelf = false;
                    break;
                }
            }
            if(addSelf){
                layers.add(getSelfLayer());
            }
        }
    }

    /**
     * Applies to every layer, including the placeholder.
     */
    public void setHisName(String hisName) {
        for (ShareItemData layer : layers) {
            layer.hisName = hisName;
        }
    }

    /**
     * Mirrors clearMineSource: the layer is removed only when it has no mine source left.
     */
    public void clearHisLocalPath(int maxV, ShareItemData data) {
        boolean clear = false;
        for (ShareItemData layer : layers) {
            if(layer == data){
                layer.hisLocalPath = null;

                if(layer.mineSource == null){
                    clear = true;
                }
            }
        }

        if(clear){
            layers.remove(data);

            boolean addSelf = true;
            for (ShareItemData layer : layers) {
                if(isSelf(layer)){
                    addSelf = false;
                    break;
                }
            }
            if(addSelf){
                layers.add(getSelfLayer());
            }
        }

    }

    public void setMineName(String mineName) {
        for (ShareItemData layer : layers) {
            layer.mineName = mineName;
        }
    }

    /**
     * For a real layer, the first selected item fills it and is removed from the caller's list; an
     * empty list throws here. Example: maxV 3, layers [A, self], three items. A takes item 0, two
     * new layers follow, the size reaches 3, and no placeholder is re-added.
     */
    public void setMineSource(int maxV, ShareItemData self, ArrayList<SelectableItem> sourceLocals, String mineName, String hisName) {
        if(!isSelf(self)){
            DrawRecord newSelf = sourceLocals.remove(0).source;
            self.mineSource = newSelf.materialEntity;
            self.mineColorUid = newSelf.id;
        }

        layers.remove(getSelfLayer());
        for (SelectableItem si : sourceLocals) {
            DrawRecord sl = si.source;
            layers.add(new ShareItemData(sl.materialEntity, sl.id, mineName, null, hisName));
        }

        if(layers.size() < maxV){
            layers.add(getSelfLayer());
        }
    }

    /**
     * A placeholder target becomes a new layer with only the his image. A real layer keeps its
     * mine data and ignores mineName.
     */
    public void setHisLayer(int maxV, ShareItemData self, String hisLocalPath, String mineName, String hisName) {
        layers.remove(getSelfLayer());

        if(!isSelf(self)){
            self.hisLocalPath = hisLocalPath;
            self.hisName = hisName;
        }else{
            layers.add(new ShareItemData(null, null, mineName, hisLocalPath, hisName));
        }

        if(layers.size() < maxV){
            layers.add(getSelfLayer());
        }
    }

    /**
     * The last his name saved in ColorRecordStore wins; when it is empty, the string resource is
     * used.
     */
    public String getDefaultHisName(){
        String lastHis = ColorRecordStore.getInstance().getLastHisName();
        if(!TextUtils.isEmpty(lastHis)){
            return lastHis;
        }else {
            return BaseApplication.cur().getString(R.string.projet_a_002);
        }
    }

    public String getDefaultMineName(){
        String lastMine = ColorRecordStore.getInstance().getLastMineName();
        if(!TextUtils.isEmpty(lastMine)){
            return lastMine;
        }else {
            return BaseApplication.cur().getString(R.string.projet_a_003);
        }
    }
}
