/*
 * Holds one queued particle's clip-space position, RGB color, size and angle between enqueue and
 * flush, keeping the references as given.
 */
package app.draw;

import gl.Vector3;

public class ParticleRequest {
	public final Vector3 position;
	public final float[] color;
	public final float size;
	public final float angle;

	public ParticleRequest(Vector3 position, float[] color, float size, float angle) {
		this.position = position;
		this.color = color;
		this.size = size;
		this.angle = angle;
	}
}
