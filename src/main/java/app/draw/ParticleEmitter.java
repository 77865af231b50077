/*
 * Turns a stroke segment into particles and renders them. emitAlongSegment samples points along
 * the segment at the brush's pixel spacing and rolls whether to hide them against pixHidPercent.
 * It randomizes size and angle, maps each point from the screen into the quad and then into clip
 * space, queues it in the batch and flushes. render then binds the shader and draws the batch.
 * init must run first: until then the batch is null and emitting does nothing.
 */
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
    // Seconds since init, passed to the shader through setTime.
    elapsed = ( System.nanoTime() - startNanos) / 1E9F;
    shader.draw(mvp, fboRatio, maskRatio);
    // setTime writes a uniform of the program in use, so it must follow shader.draw, which calls
    // glUseProgram.
    shader.setTime(elapsed);
    batch.bindAttributes(shader);
    batch.draw();
  }

  public void emitAlongSegment(float startX, float startY, float endX, float endY, float[] color, float size, int screenWidth, int screenHeight,float[] quadX, float[] quadY) {



    if (batch == null) {
      return;
    }
    

    Random random = new Random();
    float visibilityRoll = random.nextFloat();
    
    // sizeChange lies in [-size*sizeScaleRange, size*sizeScaleRange). For example, size 10, range
    // 0.2 and a roll of 0.75 give 0.5*10*0.2 = 1, so the size is 11. This one size is used for
    // every point of the call.
    float sizeChange = (random.nextFloat() - 0.5F) * 2.0F * size * this.config.sizeScaleRange;
    float jitteredSize = size + sizeChange;

    // Truncated number of spacing steps. A 45-pixel segment with pixInterval 10 gives 4; a
    // 25-pixel one gives 2, which draws both ends.
    int pointCount = (int)(distance(startX, startY, endX, endY) / this.config.pixInterval);
    
    if (pointCount <= 1)
    {
      if (visibilityRoll > this.config.pixHidPercent) {
        // The angle is uniform in [-angle, angle).
        float angle = 2.0F * (random.nextFloat() - 0.5F) * this.config.angle;
        emitAt(startX, startY, color, jitteredSize, angle, screenWidth, screenHeight, quadX, quadY);
        
      }

    }
    else if (pointCount == 2) {
      if (visibilityRoll > this.config.pixHidPercent) {
        float angle = 2.0F * (random.nextFloat() - 0.5F) * this.config.angle;
        emitAt(startX, startY, color, jitteredSize, angle, screenWidth, screenHeight, quadX, quadY);
      }

      visibilityRoll = random.nextFloat();
      if (visibilityRoll > this.config.pixHidPercent) {
        float angle = 2F * (random.nextFloat() - 0.5F) * this.config.angle;
        emitAt(endX, endY, color, jitteredSize, angle, screenWidth, screenHeight, quadX, quadY);
      }

    }
    else {
      // visibilityRoll is not redrawn in this branch, so the whole segment is either shown or hidden. The loop
      // stops one step before the end point.
      for (int j = 0; j < pointCount; j++) {
        // With pointCount 4, the points sit at fractions 0, 0.25, 0.5 and 0.75 of the segment.
        float x = startX + j * (endX - startX) / pointCount;
        float y = startY + j * (endY - startY) / pointCount;
        if (visibilityRoll > this.config.pixHidPercent) {
          float angle = 2.0F * (random.nextFloat() - 0.5F) * this.config.angle;
          emitAt(x, y, color, jitteredSize, angle, screenWidth, screenHeight, quadX, quadY);
        }
      }
    }
    // flush sets the batch count to this call's queue size, so only these particles remain for the
    // next render.
    batch.flush();
  }
  
  public double distance(float x1, float y1, float x2, float y2) {
    float dx = x1 - x2;
    float dy = y1 - y2;
    return Math.sqrt(Math.abs(dx * dx + dy * dy));
  }

  /**
   * Only sets a flag. The texture is reloaded on the shader's next draw.
   */
  public void invalidateTexture()
  {
    if (shader != null)
      shader.markTextureDirty();
  }
  
  public void emitAt(float screenX, float screenY, float[] color, float size, float angle, int screenWidth, int screenHeight,float[] quadX, float[] quadY)
  {
    // tmp is passed as the output array. A null result skips the point.
    float[] pt = GlHelper.screenToQuad(screenX,screenY, screenWidth, screenHeight, quadX,quadY,this.tmp);
    if (pt != null) {
      float quadPointX = pt[0];
      float quadPointY = pt[1];
      addParticle(quadPointX, quadPointY, color, size, angle);
      
    }
  }

  public void addParticle(float x, float y, float[] color, float size, float angle) {
    if (batch == null) {
      return;
    }
    
   	float clipX=GlHelper.toClipX(x);
	float clipY=GlHelper.toClipY(y);
    // Clip-space position with z fixed at 0.
    Vector3 positionVec3 = new Vector3(clipX, clipY, 0.0F);
    batch.enqueue(positionVec3, color, size, angle);
  }
  public void init() {

    startNanos = System.nanoTime();
    shader = new ParticleShader(BaseApplication.cur().getMainAct(),this.config);
    this.batch = new ParticleBatch();
  }
}
