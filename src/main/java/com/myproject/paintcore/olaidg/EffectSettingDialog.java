/*
 * Bottom-anchored dialog where the user picks a mosaic and an effect from two vertical grids, with
 * tab headers switching which grid is visible. onCreate styles the window, builds both panels, and
 * then fills their lists from MosaicManager and EffectStore, so the panels must exist before
 * loadData runs. Each grid's adapter reports taps through a ResultCallback. An unlocked, newly
 * chosen item is saved to the matching store, redrawn in the adapter and passed to the optional
 * SelectionListener. onClick records the tapped tab in selectedTab, and the select*Tab methods
 * then show one panel and hide the others.
 */
package com.myproject.paintcore.olaidg;

import game.sdk.bridge.SdkHelper;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.mosaic.MosaicItem;
import com.myproject.paintcore.widget.ItemOffsetDecoration;
import com.myproject.paintcore.adapter.EffectSelectAdapter;
import com.myproject.paintcore.adapter.MosaicSelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import callback.SelectionListener;
import game.sdk.bridge.ResultCallback;

import achievement.MosaicManager;
import achievement.EffectStore;

import app.dialog3.BaseDialog;

public class EffectSettingDialog extends BaseDialog implements View.OnClickListener{

    private AppCompatTextView mosaicTab,effectTab;
    private RecyclerView mosaicRecycler,effectRecycler;
    private View vibrationTab,vibrationPanel;
    private EffectSelectAdapter effectAdapter;
    private MosaicSelectAdapter mosaicAdapter;
    private ArrayList<MosaicItem> mosaicItems;
    private ArrayList<MosaicItem> effectItems;
    private int selectedTab;
    private MosaicItem selectedMosaic;
    private MosaicItem selectedEffect;
    private MaterialInfo config;
    private SelectionListener listener;

    /**
     * config is kept and handed to both adapters when the panels are built in onCreate.
     */
    public EffectSettingDialog( @NonNull Context context ,MaterialInfo config) {
        super(context, R.style.dialog_waiting);
        this.config = config;
    }

    @Override
    public void setDialogAnimation(Window window){
        window.setWindowAnimations(R.style.dialog_in_out_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj1051389266);
        setCanceledOnTouchOutside(true);
        // A transparent background, full width, wrap-content height and bottom gravity make the
        // content sit as a strip along the screen's bottom edge, and the fullscreen flag hides the
        // status bar while it shows.
        Window win = getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.BOTTOM);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initPanels must run first, because it creates mosaicItems and the adapters that loadData
        // fills and notifies; in the other order loadData would throw on the null mosaicItems.
        initPanels();
        loadData();

