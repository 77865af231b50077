package render;

import android.opengl.Matrix;

/**
 * One model matrix: scale and translate multiply on the right, reset goes back to identity.
 */
public class Transform {
    private final float[] matrix = new float[16];

    public Transform() {
        reset();
    }

    public void reset() {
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
