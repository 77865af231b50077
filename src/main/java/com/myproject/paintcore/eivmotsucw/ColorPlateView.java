/*
 * Shows a horizontal strip of color groups backed by worksData, a list that this view and its
 * ColorPlateAdapter share by reference, and reports picks to an OnColorClickListener. setPlateData
 * fills the list. Taps arrive through the adapter's click listener, which reports the group and
 * color only when changeable is true and then scrolls the tapped item to the middle. updatePlate
 * runs after painting: when the group is finished it removes full groups, moves the selection and
 * notifies the adapter; otherwise it redraws only the selected item, deferring that while item
 * animations run.
 */
package com.myproject.paintcore.eivmotsucw;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.PlateItem;
import com.myproject.paintcore.etpadar.ColorPlateAdapter;

import app.bitmap.AppConfig;
import app.bitmap.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public class ColorPlateView extends ConstraintLayout {


    private RecyclerView recyclerView;
    private DefaultItemAnimator itemAnimator;
    private ArrayList<PlateItem> worksData;
    private ColorPlateAdapter plateAdapter;

    private boolean changeable = false;
    private OnColorClickListener colorClickListener;
    /**
     * True while a deferred redraw of the selected item is posted, so repeated updatePlate calls
     * during one running animation post only a single runnable.
     */
    private boolean delayPending;

    public ColorPlateView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    /**
     * This constructor inflates the layout and sets up the list, adapter, animator and click
     * handling; the other two call it.
     */
    public ColorPlateView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.kj1411246784, this, true);

        recyclerView = findViewById(R.id.projet_str_bottom);

        worksData = new ArrayList<>();
        // The adapter receives the same list instance, so every in-place change made here (clear,
        // addAll, remove) is what it displays, which is why each change is followed by a notify
        // call.
        plateAdapter = new ColorPlateAdapter(BaseApplication.cur().getMainAct(), worksData);
        itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setLayoutManager(new LinearLayoutManager(BaseApplication.cur().getMainAct(), RecyclerView.HORIZONTAL, false));

        recyclerView.setAdapter(plateAdapter);

        plateAdapter.setOnPlateItemClickListener(new ColorPlateAdapter.OnPlateItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The size check keeps a click on a position that is no longer in worksData from
                // throwing, for example after updatePlate has removed a group.
                if (colorClickListener != null && changeable && position < worksData.size()) {
                    PlateItem clickEntity = worksData.get(position);
                    colorClickListener.onColorSelected(clickEntity.getGroup(), clickEntity.getOriginColor());
                }
                // Scrolling happens even when changeable is false or no listener is set.
                smoothScrollToCenter(view);
            }
        });


    }

    public ColorPlateView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * 平滑滚动，使被点击的View居中
     *
     * @param child 被点击的View
     */
    private void smoothScrollToCenter(View child) {
        int childWidth = child.getWidth();
        int recyclerViewWidth = getWidth();
        // The offset uses this view's width rather than the RecyclerView's. Example: child width
        // 100, view width 1000, child left 600 gives 600 - (500 - 50) = 150, so the list scrolls
        // 150px and the child's left lands at 450, centered at 500.
        int targetScrollX = child.getLeft() - (recyclerViewWidth / 2 - childWidth / 2);
        recyclerView.smoothScrollBy(targetScrollX, 0);
    }

    /**
     * cs is an adapter position. If no child is attached for it, nothing is reported.
     */
    private void notifyChildCenter(int cs) {
        // findViewByPosition returns null for a position that is not laid out on screen, including
        // the -1 that updatePlate could pass.
        View childView = recyclerView.getLayoutManager().findViewByPosition(cs);
        if (childView == null) return;

        int templateTop = childView.getTop();
        int templateBottom = childView.getBottom();
        int templateLeft = childView.getLeft();
        int templateRight = childView.getRight();
        int templateWidth = templateRight - templateLeft;

        int startTop = recyclerView.getTop();
        int consTemplateX = templateLeft + (templateWidth) / 2;
        // X is the child's horizontal center in the RecyclerView's coordinates. Y is the
        // RecyclerView's top in this view plus half the child's height, not the child's own top: a
        // top of 20 and a child height of 80 give 60.
        int consTemplateY = startTop + (templateBottom - templateTop) / 2;
        if (colorClickListener != null)
            colorClickListener.onCenterChanged(consTemplateX, consTemplateY);
    }


    /**
     * 刷新worksPlate
     *
     * @param isFinished 是否填满返回true
     */
    public void updatePlate(boolean isFinished, int selectPosition) {
        // Ascending indexes of groups with no unpainted parts left, collected before anything is
        // removed so they refer to the list as it was.
        ArrayList<Integer> fullIndexes = new ArrayList<>();
        if (isFinished) {
            // lastFullIsGift ends up as the gift flag of the last full entity only. So the center is reported
            // only when that last full entity is a gift, and giftIndex then holds its index.
            boolean lastFullIsGift = false;
            int giftIndex = -1;
            for (int i = 0; i < worksData.size(); i++) {
                PlateItem entity = worksData.get(i);
                if (entity.getUnPaintSize() == 0) {
                    fullIndexes.add(i);
                    lastFullIsGift = entity.isGift();
                    if (lastFullIsGift) {
                        giftIndex = i;
                    }

                    // A full entry whose group is 8 fires onSpecialItem only when all three
                    // app-level checks pass; this happens during the scan, before any removal.
                    if (entity.getGroup() == 8) {
                        if (AppUtils.getCurrentGroupSize(BaseApplication.cur().getMainAct()) >= 10 && AppConfig.isAutoDJOpen() && AppUtils.isBrushRemindAvailable()) {
                            if (colorClickListener != null)
                                colorClickListener.onSpecialItem();
                        }
                    }
                }
            }

            if (lastFullIsGift) {
                notifyChildCenter(giftIndex);
            }

            // Exactly one full group is removed alone, with an animated removal. Zero or several
            // full groups go to the else branch, which removes every full one, selects the first
            // item and reports it through onColorSelected even when nothing was removed.
            if (fullIndexes.size() == 1) {
                int fratDelIndex = fullIndexes.get(0);
                worksData.remove(fratDelIndex);
                // 查找分组等于selectPosition的Item位置，找不到时为0
                int groupIndex = 0;
                // The search runs after the removal, so groupIndex is a position in the shortened
                // list, matched by group number.
                for (int j = 0; j < worksData.size(); j++) {
                    if (worksData.get(j).getGroup() == selectPosition) {
                        groupIndex = j;
                        break;
                    }
                }

                // Both branches select groupIndex. This branch also scrolls to it when a listener
                // is set, and it runs only when the adapter's selected position was among the full
                // indexes and items remain.
                if (fullIndexes.contains(plateAdapter.getSelectedPosition()) && worksData.size() > 0) {
                    int nextIndex;
                    if (worksData.size() > fratDelIndex) {
                        nextIndex = fratDelIndex;
                    } else {
                        nextIndex = 0;
                    }

                    Log.d("worksPlateNotify", "worksPlateNotify index: " + nextIndex);

                    if (groupIndex < worksData.size()) {
                        worksData.get(groupIndex).setSelected(true);
                        plateAdapter.setSelectedPosition(groupIndex);
                        if (colorClickListener != null) {
                            recyclerView.smoothScrollToPosition(groupIndex);
                        }
                    }

                    fratDelIndex = nextIndex;
                } else {
                    Log.d("worksPlateNotify", "worksPlateNotify index else : " + fratDelIndex);
                    // When the list is now empty, groupIndex stays 0, this check fails, and no
                    // selection is made.
                    if (groupIndex < worksData.size()) {
                        worksData.get(groupIndex).setSelected(true);
                        plateAdapter.setSelectedPosition(groupIndex);
                    }
                }

                // The notifications use the index from before the removal; the range change makes
                // items after it rebind with their new positions.
                plateAdapter.notifyItemRemoved(fullIndexes.get(0));
                plateAdapter.notifyItemRangeChanged(fullIndexes.get(0), plateAdapter.getItemCount());
            } else {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing inside a for-each over the same list would throw.
                Iterator<PlateItem> caIte = worksData.iterator();
                while (caIte.hasNext()) {
                    PlateItem entity = caIte.next();
                    if (entity.getUnPaintSize() == 0) {
                        caIte.remove();
                    }
                }
                // If every group was full, the list ends up empty and nothing is selected.
                if (!worksData.isEmpty()) {
                    worksData.get(0).setSelected(true);
                    plateAdapter.setSelectedPosition(0);
                    if (colorClickListener != null) {
                        PlateItem entity = worksData.get(0);
                        colorClickListener.onColorSelected(entity.getGroup(), entity.getOriginColor());
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
                // A full refresh is used because several positions may have disappeared at once.
                plateAdapter.notifyDataSetChanged();

            }
        } else {
            // When the group is not finished, only the selected item's view is rebound. While the
            // item animator is running, that rebind is posted 500 ms later instead.
            if (itemAnimator.isRunning()) {
                if (!delayPending) {
                    delayPending = true;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The selected position is read when the runnable runs, so a selection
                            // change made during the delay is the one redrawn.
                            plateAdapter.notifyItemChanged(plateAdapter.getSelectedPosition());
                            delayPending = false;
                        }
                    }, 500);
                }
            } else {
                plateAdapter.notifyItemChanged(plateAdapter.getSelectedPosition());
            }
        }


    }

    /**
     * Returns the live list; changes made through it reach the adapter only after a notify call.
     */
    public ArrayList<PlateItem> getWorksDataEntities() {
        return worksData;
    }

    public void setChangeable(boolean changeable) {
        this.changeable = changeable;
    }

    public void setIColorInViewClickListener(OnColorClickListener colorClickListener) {
        this.colorClickListener = colorClickListener;
    }

    /**
     * Copies into the existing list instead of replacing it, so the adapter keeps its reference;
     * the adapter's selected position is not reset here.
     */
    public void setPlateData(ArrayList<PlateItem> worksDataEntities) {
        worksData.clear();
        worksData.addAll(worksDataEntities);
        plateAdapter.notifyDataSetChanged();
    }


    public interface OnColorClickListener {
        void onColorSelected(int group, int originColor);

        void onCenterChanged(int left, int top);

        void onSpecialItem();
    }

}
