/*
 * Asks the user to confirm leaving a painting, showing the material's current progress as a
 * percentage. The cancel button reports an event and dismisses. The leave button dismisses,
 * reports an event and then calls resultCallback with true. No path calls the callback with false:
 * cancel, the back key and outside touches close the dialog with no result.
 */
package app.dialog3;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.bitmap.StringFormatter;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import game.sdk.bridge.ResultCallback;

public class ExitConfirmDialog extends BaseDialog {

    public ResultCallback<Boolean> resultCallback;

    /**
     * Static accessor used by the click handlers to pass the material to the analytics events.
     */
    public static MaterialInfo getAdSource(ExitConfirmDialog dialog) {
        return dialog.adSource;
    }

    private MaterialInfo adSource;

    public ExitConfirmDialog(@NonNull Context context, MaterialInfo adSource) {
        super(context);
        this.adSource = adSource;
    }

    private void setupViews() {
        View backBtn = findViewById(R.id.back_btn_cancel);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling reports the event and closes without calling the callback.
                GameEvents.reportElementUse(getAdSource(ExitConfirmDialog.this),"projet_str_back_cancel");
                dismiss();
            }
        });

        findViewById(R.id.back_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is dismiss, then report, then callback(true). The callback is
                // optional.
                dismiss();
                GameEvents.reportElementUse(getAdSource(ExitConfirmDialog.this),"projet_str_back_dis");
                if (resultCallback != null) {
                    resultCallback.onResult(true);
                }
            }
        });

        progressText = findViewById(R.id.back_progress_tv);
        // The progress is looked up by the material id as a string. It is scaled by 100 and
        // truncated by the int cast, so 0.457 is shown as 45.
        double progress = PaintActions.getProgress(""+adSource.getId());
        String progressInfo = StringFormatter.getFormattedResource(R.string.projet_str_10024,(int)(progress*100));
        progressText.setText(progressInfo);
    }
    private TextView progressText;

    public void setResultCallback(ResultCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onBackPressed() {
        // Only defers to the base behaviour, so the back key closes the dialog with no callback.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj01034081161);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(-1, -1);
        window.setGravity(17);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setupViews();
        // The open event is reported after the views are bound, using the same material.
        GameEvents.reportUiOpen(adSource,"projet_str_back","");
    }
}
