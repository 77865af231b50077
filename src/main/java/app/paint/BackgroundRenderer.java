package app.paint;

import android.content.Context;
import android.opengl.GLES20;

/** Fills the target with the white paper under the picture. */
public class BackgroundRenderer extends ShaderProgram {

    public BackgroundRenderer(Context context, PaintSession session) {
        super(context, session, FULL_TEXCOORDS);
    }

    public void initShader() {
        super.linkProgram("attribute vec4 vPosition;\nattribute vec2 vCoordinate;\nuniform mat4 vMatrix;\nvoid main() {\ngl_Position = vPosition;\n}",
                "precision mediump float;\nvoid main() {\ngl_FragColor = vec4(1.0);\n}");
    }

    public void draw(float[] mvpMatrix) {
        super.applyMatrix(mvpMatrix);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glUseProgram(0);
    }
}
