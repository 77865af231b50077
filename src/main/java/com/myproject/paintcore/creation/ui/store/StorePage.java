/*
 * Drives the store screen for whatever view it is attached to. On attach it registers for purchase
 * events, shows a loading view, binds the back button, diamond count and tab icons, and hides both
 * tab scroll views. Content appears only when refreshOrSchedule calls hideWaitAndSwitch, either at
 * once if prices are loaded or 2000 ms later, and each tab's layout is inflated the first time it
 * is shown. Tab clicks write the shared StoreTabState.selectType. Purchases and rewards go through
 * onBought and onRewarded, which refresh the count and lay reward popups over dialogFrame, and a
 * successful PayResultEvent closes the page through closeListener.
 */
package com.myproject.paintcore.creation.ui.store;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import achievement.FlameManager;
import achievement.PayManager;
import achievement.PayManager2;
import achievement.VideoAdManager;

import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.StringFormatter;
import app.elmefen.AttachableView;
import app.colors.ColorRecordStore;
import app.dialog.DiamondDialog;
import app.dialog3.RewardPopupBuilder;
import app.paint.debug.DensityUtils;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.eivmotsucw.SafeRecyclerView;
import com.myproject.paintcore.widget.ShopItemView;
import com.myproject.paintcore.widget.SpacingItemDecoration;
import com.myproject.paintcore.adapter.StoreListAdapter;
import com.myproject.paintcore.event.PayResultEvent;

import bus.AppEventBus;

import game.sdk.bridge.ResultCallback;
import listener.RewardCallback;



import model.StoreTabState;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ShopCallback so the list adapters can report purchases and rewards back through
 * onBought and onRewarded.
 */
public class StorePage extends AttachableView<View> implements ShopItemView.ShopCallback {

    /**
     * Owned by the host, which reads selectType again if the page is rebuilt.
     */
    private final StoreTabState storeData;
    /**
     * Only used to delay the first content reveal; the host is expected to clear it when tearing
     * down.
     */
    private final Handler handler;
    private ImageView tabAdIcon;
    private ImageView tabDiamIcon;
    private NestedScrollView adScrollView;
    private NestedScrollView diamScrollView;
    
    private TextView diamondTextView;
    private TextView shopOnePriceView;
    private FrameLayout dialogFrame;
    private View waitLoadingView;

    public StorePage(StoreTabState storeData, Handler handler) {
        this.storeData = storeData;
        this.handler = handler;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Must be paired with the unregister in onDetached; PayResultEvent is delivered on the
        // main thread.
        AppEventBus.getInstance().register(this);
        dialogFrame = (FrameLayout) findView(R.id.get_diam_dialog_fl);
        showWaitLoading();
        bindBackButton();
        bindDiamondText();
        bindScrollViews();
        bindTabs();
    }
    /**
     * Before loading ends both scroll views are GONE, so a tab click only updates selectType and
     * the icons, and the later hideWaitAndSwitch opens the tab chosen last.
     */
    private void showTab(String tab) {
        if (adScrollView.getVisibility() != View.GONE || diamScrollView.getVisibility() != View.GONE) {
            switchTab(tab);
        }
    }
    private void showWaitLoading() {
        waitLoadingView = findView(R.id.shop_wait_loading);
        waitLoadingView.setVisibility(View.VISIBLE);
    }

