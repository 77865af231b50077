// Stands in for the maker's platform SDK route contract com.common.route.feedback.FeedBackProvider: the
// feedback form.
package com.common.route.feedback;

import android.content.Context;

import provider.PaintListener;

public interface FeedBackProvider extends PaintListener {

    boolean isShowFeedback();

    void showFeedback(Context context);
}
