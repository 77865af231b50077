/*
 * Base for GL programs that draw a textured full-screen quad. The constructors fill direct,
 * native-order float buffers with the quad's clip-space corners and its texture coordinates. A
 * subclass calls initProgram on the GL thread to compile and link its shaders and record the
 * attribute and matrix locations, then calls applyMatrix before each draw to make the program
 * current and load the matrix. Subclasses such as MixShaderProgram read the public buffers and
 * handles directly.
 */
package render;

import android.opengl.GLES20;
import android.text.TextUtils;

import achievement.AssetCipher;
import app.brush.BrushItem;

import com.dorratro.app.base.BaseApplication;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Encapsulates an OpenGL ES shader program.
 *
 */

public class ShaderProgram {
    /**
     * The order top-left, bottom-left, top-right, bottom-right lets a triangle strip cover the
     * quad with two triangles.
     */
    private static float VERTEX_COORDS[] = {
            -1.0f, 1.0f,  // 左上角
            -1.0f,-1.0f,  // 左下角
            1.0f, 1.0f,  // 右上角
            1.0f,-1.0f   // 右下角
    };

    /**
     * v runs opposite to vertex y, so the top-left of the screen samples texture coordinate (0,0).
     */
    public static final float TEXTURE_COORDS[] = {
            0.0f, 0.0f,  // 左上角
            0.0f, 1.0f,  // 左下角
            1.0f, 0.0f,  // 右上角
            1.0f, 1.0f,  // 右下角
    };

    public FloatBuffer vertexBuffer;
    public int programId;
    public int positionHandle;
    public int coordHandle;
    public int matrixHandle;

    public ShaderProgram(BrushItem owner) {
        setBuffers(owner, VERTEX_COORDS, TEXTURE_COORDS);
    }

    public void initProgram(String vertexShader, String fragmentShader) {
        // A null or empty vertex source falls back to the encrypted fbo_v.vsh asset.
        int vShader = !TextUtils.isEmpty(vertexShader) ?
                GlHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader) :
                GlHelper.compileShader(GLES20.GL_VERTEX_SHADER, AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur().getMainAct(), "glsl/"+"fbo_v.vsh"));
        int fShader = GlHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        programId = GLES20.glCreateProgram();

        GLES20.glAttachShader(programId, vShader);
        GLES20.glAttachShader(programId, fShader);

        GLES20.glLinkProgram(programId);

        // 获取链接状态
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        int status = linkStatus[0];

        // 获取vPosition
        positionHandle = GLES20.glGetAttribLocation(programId, "vPosition");
        coordHandle = GLES20.glGetAttribLocation(programId, "vCoordinate");

        matrixHandle = GLES20.glGetUniformLocation(programId, "vMatrix");
    }

    public void setBuffers(BrushItem owner, float[] vertexCoordinate, float[] textureCoordinate) {
        this.owner = owner;

        // A null array keeps whatever buffer was there before.
        if (vertexCoordinate != null) {
            // Each float takes 4 bytes, so 8 floats need 32 bytes, and GL reads vertex data from
            // direct buffers.
            vertexBuffer = ByteBuffer.allocateDirect(vertexCoordinate.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
                    .put(vertexCoordinate);
            // put moves the position to the end, so it is reset here and GL reads from the start.
            vertexBuffer.position(0);
        }

        if (textureCoordinate != null) {
            texCoordBuffer = ByteBuffer.allocateDirect(textureCoordinate.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
                    .put(textureCoordinate);
            texCoordBuffer.position(0);
        }
    }

    public void applyMatrix(float[] matrix) {
        GLES20.glUseProgram(programId);

        // A null matrix leaves the previously loaded matrix in place.
        if (matrix != null) {
            GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        }
    }

    /**
     * Keeps the same quad but uses texture coordinates supplied by the caller.
     */
    public ShaderProgram(BrushItem owner, float[] texCoord) {
        setBuffers(owner, VERTEX_COORDS, texCoord);
    }

    public FloatBuffer texCoordBuffer;

    public BrushItem owner;
}
