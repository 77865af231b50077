/*
 * Shows one shop offer from an AdSlotInfo and carries out the purchase on click. setData fills the
 * icon, quantity and price and installs a click listener that picks a path by the item's adz code:
 * "AD" plays a rewarded video, "DIAM" spends diamonds, and any other code is treated as a product
 * id for a paid order. Tips are granted through ColorUserStore and diamonds through FlameManager,
 * and each grant is reported to GameEvents. The optional ShopCallback gets onRewarded for tip
 * grants and onBought for diamond grants.
 */
package com.myproject.paintcore.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.UserInfo;

import adslot.AdSlotInfo;

import game.sdk.bridge.ResultCallback;

import achievement.ColorUserStore;
import achievement.FlameManager;
import achievement.PayManager;
import achievement.PayManager2;
import achievement.UserColorHolder;
import achievement.VideoAdManager;

import app.bitmap.AppUtils;
import app.bitmap.GameEvents;

public class ShopItemView extends ConstraintLayout {

    private ImageView bgImage;

    private ImageView adImage;

    private TextView numText;

    private TextView priceText;

    public ShopItemView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ShopItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ShopItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Optional; each grant checks it for null before notifying.
     */
    private ShopCallback callback;

    public interface ShopCallback {
        public void onRewarded(int cost, int tipCount);

        public void onBought(int amount);
    }

    public void setCallback(ShopCallback callback) {
        this.callback = callback;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kj02005381217, this, true);
        bgImage = findViewById(R.id.shop_item_bg_iv);
        adImage = findViewById(R.id.shop_item_ad_iv);
        numText = findViewById(R.id.shop_item_num_tv);
        priceText = findViewById(R.id.shop_item_price_tv);
    }

    public void setData(final AdSlotInfo item) {
        // getPriority is used as the drawable resource id for the background, and getRetryCount as
        // the quantity that is shown and later granted.
        bgImage.setImageResource(item.getPriority());
        numText.setText("x" + item.getRetryCount());
        if ("AD".equals(item.getAdzCode())) { // free
            adImage.setVisibility(View.VISIBLE);
            adImage.setImageResource(R.mipmap.kj0727862579);
            priceText.setVisibility(View.VISIBLE);
            priceText.setText("GET ");
        } else if ("DIAM".equals(item.getAdzCode())) { // diamond
            adImage.setVisibility(View.VISIBLE);
            adImage.setImageResource(R.mipmap.kj0478805493);
            priceText.setVisibility(View.VISIBLE);
            // The diamond cost is floorPrice truncated to an int, so 49.9 shows 49, which matches
            // what purchaseWithDiamonds charges.
            priceText.setText("" + (int) (item.getFloorPrice()));
        } else {
            adImage.setVisibility(View.GONE);
            priceText.setVisibility(View.VISIBLE);
            // For a paid item the price text comes from PayManager2 by product code, with
            // "loading" as the fallback.
            priceText.setText(PayManager2.getInstance().getPrice(item.getAdzCode(), "loading"));
        }


        // Each setData call replaces the listener, so a click acts on the last item bound.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps inside the debounce window are ignored, so one tap cannot start
                // the same purchase twice.
                if (AppUtils.isActionDebounced()) {
                    return;
                }

                if ("AD".equals(item.getAdzCode())) { // free
                    claimAdReward(item);
                } else if ("DIAM".equals(item.getAdzCode())) { // diamond
                    purchaseWithDiamonds(item);
                } else { // pay
                    purchaseItem(item);
                }
            }
        });
    }

    private void claimAdReward(final AdSlotInfo item) {
        // Group type 1 grants tips; any other group type grants diamonds.
        if (item.getGroupType() == 1) { // tips
            VideoAdManager.getInstance().clickVideo(null, (Activity) BaseApplication.cur().getMainAct(), "tip_store_free", new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer errorCode) {
                    // A result of 2 shows a failure toast and 1 grants the reward; any other
                    // result does nothing.
                    if (errorCode == 2) {
                        AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                    } else if (errorCode == 1) { // success
                        UserInfo userInfo = UserColorHolder.getInstance().getUserColorInfo();
                        // Tips are stored under the current user's id, and the callback gets a
                        // cost of 0 because the video is free.
                        ColorUserStore.getInstance().addTips(userInfo.getUserId(), item.getRetryCount());
                        if (callback != null) {
                            callback.onRewarded(0, item.getRetryCount());
                        }
                    }
                }
            });
        } else { // diamond
            VideoAdManager.getInstance().clickVideo(null, (Activity) BaseApplication.cur().getMainAct(), "diamond_store_free", new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer errorCode) {
                    if (errorCode == 2) {
                        AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                    } else if (errorCode == 1) { // success
                        int count = item.getRetryCount();
                        FlameManager.getInstance().addDiamonds(count);
                        // The report carries the balance after the grant, read again from
                        // FlameManager.
                        GameEvents.reportItemGet(null, 101, count, FlameManager.getInstance().getDiamondCount(), "diamBuyAD");
                        if (callback != null) {
                            callback.onBought(item.getRetryCount());
                        }
                    }
                }
            });
        }
    }

    private void purchaseItem(final AdSlotInfo item) {
        // The event name is buy_ followed by floorPrice as a number.
        GameEvents.reportElementUse(null, "buy_" + (item.getFloorPrice()));
        // Diamonds are added only when the order reports success.
        PayManager.getInstance().createOrder(item.getAdzCode(), new PayManager.PayCallback() {
            @Override
            public void success() {
                int count = item.getRetryCount();
                FlameManager.getInstance().addDiamonds(count);
                GameEvents.reportItemGet(null, 101, count, FlameManager.getInstance().getDiamondCount(), "diamBuy");

                if (callback != null) {
                    callback.onBought(item.getRetryCount());
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private void purchaseWithDiamonds(final AdSlotInfo item) {
        if (item != null) {
            int cost = (int) (item.getFloorPrice());
            // A cost of 0 skips both the balance check and the spend, so those tips are free. With
            // 30 diamonds, a cost of 50 shows the insufficient toast; with 80, it spends 50 and
            // leaves 30.
            if (cost != 0 && FlameManager.getInstance().getDiamondCount() < cost) {
                AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.projet_str_insufficient));
            } else {
                if (cost > 0) {
                    FlameManager.getInstance().spendDiamonds(cost);
                }
                UserInfo userInfo = UserColorHolder.getInstance().getUserColorInfo();
                ColorUserStore.getInstance().addTips(userInfo.getUserId(), item.getRetryCount());
                // Reported after spending, so the logged balance is what remains.
                GameEvents.reportItemCostDetailed(null, 101, cost, FlameManager.getInstance().getDiamondCount(), "buyTip");

                if (callback != null) {
                    // onRewarded gets the diamonds spent and the number of tips added.
                    callback.onRewarded(cost, item.getRetryCount());
                }
            }
        }
    }
}
