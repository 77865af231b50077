/*
 * Holds the view, projection and model matrices for the GL scene, with a stack to save and restore
 * the model matrix. Callers set the projection with setOrtho and the view with setLookAt. They
 * transform the model with translate and scale between push and pop. getMvpMatrix returns
 * projection × view × model as a new array.
 */
package app.paint;

import android.opengl.Matrix;

import java.util.Arrays;
import java.util.Stack;

// 矩阵栈
public class MatrixStack {
   private float[] viewMatrix = new float[16];
   private float[] projectionMatrix = new float[16];
   /**
    * Starts as identity, but view and projection start all zero, so getMvpMatrix returns a zero
    * matrix until both setters have run.
    */
   private float[] modelMatrix = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
   private Stack<float[]> matrixStack = new Stack();

   public void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
      Matrix.setLookAtM(this.viewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
   }

   public void pop() {
      // Each pop needs an earlier matching push, because java.util.Stack throws
      // EmptyStackException when empty.
      this.modelMatrix = this.matrixStack.pop();
   }

   public void push() {
      // A copy is pushed because translate and scale change modelMatrix in place.
      this.matrixStack.push(Arrays.copyOf(this.modelMatrix, 16));
   }

   public void scale(float x, float y, float z) {
      Matrix.scaleM(this.modelMatrix, 0, x, y, z);
   }

   public float[] getMvpMatrix() {
      float[] result = new float[16];
      float[] viewModel = new float[16];
      Matrix.multiplyMM(viewModel, 0, this.viewMatrix, 0, this.modelMatrix, 0);
      // The product is P·(V·M), so a vertex is moved by the model matrix first, then the view,
      // then the projection.
      Matrix.multiplyMM(result, 0, this.projectionMatrix, 0, viewModel, 0);
      return result;
   }

   public void setOrtho(float left, float right, float bottom, float top, float near, float far) {
      Matrix.orthoM(this.projectionMatrix, 0, left, right, bottom, top, near, far);
   }

   public void translate(float x, float y, float z) {
      Matrix.translateM(this.modelMatrix, 0, x, y, z);
   }
}
