/*
 * Shader program that draws one textured quad from a mask texture and either a white framebuffer
 * texture or the mask again, with two RGBA touch colours as uniforms. initLocations must run on
 * the GL thread before drawTouch: it links the program from two encrypted shader assets and caches
 * the uniform locations that drawTouch sets. The program id, attribute locations and vertex
 * buffers come from ShaderProgram.
 */
package app.paint.render;

import android.content.Context;
import android.opengl.GLES20;

import com.dorratro.app.base.BaseApplication;

import achievement.AssetCipher;

import app.paint.ShaderProgram;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MaskedBlendFilter extends ShaderProgram {
    private int maskTextureLocation;
    private int whiteFboTextureLocation;
    private int touchColorLocation;
    private int maskLocation;
    private final String shaderName;
    private int useWhiteFboLocation;
    public MaskedBlendFilter(Context context, String vertex) {
        super(context);
        shaderName = vertex;
    }

    public void initLocations(GL10 gl, EGLConfig config) {
        String vertex = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(),"shader/new_projet_str_video_mid_v.vsh");
        String fragment = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(),"shader/new_projet_str_video_mask_f.fsh");
        super.linkProgram(vertex, fragment);

        maskTextureLocation = GLES20.glGetUniformLocation(programId, "fTextureMask");
        whiteFboTextureLocation = GLES20.glGetUniformLocation(programId, "fTextureWhiteFBO");
        touchColorLocation = GLES20.glGetUniformLocation(programId, "touchColor");
        // maskLocation receives the touchColorNext uniform, the second colour that drawTouch sets.
        maskLocation = GLES20.glGetUniformLocation(programId, "touchColorNext");
        useWhiteFboLocation = GLES20.glGetUniformLocation(programId, "useWhiteFBO");
    }

    public void drawTouch(float[] matrix, int whiteFboTextureId, int useWhiteFbo,float[] touchColor,float[] touchColorNext,int maskTextureId,boolean enableBlend) {
        super.applyMatrix(matrix);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
        GLES20.glUniform1i(maskTextureLocation, 0);
        // -1 means no white framebuffer texture, so the mask is bound to unit 1 as well and the
        // fTextureWhiteFBO sampler still reads a valid texture; useWhiteFbo is passed separately
        // as an int uniform.
        if (whiteFboTextureId == -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
            GLES20.glUniform1i(whiteFboTextureLocation, 1);
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, whiteFboTextureId);
            GLES20.glUniform1i(whiteFboTextureLocation, 1);
        }

        GLES20.glEnableVertexAttribArray(positionLocation);
        // Stride 8 bytes is two floats per vertex, matching the size of 2; the four vertices drawn
        // as a triangle strip form the quad.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        // Each colour array must hold at least four floats from index 0, uploaded as one vec4.
        GLES20.glUniform4fv(touchColorLocation, 1, touchColor, 0);
        GLES20.glUniform4fv(maskLocation, 1, touchColorNext, 0);
        GLES20.glUniform1i(useWhiteFboLocation, useWhiteFbo);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Only unit 1, the active one, is unbound here; unit 0 keeps the mask bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }
}
