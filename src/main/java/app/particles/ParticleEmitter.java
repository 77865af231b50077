/*
 * Spawns a fan of particles from one point into a ParticleBatch. emit first culls expired
 * particles, then spreads count directions evenly over the spread angle and scales them by speed.
 * It also shrinks the size step by step and picks each color from either the base color or a hex
 * palette. The palette starts with four defaults, and setColors replaces it.
 */
package app.particles;

import android.graphics.Color;
import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.Random;

import app.paint.debug.Logger2;
import geometry.Direction;
import geometry.Vector3;

public class ParticleEmitter {
    private final Vector3 position;
    private final float[] color;
    private final float spread;
    private final float speed;

    private final Random random = new Random();
    private final float[] rotationMatrix = new float[16];
    private final float[] direction = new float[4];
    private final float[] velocity = new float[4];
    private ArrayList<String> colors;

    public ParticleEmitter(Vector3 position, float[] color, float spread, float speed) {
        this.position = position;
        this.color = color;
        this.spread = spread;
        this.speed = speed;

        colors = new ArrayList<>();
        resetColors();
    }

    private void resetColors(){
        colors.clear();
        colors.add("#fff6ac");
        colors.add("#d5bcfc");
        colors.add("#ffd59e");
        colors.add("#ff9b9b");
    }

    private ArrayList<String> getColors() {
        if (colors == null) {
            colors = new ArrayList<>();
            resetColors();
        }
        return colors;
    }

    public void setColors(String... colors) {
        // Null or empty input keeps the current palette.
        if (colors ==  null || colors.length <= 0) {
            return;
        }
        if (this.colors == null) {
            this.colors = new ArrayList<>();

        }
        this.colors.clear();
        for (String color : colors) {
            this.colors.add(color);
        }
    }

    public void emit(ParticleBatch batch, Direction directionVector, float time,  int count,
                     float lifeTime, float size) {

        batch.removeExpired(time);

        for (int i = 0; i < count; i++) {
            direction[0] = 0;
            direction[1] = directionVector.y;
            direction[2] = 0;

            // Rotates about z by i/count of spread; with count 8 and spread 360 the steps are 0,
            // 45, ... 315 degrees.
            float angleInDegrees = (i * 1.0f / (count * 1.0f)) * spread;
            Matrix.setRotateEulerM(rotationMatrix, 0, 0, 0, angleInDegrees);
            Matrix.multiplyMV(velocity, 0, rotationMatrix, 0, direction, 0);

            // Only x and y carry the rotated speed; z is set to 1.
            Direction directionInUnits = new Direction(velocity[0] * speed, velocity[1] * speed, 1);

            // The shrink compounds across the loop, and size*0.9 is what gets stored: from 80, the
            // first particle gets 80*0.95*0.9 = 68.4.
            size *= .95f;

            float[] color = null;
            // About 40% of particles take a palette color, parsed from hex with its own alpha. It
            // uses index minus one and falls back to the first entry when the index is not
            // positive.
            if (random.nextFloat() < .4f) {
                int index = Logger2.randomInt(1, getColors().size());
                int colorInt = Color.parseColor(getColors().get(0));
                if (index > 0) {
                    colorInt = Color.parseColor(getColors().get(index - 1));
                }
                color = new float[]{
                        Color.red(colorInt) / 255f,
                        Color.green(colorInt) / 255f,
                        Color.blue(colorInt) / 255f,
                        Color.alpha(colorInt) / 255f
                };
            } else {
                color = this.color;
            }
            // nextFloat lies in [0,1), so the angle lies in [-45, 45) degrees.
            float angle = (random.nextFloat() - .5f) * 90;
            batch.addParticle(position, color, directionInUnits, time, lifeTime, size * .9f, angle);
        }

    }
}
