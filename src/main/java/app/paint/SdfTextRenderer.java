/*
 * Draws number labels as GL points using a signed-distance-field texture of digits. createProgram
 * links the text shaders, caches uniform and attribute locations, and uploads the session's number
 * bitmap once. collectPoints, directly or through update, copies up to twenty markers inside the
 * given bounds into a 100-float interleaved buffer, five floats per point, and sets drawCount.
 * draw binds the texture, points the three attributes into that buffer with a 20-byte stride, and
 * draws drawCount points.
 */
package app.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.myproject.paintcore.model.NumberMarker;

import achievement.AssetCipher;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

// 用SDF（有向距离场）技术渲染文本数字的渲染器
public class SdfTextRenderer {
   public Context context;
   public PaintSession source;
   /**
    * CPU copy that is mirrored into vertexBuffer; 100 floats hold 20 points of 5 floats each.
    */
   private float[] vertexData;
   private int programId;
   /**
    * The count last passed to collectPoints. update compares against it to skip refilling when the
    * count has not changed.
    */
   private int pointCount;
   private int matrixLocation;
   private int textNumberLocation;
   private int textureId;
   public FloatBuffer vertexBuffer;
   public static final float[] TEXCOORDS_UNIT = new float[]{0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
   private int positionAttrLocation;
   private int radiusAttrLocation;
   private int numberAttrLocation;
   /**
    * Number of points written in the last pass and drawn. It is reset to 0 before each pass, so a
    * count below 1 draws nothing.
    */
   private int drawCount;

   public SdfTextRenderer(Context context, PaintSession source) {
      this.context = context;
      this.source = source;
      this.vertexData = new float[100];
      this.vertexBuffer = ByteBuffer.allocateDirect(this.vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(this.vertexData);
      this.vertexBuffer.position(0);
   }

   // 每个点占5个float：x, y, z, 半径, 数字
   private void writePoint(int index, NumberMarker point) {
      int offset = index * 5;
      // Maps marker coordinates from 0..1 with y pointing down to -1..1 with y pointing up.
      // Example: x 0.25 becomes -0.5, and y 0.25 becomes 0.5.
      this.vertexData[offset + 0] = (point.x - 0.5F) * 2.0F;
      this.vertexData[offset + 1] = (-point.y + 0.5F) * 2.0F;
      this.vertexData[offset + 2] = 0.0F;
      this.vertexData[offset + 3] = point.r;
      this.vertexData[offset + 4] = (float)point.number;
      // Writes only this point's five floats at its offset, then rewinds the buffer so
      // bindAttribute starts from position 0.
      this.vertexBuffer.position(offset);
      this.vertexBuffer.put(this.vertexData, offset, 5);
      this.vertexBuffer.position(0);
   }

   public void createProgram() {
      String vertexSource = AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_text2_v.vsh");
      String fragmentSource = AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_text_sdf_f.fsh");
      int vertexShader = TextureUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
      int fragmentShader = TextureUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
      this.programId = GLES20.glCreateProgram();
      GLES20.glAttachShader(this.programId, vertexShader);
      GLES20.glAttachShader(this.programId, fragmentShader);
      GLES20.glLinkProgram(this.programId);
      int[] linkStatus = new int[1];
      GLES20.glGetProgramiv(this.programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
      if (linkStatus[0] != 1) {
         String log = GLES20.glGetProgramInfoLog(this.programId);
         GLES20.glDeleteProgram(this.programId);
         throw new RuntimeException("Could not link program: " + log);
      }

      this.matrixLocation = GLES20.glGetUniformLocation(this.programId, "vMatrix");
      this.textNumberLocation = GLES20.glGetUniformLocation(this.programId, "fTextureTextNumber");
      // 加载SDF纹理
      Bitmap numberBitmap = this.source.getNumberBitmap();
      if (numberBitmap != null && !numberBitmap.isRecycled()) {
         this.textureId = TextureUtils.loadTexture(numberBitmap);
         // Once the texture exists, the bitmap is handed back to the session to recycle. If the
         // bitmap was missing, textureId stays 0.
         this.source.recycleNumberBitmap();
      }

      this.positionAttrLocation = GLES20.glGetAttribLocation(this.programId, "vPosition");
      this.radiusAttrLocation = GLES20.glGetAttribLocation(this.programId, "vR");
      this.numberAttrLocation = GLES20.glGetAttribLocation(this.programId, "vNumber");
      this.pointCount = 0;
      this.drawCount = 0;
   }

   /**
    * count is only stored and checked against 1; the visible markers come from points. Example:
    * count 0 skips collection and draws nothing.
    */
   public void collectPoints(List<NumberMarker> points, int count, float[] minBounds, float[] maxBounds) {
      this.pointCount = count;
      this.drawCount = 0;
      if (count >= 1) {
         // The loop iterates a copy, so its size is fixed when the copy is made. Null entries are
         // skipped by the filter below.
         ArrayList snapshot = new ArrayList(points);
         int size = snapshot.size();
         ArrayList visible = new ArrayList();

         NumberMarker point;
         for(int i = 0; i < size; ++i) {
            point = (NumberMarker)snapshot.get(i);
            // Bounds are inclusive, so a marker lying exactly on a bound counts as visible. Index
            // 0 of each bounds array is x and index 1 is y.
            if (point != null && point.x >= minBounds[0] && point.x <= maxBounds[0] && point.y >= minBounds[1] && point.y <= maxBounds[1]) {
               visible.add(point);
            }
         }

         // 缓冲区最多容纳20个点
         int limit = Math.min(20, visible.size());

         // Visible markers after the twentieth, in list order, are dropped.
         for(int i = 0; i < limit; ++i) {
            point = (NumberMarker)visible.get(i);
            this.writePoint(i, point);
         }

         // Data from an earlier, longer pass stays in the buffer beyond limit, but glDrawArrays
         // reads only drawCount points.
         this.drawCount = limit;
      }
   }

   public void draw(float[] mvpMatrix, float[] minBounds, float[] maxBounds) {
      GLES20.glUseProgram(this.programId);
      if (mvpMatrix != null) {
         GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, mvpMatrix, 0);
      }

      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
      GLES20.glUniform1i(this.textNumberLocation, 0);
      this.bindAttributes();
      GLES20.glDrawArrays(GLES20.GL_POINTS, 0, this.drawCount);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      GLES20.glDisableVertexAttribArray(this.positionAttrLocation);
      GLES20.glUseProgram(0);
   }

   public void bindAttributes() {
      int stride = 20;
      // Offsets count floats within each five-float record: position at 0 (3 floats), radius at 3,
      // number at 4. The stride is 5 floats × 4 bytes = 20 bytes.
      this.bindAttribute(0, this.positionAttrLocation, 3, stride);
      this.bindAttribute(3, this.radiusAttrLocation, 1, stride);
      this.bindAttribute(4, this.numberAttrLocation, 1, stride);
   }

   public void update(boolean force, List<NumberMarker> points, float count, float[] minBounds, float[] maxBounds) {
      if (force) {
         this.collectPoints(points, (int)count, minBounds, maxBounds);
      } else if (this.pointCount != (int)count) {
         this.collectPoints(points, (int)count, minBounds, maxBounds);
      }

   }

   public void bindAttribute(int offset, int location, int size, int stride) {
      // The buffer position sets where GL starts reading this attribute. It is rewound once the
      // pointer is set.
      this.vertexBuffer.position(offset);
      GLES20.glEnableVertexAttribArray(location);
      GLES20.glVertexAttribPointer(location, size, 5126, false, stride, this.vertexBuffer);
      this.vertexBuffer.position(0);
   }
}
