/*
 * A Material bottom sheet dialog whose sheet container is given a fixed pixel height. When content
 * is set, it takes the behavior from the content's parent, sets the peek height, and dismisses the
 * dialog once the sheet is hidden. It then sizes the container through applyHeight. onCreate makes
 * outside touches cancel the dialog and turns off window dimming. The height is either the full
 * display height or the peek height, and the peek height falls back to a third of the display
 * height while the peekHeight field is zero.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class FixedHeightBottomSheetDialog extends BottomSheetDialog {
    private BottomSheetBehavior sheetBehavior;
    private int peekHeight;
    private boolean expanded;

    protected FixedHeightBottomSheetDialog(Context context) {
        super(context);
    }

    /**
     * 设置弹窗高度：展开时为屏幕高度，否则为默认高度
     */
    private void applyHeight(boolean expand) {
        // The container is looked up through the dialog delegate. If it is not in the hierarchy,
        // the method returns without changing anything.
        FrameLayout bottomSheet = (FrameLayout) getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            return;
        }
        // The cast expects the container to sit directly in a CoordinatorLayout. The new height
        // only takes effect once the params are passed back through setLayoutParams.
        CoordinatorLayout.LayoutParams sheetLayoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        if (expand) {
            sheetLayoutParams.height = getScreenHeight();
        } else {
            sheetLayoutParams.height = getPeekHeight();
        }
        bottomSheet.setLayoutParams(sheetLayoutParams);
    }

    private int getPeekHeight() {
        int peekHeight = this.peekHeight;
        // Zero means no height was set. For example, a display 1920 px tall gives 640 px, and
        // integer division truncates, so 1000 px gives 333.
        if (peekHeight != 0) {
            return peekHeight;
        }
        return getScreenHeight() / 3;
    }

    private int getScreenHeight() {
        Context context = getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        // A dim amount of 0 leaves whatever is behind the dialog at full brightness.
        getWindow().setDimAmount(0);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        // super.setContentView must run first, because it places the view inside the sheet
        // container. BottomSheetBehavior.from throws if that parent carries no BottomSheetBehavior
        // in CoordinatorLayout params.
        sheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        sheetBehavior.setPeekHeight(getPeekHeight());

        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When the sheet is dragged to the hidden state, the whole dialog is dismissed, so
                // no empty window stays behind.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // This runs after the behavior is configured and uses the expanded flag to choose between
        // display height and peek height.
        applyHeight(expanded);
    }

}
