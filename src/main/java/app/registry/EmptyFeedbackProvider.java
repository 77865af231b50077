/*
 * Reports that feedback should be shown, yet showFeedback does nothing, so asking for the form has
 * no effect.
 */
package app.registry;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;

/**
 * 反馈表单的空实现。
 */
public final class EmptyFeedbackProvider implements FeedBackProvider {

    @Override
    public boolean isShowFeedback(){
        return true;
    }
    @Override
    public void showFeedback(Context context){
    }
}
