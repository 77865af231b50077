/*
 * Draws one texture, here the renderer's offscreen composite, onto a four-vertex quad under a
 * caller-supplied matrix. initShader builds the vertex shader inline, links it with a fragment
 * shader read through AssetCipher and caches three uniform locations. It must run on the GL thread
 * before drawFrame, which uses those locations and the base class's vertex and texture-coordinate
 * buffers.
 */
package app.paint.render;

import android.content.Context;
import android.opengl.GLES20;

import com.dorratro.app.base.BaseApplication;

import app.paint.ShaderProgram;

import javax.microedition.khronos.opengles.GL10;

import achievement.AssetCipher;

public class FboVideoProgram extends ShaderProgram {
    private int fboTextureLocation; // fTextureOrg uniform 的location
    private int useAutoProgressLocation; // useAutoProgress uniform 的location
    private int autoProgressLocation; // autoProgress uniform 的location

    public FboVideoProgram(Context context) {
        super(context);
    }

    public void resize(GL10 gl, int w, int h) {

    }

    public void initShader() {
        // Besides the raw coordinate, the vertex shader passes aFBOTextureCoord with y mirrored,
        // so (0.2, 0.0) becomes (0.2, 1.0).
        String vertexCode = "attribute vec4 vPosition;\n" +
                "attribute vec2 vCoordinate;\n" +
                "varying vec2 aCoordinate;\n" +
                "uniform mat4 vMatrix;\n" +
                "varying vec2 aFBOTextureCoord;\n" +
                "void main() {\n" +
                "gl_Position = vMatrix*vPosition;\n" +
                "aCoordinate = vCoordinate;\n" +
                "aFBOTextureCoord = vec2(vCoordinate.x,1.0 - vCoordinate.y); \n" +
                "}";
        String fragmentCode = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "shader/new_projet_str_video_fbo_f.fsh");
        super.linkProgram(vertexCode, fragmentCode);

        fboTextureLocation = GLES20.glGetUniformLocation(programId, "fTextureOrg");
        useAutoProgressLocation = GLES20.glGetUniformLocation(programId, "useAutoProgress");
        autoProgressLocation = GLES20.glGetUniformLocation(programId, "autoProgress");
    }


    public void drawFrame(final float[] mvpMatrix, int mFboTextureId, int isInvertY, float autoProgress) {
        super.applyMatrix(mvpMatrix);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFboTextureId);
        // 设置fTextureOrg纹理为第一个（0号）
        GLES20.glUniform1i(fboTextureLocation, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        // A stride of 8 bytes is two 4-byte floats per vertex, matching size 2; the texture
        // coordinates use the same layout.
        GLES20.glVertexAttribPointer(positionLocation, 2,
                GLES20.GL_FLOAT, false,
                8, vertexBuffer);

        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2,
                GLES20.GL_FLOAT, false,
                8, texCoordBuffer);

        // isInvertY goes into the useAutoProgress uniform; the renderer passes its flipY flag here
        // and its intensity as autoProgress.
        GLES20.glUniform1i(useAutoProgressLocation, isInvertY);
        GLES20.glUniform1f(autoProgressLocation, autoProgress);
        // 绘制两个三角形合成一个矩形，即4个顶点
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Unbinding keeps this texture from staying bound on unit 0 for later draws.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
