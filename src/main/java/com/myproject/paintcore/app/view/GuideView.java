/*
 * Dims the whole screen with a clear hole over one target view and can place a custom view under
 * it. The Builder collects the target, shape, offsets and flags, and build() wraps them. show()
 * measures the target against the activity's content view, fills the hole path and attaches the
 * overlay, then onDraw paints the dim layer outside that path and hide() detaches it.
 */
package com.myproject.paintcore.app.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide step over the whole screen: dims it, leaves the target view clear (a circle or its
 * rectangle) and places a custom view beside the target. Built with {@link Builder}.
 */
public class GuideView extends FrameLayout {

    public enum Direction { BOTTOM }

    public enum MyShape { CIRCULAR, RECTANGULAR }

    private final Path hole = new Path();
    private final Builder builder;

    private GuideView(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        // FrameLayout skips onDraw when it has no background, so without this line the dim layer
        // would never be painted.
        setWillNotDraw(false);
        // Setting the listener makes the overlay clickable, so it takes every tap on the screen,
        // the hole included. A tap only closes the guide when dismissOnTouchOutside is set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GuideView.this.builder.dismissOnTouchOutside) {
                    hide();
                }
            }
        });
    }

    /** Adds the guide over the activity's content; the custom view goes below the target. */
    public GuideView show() {
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        int[] origin = new int[2];
        int[] target = new int[2];
        content.getLocationOnScreen(origin);
        // The target must already be laid out, since otherwise its width and height are 0 and,
        // without a set radius, the hole is empty.
        builder.target.getLocationOnScreen(target);
        // Screen positions become content-relative ones, so content at (0, 72) and a target at
        // (40, 300) give x = 40, y = 228.
        float x = target[0] - origin[0];
        float y = target[1] - origin[1];
        int w = builder.target.getWidth();
        int h = builder.target.getHeight();
        if (builder.shape == MyShape.CIRCULAR) {
            // With no positive radius set, the circle fits the larger side, so a 120 by 80 target
            // gets radius 60, centred at (x + 60, y + 40).
            hole.addCircle(x + w / 2f, y + h / 2f, builder.radius > 0 ? builder.radius : Math.max(w, h) / 2f, Path.Direction.CW);
        } else {
            hole.addRect(new RectF(x, y, x + w, y + h), Path.Direction.CW);
        }
        // The inverse fill makes the path cover everything outside the shape, so the clip in
        // onDraw dims all but the hole.
        hole.setFillType(Path.FillType.INVERSE_WINDING);
        if (builder.custom != null) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.custom.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // Take a target at x = 40, 120 wide, and a custom view 200 wide: centring gives left =
            // 40 + (120 - 200) / 2 = 0, then offsetX is added and a negative result is clamped to
            // 0.
            int left = builder.centerOnTarget ? (int) x + (w - builder.custom.getMeasuredWidth()) / 2 : (int) x;
            params.leftMargin = Math.max(0, left + builder.offsetX);
            // The custom view's top sits offsetY below the target's bottom edge and is also
            // clamped to 0.
            params.topMargin = Math.max(0, (int) y + h + builder.offsetY);
            addView(builder.custom, params);
        }
        content.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(hole);
        canvas.drawColor(Color.argb(0x99, 0, 0, 0));
        canvas.restore();
        // Children are drawn after onDraw, so the custom view lies above the dim layer and is not
        // darkened.
        super.onDraw(canvas);
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private View custom;
        private MyShape shape = MyShape.CIRCULAR;
        private boolean centerOnTarget;
        private boolean dismissOnTouchOutside;
        private int offsetX;
        private int offsetY;
        private int radius;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTargetView(View target) {
            this.target = target;
            return this;
        }

        public Builder setCustomGuideView(View custom) {
            this.custom = custom;
            return this;
        }

        public Builder setCustomView(View custom) {
            return setCustomGuideView(custom);
        }

        /** Only BOTTOM is used: the custom view goes below the target. */
        public Builder setDirection(Direction direction) {
            return this;
        }

        public Builder setCenterOnTarget(boolean centerOnTarget) {
            this.centerOnTarget = centerOnTarget;
            return this;
        }

        public Builder setOffset(int x, int y) {
            this.offsetX = x;
            this.offsetY = y;
            return this;
        }

        public Builder setShape(MyShape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setDismissOnTouchOutside(boolean dismiss) {
            this.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder setAutoDismiss(boolean dismiss) {
            return setDismissOnTouchOutside(dismiss);
        }

        /** The guide is not in the back stack: back never closes it. */
        public Builder setCancelable(boolean cancelable) {
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
