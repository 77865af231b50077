package app.gesture;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.myproject.paintcore.R;

/**
 * Footer of a load-more list: a one-line "loading" label under the last row.
 */
public class LoadMoreFooterView extends TextView {

    public LoadMoreFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.b2_loading_more);
    }
}
