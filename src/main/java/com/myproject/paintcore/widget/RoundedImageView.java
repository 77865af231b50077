/*
 * Image view that draws its bitmap clipped to a rounded rectangle inside the padding. It falls
 * back to normal ImageView drawing when the drawable is not a BitmapDrawable, or before the first
 * size change. onSizeChanged prepares the paint and bounds, and onDraw reuses the shader until the
 * bitmap object changes.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

//圆角图片
public class RoundedImageView extends AppCompatImageView {

    /**
     * Built from the current bitmap and reused; rebuilt when the drawable's bitmap changes.
     */
    private BitmapShader shader;
    private Bitmap shaderBitmap;
    private Paint paint;
    private RectF bounds;

    public RoundedImageView(@NonNull Context context) {
        super(context);
    }

    public RoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only a BitmapDrawable yields a bitmap; any other drawable, or none, gives null and so leads
     * to the default drawing path.
     */
    private Bitmap extractBitmap(Drawable d) {
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {

        Bitmap bitmap = extractBitmap(getDrawable());
        // The bitmaps are compared by reference, so a new bitmap object rebuilds the shader and a
        // null bitmap clears it.
        if (bitmap != shaderBitmap) {
            shaderBitmap = bitmap;
            shader = bitmap != null ? new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null;
        }

        if (shader == null || paint == null) {
            super.onDraw(canvas);
            return;
        }

        paint.setShader(shader);
        // The shader has no matrix, so bitmap pixels map one to one from the view's top-left
        // corner and scaleType is not applied. CLAMP repeats the edge pixels past the bitmap's
        // edges. The corner radii are 80 px.
        canvas.drawRoundRect(bounds, 80, 80, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint = new Paint();

        bounds = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }
}
