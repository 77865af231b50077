/*
 * Combines a mask texture and a white texture on a full-screen quad, tinted by a touch color the
 * caller supplies. init links the shared mid-FBO vertex shader with the white fragment shader and
 * caches three uniform locations. draw must come after init. It binds the mask to unit 0 with
 * nearest filtering and the white texture to unit 1, uploads the color, draws a four-vertex
 * triangle strip and releases the program.
 */
package app.paint;

import android.content.Context;
import android.opengl.GLES20;

import achievement.AssetCipher;

/**
 * 白矩形遮罩
 */
public class MaskWhiteEffect extends ShaderProgram {
   /**
    * Location of the shader's fTextureMask sampler, which draw points at texture unit 0.
    */
   private int t256Location;
   private int fTextureWhiteOrgLocation;
   private int touchColorLocation;

   public MaskWhiteEffect(Context context, PaintSession session) {
      super(context, session, FULL_TEXCOORDS);
   }

   public void draw(float[] mvpMatrix, int maskTexture, int whiteTexture, float[] touchColor) {
      super.applyMatrix(mvpMatrix);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      // Nearest filtering makes each mask lookup return one stored texel, not a blend of
      // neighbouring texels at region edges.
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
      GLES20.glUniform1i(this.t256Location, 0);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, whiteTexture);
      GLES20.glUniform1i(this.fTextureWhiteOrgLocation, 1);
      GLES20.glEnableVertexAttribArray(this.positionLocation);
      GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
      GLES20.glEnableVertexAttribArray(this.texCoordLocation);
      GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
      // The color is read from index 0 as one vec4, so the array needs at least four floats.
      GLES20.glUniform4fv(this.touchColorLocation, 1, touchColor, 0);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GLES20.glDisableVertexAttribArray(this.positionLocation);
      GLES20.glDisableVertexAttribArray(this.texCoordLocation);
      // Unit 1 is still active here, so this unbinds the white texture, and the mask stays bound
      // on unit 0.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      GLES20.glUseProgram(0);
   }

   public void init() {
      super.linkProgram(AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_mid_fbo_v.vsh"), AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_mid_white.fsh"));
      this.t256Location = GLES20.glGetUniformLocation(this.programId, "fTextureMask");
      this.fTextureWhiteOrgLocation = GLES20.glGetUniformLocation(this.programId, "fTextureWhiteOrg");
      this.touchColorLocation = GLES20.glGetUniformLocation(this.programId, "touchColor");
   }
}
