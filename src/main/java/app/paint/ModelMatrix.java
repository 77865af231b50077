package app.paint;

import render.Transform;

/** One model matrix (zoom and pan) without camera, for mapping touch points: the Zy engine's Transform. */
public class ModelMatrix extends Transform {

    public void setIdentity() {
        reset();
    }
}
