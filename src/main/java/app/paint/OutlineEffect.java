/*
 * Draws a pattern texture over the line art. The quad is sized from the pattern's shape and the
 * session's width-to-height ratio, and it fades out as scale grows. init links the fragment shader
 * with the built-in default vertex shader, computes outlineRatio and calls updateGeometry.
 * updateGeometry loads the selected store item's pattern into a texture and rebuilds the vertex
 * buffer. draw sets alpha from scale, reloads when needsReload is set, and draws four vertices as
 * a triangle strip.
 */
package app.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import achievement.AssetCipher;
import achievement.OutlineStore;
import app.bitmap.BitmapUtils2;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.bean.mosaic.MosaicItem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 线稿上面的花纹贴图
 */
public class OutlineEffect extends ShaderProgram {
   private MosaicItem brush;
   // -999 表示纹理尚未创建
   private int textureId = -999;
   /**
    * Pattern height divided by width. This default stays in use until a pattern bitmap loads.
    */
   private float aspectRatio = 0.046875F;
   /**
    * Session width2 divided by height2, set in init; it is 1.0 before init runs.
    */
   private float outlineRatio = 1.0F;
   private int textureLocation;
   private int dwhLocation;
   private int owhLocation;
   private float alpha = 1.0F;
   private int alphaLocation;
   /**
    * Public flag. When it is true, the next draw clears it, drops the cached brush and calls
    * updateGeometry before binding.
    */
   public boolean needsReload = false;

   public OutlineEffect(Context context, PaintSession session) {
      super(context, session, null, FULL_TEXCOORDS);
   }

   public void updateGeometry() {
      // Fetched when unset; a reload clears it first, so the current selection is loaded.
      if (this.brush == null) {
         this.brush = OutlineStore.getInstance().getSelectedItem();
      }

      // When the store reports that nothing is selected, the texture is left alone, and the
      // previous aspectRatio still sizes the quad.
      if (!OutlineStore.getInstance().isNoneSelected()) {
         Bitmap pattern = BitmapUtils2.loadBitmapFromAsset(BaseApplication.cur(), this.brush.getSrcPath());
         if (pattern != null && !pattern.isRecycled()) {
            // Example: a pattern 200 wide and 100 high gives 0.5.
            this.aspectRatio = (float)pattern.getHeight() / (1.0F * (float)pattern.getWidth());
            // The first load creates the texture. Later loads refill the same id, so a reload does
            // not generate a new texture name.
            if (this.textureId == -999) {
               this.textureId = TextureUtils.loadTexture(pattern);
            } else {
               TextureUtils.updateTexture(this.textureId, pattern);
            }
         }
      }

      // Example: aspectRatio 0.5 and outlineRatio 0.75 give xExtent 1.5 and yExtent 1.375, so the
      // quad is larger than the default -1..1 quad.
      float xExtent = 1.0F + this.aspectRatio;
      float yExtent = this.aspectRatio * this.outlineRatio + 1.0F;
      float[] vertices = new float[]{-xExtent, yExtent, -xExtent, -yExtent, xExtent, yExtent, xExtent, -yExtent};
      // 32 bytes hold eight floats: four x,y corners in strip order top-left, bottom-left,
      // top-right, bottom-right.
      this.vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
      this.vertexBuffer.position(0);
   }

   public void draw(float[] mvpMatrix, float scale, float fadeStart, float fadeEnd) {
      super.applyMatrix(mvpMatrix);
      // 在 fadeStart 与 fadeEnd 之间线性淡出
      if (scale <= fadeStart) {
         this.alpha = 1.0F;
      } else if (scale <= fadeEnd) {
         // Example: fadeStart 2, fadeEnd 4 and scale 3 give alpha 0.5. If fadeEnd equals
         // fadeStart, any larger scale takes the else branch, so this division never runs with a
         // zero denominator.
         this.alpha = 1.0F - (scale - fadeStart) / (fadeEnd - fadeStart);
      } else {
         this.alpha = 0.0F;
      }

      // The reload happens after this program is made current and before the texture is bound, so
      // the new texture and geometry are used in this same frame.
      if (this.needsReload) {
         this.needsReload = false;
         this.brush = null;
         this.updateGeometry();
      }

      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
      GLES20.glUniform1i(this.textureLocation, 0);
      GLES20.glEnableVertexAttribArray(this.positionLocation);
      GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
      GLES20.glEnableVertexAttribArray(this.texCoordLocation);
      GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
      GLES20.glUniform1f(this.dwhLocation, this.aspectRatio);
      GLES20.glUniform1f(this.owhLocation, this.outlineRatio);
      GLES20.glUniform1f(this.alphaLocation, this.alpha);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      GLES20.glDisableVertexAttribArray(this.positionLocation);
      GLES20.glDisableVertexAttribArray(this.texCoordLocation);
      GLES20.glBindTexture(36197, 0);
      GLES20.glUseProgram(0);
   }

   public void init() {
      super.linkProgram(null, AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_outline.fsh"));
      this.textureLocation = GLES20.glGetUniformLocation(this.programId, "fTextureOutLine");
      this.dwhLocation = GLES20.glGetUniformLocation(this.programId, "dwh");
      this.owhLocation = GLES20.glGetUniformLocation(this.programId, "owh");
      this.alphaLocation = GLES20.glGetUniformLocation(this.programId, "alpha");
      // Example: width2 1080 and height2 1920 give 0.5625. It must be set before updateGeometry,
      // which uses it for yExtent.
      this.outlineRatio = (float)this.source.getWidth2() / (1.0F * (float)this.source.getHeight2());
      this.updateGeometry();
   }
}
