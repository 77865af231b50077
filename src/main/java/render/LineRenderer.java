/*
 * Draws one textured quad through a line fragment shader that belongs to the brush layer. The
 * owner's usingFallback flag picks the shader asset and the source of the texture. In fallback
 * mode each drawTexture call binds the caller's texture and resets its clamp and linear sampling.
 * Otherwise loadProgram uploads the owner's thumbnail once, and every draw reuses that texture.
 * loadProgram must run before drawTexture so the program, the sampler location and the texture
 * exist.
 */
package render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import achievement.AssetCipher;
import app.brush.BrushItem;
import com.dorratro.app.base.BaseApplication;

public class LineRenderer extends ShaderProgram {
    private int textureLocation;
    /**
     * Set only outside fallback mode and only when a usable thumbnail exists; otherwise it stays
     * 0, so drawTexture binds no texture.
     */
    private int textureId;

    public LineRenderer(BrushItem layer) {
        super(layer);
    }

    public void drawTexture(float[] matrix, int textureId) {
        super.applyMatrix(matrix);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // In fallback mode the textureId argument is used and this field is ignored; outside
        // fallback mode the argument is ignored.
        if (this.owner.usingFallback) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        }

        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Stride 8 is two 4-byte floats per vertex, which matches the component size of 2.
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(coordHandle);
        GLES20.glVertexAttribPointer(this.coordHandle, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionHandle);
        GLES20.glDisableVertexAttribArray(this.coordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void loadProgram() {
        String source = this.owner.usingFallback ?
                AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur().getMainAct(), "glsl/line2.fsh") :
                AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur().getMainAct(), "glsl/line.fsh");
        super.initProgram(null, source);
        this.textureLocation = GLES20.glGetUniformLocation(this.programId, "lineTexture");
        if (!this.owner.usingFallback) {
            Bitmap thumb = this.owner.loadThumb();
            if (thumb != null && !thumb.isRecycled()) {
                this.textureId = GlHelper.createTexture(thumb);
                this.owner.recycleThumb();
            }
        }
    }
}
