/*
 * Shows the pen catalog in a vertical list so the user can choose a pen, starting from the pen
 * passed in. bindViews builds the list with spacing, gives the adapter the current pen and a
 * selection listener, and wires the submit button. loadItems then appends the pens from
 * PenCatalog. A confirmed choice goes back through the caller's ItemSelectListener with type 0.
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

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.widget.SpacingItemDecoration;
import com.myproject.paintcore.model.ParticleTemplate;
import com.myproject.paintcore.app.adapter.Etpadarelcycerlenaptcelesyzr;

import java.util.ArrayList;

import app.bitmap.AppUtils;
import app.colors.PenCatalog;
import app.dialog3.BaseDialog;
import app.paint.debug.DensityUtils;
import game.sdk.bridge.SdkHelper;
import listener.ItemSelectListener;

public class PenSelectDialog extends BaseDialog {
    private ArrayList<ParticleTemplate> items;
    private Etpadarelcycerlenaptcelesyzr adapter;
    private final ItemSelectListener listener;
    /**
     * Currently highlighted pen; taps in the list change it, and it is sent to the listener on
     * confirm.
     */
    private ParticleTemplate selected;

    public PenSelectDialog(@NonNull Context context, ParticleTemplate pPen, ItemSelectListener listener) {
        super(context);
        this.listener = listener;
        this.selected = pPen;
    }

    public static void open(Context context, ParticleTemplate pPen, ItemSelectListener listener) {
        new PenSelectDialog(context, pPen, listener).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj930130695);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        SdkHelper.reportUiOpen("zy_select_pen");
        bindViews();
        loadItems();
    }

    @Override
    public void setDialogAnimation(Window window) {
        window.setWindowAnimations(R.style.dialog_in_out_bottom);
    }

    private void bindViews() {
        RecyclerView rv = findViewById(R.id.center_rv);
        rv.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        items = new ArrayList<>();
        // Ten dp, converted to pixels, becomes the third spacing argument of the item decoration.
        int dp_10 = DensityUtils.dp2px(BaseApplication.cur(), 10.0F);
        rv.addItemDecoration(new SpacingItemDecoration(0, 0, dp_10));
        adapter = new Etpadarelcycerlenaptcelesyzr(items);
        adapter.setSelectedPen(selected);
        adapter.setSelectListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(int type, ParticleTemplate pen) {
                // Tapping the pen that is already highlighted confirms it: the dialog closes and
                // the listener gets type 0 with that pen. Any other pen only moves the highlight
                // and refreshes the list, so a choice takes two taps or a tap plus submit. The
                // check compares references, so an equal pen held as a different object counts as
                // a new choice.
                if (selected == pen) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemSelected(0, selected);
                    }
                } else {
                    selected = pen;
                    adapter.setSelectedPen(selected);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        rv.setAdapter(adapter);
        findViewById(R.id.submit_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                // Dismisses only if still showing; the click report uses the highlighted pen's
                // name before the listener receives that pen with type 0.
                if (isShowing()) {
                    dismiss();
                }
                SdkHelper.reportViewClick("huabi", selected.name);
                if (listener != null) {
                    listener.onItemSelected(0, selected);
                }
            }
        });
    }

    private void loadItems() {
        ArrayList<ParticleTemplate> list = PenCatalog.getInstance().loadItems();
        // Adds to the same list the adapter was built with, so bindViews must have run first.
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
