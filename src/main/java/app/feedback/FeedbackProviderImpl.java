package app.feedback;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;

import app.dialog.FeedbackDialog;

/**
 * Feedback service bound in the route table: the feedback form is the app's own FeedbackDialog
 * (the e-mail contact).
 */
public final class FeedbackProviderImpl implements FeedBackProvider {

    @Override
    public boolean isShowFeedback() {
        return true;
    }

    @Override
    public void showFeedback(Context context) {
        FeedbackDialog.showDialog(context, null);
    }
}
