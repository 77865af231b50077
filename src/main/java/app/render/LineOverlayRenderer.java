/*
 * Draws a textured line layer over the quad. It uses the shared vertex shader with a separate line
 * fragment shader, both read through AssetCipher. The line image is loaded from the asset path
 * given by SampleResourcePaths. initLineOverlay must run on the GL thread before draw. draw then
 * binds the line texture to unit 0, feeds the inherited quad buffers, draws a four-vertex strip
 * and unbinds its state again.
 */
package app.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import achievement.AssetCipher;
import achievement.SampleResourcePaths;

import app.bitmap.BitmapUtils2;
import app.paint.TextureUtils;

import com.dorratro.app.base.BaseApplication;

public class LineOverlayRenderer extends GlProgram {
    private int lineTexture;
    private int lineTextureLoc;

    public void initLineOverlay() {
        String vertexCode = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "shader/new_color_gl_mosaic_select_v.vsh");
        String fragmentCode = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "shader/new_color_gl_mosaic_select_line.fsh");

        buildProgram(vertexCode, fragmentCode);
        this.lineTextureLoc = GLES20.glGetUniformLocation(this.programId, "fTextureLine");

        Bitmap lineBmp = BitmapUtils2.loadBitmapFromAsset(BaseApplication.cur(), SampleResourcePaths.getInstance().getSvgPngPath());
        // If the bitmap is missing or recycled, lineTexture stays 0, so draw binds texture name 0
        // to the sampler.
        if (lineBmp != null && !lineBmp.isRecycled()) {
            this.lineTexture = TextureUtils.loadTexture(lineBmp);
        }
    }

    @Override
    public void draw(float[] mvpMatrix) {
        super.draw(mvpMatrix);
        // The sampler gets unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lineTexture);
        GLES20.glUniform1i(lineTextureLoc, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // The stride of 8 bytes is two floats per vertex.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, textureCoordBuffer);
        // A triangle strip over the four quad corners.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Texture, attribute arrays and program are reset so the next layer starts from unbound
        // state and must make its own program current.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(36197, 0);
        GLES20.glUseProgram(0);
    }
}
