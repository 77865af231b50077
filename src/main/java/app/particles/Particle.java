/*
 * Immutable record of one particle's spawn state: its start point, color, travel direction, birth
 * time, lifetime, point size and rotation angle.
 */
package app.particles;

import geometry.Direction;
import geometry.Vector3;

public class Particle {
    public final Vector3 position;
    public final float[] color;
    public final Direction direction;
    public final float startTime;
    public final float lifeTime;
    public final float size;
    public final float angle;

    public Particle(Vector3 position, float[] color, Direction direction, float startTime,
                    float lifeTime, float size, float angle) {
        this.position = position;
        this.color = color;
        this.direction = direction;
        this.startTime = startTime;
        this.lifeTime = lifeTime;
        this.size = size;
        this.angle = angle;
    }
}
