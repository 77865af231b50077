/*
 * Shows five report reasons as single-choice rows. Tapping a row marks it and clears the others,
 * and the ok button closes the dialog. If a reason was chosen, ok sends a report for the target id
 * through WorkRepository and passes the reason's index, 0 to 4, to the callback; with nothing
 * chosen it only closes. The close button just dismisses, and every handler ignores debounced
 * taps.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.dialog3.BaseDialog;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;
import com.myproject.paintcore.R;
import app.network2.WorkRepository;
import app.bitmap.AppUtils;

import java.util.ArrayList;

public class ReportDialog extends BaseDialog {

    /**
     * Receives the chosen row index. It is not called when ok is tapped with nothing selected.
     */
    private ResultCallback<Integer> callback;

    public ReportDialog(@NonNull Context context, long targetId) {
        super(context);
        this.targetId = targetId;
    }

    /**
     * Filled in bindView in layout order, so each row's position in this list equals its tag.
     */
    private ArrayList<LinearLayout> optionViews;
    /**
     * Stays null until a row is tapped, which lets ok tell "nothing chosen" apart from index 0.
     */
    private Integer selectedIndex = null;

    /**
     * Example: tapping the third row sets selectedIndex to 2, marks its first child selected, and
     * clears the first child of rows 0, 1, 3 and 4.
     */
    private void selectOption(LinearLayout layout) {
        selectedIndex = (Integer) layout.getTag();
        layout.getChildAt(0).setSelected(true);
        for (int i = 0; i < optionViews.size(); i++) {
            if (optionViews.get(i) != layout) {
                optionViews.get(i).getChildAt(0).setSelected(false);
            }
        }
    }

    /**
     * The id passed to the report call. It is fixed for the dialog's lifetime.
     */
    private final long targetId;

    public static void showReport(Context ctx, long targetId, ResultCallback<Integer> cb) {
        ReportDialog dialog = new ReportDialog(ctx, targetId);
        dialog.setCallback(cb);
        dialog.show();
    }

    private void bindView() {
        optionViews = new ArrayList<>();
        optionViews.add((LinearLayout) findViewById(R.id.jubao_1));
        optionViews.add((LinearLayout) findViewById(R.id.jubao_2));
        optionViews.add((LinearLayout) findViewById(R.id.jubao_3));
        optionViews.add((LinearLayout) findViewById(R.id.jubao_4));
        optionViews.add((LinearLayout) findViewById(R.id.jubao_5));
        for (int i = 0; i < optionViews.size(); i++) {
            LinearLayout opt = optionViews.get(i);
            // The tag holds the option index reported back to the caller
            opt.setTag(i);
            opt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    selectOption((LinearLayout) v);
                }
            });
        }

        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                dismiss();
            }
        });

        findViewById(R.id.jubao_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                // Dismissal comes first, so the dialog closes even when no reason was chosen.
                dismiss();
                if (selectedIndex != null) {
                    // Only the target id goes to the repository. The reason index goes to the
                    // callback alone.
                    WorkRepository.getInstance().lhReport(targetId);
                    if (callback != null) {
                        callback.onResult(selectedIndex);
                    }
                }
            }
        });
    }

    public void setCallback(ResultCallback<Integer> cb) {
        this.callback = cb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj01636278575);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reported on each creation, before the rows and buttons are bound.
        SdkHelper.reportUiOpen("jubao");
        bindView();
    }

}
