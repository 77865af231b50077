/*
 * Shows a focusable, outside-dismissable popup centred horizontally above a tapped view, with a 5
 * dp gap.
 */
package app.bitmap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorratro.app.base.BaseApplication;

import app.paint.debug.DensityUtils;

/**
 * 工具类
 */
public class PopupUtils {
    /**
     * 弹出菜单某个view 上面
     * @param touchView 点击的view
     * @param popView 弹出的view
     */
    public static PopupWindow showPopupAboveView(View touchView, View popView) {
        PopupWindow mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        // The popup has not been laid out yet, so measuring with UNSPECIFIED gives its natural
        // size for the offset maths below.
        popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popHeight = popView.getMeasuredHeight();
        int popWidth = popView.getMeasuredWidth();
        // showAsDropDown anchors below the view, so y = -(popHeight + anchor height + 5 dp) lifts
        // it above. x centres it: a 200 px anchor and a 120 px popup give x = 40.
        mPopupWindow.showAsDropDown(touchView, (int) ((touchView.getWidth() - popWidth) * 0.5f),
                -popHeight - touchView.getHeight() - DensityUtils.dp2px(BaseApplication.cur(), 5f));
        return mPopupWindow;
    }
}
