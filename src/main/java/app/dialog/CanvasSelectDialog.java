/*
 * Lets the user pick a canvas for one material from a horizontal list. onCreate sets up a
 * full-screen transparent window, then bindViews creates the list and adapter and registers this
 * dialog as the adapter's listener. loadItems then fills the list with a new random record from
 * ColorRecordStore, followed by any saved records for the same material. The adapter calls back
 * onRecordSelected, which closes the dialog and routes either to the drawing step for a saved
 * record or to another screen for a new one.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.app.adapter.Etpadarelcycersavnactcelesyzr;

import java.util.ArrayList;

import app.bitmap.AppUtils;
import app.colors.ColorRecordStore;
import app.dialog3.BaseDialog;
import app.media.NavRouter;
import game.sdk.bridge.SdkHelper;
import listener.CreateSelectListener;

public class CanvasSelectDialog extends BaseDialog implements CreateSelectListener {
    private ArrayList<DrawRecord> items;
    private Etpadarelcycersavnactcelesyzr adapter;
    private final MaterialInfo materialEntity;

    public CanvasSelectDialog(@NonNull Context context, MaterialInfo itemInfo) {
        super(context);
        materialEntity = itemInfo;
    }

    public static void open(Context context, MaterialInfo itemInfo) {
        new CanvasSelectDialog(context, itemInfo).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj01021742105);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        SdkHelper.reportUiOpen("zy_select_canvas");
        bindViews();
        loadItems();
    }

    private void bindViews() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        RecyclerView rv = findViewById(R.id.center_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The list starts empty and is handed to the adapter here; loadItems has to run after
        // bindViews because it adds to this same list and notifies this adapter.
        items = new ArrayList<>();
        adapter = new Etpadarelcycersavnactcelesyzr(items);
        adapter.setListener(this);
        rv.setAdapter(adapter);
    }

    private void loadItems() {
        // The new record is added first on every open, so position 0 is always a fresh canvas and
        // saved records follow in the order getRecordsFor returns them.
        DrawRecord createRecord = ColorRecordStore.getInstance().createRandomRecord(materialEntity);
        items.add(createRecord);
        ArrayList<DrawRecord> recordList = ColorRecordStore.getInstance().getRecordsFor(materialEntity);
        // A null or empty history leaves the list holding only the new record.
        if (recordList != null && !recordList.isEmpty()) {
            items.addAll(recordList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRecordSelected(boolean isHistory, boolean isEditMode, DrawRecord item) {
        // The dialog closes before either route. A history record passes its id, its material, the
        // source "home_page" and isEditMode to navigateToDrawStep; a new record goes through
        // navigateWithSource with a different action id.
        dismiss();
        if (isHistory) {
            NavRouter.navigateToDrawStep(item.id, item.materialEntity, "home_page", false, isEditMode, R.id.action_global_toZyColorIn);
        } else {
            NavRouter.navigateWithSource(item.id, item.materialEntity, R.id.action_global_toZyFinish);
        }
    }
}
