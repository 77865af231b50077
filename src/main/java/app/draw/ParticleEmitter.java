package app.draw;

import render.GlHelper;

import com.dorratro.app.base.BaseApplication;

import java.util.Random;

import app.brush.BrushItem;
import gl.Vector3;

public class ParticleEmitter
{
  public float[] tmp;
  private ParticleShader shader;
  private long startNanos;
  private ParticleBatch batch;
  private final BrushItem config;
  
  public ParticleEmitter(BrushItem config)
  {
    this.config = config;
    tmp = new float[2];
  }

  public float elapsed;
  public void render(float[] mvp, float fboRatio, float maskRatio) {
    // Seconds since init; for example, 1.5e9 ns gives 1.5.
    elapsed = ( System.nanoTime() - startNanos) / 1E9F;
    shader.draw(mvp, fboRatio, maskRatio);
    // This must follow shader.draw, which calls glUseProgram.
    shader.setTime(elapsed);
    batch.bindAttributes(shader);
    batch.draw();
  }

  public void emitAlongSegment(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float[] color, float size, int screenWidth, int screenHeight,float[] paramArrayOfFloat5, float[] paramArrayOfFloat6) {



    // Nothing is emitted before init.
    if (batch == null) {
      return;
    }
    

    Random localRandom = new Random();
    float f1 = localRandom.nextFloat();
    
    // The size jitter is drawn once per segment. For example, size 10 with sizeScaleRange 0.2
    // gives a size between 8 and 12.
    float sizeChange = (localRandom.nextFloat() - 0.5F) * 2.0F * size * this.config.sizeScaleRange;
    float f3 = size + sizeChange;

    // The length divided by pixInterval, truncated. For example, 25 px at an interval of 10 gives
    // 2, so both endpoints are emitted.
    int pointCount = (int)(distance(paramFloat1, paramFloat2, paramFloat3, paramFloat4) / this.config.pixInterval);
    
    if (pointCount <= 1)
    {
      // A particle appears only when the draw exceeds pixHidPercent, which therefore acts as the
      // share of particles hidden.
      if (f1 > this.config.pixHidPercent) {
        float angle = 2.0F * (localRandom.nextFloat() - 0.5F) * this.config.angle;
        emitAt(paramFloat1, paramFloat2, color, f3, angle, screenWidth, screenHeight, paramArrayOfFloat5, paramArrayOfFloat6);
        
      }

    }
    else if (pointCount == 2) {
      if (f1 > this.config.pixHidPercent) {
        float angle = 2.0F * (localRandom.nextFloat() - 0.5F) * this.config.angle;
        emitAt(paramFloat1, paramFloat2, color, f3, angle, screenWidth, screenHeight, paramArrayOfFloat5, paramArrayOfFloat6);
      }

      f1 = localRandom.nextFloat();
      if (f1 > this.config.pixHidPercent) {
        float angle = 2F * (localRandom.nextFloat() - 0.5F) * this.config.angle;
        emitAt(paramFloat3, paramFloat4, color, f3, angle, screenWidth, screenHeight, paramArrayOfFloat5, paramArrayOfFloat6);
      }

    }
    else {
      // f1 is not redrawn in this branch, so the whole segment is either shown or hidden. The loop
      // stops one step before the end point.
      for (int j = 0; j < pointCount; j++) {
        float x = paramFloat1 + j * (paramFloat3 - paramFloat1) / pointCount;
        float y = paramFloat2 + j * (paramFloat4 - paramFloat2) / pointCount;
        if (f1 > this.config.pixHidPercent) {
          float angle = 2.0F * (localRandom.nextFloat() - 0.5F) * this.config.angle;
          emitAt(x, y, color, f3, angle, screenWidth, screenHeight, paramArrayOfFloat5, paramArrayOfFloat6);
        }
      }
    }
    // Replaces the batch with this segment's particles only.
    batch.flush();
  }
  
  public double distance(float x1, float y1, float x2, float y2) {
    float f1 = x1 - x2;
    float f2 = y1 - y2;
    return Math.sqrt(Math.abs(f1 * f1 + f2 * f2));
  }

  public void invalidateTexture()
  {
    if (shader != null)
      shader.markTextureDirty();
  }
  
  public void emitAt(float screenX, float screenY, float[] paramArrayOfFloat3, float paramFloat3, float paramFloat4, int screenWidth, int screenHeight,float[] quadX, float[] quadY)
  {
    float[] pt = GlHelper.screenToQuad(screenX,screenY, screenWidth, screenHeight, quadX,quadY,this.tmp);
    // A null mapping drops the particle.
    if (pt != null) {
      float f1 = pt[0];
      float f2 = pt[1];
      addParticle(f1, f2, paramArrayOfFloat3, paramFloat3, paramFloat4);
      
    }
  }

  public void addParticle(float x, float y, float[] color, float size, float angle) {
    if (batch == null) {
      return;
    }
    
   	float clipX=GlHelper.toClipX(x);
	float clipY=GlHelper.toClipY(y);
    Vector3 positionVec3 = new Vector3(clipX, clipY, 0.0F);
    batch.enqueue(positionVec3, color, size, angle);
  }
  /**
   * Creates the GL program and needs a current GL context. It also resets the time origin.
   */
  public void init() {

    startNanos = System.nanoTime();
    shader = new ParticleShader(BaseApplication.cur().getMainAct(),this.config);
    this.batch = new ParticleBatch();
  }
}