        // An analytics event is sent each time the dialog is created, naming this window in the
        // ui_name field.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ui_name", "window_projet_str_setting");
        SdkHelper.trackEvent("ui_open", map);
    }

    private void initPanels() {
        initMosaicPanel();
        initEffectPanel();
    }

    private void initMosaicPanel() {
        mosaicTab = findViewById(R.id.f_flame_setting_mosaic);
        mosaicTab.setOnClickListener(this);

        mosaicRecycler = findViewById(R.id.flame_select_mosaic_rv);
        // Vertical grid that only scrolls up and down
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.cur().getMainAct(),3,GridLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };

        mosaicRecycler.setLayoutManager(gridLayoutManager);


        // The list starts empty and is filled by loadData once both panels exist.
        mosaicItems = new ArrayList<>();
        // The stored selection is read once here and passed to the adapter, and the tap handler
        // compares against it, so it must not be null.
        selectedMosaic = MosaicManager.getInstance().getSelectedMosaic();

        mosaicAdapter = new MosaicSelectAdapter(mosaicItems,config,
                selectedMosaic);
        mosaicRecycler.setAdapter(mosaicAdapter);
        int edge = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt);
        int edge2 = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_5_app_dbt);
        // Rect arguments are left, top, right, bottom: the smaller dimension goes on three sides
        // and the larger one at the bottom of each item.
        mosaicRecycler.addItemDecoration(new ItemOffsetDecoration(new Rect(edge2,edge2,edge2,edge)));

        mosaicAdapter.setSelectListener(new ResultCallback<MosaicItem>() {
            @Override
            public void onResult(MosaicItem t) {
                // Only unlocked items can be selected
                if(MosaicManager.getInstance().isUnlocked(t.getUId())){
                    // Tapping the item that is already selected does nothing; this line
                    // dereferences selectedMosaic, so a null stored selection would throw here.
                    if(t.getUId().equals(selectedMosaic.getUId())) return;
                    else{
                        // Both the new and the previous positions are marked changed before the
                        // field is reassigned, so the old index is still read from the previous
                        // item. The redraw happens on a later layout pass, after setSelected below
                        // has updated the adapter.
                        mosaicAdapter.notifyItemChanged(t.getIndex());
                        mosaicAdapter.notifyItemChanged(selectedMosaic.getIndex());
                        selectedMosaic = t;
                        // The new choice is handed to the MosaicManager singleton before the
                        // listener hears of it.
                        MosaicManager.getInstance().selectMosaic(selectedMosaic);
                        mosaicAdapter.setSelected(selectedMosaic);

                        // The listener is optional; without setListener the selection is still
                        // stored and shown.
                        if(listener != null)
                            listener.onMosaicSelected(t);
                    }
                }
            }
        });


    }

    private void initEffectPanel() {
        effectTab = findViewById(R.id.f_flame_setting_effect);
        effectTab.setVisibility(View.VISIBLE);
        effectTab.setOnClickListener(this);

        effectRecycler = findViewById(R.id.flame_select_effect_rv);
        // Vertical grid that only scrolls up and down
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.cur().getMainAct(),4,GridLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };

        effectRecycler.setLayoutManager(gridLayoutManager);

        effectItems = new ArrayList<>();
        selectedEffect = EffectStore.getInstance().getSelectedItem();
        effectAdapter = new EffectSelectAdapter(effectItems,config,
                selectedEffect);
        effectRecycler.setAdapter(effectAdapter);
        int edge = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_10_app_dbt);
        int edge2 = BaseApplication.cur().getResources().getDimensionPixelSize(R.dimen.dp_5_app_dbt);
        // Unlike the mosaic grid, items here get no top offset (top is 0).
        effectRecycler.addItemDecoration(new ItemOffsetDecoration(new Rect(edge2,0,edge2,edge)));

        effectAdapter.setSelectListener(new ResultCallback<MosaicItem>() {
            @Override
            public void onResult(MosaicItem t) {
                // Only unlocked items can be selected
                if(EffectStore.getInstance().isUnlocked(t.getUId())){
                    // Same rules as the mosaic handler: a locked item or a tap on the current
                    // effect changes nothing, and selectedEffect must be non-null here.
                    if(t.getUId().equals(selectedEffect.getUId())) return;
                    else{
                        effectAdapter.notifyItemChanged(t.getIndex());
                        effectAdapter.notifyItemChanged(selectedEffect.getIndex());
                        selectedEffect = t;
                        EffectStore.getInstance().selectItem(selectedEffect);
                        effectAdapter.setSelectedItem(selectedEffect);

                        if(listener != null)
                            listener.onEffectSelected(t);
                    }
                }
            }
        });


    }

    private void loadData() {
        mosaicItems.addAll(MosaicManager.getInstance().getMosaicList());
        mosaicAdapter.notifyDataSetChanged();

        // The effect list and adapter are checked for null before filling; if either is missing,
        // mosaics still load and the effect grid stays empty.
        if(effectItems != null && effectAdapter != null){
            effectItems.addAll( EffectStore.getInstance().getEffects());
            effectAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The tap handlers read this field at tap time, so it can be set before or after the dialog
     * shows, and a null listener just skips the callback.
     */
    public void setListener(SelectionListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // selectedTab is set before each select method is called because each one checks it before
        // changing any views; clicks on other ids change nothing.
        if(v.getId() == R.id.f_flame_setting_mosaic){
            selectedTab = 0;
            selectMosaicTab();

        }else if(v.getId() == R.id.f_flame_setting_effect){
            selectedTab = 1;
            selectEffectTab();

        }else if(v.getId() == R.id.f_flame_setting_vibration){
            selectedTab = 2;
            selectVibrationTab();

        }
    }


    /**
     * Shows the mosaic header and grid and hides the other two pairs; the header's highlight comes
     * from swapping its background drawable.
     */
    private void selectMosaicTab(){
        if(selectedTab == 0){
            showTab(mosaicTab,mosaicRecycler);
            hideTab(effectTab,effectRecycler);
            hideTab(vibrationTab,vibrationPanel);
        }
    }

    private void selectEffectTab(){
        if(selectedTab == 1){
            showTab(effectTab,effectRecycler);
            hideTab(mosaicTab,mosaicRecycler);
            hideTab(vibrationTab,vibrationPanel);
        }
    }

    private void selectVibrationTab(){
        if(selectedTab == 2){
            showTab(vibrationTab,vibrationPanel);
            hideTab(mosaicTab,mosaicRecycler);
            hideTab(effectTab,effectRecycler);
        }
    }

    /**
     * If either view is null the call does nothing, so a pair without a bound header or panel is
     * skipped.
     */
    public void showTab(View tabTv, View tabContent) {
        if(tabTv != null && tabContent != null){
            tabTv.setBackgroundResource(R.drawable.kj950063247);
            tabContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counterpart of showTab: it sets the other background and uses GONE, so the hidden grid takes
     * no space in the wrap-content window.
     */
    public void hideTab(View tabTv, View tabContent){
        if(tabTv != null && tabContent != null){
            tabTv.setBackgroundResource(R.drawable.kj950986768);
            tabContent.setVisibility(View.GONE);
        }
    }
}
