/*
 * Draws a texture as a quad onto the currently bound target, using a fragment shader read through
 * AssetCipher, and passes the caller's float to the fboModel uniform. init must run before draw.
 */
package render;

import android.opengl.GLES20;

import achievement.AssetCipher;
import app.brush.BrushItem;
import com.dorratro.app.base.BaseApplication;

public class TextureRenderer extends ShaderProgram {
    private int texWhiteLocation;
    private int alphaLocation;

    public TextureRenderer(BrushItem layer) {
        super(layer);
    }

    private String loadShaderSource() {
        return AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur().getMainAct(), "glsl/zy_new_textrue.fsh");
    }

    public void init() {
        super.initProgram(null, loadShaderSource());
        this.texWhiteLocation = GLES20.glGetUniformLocation(this.programId, "fTextureWhite");
        this.alphaLocation = GLES20.glGetUniformLocation(this.programId, "fboModel");
    }

    /**
     * The texture is always read from unit 0. In TrailLayer, callers pass 1.0 when copying frames
     * and 0.0 when buildFrames draws the second texture.
     */
    public void draw(float[] matrix, int textureId, float alpha) {
        super.applyMatrix(matrix);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(this.texWhiteLocation, 0);
        setupAttributes();
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(coordHandle);
        GLES20.glVertexAttribPointer(this.coordHandle, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
        disableAttributes();
        GLES20.glUniform1f(this.alphaLocation, alpha);
        // The attributes enabled above stay enabled through this draw, and the method ends with no
        // program in use.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(this.positionHandle);
        GLES20.glDisableVertexAttribArray(this.coordHandle);
        GLES20.glUseProgram(0);
    }

    private void setupAttributes() {
    }

    private void disableAttributes() {
    }
}
