/*
 * Builds the particle GL program from two encrypted shader assets, caches its uniform and
 * attribute locations, and creates a texture from the brush's asset image. Each frame, draw makes
 * the program current and sets the matrix, texture and size uniforms. If markTextureDirty was
 * called since the last draw, it also reloads the image into the same texture. ParticleBatch reads
 * the attribute locations to set up its vertex pointers.
 */
package app.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import render.GlHelper;

import com.dorratro.app.base.BaseApplication;

import achievement.AssetCipher;
import app.bitmap.BitmapUtils2;
import app.brush.BrushItem;

public class ParticleShader {
  private final int program;
  private boolean textureDirty;
  private final BrushItem config;

  private final int matrixLocation;
  private final int timeLocation;

  private final int positionLocation;
  private final int colorLocation;
  private final int sizeLocation;
  private final int angleLocation;

  private final int textureLocation;
  private final int fboSizeLocation;
  private final int maskSizeLocation;


  public int getSizeLocation() {
    return sizeLocation;
  }

  /**
   * Reuses textureId instead of creating a texture. If the asset can't be loaded, the old image
   * stays.
   */
  public void uploadTexture() {
    Bitmap bitmap = BitmapUtils2.loadBitmapFromAsset(BaseApplication.cur().getMainAct(), config.assetsGlPath);
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }
    GlHelper.uploadBitmap(textureId,bitmap);
    bitmap.recycle();
  }

  public int getColorLocation() {
    return colorLocation;
  }

  /**
   * The uniform goes to whichever program is current, so call this after draw.
   */
  public void setTime(float time) {
    GLES20.glUniform1f(this.timeLocation, time);
  }

  public int getAngleLocation() {
    return angleLocation;
  }

  public void draw(float[] mvpMatrix, float fboSize, float maskSize) {
    GLES20.glUseProgram(this.program);
    GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, mvpMatrix, 0);
    // The flag is cleared before loading, so a failed load is not retried each frame. Only another
    // markTextureDirty call retries it.
    if (textureDirty) {
      textureDirty = false;
      uploadTexture();
    }
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    // The sampler reads unit 0, matching GL_TEXTURE0 activated above.
    GLES20.glUniform1i(this.textureLocation, 0);
    GLES20.glUniform1f(this.fboSizeLocation, fboSize);
    GLES20.glUniform1f(this.maskSizeLocation, maskSize);
  }

  /**
   * Stays 0 when the asset can't be loaded during construction, so the default texture gets bound.
   */
  private int textureId;
  public int loadTexture()
  {
    Bitmap bitmap = BitmapUtils2.loadBitmapFromAsset(BaseApplication.cur().getMainAct(), config.assetsGlPath);
    if (bitmap == null || bitmap.isRecycled()) {
      return textureId;
    }
    // The only place a texture is created. Later reloads go through uploadTexture into this id.
    textureId=GlHelper.createTexture(bitmap);
    bitmap.recycle();
    return textureId;

  }

  public void markTextureDirty() {
    textureDirty = true;
  }

  /**
   * config is assigned first because loadTexture, the last step, reads its assetsGlPath. Compiling
   * shaders and creating a texture need a current GL context.
   */
  public ParticleShader(Context context, BrushItem brushItem)
  {
    config=brushItem;

    String vshStr= AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur().getMainAct(), "glsl/zy_pen.vsh");
    String fragStr=AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur().getMainAct(), "glsl/zy_new_pen_particle.fsh");
    int vertexShader = GlHelper.compileShader(GLES20.GL_VERTEX_SHADER, vshStr );
    int fragmentShader = GlHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragStr );
    this.program = GLES20.glCreateProgram();
    GLES20.glAttachShader(this.program, vertexShader);
    GLES20.glAttachShader(this.program, fragmentShader);
    GLES20.glLinkProgram(this.program);
    int[] linkStatus = new int[1];
    
    // On failure the program is deleted and the constructor throws.
    GLES20.glGetProgramiv(this.program, GLES20.GL_LINK_STATUS, linkStatus, 0);
    if (linkStatus[0] != GLES20.GL_TRUE) {
      String infoLog = GLES20.glGetProgramInfoLog(this.program);
      GLES20.glDeleteProgram(this.program);
      throw new RuntimeException("Could not link program: " + infoLog);
    }
    this.matrixLocation = GLES20.glGetUniformLocation(this.program, "u_Matrix");
    this.timeLocation = GLES20.glGetUniformLocation(this.program, "u_Time");
    // glGetAttribLocation returns -1 for a name the linked program doesn't use. ParticleBatch
    // receives that value unchanged.
    this.positionLocation = GLES20.glGetAttribLocation(this.program, "a_Position");
    this.colorLocation = GLES20.glGetAttribLocation(this.program, "a_Color");
    this.sizeLocation = GLES20.glGetAttribLocation(this.program, "a_ParticleSize");
    this.angleLocation = GLES20.glGetAttribLocation(this.program, "a_ParticleAngle");
    this.textureLocation = GLES20.glGetUniformLocation(this.program, "u_TextureUnit");
    // A uniform location of -1 makes the matching glUniform calls in draw and setTime no-ops.
    this.fboSizeLocation = GLES20.glGetUniformLocation(this.program, "vFBOWH");
    this.maskSizeLocation = GLES20.glGetUniformLocation(this.program, "vMaskWH");
    loadTexture();
  }

  public int getPositionLocation() {
    return this.positionLocation;
  }
}
