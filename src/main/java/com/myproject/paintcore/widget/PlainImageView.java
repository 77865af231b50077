/*
 * Image view that adds nothing to AppCompatImageView: its three constructors forward their
 * arguments, and its detach override only calls the superclass.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class PlainImageView extends AppCompatImageView {
    public PlainImageView(@NonNull Context context) {
        super(context);
    }

    public PlainImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlainImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The override is declared public rather than protected, so code outside the view hierarchy
     * can call it directly.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
