/*
 * Keeps a list of live particles, newest first, and mirrors up to capacity of them into an
 * interleaved vertex buffer that is drawn as GL points. addParticle inserts at the head and
 * rewrites every slot, and removeExpired drops finished particles from the tail. bindAttributes
 * must point the shader's attributes at the buffer before draw issues the call.
 */
package app.particles;

import android.opengl.GLES20;

import java.util.ArrayList;

import geometry.Direction;
import geometry.VertexBuffer;
import geometry.Vector3;

public class ParticleBatch {
    private int capacity;
    /**
     * Number of vertices drawn, recomputed only in fillBuffer as the list size clamped to
     * capacity.
     */
    private int count;
    /**
     * CPU copy of the buffer, with 13 floats per particle; with capacity 20 that is 260 floats,
     * and particle 2 starts at float 26.
     */
    private float[] vertices;
    private final VertexBuffer mesh;
    private final ArrayList<Particle> particles;
    private long startTimeNanos;

    public ParticleBatch(int capacity, long startTimeNanos) {
        this.startTimeNanos = startTimeNanos;
        this.capacity = capacity;
        vertices = new float[13 * capacity];
        mesh = new VertexBuffer(new float[13 * capacity]);
        particles = new ArrayList<>();
    }

    private void writeParticle(int particleIndex, Vector3 position, float[] color, Direction direction,
                               float startTime, float lifeTime, float size, float angle) {
        //3 position components, 3 color components, 3 direction components,
        //1 start time, 1 life time, 1 size, 1 angle
        int offset = particleIndex * (3 + 3 + 3 + 1 + 1 + 1 + 1);

        vertices[offset++] = position.x;
        vertices[offset++] = position.y;
        vertices[offset++] = position.z;

        vertices[offset++] = color[0];
        vertices[offset++] = color[1];
        vertices[offset++] = color[2];

        vertices[offset++] = direction.x;
        vertices[offset++] = direction.y;
        vertices[offset++] = direction.z;

        vertices[offset++] = startTime;
        vertices[offset++] = lifeTime;
        vertices[offset++] = size;
        vertices[offset++] = angle;

        // Uploads only this particle's 13-float slice, starting at the same float offset used for
        // writing.
        mesh.updateBuffer(vertices, particleIndex * (3 + 3 + 3 + 1 + 1 + 1 + 1), 3 + 3 + 3 + 1 + 1 + 1 + 1);
    }

    private void fillBuffer() {
        // Beyond capacity, the oldest particles at the end of the list are left out of the buffer.
        count = particles.size();
        if (count > capacity) {
            count = capacity;
        }

        for (int i = 0; i < count; i++) {
            Particle p = particles.get(i);
            writeParticle(i, p.position, p.color, p.direction, p.startTime, p.lifeTime, p.size, p.angle);
        }
    }

    public void removeExpired(float time) {
        if (particles.isEmpty()) {
            return;
        }

        ArrayList<Particle> killList = new ArrayList<Particle>();
        // Walks from the oldest entry toward the newest and stops at the first one still alive, so
        // entries past that point are not checked.
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            if (p.startTime + p.lifeTime < time) {
                killList.add(p);
            } else {
                break;
            }
        }

        if (!killList.isEmpty()) {
            // Particle does not override equals, so removal matches by identity.
            particles.removeAll(killList);
        }
    }

    public void draw() {
        if (count > 0) {
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count);
        }
    }

    public void addParticle(Vector3 position, float[] color, Direction direction, float startTime,
                            float lifeTime, float size, float angle) {
        particles.add(0, new Particle(position, color, direction, startTime, lifeTime, size, angle));

        fillBuffer();
    }

    public int bindAttributes(ParticleShader shader) {
        // The offsets 0, 3, 6, 9, 10, 11 and 12 below match the write order in writeParticle, and
        // a stride of 13 floats is 52 bytes.
        int componentsPerVertex = 3 + 3 + 3 + 1 + 1 + 1 + 1;
        // stride in bytes, 4 bytes per float
        mesh.setVertexAttribPointer(0, shader.getPositionLocation(), 3, componentsPerVertex * 4);
        mesh.setVertexAttribPointer(3, shader.getColorLocation(), 3, componentsPerVertex * 4);
        mesh.setVertexAttribPointer(6, shader.getDirectionLocation(), 3, componentsPerVertex * 4);
        mesh.setVertexAttribPointer(9, shader.getStartTimeLocation(), 1, componentsPerVertex * 4);
        mesh.setVertexAttribPointer(10, shader.getLifeTimeLocation(), 1, componentsPerVertex * 4);
        mesh.setVertexAttribPointer(11, shader.getSizeLocation(), 1, componentsPerVertex * 4);
        mesh.setVertexAttribPointer(12, shader.getAngleLocation(), 1, componentsPerVertex * 4);
        return 12;
    }
}
