package app.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.bean.mosaic.MosaicItem;
import com.myproject.paintcore.model.AreaInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import achievement.AssetCipher;
import achievement.MosaicManager;
import app.bitmap.BitmapUtils2;

/**
 * Covers the areas still to paint of the selected number with the chosen mosaic texture: the mask
 * sits on unit 0, the mosaic on unit 1, one colour per selected area.
 */
public class MosaicRenderer extends ShaderProgram {
    /** The mosaic repeats ten times across the picture. */
    private static final float[] MOSAIC_COORDS = new float[]{0.0f, 0.0f, 0.0f, 10.0f, 10.0f, 0.0f, 10.0f, 10.0f};
    private final FloatBuffer mosaicCoordBuffer;
    private int mosaicCoordLoc, paintColorsLoc, paintCountLoc, maskLoc, mosaicLoc;
    private int mosaicTexture;
    private float[] paintColors = new float[0];
    private MosaicItem mosaic;
    private boolean needsReload;

    public MosaicRenderer(Context context, PaintSession session) {
        super(context, session, FULL_TEXCOORDS);
        mosaicCoordBuffer = ByteBuffer.allocateDirect(MOSAIC_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(MOSAIC_COORDS);
        mosaicCoordBuffer.position(0);
    }

    public void initShader() {
        super.linkProgram(AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_mosaic_select_v.vsh"),
                AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_mosaic_select.fsh"));
        mosaicCoordLoc = GLES20.glGetAttribLocation(this.programId, "vMosaicCoordinate");
        paintColorsLoc = GLES20.glGetUniformLocation(this.programId, "nextPaintColors");
        paintCountLoc = GLES20.glGetUniformLocation(this.programId, "nextPaintCount");
        maskLoc = GLES20.glGetUniformLocation(this.programId, "fTextureMask");
        mosaicLoc = GLES20.glGetUniformLocation(this.programId, "fTextureMosaic");
        mosaicTexture = TextureUtils.loadTexture(loadMosaic());
        initColors();
    }

    /** Takes the mask colours of the areas the session has selected, opaque, as 0..1 floats. */
    public void initColors() {
        List<AreaInfo> areas = this.source.getSelectedItems();
        float[] colors = new float[areas.size() * 4];
        for (int i = 0; i < areas.size(); i++) {
            int color = areas.get(i).getAreaColorARGB();
            colors[i * 4] = Color.red(color) / 255.0f;
            colors[i * 4 + 1] = Color.green(color) / 255.0f;
            colors[i * 4 + 2] = Color.blue(color) / 255.0f;
            colors[i * 4 + 3] = 1.0f;
        }
        paintColors = colors;
    }

    /** Only records the choice; the texture is refilled in the next draw on the GL thread. */
    public void setMask(MosaicItem item) {
        mosaic = item;
        needsReload = true;
    }

    public void draw(float[] mvpMatrix, int maskTexture) {
        super.applyMatrix(mvpMatrix);
        if (needsReload) {
            needsReload = false;
            Bitmap bitmap = loadMosaic();
            if (bitmap != null) {
                TextureUtils.updateTexture(mosaicTexture, bitmap);
            }
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        GLES20.glUniform1i(maskLoc, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mosaicTexture);
        GLES20.glUniform1i(mosaicLoc, 1);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(mosaicCoordLoc);
        GLES20.glVertexAttribPointer(mosaicCoordLoc, 2, GLES20.GL_FLOAT, false, 8, mosaicCoordBuffer);
        // One local copy: initColors may replace the array from the UI thread meanwhile.
        float[] colors = paintColors;
        if (colors.length > 0) {
            GLES20.glUniform4fv(paintColorsLoc, colors.length / 4, colors, 0);
        }
        GLES20.glUniform1i(paintCountLoc, colors.length / 4);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        GLES20.glDisableVertexAttribArray(mosaicCoordLoc);
        GLES20.glUseProgram(0);
    }

    private Bitmap loadMosaic() {
        if (mosaic == null) {
            mosaic = MosaicManager.getInstance().getSelectedMosaic();
        }
        return BitmapUtils2.loadBitmapFromAsset(BaseApplication.cur(), mosaic.getSrcPath());
    }
}
