/*
 * Shows store offers as rows and runs the purchase that each row describes. The offer's ad code
 * picks the kind: "AD" rewards a watched video, "DIAM" spends diamonds for tips, and any other
 * code is sent to PayManager as a product id. Binding draws the icon, the amount, an optional
 * struck-through older amount and the price. Taps go through a ProgressTracker that exists only
 * after setShopCallback, which drops debounced taps and calls runAction. Rewards are applied
 * through FlameManager or ColorUserStore, reported through GameEvents and then passed on to the
 * ShopCallback.
 */
package com.myproject.paintcore.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

import adslot.AdSlotInfo;

import java.util.ArrayList;

import listener.ProgressTracker;

import app.bitmap.AppConfig;

import android.app.Activity;

import com.myproject.paintcore.model.UserInfo;
import com.myproject.paintcore.widget.ShopItemView;

import achievement.ColorUserStore;
import achievement.FlameManager;
import achievement.PayManager;
import achievement.UserColorHolder;
import achievement.VideoAdManager;

import app.bitmap.AppUtils;
import app.bitmap.GameEvents;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.CategoryViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero.
     */
    private ArrayList<AdSlotInfo> items;
    /**
     * Null until setShopCallback runs; rows bound before then receive a null tracker, and their
     * buy button does nothing until they are bound again.
     */
    private ProgressTracker listener;
    private ShopItemView.ShopCallback shopCallback;

    public StoreListAdapter(ArrayList<AdSlotInfo> items) {
        this.items = items;
    }

    /**
     * A tap on a row's buy button then runs the row's action, the same as a ShopItemView tile:
     * "AD" is claimed with a video, "DIAM" is paid from the diamond balance, any other code is a
     * store product id. Results are reported to callback.
     */
    public void setShopCallback(ShopItemView.ShopCallback callback) {
        this.shopCallback = callback;
        this.listener = new ProgressTracker() {
            @Override
            public void onItemClick(AdSlotInfo item, int position) {
                // Taps that fall inside the debounce window are dropped, so a quick double tap
                // does not run one purchase twice.
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                runAction(item);
            }
        };
    }

    private void runAction(final AdSlotInfo item) {
        if ("AD".equals(item.getAdzCode())) {
            // Group type 1 marks a tip offer, and any other group type rewards diamonds; the same
            // value picks the video placement name here and the row background in bind.
            final boolean tips = item.getGroupType() == 1;
            VideoAdManager.getInstance().clickVideo(null, (Activity) BaseApplication.cur().getMainAct(),
                    tips ? "tip_store_free" : "diamond_store_free", result -> {
                // Result 2 means the video failed and shows a toast, and 1 grants the reward; any
                // other result does nothing.
                if (result == 2) {
                    AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                } else if (result == 1) {
                    if (tips) {
                        grantTips(item.getRetryCount());
                        if (shopCallback != null) {
                            // Tip rewards report a cost of 0 because nothing was paid.
                            shopCallback.onRewarded(0, item.getRetryCount());
                        }
                    } else {
                        // Diamond rewards reach the callback through onBought inside
                        // grantDiamonds, not through onRewarded.
                        grantDiamonds(item.getRetryCount(), "diamBuyAD");
                    }
                }
            });
        } else if ("DIAM".equals(item.getAdzCode())) {
            // The price is truncated to whole diamonds, so 49.9 becomes 49.
            int cost = (int) item.getFloorPrice();
            // A cost of 0 skips the balance check. For example, a cost of 50 with a balance of 30
            // shows the insufficient toast and stops, while a balance of 80 carries on.
            if (cost != 0 && FlameManager.getInstance().getDiamondCount() < cost) {
                AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.projet_str_insufficient));
                return;
            }
            // Only a positive cost is spent, so a free offer still grants tips without touching
            // the balance.
            if (cost > 0) {
                FlameManager.getInstance().spendDiamonds(cost);
            }
            grantTips(item.getRetryCount());
            // Reports the spend together with the balance left afterwards, for example 80 minus 50
            // gives 30.
            GameEvents.reportItemCostDetailed(null, 101, cost, FlameManager.getInstance().getDiamondCount(), "buyTip");
            if (shopCallback != null) {
                shopCallback.onRewarded(cost, item.getRetryCount());
            }
        } else {
            // Logs the shown price before the order starts; diamonds are granted only in success,
            // and a failed order changes nothing.
            GameEvents.reportElementUse(null, "buy_" + item.getFloorPrice());
            PayManager.getInstance().createOrder(item.getAdzCode(), new PayManager.PayCallback() {
                @Override
                public void success() {
                    grantDiamonds(item.getRetryCount(), "diamBuy");
                }

                @Override
                public void onFailed() {
                }
            });
        }
    }

    private void grantTips(int count) {
        // Tips are credited to the user id of the current colour user.
        UserInfo userInfo = UserColorHolder.getInstance().getUserColorInfo();
        ColorUserStore.getInstance().addTips(userInfo.getUserId(), count);
    }

    private void grantDiamonds(int count, String reason) {
        // Diamonds are added first, so the reported total and the callback already include the new
        // amount.
        FlameManager.getInstance().addDiamonds(count);
        GameEvents.reportItemGet(null, 101, count, FlameManager.getInstance().getDiamondCount(), reason);
        if (shopCallback != null) {
            shopCallback.onBought(count);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final StoreListAdapter.CategoryViewHolder holder, final int position) {
        AdSlotInfo storeConfig = items.get(position);
        holder.bind(storeConfig);
        holder.bindClick(storeConfig, position, listener);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public StoreListAdapter.CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(BaseApplication.cur().getMainAct())
                .inflate(R.layout.kj1465725310, parent, false);
        StoreListAdapter.CategoryViewHolder holder = new StoreListAdapter.CategoryViewHolder(view, viewType);
        return holder;
    }


    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final ImageView diamondIcon;
        private final TextView numText;
        private final TextView oldNumText;
        private final ImageView buyBackground;
        private final ImageView adIcon;
        private final TextView pirText;
        private final ImageView diamIcon;
        private final ImageView itemBackground;
        private final ColorStateList pirTextColors;

        public CategoryViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            diamondIcon = itemView.findViewById(R.id.store_diamond_iv);
            numText = itemView.findViewById(R.id.store_num_tv);
            oldNumText = itemView.findViewById(R.id.store_old_num_tv);
            buyBackground = itemView.findViewById(R.id.store_buy_bg);
            adIcon = itemView.findViewById(R.id.store_ad_iv);
            pirText = itemView.findViewById(R.id.store_pir_tv);
            diamIcon = itemView.findViewById(R.id.store_diam_iv);
            itemBackground = itemView.findViewById(R.id.store_item_bg);
            // Keeps the layout's own text colours so bind can restore them, because the claimed
            // state paints the text gray and a recycled row would otherwise keep that colour.
            pirTextColors = pirText.getTextColors();
        }

        public void bindClick(AdSlotInfo storeConfig, int position, ProgressTracker listener) {
            // Each bind replaces the click listener, so a recycled row always acts on the offer it
            // currently shows.
            buyBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(storeConfig, position);
                    }
                }
            });
        }

        public void bind(AdSlotInfo storeConfig) {

            // The priority value is used directly as a drawable resource id for the row icon.
            diamondIcon.setImageResource(storeConfig.getPriority());
            numText.setText("x" + storeConfig.getRetryCount());
            // A positive timeout is shown as an older amount with a strike-through, for example
            // x200 above x100; zero or less hides it.
            if (storeConfig.getTimeout() > 0) {
                oldNumText.setVisibility(View.VISIBLE);
                oldNumText.setText("x" + storeConfig.getTimeout());
                oldNumText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                oldNumText.setVisibility(View.GONE);
            }
            // The diamond icon is hidden first, and only the DIAM branch shows it again.
            diamIcon.setVisibility(View.GONE);
            pirText.setTextColor(pirTextColors);
            if ("AD".equals(storeConfig.getAdzCode())) {
                buyBackground.setImageResource(R.mipmap.kj983424391);
                // When this check is true, an AD row shows a text label instead of the ad icon:
                // the claimed string in gray if the offer is enabled, and the claim string
                // otherwise.
                if (AppConfig.isNotEnabledByConfig()) {
                    adIcon.setVisibility(View.GONE);
                    pirText.setVisibility(View.VISIBLE);
                    if (storeConfig.isEnabled()) {
                        pirText.setText(R.string.projet_str_Claimed);
                        pirText.setTextColor(Color.GRAY);
                    } else {
                        pirText.setText(R.string.projet_str_Claim);
                    }
                } else {
                    adIcon.setVisibility(View.VISIBLE);
                    pirText.setVisibility(View.GONE);
                }

            } else {
                buyBackground.setImageResource(R.mipmap.kj02083156806);
                adIcon.setVisibility(View.GONE);
                if ("DIAM".equals(storeConfig.getAdzCode())) {
                    pirText.setVisibility(View.VISIBLE);
                    // Diamond prices show as a whole number next to the diamond icon, while
                    // product prices get a dollar sign and keep their decimals.
                    pirText.setText("" + ((int)storeConfig.getFloorPrice()));
                    diamIcon.setVisibility(View.VISIBLE);
                } else {
                    pirText.setVisibility(View.VISIBLE);
                    pirText.setText("$" + storeConfig.getFloorPrice());
                }
            }
            // Tip offers, group type 1, get their own background, the same split runAction uses to
            // choose tips over diamonds.
            if (storeConfig.getGroupType() == 1) {
                itemBackground.setImageResource(R.mipmap.kj110325860);
            } else {
                itemBackground.setImageResource(R.mipmap.kj1550782274);
            }

        }
    }

}
