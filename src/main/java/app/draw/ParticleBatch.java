/*
 * Packs queued particle requests into a fixed 256-particle vertex array and GPU buffer, then draws
 * them as GL points. enqueue puts each request at the front of the pending list. flush writes up
 * to 256 of them through writeVertex and empties the list. bindAttributes maps the shader's four
 * attributes onto the shared 8-float layout, and draw renders the count set by the last flush.
 */
package app.draw;

import android.opengl.GLES20;

import java.util.ArrayList;

import gl.VertexBuffer;
import gl.Vector3;

public class ParticleBatch
{
	private int count;
	private int MAX_PARTICLES = 256;
	/**
	 * Holds 8 floats per vertex. The buffer has the same size, so any index below 256 fits in
	 * both.
	 */
	private float[] vertexData = new float[MAX_PARTICLES * 8];
	private final VertexBuffer buffer = new VertexBuffer(new float[MAX_PARTICLES * 8] );
 	private final ArrayList<ParticleRequest> pending = new ArrayList<>();

  public void draw()
  {
    // count keeps its value between frames, so repeated draws with no flush in between render the
    // same vertices again. An empty flush sets count to 0 and skips drawing.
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
    this.count = pending.size();
    // When more than 256 are pending, only the first 256 are written. enqueue inserts at index 0,
    // so these are the newest, and clear drops the rest.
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


  public void writeVertex(int index, Vector3 position, float[] color, float size, float angle)
  {
  	//8:x y z r g b particleSize particleAngle
  	int BATCH_INTERVAL = 8;
  	// Index 2, for example, fills floats 16 through 23.
  	int offset = index * BATCH_INTERVAL;
  	int k = offset + 1;
      this.vertexData[offset] = position.x;
    int m = k + 1;
      this.vertexData[k] = position.y;
    int n = m + 1;
      this.vertexData[m] = position.z;
    int i1 = n + 1;
      this.vertexData[n] = color[0];
    int i2 = i1 + 1;
      this.vertexData[i1] = color[1];
    int i3 = i2 + 1;
      this.vertexData[i2] = color[2];
    
      //particleSize
      this.vertexData[i3] = size;
      
      //particleAngle
      this.vertexData[(i3 + 1)] = angle;
    
      // Only this vertex's 8-float slice is pushed, so the buffer is updated once per particle.
      buffer.update(this.vertexData, index * BATCH_INTERVAL, BATCH_INTERVAL);
  }
  
    public void enqueue(Vector3 position, float[] color, float size, float angle)
    {
      ParticleRequest request = new ParticleRequest(position, color, size, angle);
      this.pending.add(0, request);
    }
  public int bindAttributes(ParticleShader shader) {
      // 偏移量(以float计)、属性位置、分量数、步长(字节)
      buffer.setVertexAttribPointer(0, shader.getPositionLocation(), 3, 32);
      // The 32-byte stride is 8 floats of 4 bytes. Offsets 0, 3, 6 and 7 match the x y z, r g b,
      // size and angle slots filled by writeVertex.
      buffer.setVertexAttribPointer(3, shader.getColorLocation(), 3, 32);
      buffer.setVertexAttribPointer(6, shader.getSizeLocation(), 1, 32);
      buffer.setVertexAttribPointer(7, shader.getAngleLocation(), 1, 32);
      return 7;
  }
}
