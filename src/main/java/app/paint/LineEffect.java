/*
 * Draws a full-screen textured quad showing the line art, through shaders read from encrypted
 * assets. init must run first on the GL thread. It links the program, choosing the combine
 * fragment shader when the session's usingFallback flag is set, and otherwise uploads the
 * session's preview bitmap once into textureId. draw then binds one texture to unit 0: the
 * caller's lineTexture when usingFallback is set, or the uploaded texture when it is not. It draws
 * four vertices as a triangle strip from the inherited buffers, then unbinds.
 */
package app.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import achievement.AssetCipher;

// 线条渲染器
public class LineEffect extends ShaderProgram {
   /**
    * Texture made from the session preview in init. It stays 0 when usingFallback is set, or when
    * the preview was missing or already recycled.
    */
   private int textureId;
   private int textureLocation;

   public LineEffect(Context context, PaintSession session) {
      super(context, session, FULL_TEXCOORDS);
   }

   public void draw(float[] mvpMatrix, int frameTexture, float scale, int lineTexture) {
      super.applyMatrix(mvpMatrix);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      // The same flag picked the fragment shader in init, so the texture chosen here always
      // matches the linked shader.
      if (this.source.usingFallback) {
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lineTexture);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
      } else {
         GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
      }

      GLES20.glUniform1i(this.textureLocation, 0);
      GLES20.glEnableVertexAttribArray(this.positionLocation);
      // A stride of 8 bytes is two floats per vertex, matching the x,y pairs in the inherited
      // vertex and texture coordinate buffers.
      GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
      GLES20.glEnableVertexAttribArray(this.texCoordLocation);
      GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      GLES20.glDisableVertexAttribArray(this.positionLocation);
      GLES20.glDisableVertexAttribArray(this.texCoordLocation);
      GLES20.glBindTexture(36197, 0);
      GLES20.glUseProgram(0);
   }

   public void init() {
      super.linkProgram(AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_mid_fbo_v.vsh"), this.source.usingFallback ? AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_line_combine.fsh") : AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_line.fsh"));
      this.textureLocation = GLES20.glGetUniformLocation(this.programId, "fTextureLine");
      if (!this.source.usingFallback) {
         Bitmap preview = this.source.getPreviewBitmap();
         if (preview != null && !preview.isRecycled()) {
            this.textureId = TextureUtils.loadTexture(preview);
            // Once the GPU copy exists, the session is asked to recycle its preview, and draw uses
            // textureId from then on.
            this.source.recyclePreview();
         }
      }

   }
}
