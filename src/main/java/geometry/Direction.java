package geometry;

/** A direction (velocity) in GL space. */
public class Direction {
    public final float x, y, z;

    public Direction(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
