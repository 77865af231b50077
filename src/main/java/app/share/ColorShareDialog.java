/*
 * Lets the user pick up to maxSelect of their saved drawing records to share. A record is offered
 * only if its id does not already appear as mineColorUid among the items passed in. setupRecycler
 * builds these choices in a three-column grid, and the adapter's selection callback toggles items.
 * It keeps their selectNumber values contiguous from 1 in the order picked and enables the submit
 * button while anything is selected. Submit closes the dialog and passes the selected items,
 * sorted by selectNumber, to selectionListener.
 */
package app.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.app.adapter.Etpadatsiltceleserahsyzr;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.creation.ui.share.model.SelectableItem;
import com.myproject.paintcore.creation.ui.share.model.ShareItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import app.bitmap.AppUtils;
import app.bitmap.StringFormatter;
import app.colors.ColorRecordStore;
import app.dialog3.BaseDialog;
import game.sdk.bridge.SdkHelper;

public class ColorShareDialog extends BaseDialog {
    /**
     * Upper limit on items selected at once; it is also shown in the hint text.
     */
    private final int maxSelect;
    /**
     * Items already shared, used only to exclude matching records from the choices.
     */
    private final ArrayList<ShareItemData> colorItems;
    /**
     * Built in setupRecycler and handed to the adapter as the same list, so selection changes made
     * here are what the adapter draws.
     */
    private ArrayList<SelectableItem> sharableItems;
    private View submitButton;
    private SelectionListener selectionListener;

    public ColorShareDialog(@NonNull Context context, ArrayList<ShareItemData> items, int maxSelect) {
        super(context);
        this.maxSelect = maxSelect;
        colorItems = items;
    }

    @Override
    public void setDialogAnimation(Window window) {
        window.setWindowAnimations(R.style.dialog_in_out_right);
    }

    private void bindCloseButton() {
        View closeButton = findViewById(R.id.share_select_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A true result from the debounce check drops the tap.
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                dismiss();
            }
        });
    }

    private void setupSubmit() {
        TextView hintText = findViewById(R.id.share_select_hint_tv);
        hintText.setText(StringFormatter.getFormattedResource(R.string.projet_a_007, maxSelect));
        submitButton = findViewById(R.id.share_select_submit);
        // Starts with the same background the selection callback uses when nothing is selected.
        submitButton.setBackgroundResource(R.drawable.kj1969250251);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                // The dialog closes even when no listener is set.
                dismiss();
                if (selectionListener == null || sharableItems == null) {
                    return;
                }
                ArrayList<SelectableItem> selected = new ArrayList();
                for (SelectableItem item : sharableItems) {
                    if (item.isSelected) {
                        selected.add(item);
                    }
                }
                // Sorts ascending by pick order; picks numbered 2, 1, 3 arrive as 1, 2, 3.
                Collections.sort(selected, new Comparator<SelectableItem>() {
                    @Override
                    public int compare(SelectableItem a, SelectableItem b) {
                        float diff = a.selectNumber - b.selectNumber;
                        if (diff > 0.0f) {
                            return 1;
                        } else if (diff < 0.0f) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                selectionListener.onSelection(selected);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj0735368734);
        // Touches outside do not close the dialog.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            applyCutoutMode(getWindow());
        }
        SdkHelper.reportUiOpen("share_select");
        bindCloseButton();
        // The selection callback reads submitButton, which is assigned later in setupSubmit; it
        // only runs on a tap after onCreate has finished.
        setupRecycler();
        setupSubmit();
    }

    private void setupRecycler() {
        RecyclerView recyclerView = findViewById(R.id.share_select_rv);
        ArrayList<DrawRecord> records = ColorRecordStore.getInstance().getRecords();
        boolean hasMatch = false;
        sharableItems = new ArrayList();
        // Only records that are not already among the shared items can be selected
        for (DrawRecord record : records) {
            // hasMatch is set on every exit from this loop, so the previous record's value never
            // carries over. A record with an empty id never matches, so it is always listed.
            Iterator<ShareItemData> iterator = colorItems.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    hasMatch = false;
                    break;
                }
                ShareItemData item = iterator.next();
                if (!TextUtils.isEmpty(record.id) && record.id.equals(item.mineColorUid)) {
                    hasMatch = true;
                    break;
                }
            }
            if (!hasMatch) {
                // New choices start unselected with selectNumber 0.
                sharableItems.add(new SelectableItem(record, false, 0));
            }
        }
        // Three spans, orientation 1 (vertical), not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.cur().getMainAct(), 3, 1, false));
        Etpadatsiltceleserahsyzr adapter = new Etpadatsiltceleserahsyzr(BaseApplication.cur().getMainAct(), sharableItems);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new Etpadatsiltceleserahsyzr.SelectListener() {
            @Override
            public void onItemSelected(SelectableItem item, int position) {
                boolean hasSelection = false;
                // On deselect, items numbered above the removed one shift down by one so numbering
                // stays contiguous; with picks 1, 2, 3, removing 2 turns the old 3 into 2.
                if (item.isSelected) {
                    item.isSelected = false;
                    for (SelectableItem selectedItem : sharableItems) {
                        int oldSelectNumber = selectedItem.selectNumber;
                        if (oldSelectNumber > item.selectNumber) {
                            selectedItem.selectNumber = oldSelectNumber - 1;
                        }
                        if (selectedItem.isSelected) {
                            hasSelection = true;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Counts current selections; at the limit the tap only shows a toast,
                    // otherwise the item takes the next number, so with two selected it becomes 3.
                    int selectedCount = 0;
                    for (SelectableItem selectedItem : sharableItems) {
                        if (selectedItem.isSelected) {
                            selectedCount++;
                        }
                    }
                    hasSelection = true;
                    if (selectedCount >= maxSelect) {
                        Toast.makeText(BaseApplication.cur(), R.string.projet_a_008, Toast.LENGTH_SHORT).show();
                    } else {
                        item.isSelected = true;
                        item.selectNumber = selectedCount + 1;
                        adapter.notifyDataSetChanged();
                    }
                }
                // The enabled state and background both follow hasSelection, keeping the button's
                // look and behaviour in step.
                if (hasSelection) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.kj01286495597);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.kj1969250251);
                }
            }
        });
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Receives the selected items in the order they were picked.
     */
    public interface SelectionListener {
        void onSelection(ArrayList<SelectableItem> items);
    }
}
