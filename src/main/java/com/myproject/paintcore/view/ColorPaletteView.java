/*
 * Builds a paged colour palette: it inflates its layout, fills a ViewPager2 with a
 * ColorPaletteAdapter over the colour groups from ColorPickerManager, and adds one tab per group,
 * linked to the pager through ColorTabLayout. Any page change, whether from a swipe, a tab or the
 * left and right buttons, updates currentIndex, records the digits of the group's name under
 * "ColorPick" via GameEvents, refreshes the adapter and sets the ad image's visibility. Colour
 * picks made inside the pager reach the listener set with setOnColorItemClickListener through the
 * adapter's Renderer callback.
 */
package com.myproject.paintcore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.bitmap.GameEvents;
import app.colors.ColorPickerManager;
import app.colors.ColorRecordStore;
import app.paint.debug.DensityUtils;
import app.paint.debug.Logger2;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.ColorGroupBean;

import java.util.ArrayList;

import tab.TabItem;

import palette.Renderer;

public class ColorPaletteView extends ConstraintLayout {

    /**
     * One shared list read by the adapter, the page callback, the tab builder and the arrow
     * buttons, so index i means the same group on page i and tab i.
     */
    private ArrayList<ColorGroupBean> colorGroups;
    private ViewPager2 viewPager;
    private ColorPaletteAdapter adapter;
    /**
     * Tracks the pager's selected page; onPageSelected overwrites it and the arrow buttons step it
     * with wraparound.
     */
    private int currentIndex = 0;
    private ImageView adImageView;
    /**
     * Optional; while null, colour picks from the pager are dropped.
     */
    private ColorPaletteView.OnColorItemClickListener colorItemClickListener;
    public ColorPaletteView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ColorPaletteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPaletteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: setupViews looks up child views, so it must follow inflate, and
     * setupClickListeners reads colorGroups and viewPager, which setupViews assigns.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kj644655121, this, true);
        setupViews();
        setupClickListeners();
    }


    private void setupViews() {
        colorGroups = ColorPickerManager.getInstance().getColorList();
        // Screen width minus 40dp on each side; for example, a 1080px screen at density 3 gives
        // 1080 - 2 * 120 = 840px for the adapter.
        int viewWidth = DensityUtils.getScreenWidth(BaseApplication.cur().getMainAct()) - 2 * DensityUtils.dpToPx(BaseApplication.cur(), 40.0F);
        adImageView = findViewById(R.id.color_plat_ad_iv);
        viewPager = findViewById(R.id.color_plat_vp);
        adapter = new ColorPaletteAdapter(colorGroups, viewWidth,new Renderer() {
            @Override
            public void onGroupChanged(@Nullable ColorGroupBean colorGroup) {
                // The ad image shows only for a group that is still locked and whose unlock model
                // is 1; every other group hides it, using the same rule as onPageSelected.
                if (!ColorRecordStore.getInstance().isColorUnlocked(colorGroup) && colorGroup.getUnlockModel()==1){
                    adImageView.setVisibility(VISIBLE);
                }else{
                    adImageView.setVisibility(GONE);
                }
            }

            @Override
            public void onColorItemSelected(@Nullable ColorGroupBean.ColorInfoItemBean colorInfo) {
                // Forwards the pick only when a listener is set.
                if (colorItemClickListener!=null){
                    colorItemClickListener.onColorItemClick(colorInfo);
                }
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentIndex = position;
                ColorGroupBean colorGroupBean = colorGroups.get(position);
                // Keeps only the digits, so "color12b" becomes "12"; a name without digits gives
                // an empty string.
                String result = colorGroupBean.colorBaseName.replaceAll("[^0-9]", "");
                GameEvents.putPendingValue("ColorPick",result);
                // Rebinds every page so the adapter reflects the newly selected group.
                adapter.notifyDataSetChanged();
                if (!ColorRecordStore.getInstance().isColorUnlocked(colorGroupBean) && colorGroupBean.getUnlockModel()==1){
                    adImageView.setVisibility(VISIBLE);
                }else{
                    adImageView.setVisibility(GONE);
                }
            }
        });

        // Tabs are built in list order so tab i matches page i; each title is the string resource
        // that Logger2.getStringResourceId finds for colorBaseName.
        ArrayList<TabItem> tabItems = new ArrayList<>();
        for (int i = 0; i < colorGroups.size(); i++) {
            ColorGroupBean colorGroup = colorGroups.get(i);
            TabItem item = new TabItem(BaseApplication.cur().getResources().getString(Logger2.getStringResourceId(BaseApplication.cur(),colorGroup.colorBaseName)));
            // Type 2 uses the base colour with a fixed icon, type 4 uses white with an icon looked
            // up from baseShapePath, and any other type uses the base colour with no icon.
            if (colorGroup.colorType==2) {
                item.setColor(colorGroup.baseColor);
                item.setIconRes(R.mipmap.kj0227283016);
            }else if(colorGroup.colorType==4){
                item.setColor("#FFFFFF");
                item.setIconRes(ColorPickerManager.getInstance().getIconResId(colorGroup.baseShapePath));
            }else{
                item.setColor(colorGroup.baseColor);
            }
            tabItems.add(item);
        }
        ColorTabLayout tabLayout = findViewById(R.id.color_plat_tab);
        // Binds tabs and pager so that selecting either one moves the other.
        tabLayout.setupTabs(viewPager, tabItems);
    }

    private void setupClickListeners() {
        findViewById(R.id.color_plat_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps forward: with 5 groups, index 4 goes to 0. setCurrentItem without smooth
                // scrolling jumps straight there and fires onPageSelected, which sets currentIndex
                // again and updates the ad image.
                if(currentIndex+1 >= colorGroups.size()){
                    currentIndex = 0;
                }else{
                    currentIndex++;
                }
                viewPager.setCurrentItem(currentIndex,false);
            }
        });

        findViewById(R.id.color_plat_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps backward: with 5 groups, index 0 goes to 4.
                if(currentIndex-1 <0){
                    currentIndex = colorGroups.size()-1;
                }else{
                    currentIndex--;
                }
                viewPager.setCurrentItem(currentIndex,false);
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnColorItemClickListener(ColorPaletteView.OnColorItemClickListener listener) {
        this.colorItemClickListener = listener;
    }

    /**
     * 点击颜色条目的监听器
     */
    public interface OnColorItemClickListener {
        /**
         * 当颜色项被点击时回调
         * @param colorInfo 颜色信息
         */
        void onColorItemClick(ColorGroupBean.ColorInfoItemBean colorInfo);
    }
}
