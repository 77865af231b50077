/*
 * Base for the full-screen effects. It holds a linked GL program, direct float buffers for quad
 * corners and texture coordinates, and the vPosition, vCoordinate and vMatrix locations that
 * subclasses use in draw. Constructors copy the given arrays into native-order buffers through
 * setup. linkProgram compiles, links and caches the locations; it must run on the GL thread before
 * applyMatrix, which makes the program current and uploads the matrix.
 */
package app.paint;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ShaderProgram {
   /**
    * Pairs with defaultVertices corner by corner: (-1,1) gets (0,0) and (1,-1) gets (1,1), so
    * texture coordinate 0 on the second axis lands at the top of the quad.
    */
   public static final float[] FULL_TEXCOORDS = new float[]{0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
   /**
    * Four corners in triangle-strip order (top-left, bottom-left, top-right, bottom-right)
    * covering -1..1 on both axes.
    */
   private static float[] defaultVertices = new float[]{-1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F, -1.0F};
   public int programId;
   public FloatBuffer vertexBuffer;
   public FloatBuffer texCoordBuffer;
   public Context context;
   public PaintSession source;
   public int positionLocation;
   public int texCoordLocation;
   public int matrixLocation;

   // 顶点着色器为空时使用内置的默认顶点着色器
   public void linkProgram(String vertexSource, String fragmentSource) {
      String defaultVertexSource = "attribute vec4 vPosition;\nattribute vec2 vCoordinate;\nvarying vec2 aCoordinate;\nuniform mat4 vMatrix;\nvoid main() {\ngl_Position = vMatrix*vPosition;\naCoordinate = vCoordinate;\n}";
      // TextUtils.isEmpty treats both null and an empty string as missing. A null vertex source,
      // as OutlineEffect passes, therefore selects the default shader, whose attribute and uniform
      // names match the ones queried below.
      int vertexShader = TextUtils.isEmpty(vertexSource) ? TextureUtils.compileShader(GLES20.GL_VERTEX_SHADER, defaultVertexSource) : TextureUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
      int fragmentShader = TextureUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
      this.programId = GLES20.glCreateProgram();
      GLES20.glAttachShader(this.programId, vertexShader);
      GLES20.glAttachShader(this.programId, fragmentShader);
      GLES20.glLinkProgram(this.programId);
      int[] linkStatus = new int[1];
      GLES20.glGetProgramiv(this.programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
      // If linking fails, the program is deleted and a RuntimeException carries the link log, so
      // the location fields are never set from a failed program.
      if (linkStatus[0] != 1) {
         String log = GLES20.glGetProgramInfoLog(this.programId);
         GLES20.glDeleteProgram(this.programId);
         throw new RuntimeException("Could not link program: " + log);
      } else {
         this.positionLocation = GLES20.glGetAttribLocation(this.programId, "vPosition");
         this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "vCoordinate");
         this.matrixLocation = GLES20.glGetUniformLocation(this.programId, "vMatrix");
      }
   }

   public void setup(Context context, PaintSession source, float[] vertices, float[] texCoords) {
      this.context = context;
      this.source = source;
      // A null array leaves that buffer unset. OutlineEffect passes null vertices and builds its
      // own vertexBuffer in updateGeometry.
      if (vertices != null) {
         this.vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
         this.vertexBuffer.position(0);
      }

      if (texCoords != null) {
         this.texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(texCoords);
         this.texCoordBuffer.position(0);
      }

   }

   public void applyMatrix(float[] mvpMatrix) {
      GLES20.glUseProgram(this.programId);
      // A null matrix leaves the uniform at whatever value this program already held.
      if (mvpMatrix != null) {
         GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, mvpMatrix, 0);
      }

   }

   public ShaderProgram() {
   }

   public ShaderProgram(Context context) {
      this.setup(context, null, defaultVertices, FULL_TEXCOORDS);
   }

   public ShaderProgram(Context context, PaintSession source, float[] texCoords) {
      this.setup(context, source, defaultVertices, texCoords);
   }

   public ShaderProgram(Context context, PaintSession source, float[] vertices, float[] texCoords) {
      this.setup(context, source, vertices, texCoords);
   }
}
