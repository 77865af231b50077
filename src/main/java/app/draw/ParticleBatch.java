package app.draw;

import android.opengl.GLES20;

import java.util.ArrayList;

import gl.VertexBuffer;
import gl.Vector3;

/**
 * Collects particle requests and keeps only the latest flushed set as GL points, 8 floats per
 * particle.
 */
public class ParticleBatch
{
	private int count;
	private int MAX_PARTICLES = 256;
	/**
	 * 256 particles times 8 floats gives 2048 floats.
	 */
	private float[] vertexData = new float[MAX_PARTICLES * 8];
	private final VertexBuffer buffer = new VertexBuffer(new float[MAX_PARTICLES * 8] );
 	private final ArrayList<ParticleRequest> pending = new ArrayList<>();

  public void draw()
  {
    if (count > 0) {
      // The texture and program are unbound after
      // the draw.
      GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      GLES20.glUseProgram(0);
    }
  }

  public void flush() 
  {
    ArrayList<ParticleRequest> pending = this.pending;
    // The count is replaced, not added to, so each flush discards the previous batch.
    this.count = pending.size();
    // enqueue inserts at the head of the list, so when there are more than 256 requests, the
    // newest 256 are kept.
    if (this.count > this.MAX_PARTICLES) {
      this.count = this.MAX_PARTICLES;
    }
    for (int j = 0; j < this.count; j++) {
    	Object localObject = pending.get(j);
    	//存储顶点数据
      this.writeVertex(j, ((ParticleRequest)localObject ).position, 
    		  ((ParticleRequest)localObject)
    		  .color, 
    		  ((ParticleRequest)localObject)
    		  .size, 
    		  ((ParticleRequest)localObject)
    		  .angle
    		  );
    }
    pending.clear();
  }


  public void writeVertex(int paramInt, Vector3 paramVector3, float[] paramArrayOfFloat, float paramFloat1, float paramFloat2)
  {
  	//8:x y z r g b particleSize particleAngle
  	int BATCH_INTERVAL = 8;
  	int offset = paramInt * BATCH_INTERVAL;
  	int k = offset + 1;
      this.vertexData[offset] = paramVector3.x;
    int m = k + 1;
      this.vertexData[k] = paramVector3.y;
    int n = m + 1;
      this.vertexData[m] = paramVector3.z;
    int i1 = n + 1;
      // Only the first three color components are used.
      this.vertexData[n] = paramArrayOfFloat[0];
    int i2 = i1 + 1;
      this.vertexData[i1] = paramArrayOfFloat[1];
    int i3 = i2 + 1;
      this.vertexData[i2] = paramArrayOfFloat[2];
    
      //particleSize
      this.vertexData[i3] = paramFloat1;
      
      //particleAngle
      this.vertexData[(i3 + 1)] = paramFloat2;
    
      // Only this particle's slice is sent: offset index*8, length 8.
      buffer.update(this.vertexData, paramInt * BATCH_INTERVAL, BATCH_INTERVAL);
  }
  
    public void enqueue(Vector3 paramVector3, float[] paramArrayOfFloat, float paramFloat1, float paramFloat2)
    {
      ParticleRequest localParticleRequest = new ParticleRequest(paramVector3, paramArrayOfFloat, paramFloat1, paramFloat2);
      this.pending.add(0, localParticleRequest);
    }
  /**
   * The stride of 32 bytes is 8 floats of 4 bytes each. The offsets 0, 3, 6 and 7 match the layout
   * in writeVertex.
   */
  public int bindAttributes(ParticleShader paramParticleShader) {
      // 偏移量(以float计)、属性位置、分量数、步长(字节)
      buffer.setVertexAttribPointer(0, paramParticleShader.getPositionLocation(), 3, 32);
      buffer.setVertexAttribPointer(3, paramParticleShader.getColorLocation(), 3, 32);
      buffer.setVertexAttribPointer(6, paramParticleShader.getSizeLocation(), 1, 32);
      buffer.setVertexAttribPointer(7, paramParticleShader.getAngleLocation(), 1, 32);
      return 7;
  }
}
