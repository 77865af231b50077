/*
 * Carries one int color through a view's saved instance state: writeToParcel writes it after the
 * parent's state, and CREATOR rebuilds the object by reading both back in that same order.
 */
package com.myproject.paintcore.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class ColorSavedState extends View.BaseSavedState {
    public int color;

    public ColorSavedState(Parcelable superState) {
        super(superState);
    }

    private ColorSavedState(Parcel in) {
        super(in);
        // The int must be read after super(in) has consumed the parent state; the order must match
        // the order used in writeToParcel.
        color = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(color);
    }

    // 采用 一个可以 创建 ColorSavedState的类
    public static final Parcelable.Creator<ColorSavedState> CREATOR = new Parcelable.Creator<ColorSavedState>() {

        @Override
        public ColorSavedState createFromParcel(Parcel in) {
            return new ColorSavedState(in);
        }

        @Override
        public ColorSavedState[] newArray(int size) {
            return new ColorSavedState[size];
        }
    };
}
