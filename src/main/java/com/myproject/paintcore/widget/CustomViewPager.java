/*
 * ViewPager subclass whose two constructors only forward to ViewPager, so it pages as ViewPager
 * does; it also holds a private interceptEnabled flag that starts false.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean interceptEnabled = false;

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
