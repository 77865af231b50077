/*
 * Switches a parent view between a loading animation and an error placeholder made of icon, title,
 * subtitle and retry button. bindViews must run first, because every show and hide method returns
 * early while the view fields are still null. A retry tap that passes the debounce check swaps the
 * error views for the loading view and then calls the registered OnRetryListener. The caller then
 * reloads and later calls hideLoading or one of the show methods.
 */
package app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.bitmap.AppUtils;
import com.myproject.paintcore.R;
import com.myproject.paintcore.view.AnimatedGridView;

public class NetErrorView {
    private AnimatedGridView loadingView;//网络请求刷新动画View
    private View retryView;
    private ImageView errorImage; //错误引导图标ImageView
    private TextView errorTitle;//错误引导标题TextView
    private TextView errorSubtitle;//错误引导子标题TextView
    private OnRetryListener retryListener;//错误引导View下，重试按钮监听

    /**
     * 显示 错误图标 引导页
     *
     * @param icon 错误图标资源id
     * @param tips 错误提示资源id
     */
    public void showError(Integer icon, Integer tips) {
        // Only errorImage is checked, since bindViews assigns all the views together.
        if (errorImage == null) return;
        errorImage.setVisibility(View.VISIBLE);
        // A null icon or tips falls back to the default resources. The subtitle and retry button
        // stay hidden in this variant, so the user gets no retry here.
        if (icon != null) errorImage.setImageResource(icon);
        else errorImage.setImageResource(R.mipmap.kj0255693286);
        errorTitle.setVisibility(View.VISIBLE);
        if (tips != null) errorTitle.setText(tips);
        else errorTitle.setText(R.string.projet_a_223);
        errorSubtitle.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);//隐藏重试按钮
    }

    /**
     * 显示 网络错误 引导页
     */
    public void showDefaultError() {
        if (errorImage == null) return;
        errorImage.setVisibility(View.VISIBLE);
        errorImage.setImageResource(R.mipmap.kj601171803);//网络错误图标
        errorTitle.setVisibility(View.VISIBLE);
        errorTitle.setText(R.string.projet_a_221);//网络错误文案
        errorSubtitle.setVisibility(View.VISIBLE);
        // Only this variant shows the subtitle and retry button.
        retryView.setVisibility(View.VISIBLE);//显示重试按钮
    }

    /**
     * 绑定内部包含的View
     */
    public void bindViews(View parentView, float hw, int gridCount) {
        loadingView = parentView.findViewById(R.id.guang_loading_empty);
        loadingView.setHw(hw);
        loadingView.setGridCount(gridCount);
        errorImage = parentView.findViewById(R.id.guang_net_error_iv);
        errorTitle = parentView.findViewById(R.id.guang_net_error_tv1);
        errorSubtitle = parentView.findViewById(R.id.guang_net_error_tv2);
        retryView = parentView.findViewById(R.id.guang_net_error_retry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AppUtils.isActionDebounced reports true the tap is dropped, so rapid taps
                // do not start several retries.
                if (AppUtils.isActionDebounced()) return;
                showLoading();//显示网络刷新加载框
                hideError();//隐藏网络引导图
                // The listener is read at tap time, so setRetryListener may be called before or
                // after bindViews.
                if (retryListener != null) retryListener.onRetry();
            }
        });
        // Error views start hidden, while the loading view keeps the visibility its layout gives
        // it.
        hideError();
    }

    /**
     * 隐藏错误引导页面
     */
    public void hideError() {
        if (errorImage == null) return;
        errorImage.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);
        errorSubtitle.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
    }

    /**
     * 网络引导的重试按钮监听回调
     */
    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * 设置网络引导的重试按钮监听
     */
    public void setRetryListener(NetErrorView.OnRetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * 显示加载框
     */
    public void showLoading() {
        if (loadingView == null) return;
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载框
     */
    public void hideLoading() {
        if (loadingView == null) return;
        loadingView.setVisibility(View.GONE);
    }

}