    private void bindBackButton() {
        findView(R.id.store_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the dialog opens, so the free-diamond offer appears only
                // while the flag is false; after that, back closes the store directly.
                if (!ColorRecordStore.getInstance().isStoreBackRewardShown()) {
                    ColorRecordStore.getInstance().setStoreBackRewardShown(true);
                    DiamondDialog.showDiamondDialog(BaseApplication.cur().getMainAct(), new RewardCallback() {
                        @Override
                        public void onResult(int count) {
                            // A reward keeps the store open and shows the popup; zero or a
                            // negative count closes it.
                            if(count > 0) {
                                onBought(count);
                            } else if(closeListener != null) {
                                closeListener.onClose();
                            }
                        }
                    });
                } else if(closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    private void bindDiamondText() {
        diamondTextView = (TextView) findView(R.id.diamond_tv);
        refreshDiamondCount();
    }

    private void refreshDiamondCount() {
        // Concatenating with "" turns the count into a String, so it is not treated as a string
        // resource ID.
        diamondTextView.setText("" + FlameManager.getInstance().getDiamondCount());
    }

    private void bindScrollViews() {
        adScrollView = (NestedScrollView) findView(R.id.store_ad_scroll);
        diamScrollView = (NestedScrollView) findView(R.id.store_diam_scroll);
        // Both views stay GONE until hideWaitAndSwitch; showTab depends on this to tell that
        // loading is still running.
        adScrollView.setVisibility(View.GONE);
        diamScrollView.setVisibility(View.GONE);
    }

    private void bindTabs() {
        tabAdIcon = (ImageView) findView(R.id.store_tab_ad);
        tabDiamIcon = (ImageView) findView(R.id.store_tab_diam);
        tabAdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeated taps.
                if (AppUtils.isActionDebounced()) return;
                storeData.selectType = "ad";
                updateTabIcons(storeData.selectType);
                showTab(storeData.selectType);
            }
        });
        tabDiamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                storeData.selectType = "diam";
                updateTabIcons(storeData.selectType);
                showTab(storeData.selectType);
            }
        });
        // The initial icons follow the tab chosen by the host.
        updateTabIcons(storeData.selectType);
    }

    private void switchTab(String tabType) {
        if ("ad".equals(tabType)) {
            // When the config disables it, the ad content is never inflated and the diamond tab is
            // shown instead.
            if (AppConfig.isNotEnabledByConfig()) {
                // The recursive call passes "diam", which takes the else branch, so the redirect
                // goes only one level deep.
                adScrollView.setVisibility(View.GONE);
                switchTab("diam");
                return;
            }
            adScrollView.setVisibility(View.VISIBLE);
            diamScrollView.setVisibility(View.GONE);
            // Tab content is inflated lazily on first display
            if (adScrollView.getChildCount() <= 0) {
                // getView() is non-null only while the page is attached.
                View adView = View.inflate(getView().getContext(), R.layout.kj2110804057, null);
                adScrollView.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                bindAdSection(adView);
            }
        } else {
            adScrollView.setVisibility(View.GONE);
            diamScrollView.setVisibility(View.VISIBLE);
            if (diamScrollView.getChildCount() <= 0) {
                View tabView = View.inflate(getView().getContext(), R.layout.kj0512751257, null);
                diamScrollView.addView(tabView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                bindTabContent(tabView);
            }
        }
    }
    private void bindAdSection(View view) {
        ImageView adImage = view.findViewById(R.id.store_ad_bottom_iv);
        TextView adPrice = view.findViewById(R.id.store_ad_price_tv);
        TextView adOldPrice = view.findViewById(R.id.store_ad_old_price_tv);
        View adOff = view.findViewById(R.id.store_ad_off_iv);
        // If this ad-removal item is owned, an owned label replaces the price and the old-price
        // and discount marks are hidden; otherwise the price falls back to "loading" until it is
        // known.
        if (PayManager2.getInstance().isRemoveAds2Owned()) {
            adPrice.setText(R.string.projet_str_200i0);
            adImage.setImageResource(R.mipmap.kj1765622984);
            adOldPrice.setVisibility(View.GONE);
            adOff.setVisibility(View.GONE);
        } else {
            String price = PayManager2.getInstance().getPrice(PayManager2.getInstance().removeAds2Sku, "loading");
            adPrice.setText(price);
            // The struck-out old price is derived from the current price text with a factor of
            // 2.0.
            adOldPrice.setText(StringFormatter.scalePriceText(price, 2.0F));
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isActionDebounced()) return;
                    buyItem(PayManager2.getInstance().removeAds2Sku);
                }
            });
        }

        // Looked up from the page's root view rather than from the inflated ad view.
        TextView interPrice = (TextView) findView(R.id.shop_two_inter_ad_price_tv);
        // Checked separately from the removeAds2 ownership above, with its own SKU.
        if (PayManager2.getInstance().isAdsRemoved()) {
            interPrice.setText(R.string.projet_str_200i0);
            interPrice.setBackgroundResource(R.drawable.kj01886708478);
        } else {
            interPrice.setText(PayManager2.getInstance().getPrice(PayManager2.getInstance().removeAds1Sku, "loading"));
            interPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyItem(PayManager2.getInstance().removeAds1Sku);
                }
            });
        }
    }

    private void bindTabContent(View tabView) {
        bindFreeDiamondButton(tabView);
        bindShopOneSection(tabView);
        bindShopThreeList(tabView);
        bindShopFourList(tabView);
    }

    private void bindFreeDiamondButton(View tabView) {
        tabView.findViewById(R.id.store_diam_get_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                VideoAdManager.getInstance().clickVideo(null, (Activity) BaseApplication.cur().getMainAct(), "diamond_store_free", new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        // Result 2 shows a failure toast and result 1 grants the reward; any other
                        // value does nothing.
                        if(result == 2) {
                            AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                        } else if(result == 1) {
                            // The reported total is read after adding the 50 diamonds, so it
                            // already includes them; onBought then refreshes the count and shows
                            // the popup.
                            FlameManager.getInstance().addDiamonds(50);
                            GameEvents.reportItemGet(null, 101, 50, FlameManager.getInstance().getDiamondCount(),"diamBuyAD");
                            onBought(50);
                        }
                    }
                });
            }
        });
    }

    private void bindShopOneSection(View tabView) {
        // Read once when the tab is bound; after that, the label changes only when purchaseOneItem
        // succeeds.
        boolean purchased = PayManager.getInstance().isPurchased(PayManager.SKU_STARTER_PACK);
        shopOnePriceView = tabView.findViewById(R.id.shop_one_price_tv);
        if (purchased) {
            shopOnePriceView.setText(R.string.projet_str_200i0);
            shopOnePriceView.setBackgroundResource(R.mipmap.kj612063658);
        } else {
            shopOnePriceView.setText(PayManager2.getInstance().getPrice(PayManager.SKU_STARTER_PACK, "loading"));
            shopOnePriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isActionDebounced()) return;
                    // Checked again on each tap, because the state read at bind time may be out of
                    // date.
                    if (!PayManager.getInstance().isPurchased(PayManager.SKU_STARTER_PACK)) {
                        purchaseOneItem();
                    }
                }
            });
        }
    }

    private void bindShopThreeList(View tabView) {
        // Both product lists use a 3-column vertical grid with 4 dp spacing.
        RecyclerView recyclerView = (SafeRecyclerView) tabView.findViewById(R.id.shop_three_rv);
        StoreListAdapter adapter = new StoreListAdapter(FlameManager.getInstance().getDiamondProducts());
        adapter.setShopCallback(this);
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.cur().getMainAct(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(BaseApplication.cur(), 4.0F)));
    }

    private void bindShopFourList(View tabView) {
        RecyclerView recyclerView = (SafeRecyclerView) tabView.findViewById(R.id.shop_four_rv);
        StoreListAdapter adapter = new StoreListAdapter(FlameManager.getInstance().getRewardItems());
        adapter.setShopCallback(this);
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.cur().getMainAct(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(BaseApplication.cur(), 4.0F)));
    }
    private void updateTabIcons(String tabType) {
        if ("ad".equals(tabType)) {
            tabAdIcon.setBackgroundResource(R.mipmap.kj02104075145);
            tabAdIcon.setImageResource(R.mipmap.kj1968723124);
            tabDiamIcon.setBackgroundResource(R.mipmap.kj342003109);
            tabDiamIcon.setImageResource(R.mipmap.kj01664232334);
        } else {
            tabAdIcon.setBackgroundResource(R.mipmap.kj342003109);
            tabAdIcon.setImageResource(R.mipmap.kj119834082);
            tabDiamIcon.setBackgroundResource(R.mipmap.kj02104075145);
            tabDiamIcon.setImageResource(R.mipmap.kj0175516482);
        }
        // Hides the ad tab whenever the config disables it, matching the redirect in switchTab.
        if (AppConfig.isNotEnabledByConfig()) {
            tabAdIcon.setVisibility(View.GONE);
            tabAdIcon.setVisibility(View.GONE);
        }
    }

    public void buyItem(String sku) {
        PayManager2.getInstance().startPurchase(sku);
    }

    /**
     * When prices are not loaded yet, the content is revealed after 2000 ms anyway, and price
     * labels may still read "loading".
     */
    public void refreshOrSchedule() {
        if (PayManager2.getInstance().hasPrices()) {
            hideWaitAndSwitch();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideWaitAndSwitch();
                }
            }, 2000);
        }
    }

    private void hideWaitAndSwitch() {
        // After this, one scroll view is visible, so later tab clicks switch tabs directly through
        // showTab.
        waitLoadingView.setVisibility(View.GONE);
        switchTab(storeData.selectType);
    }

    @Override
    public void onBought(int diam) {
        refreshDiamondCount();
        showDiamondReward(diam);
    }

    @Override
    public void onRewarded(int diam, int coin) {
        refreshDiamondCount();
        showCoinReward(coin);
    }

    public void showDiamondReward(int diamCount) {
        // The popup fills dialogFrame and is made clickable, so it takes the touches aimed at the
        // store beneath it.
        View rewardView = new RewardPopupBuilder(diamCount, R.mipmap.kj0608787466).createView(BaseApplication.cur().getMainAct());
        rewardView.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        dialogFrame.addView(rewardView, params);
    }

    public void showCoinReward(int coinCount) {
        View rewardView = new RewardPopupBuilder(coinCount, R.mipmap.kj01340343940).createView(BaseApplication.cur().getMainAct());
        rewardView.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        dialogFrame.addView(rewardView, params);
    }

    private OnStoreCloseListener closeListener;

    public void setCloseListener(OnStoreCloseListener listener) {
        this.closeListener = listener;
    }

    public interface OnStoreCloseListener {
        void onClose();
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onGetMessage(PayResultEvent busPurchaseSuccess) {
        // Only payStatus "1" closes the page, and only while it is attached.
        if(busPurchaseSuccess != null && "1".equals(busPurchaseSuccess.payStatus)) {
            if(closeListener != null && isAttached()) {
                closeListener.onClose();
            }
        }
    }

    /**  Purchase single item **/
    public void purchaseOneItem() {
        // This view exists only after the diamond tab has been bound; before that the call returns
        // without ordering.
        if (shopOnePriceView == null) {
            return;
        }
        GameEvents.reportElementUse(null, "buy_" + PayManager.SKU_STARTER_PACK);
        // On success the label switches to its owned state, the pack is granted, and popups for 5
        // coins and 1000 diamonds are shown; failures leave everything unchanged.
        PayManager.getInstance().createOrder(PayManager.SKU_STARTER_PACK, new PayManager.PayCallback() {
            @Override
            public void success() {
                shopOnePriceView.setText(R.string.projet_str_200i0);
                shopOnePriceView.setBackgroundResource(R.mipmap.kj612063658);
                PayManager.getInstance().grantStarterPack();
                refreshDiamondCount();
                showCoinReward(5);
                showDiamondReward(1000);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // Stops event delivery, so a detached page is not kept as a subscriber.
        AppEventBus.getInstance().unregister(this);
    }

}
