/*
 * Copies vertex floats once into a direct native-order buffer. Both methods move the position to a
 * float offset and reset it to 0 afterwards.
 */
package gl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Native float buffer of vertex data, bound to shader attributes by float offset.
 */
public class VertexBuffer {
    private final FloatBuffer buffer;

    public VertexBuffer(float[] data) {
        buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data);
    }

    public void update(float[] data, int offset, int length) {
        buffer.position(offset);
        // The offset indexes both arrays, e.g. offset 4 and length 2 copy data[4..5] into
        // buffer[4..5].
        buffer.put(data, offset, length);
        buffer.position(0);
    }

    public void setVertexAttribPointer(int offset, int location, int count, int stride) {
        buffer.position(offset);
        GLES20.glVertexAttribPointer(location, count, GLES20.GL_FLOAT, false, stride, buffer);
        GLES20.glEnableVertexAttribArray(location);
        buffer.position(0);
    }
}
