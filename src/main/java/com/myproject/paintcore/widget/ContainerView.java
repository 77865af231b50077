/*
 * A ConstraintLayout that inflates a fixed layout as its own children when constructed. Only
 * constructors taking an AttributeSet exist, so it is created by XML inflation or with an explicit
 * attribute set.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.myproject.paintcore.R;

public class ContainerView extends ConstraintLayout {

    public ContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }

    public ContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context, attrs);
    }

    private void inflateLayout(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the inflated views become direct children of this view.
        LayoutInflater.from(context).inflate(R.layout.kj01116454269, this, true);
    }
}
