/*
 * Draws a quad filled with one flat colour, using a shader program whose vertex and fragment
 * source are read through AssetCipher. loadProgram must run on the GL thread before any draw,
 * because it builds the program and finds the "bgColor" uniform that drawQuad writes. applyMatrix
 * draws with the owner's background colour and drawDefault draws with opaque white.
 */
package render;

import android.graphics.Color;
import android.opengl.GLES20;

import app.brush.BrushItem;
import achievement.AssetCipher;

import com.dorratro.app.base.BaseApplication;

public class BackgroundDrawer extends ShaderProgram {

    private float[] defaultColor={1,1,1,1};
    private float[] bgColor;
    private int colorLocation;


    public BackgroundDrawer(BrushItem config){
        super(config, ShaderProgram.TEXTURE_COORDS);
    }

    public void drawDefault(float[] viewMatrix) {
        drawQuad(viewMatrix, defaultColor);
    }

    @Override
    public void applyMatrix(float[] viewMatrix) {
        drawQuad(viewMatrix, getBackgroundColor());
    }

    public float[] getBackgroundColor(){
        // The colour is converted once and then cached, so later changes to the owner's background
        // colour are not seen. Each 0–255 channel is divided by 255, so red 128 becomes about
        // 0.502, and alpha is fixed at 1.
        if(bgColor==null)
        {
            int bgColor=owner.getBackgroundColor();
            this.bgColor=new float[]{Color.red(bgColor)/255f, Color.green(bgColor)/255f, Color.blue(bgColor)/255f, 1f};
        }
        return bgColor;
    }

    public void drawQuad(float[] viewMatrix, float[] color_){
        super.applyMatrix(viewMatrix);

        GLES20.glEnableVertexAttribArray(positionHandle);
        // The stride is 2*4 bytes because each vertex is two packed 4-byte floats.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2*4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(coordHandle);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false,2*4, texCoordBuffer);
        GLES20.glUniform4fv(colorLocation, 1, color_, 0);


        // Four vertices drawn as a triangle strip make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(coordHandle);
        // Unbinds the program, so the next draw must select its own.
        GLES20.glUseProgram(0);
    }

    public void loadProgram(){
        super.initProgram(AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur().getMainAct(),"glsl/com_gl_bg_v.vsh"), AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur().getMainAct(),"glsl/zy_new_bg_f.fsh"));

        colorLocation = GLES20.glGetUniformLocation(programId, "bgColor");
    }
}
