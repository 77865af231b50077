/*
 * Thin PaintGLView subclass passing context, BrushItem renderer and CanvasCallback straight to its
 * parent.
 */
package app.brush;

import android.content.Context;

import listener.CanvasCallback;
import render.PaintGLView;

public class ColorTask extends PaintGLView {
    public ColorTask(Context context, BrushItem renderer, CanvasCallback callback) {
        super(context, renderer, callback);
    }
}
