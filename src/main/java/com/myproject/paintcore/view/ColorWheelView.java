/*
 * Draws a colour picker as a disc. onSizeChanged builds a sweep of hues around the centre,
 * overlaid with a radial fade from white at the centre to clear at the rim, and onDraw fills the
 * largest centred circle with it. Each touch turns its angle into a hue and its distance from the
 * centre into a saturation, stores them in hsv and reports the colour at full brightness to the
 * listener. The colour survives state saves through ColorSavedState.
 */
package com.myproject.paintcore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import player.widget.ColorListener;

/**
 * Hue/saturation wheel: the angle of a touch gives the hue, its distance from the centre the
 * saturation (full brightness). The picked colour goes to the ColorListener.
 */
public class ColorWheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds hue (0..360), saturation (0..1) and value. getColor always uses a value of 1, so a
     * value read in by setColor is kept here but never reported.
     */
    private final float[] hsv = {0f, 1f, 1f};
    private ColorListener listener;

    public ColorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(ColorListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // r is the radius of the largest circle that fits, kept at least 1 because RadialGradient
        // rejects a radius of zero or less, which an empty view would otherwise give.
        float cx = w / 2f, cy = h / 2f, r = Math.max(1f, Math.min(cx, cy));
        Shader sweep = new SweepGradient(cx, cy, new int[]{Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN,
                Color.GREEN, Color.YELLOW, Color.RED}, null);
        // White at the centre fades to fully transparent white at r; drawn over the hue sweep,
        // this makes the middle pale and the rim fully coloured.
        Shader radial = new RadialGradient(cx, cy, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float r = Math.max(1f, Math.min(getWidth(), getHeight()) / 2f);
        // The sweep runs clockwise from red at 3 o'clock through magenta, so the hue counts back.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // atan2 gives -180..180, with y pointing down. Adding 360 and taking % 360 gives 0..360,
        // subtracting from 360 reverses the direction, and the last % 360 turns 360 back into 0.
        // For example, a touch straight below the centre gives an angle of 90 and a hue of 270.
        hsv[0] = (360f - (angle + 360f) % 360f) % 360f;
        // Saturation is distance divided by radius, capped at 1, so touches beyond the rim still
        // give full saturation; 50 px from the centre with r = 100 gives 0.5.
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / r);
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        invalidate();
        // Returning true claims the whole gesture, so move events keep arriving and keep updating
        // the colour.
        return true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        ColorSavedState state = new ColorSavedState(super.onSaveInstanceState());
        state.color = getColor();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the ColorSavedState produced by onSaveInstanceState above; any other
        // Parcelable throws ClassCastException here.
        ColorSavedState saved = (ColorSavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        setColor(saved.color);
    }
}
