/*
 * Holds the view, projection and model matrices for android.opengl.Matrix calls, plus a stack of
 * model-matrix snapshots so transforms can be pushed and restored. translate and scale change the
 * model matrix in place, and getMvpMatrix combines all three.
 */
package render;

import android.opengl.Matrix;

import java.util.Arrays;
import java.util.Stack;

public class MatrixStack {
    /**
     * View and projection start as all zeros, so getMvpMatrix returns a zero matrix until both
     * setLookAt and setOrtho have been called.
     */
    private float[] viewMatrix = new float[16];
    private float[] projectionMatrix = new float[16];
    private float[] modelMatrix = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    private Stack<float[]> matrixStack = new Stack<>();

    public void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
        Matrix.setLookAtM(viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public void pop() {
        // Throws EmptyStackException when no matching push came before it.
        modelMatrix = matrixStack.pop();
    }

    public void push() {
        matrixStack.push(Arrays.copyOf(modelMatrix, 16));
    }

    public void scale(float sx, float sy, float sz) {
        Matrix.scaleM(modelMatrix, 0, sx, sy, sz);
    }

    public float[] getMvpMatrix() {
        float[] mvpMatrix = new float[16];
        float[] mvMatrix = new float[16];
        // The order is projection × (view × model), returned in a new array on each call.
        Matrix.multiplyMM(mvMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvMatrix, 0);
        return mvpMatrix;
    }

    public void setOrtho(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(projectionMatrix, 0, left, right, bottom, top, near, far);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(modelMatrix, 0, x, y, z);
    }
}
