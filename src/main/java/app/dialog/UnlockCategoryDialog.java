/*
 * Shows a list of materials in a full-screen dialog. The list is handled by a PhotoGridPanel
 * attached to the dialog's LoadMoreRecyclerView. onCreate must run bindView, bindData and
 * bindListener in that order, because bindView creates the panel and the other two call into it.
 * The dialog closes itself when the panel reports any non-null result, or when the close button is
 * tapped.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.dialog3.BaseDialog;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.gallery.helper.PhotoGridPanel;
import com.myproject.paintcore.eivmotsucw.LoadMoreRecyclerView;
import app.bitmap.AppUtils;

import java.util.List;

public class UnlockCategoryDialog extends BaseDialog {

    /**
     * Handed to the panel in bindData, exactly as the caller passed it.
     */
    private List<MaterialInfo> materialInfos;

    public UnlockCategoryDialog(@NonNull Context context, List<MaterialInfo> materials) {
        super(context);
        this.materialInfos = materials;
    }

    /**
     * Null until bindView runs. Touching it any earlier would throw.
     */
    private PhotoGridPanel categoryListPresenter;

    private void bindListener() {
        categoryListPresenter.setResultCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean bol) {
                // True and false both close the dialog. Only null keeps it open.
                if (bol != null) {
                    dismiss();
                }
            }
        });
    }

    private void bindData() {
        categoryListPresenter.showItems(materialInfos,null);
    }

    public static void open(Context ctx, List<MaterialInfo> items) {
        new UnlockCategoryDialog(ctx, items).show();
    }

    private void bindView() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                dismiss();
            }
        });
        LoadMoreRecyclerView categoryRv = (LoadMoreRecyclerView) findViewById(R.id.rv_category);
        // The same value is passed as both of the panel's last two constructor arguments.
        String path = "daily";
        categoryListPresenter = new PhotoGridPanel("unlock",path,path);
        // Attaching links the panel to the recycler view before bindData pushes any items.
        categoryListPresenter.attachView(categoryRv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj01931207675);
        // A tap outside the content does not cancel this dialog.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reported on each creation, before the panel exists.
        SdkHelper.reportUiOpen("daily");
        bindView();
        bindData();
        bindListener();
    }
}
