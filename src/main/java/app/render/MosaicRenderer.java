package app.render;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import achievement.AssetCipher;
import achievement.MosaicManager;
import achievement.SampleResourcePaths;

import app.bitmap.BitmapUtils2;
import app.bitmap.PaintActions;
import app.paint.TextureUtils;

import com.dorratro.app.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.model.AreaInfo;
import com.myproject.paintcore.bean.mosaic.MosaicItem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a mosaic quad. Its shader combines a mask texture, a mosaic pattern texture, a per-vertex
 * mosaic coordinate and an array of paint colors. The colors come from the areas listed in the
 * third group of the group JSON. The constructor resolves those areas from the position JSON and
 * builds the color array. initProgram builds the program and loads both textures on the GL thread.
 * setPaintSource may be called from another thread: it stores the item and raises the volatile
 * needsReload flag, and the next draw on the GL thread refreshes the mosaic texture contents
 * through reloadTexture.
 */
public class MosaicRenderer extends GlProgram {
    /**
     * Mosaic coordinate per strip vertex, paired with the quad corners in order, so it
     * interpolates from 0 to 10 along each axis of the quad.
     */
    public static final float[] DEFAULT_VERTICES = new float[]{ 0.0f, 0.0f, 0.0f, 10.0f, 10.0f, 0.0f, 10.0f, 10.0f };
    /**
     * Volatile because setPaintSource writes it on the caller's thread while draw reads and clears
     * it on the GL thread.
     */
    public volatile boolean needsReload = false;
    public FloatBuffer mosaicCoordBuffer;
    private int maskTexture;
    private int maskLoc;
    private int mosaicTexture;
    private float[] paintColors;
    private int mosaicCoordLoc;
    private int nextPaintColorsLoc;
    private int paintCountLoc;
    private int mosaicTextureLoc;
    private final List<AreaInfo> areas;
    private final int areaCount;
    private volatile MosaicItem paintSource;

    public MosaicRenderer() {
        float[] coords = DEFAULT_VERTICES;
        mosaicCoordBuffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(coords);
        mosaicCoordBuffer.position(0);

        String pathGroup = SampleResourcePaths.getInstance().getGroupJsonPath();
        Gson gson = new Gson();
        // Unlike positions, the group list gets no null fallback, and groups.get(2) needs at least
        // three groups to be present.
        List<List<Integer>> groups = gson.fromJson(PaintActions.readAssetText(BaseApplication.cur(), pathGroup), new TypeToken<List<List<Integer>>>() {}.getType());
        String pathPosition = SampleResourcePaths.getInstance().getPositionJsonPath();
        List<AreaInfo> positions = gson.fromJson(PaintActions.readAssetText(BaseApplication.cur(), pathPosition), new TypeToken<List<AreaInfo>>() {}.getType());
        if (positions == null) {
            positions = new ArrayList<>();
        }
        // Collect the areas listed in the third group, in the group's order.
        List<Integer> group = groups.get(2);
        areaCount = group.size();
        areas = new ArrayList<>();
        // For each id in group order, every position is scanned, so areas follow the group's
        // order. updatePaintColors reads areas.get(i) for i below areaCount, so it expects each
        // group id to match exactly one area.
        for (int i = 0; i < areaCount; i++) {
            for (AreaInfo area : positions) {
                if (area.getIdentify() == group.get(i)) {
                    int[] areaColor = area.areaColor;
                    // areaColor holds r, g, b, a in that order and is reordered for Color.argb.
                    // For example, {255, 0, 0, 128} becomes argb(128, 255, 0, 0).
                    area.setAreaColorARGB(Color.argb(areaColor[3], areaColor[0], areaColor[1], areaColor[2]));
                    areas.add(area);
                }
            }
        }
        updatePaintColors();
    }

