package app.paint;

import android.opengl.Matrix;

/** One model matrix (zoom and pan) without camera, for mapping touch points. */
public class ModelMatrix {
    private final float[] matrix = new float[16];

    public ModelMatrix() {
        setIdentity();
    }

    public void setIdentity() {
        Matrix.setIdentityM(matrix, 0);
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(matrix, 0, x, y, z);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(matrix, 0, x, y, z);
    }

    public float[] getMatrix() {
        return matrix;
    }
}
