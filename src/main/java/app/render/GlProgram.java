/*
 * Wraps one linked GLES2 program together with the locations of vPosition, vCoordinate and vMatrix
 * and two direct float buffers describing a quad. The constructor fills the buffers with a
 * full-screen quad. buildProgram must then run on a thread with a current GL context before draw
 * is used. draw only makes the program current and uploads the matrix. Subclasses bind textures,
 * set the attribute pointers from the public buffers and locations, and issue the draw call
 * themselves.
 */
package app.render;

import android.opengl.GLES20;
import android.text.TextUtils;

import app.paint.TextureUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlProgram {
    public int programId;
    public int positionLoc;
    public int matrixLoc;
    public int texCoordLoc;
    public FloatBuffer vertexBuffer;
    public FloatBuffer textureCoordBuffer;
    /**
     * Corners in triangle-strip order in clip space: top-left, bottom-left, top-right,
     * bottom-right.
     */
    private static float[] FULL_SCREEN_VERTICES = new float[]{
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f
    };
    /**
     * One (u,v) pair per entry of FULL_SCREEN_VERTICES, in the same order, so the top corners get
     * v=0 and the bottom corners get v=1.
     */
    public static final float[] TEXTURE_COORDS = new float[]{
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
    };

    public GlProgram() {
        setBuffers(FULL_SCREEN_VERTICES, TEXTURE_COORDS);
    }

    // An empty vertex shader source falls back to the built-in pass-through shader.
    public void buildProgram(String vs, String fs) {
        int vs0;
        if (TextUtils.isEmpty(vs)) {
            // The built-in source expects vPosition, vCoordinate and
            // vMatrix.
            vs0 = TextureUtils.compileShader(GLES20.GL_VERTEX_SHADER, "attribute vec4 vPosition;\nattribute vec2 vCoordinate;\nvarying vec2 aCoordinate;\nuniform mat4 vMatrix;\nvoid main() {\ngl_Position = vMatrix*vPosition;\naCoordinate = vCoordinate;\n}");
        } else {
            vs0 = TextureUtils.compileShader(GLES20.GL_VERTEX_SHADER, vs);
        }

        // The fragment source has no fallback.
        int fs0 = TextureUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fs);
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vs0);
        GLES20.glAttachShader(programId, fs0);
        GLES20.glLinkProgram(programId);

        int[] status = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
        // On link failure the program object is deleted and an exception carries the info log, so
        // programId must not be used afterwards.
        if (status[0] != GLES20.GL_TRUE) {
            String error = GLES20.glGetProgramInfoLog(programId);
            GLES20.glDeleteProgram(programId);
            throw new RuntimeException("Could not link program: " + error);
        }
        // Each lookup yields -1 when the linked program has no active input of that name.
        positionLoc = GLES20.glGetAttribLocation(programId, "vPosition");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "vCoordinate");
        matrixLoc = GLES20.glGetUniformLocation(programId, "vMatrix");
    }

    public void setBuffers(float[] vertices, float[] textureCoords) {
        // Four bytes per float, so the 8 floats of the default quad take 32 bytes. Native byte
        // order is needed because GL reads the raw memory.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
        // put() left the position at the end. Rewinding matters because glVertexAttribPointer
        // reads from the buffer's current position.
        vertexBuffer.position(0);
        textureCoordBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(textureCoords);
        textureCoordBuffer.position(0);
    }

    public void draw(float[] matrix) {
        GLES20.glUseProgram(programId);
        // A null matrix skips the upload and leaves whatever value vMatrix last held in this
        // program.
        if (matrix != null) {
            GLES20.glUniformMatrix4fv(matrixLoc, 1, false, matrix, 0);
        }
    }
}