    public void initProgram() {
        String vertexShaderCode = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "shader/new_color_gl_mosaic_select_v.vsh");
        String fragmentShaderCode = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "shader/new_color_gl_mosaic_select.fsh");

        buildProgram(vertexShaderCode, fragmentShaderCode);
        this.mosaicCoordLoc = GLES20.glGetAttribLocation(this.programId, "vMosaicCoordinate");
        this.nextPaintColorsLoc = GLES20.glGetUniformLocation(this.programId, "nextPaintColors");
        this.paintCountLoc = GLES20.glGetUniformLocation(this.programId, "nextPaintCount");
        this.maskLoc = GLES20.glGetUniformLocation(this.programId, "fTextureMask");
        Bitmap maskBmp = BitmapUtils2.loadBitmapFromAsset(BaseApplication.cur(), SampleResourcePaths.getInstance().getMaskPath());
        if (maskBmp != null && !maskBmp.isRecycled()) {
            this.maskTexture = TextureUtils.loadTexture(maskBmp);
        }

        this.mosaicTextureLoc = GLES20.glGetUniformLocation(this.programId, "fTextureMosaic");
        Bitmap mosaicBmp = BitmapUtils2.loadBitmapFromAsset(BaseApplication.cur(), MosaicManager.getInstance().getSelectedMosaic().getSrcPath());
        if (mosaicBmp != null && !mosaicBmp.isRecycled()) {
            this.mosaicTexture = TextureUtils.loadTexture(mosaicBmp);
        }
    }

    public void updatePaintColors() {
        // Four floats (one vec4 RGBA) per area, with alpha forced to 1.0 whatever the area's own
        // alpha is. For example, red 255, green 128, blue 64 gives 1.0, about 0.502, about 0.251
        // and 1.0.
        this.paintColors = new float[areaCount * 4];
        for (int i = 0; i < areaCount; i++) {
            int color = areas.get(i).getAreaColorARGB();
            paintColors[i * 4 + 0] = Color.red(color) / 255.0f;
            paintColors[i * 4 + 1] = Color.green(color) / 255.0f;
            paintColors[i * 4 + 2] = Color.blue(color) / 255.0f;
            paintColors[i * 4 + 3] = 1.0f;
        }
    }

    /**
     * Touches no GL state, so it can be called from any thread. The texture swap happens later
     * inside draw.
     */
    public void setPaintSource(MosaicItem mosaicItem) {
        paintSource = mosaicItem;
        needsReload = true;
    }

    @Override
    public void draw(float[] matrix) {
        super.draw(matrix);
        if (needsReload) {
            // The flag is cleared before reloading, so a setPaintSource that arrives during the
            // reload sets it again and is picked up on the next frame.
            needsReload = false;
            reloadTexture();
        }

        // Sampler uniforms take the unit index,
        // not the texture id.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        GLES20.glUniform1i(maskLoc, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mosaicTexture);
        GLES20.glUniform1i(mosaicTextureLoc, 1);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // A stride of 8 bytes means two floats per vertex.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(mosaicCoordLoc);
        GLES20.glVertexAttribPointer(mosaicCoordLoc, 2, GLES20.GL_FLOAT, false, 8, mosaicCoordBuffer);
        // Uploads areaCount vec4 values. The shader's nextPaintColors array must hold at least
        // that many, and nextPaintCount tells it how many are valid.
        GLES20.glUniform4fv(nextPaintColorsLoc, areaCount, paintColors, 0);
        GLES20.glUniform1i(paintCountLoc, areaCount);
        // Four vertices give two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glDisableVertexAttribArray(mosaicCoordLoc);
        GLES20.glBindTexture(36197, 0);
        GLES20.glUseProgram(0);
    }

    public void reloadTexture() {
        if (paintSource == null) {
            // With no source set, the currently selected mosaic is used and then kept as
            // paintSource.
            paintSource = MosaicManager.getInstance().getSelectedMosaic();
        }
        Bitmap bmp = BitmapUtils2.loadBitmapFromAsset(BaseApplication.cur(), paintSource.getSrcPath());
        if (bmp != null && !bmp.isRecycled()) {
            // The existing texture name is refilled in place, so the unit-1 binding in draw needs
            // no change.
            TextureUtils.updateTexture(mosaicTexture, bmp);
        }
    }
}
