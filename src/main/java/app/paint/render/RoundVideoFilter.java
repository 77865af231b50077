/*
 * Shader program that draws a single texture over a full quad, with an int needRound uniform for
 * the fragment shader. initProgram links it from an encrypted fragment asset with a null vertex
 * source and caches the two uniform locations. drawFrame then binds the texture to unit 0, applies
 * the matrix and draws four vertices as a triangle strip.
 */
package app.paint.render;

import android.content.Context;
import android.opengl.GLES20;

import com.dorratro.app.base.BaseApplication;

import achievement.AssetCipher;

import app.paint.ShaderProgram;

import javax.microedition.khronos.opengles.GL10;

public class RoundVideoFilter extends ShaderProgram {
    private int textureLocation;
    private int needRoundLocation;
    private final String shaderName;

    public RoundVideoFilter(Context context, String vertex) {
        super(context);
        shaderName = vertex;
    }

    public void initProgram() {
        // 仅加载片段着色器，顶点着色器传 null
        String vertex = null;
        String fragment = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(),"shader/new_projet_str_video_org_f.fsh");
        
        // What linkProgram does with the null vertex source is up to ShaderProgram.
        super.linkProgram(vertex, fragment);
        needRoundLocation = GLES20.glGetUniformLocation(programId, "needRound");
        textureLocation = GLES20.glGetUniformLocation(programId, "fTextureOrg");
    }


    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    public void drawFrame(float []matrix,int needRound,int textureId) {
        super.applyMatrix(matrix);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Two floats per vertex with an 8-byte stride, for both position and texture coordinates.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glUniform1i(needRoundLocation,needRound);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
