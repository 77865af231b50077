/*
 * Lists ParticleTemplate pens and lets the user pick one, unlocking locked pens first by rewarded
 * video or by spending diamonds. A tap goes to onItemClick: if PenCatalog.save returns true, the
 * pen goes straight to the ItemSelectListener; otherwise the pen's unlock type routes to
 * unlockWithAd (1) or unlockWithCoins (2). Both of those call PenCatalog.delete and then the
 * listener, and only on success. ItemViewHolder.bind uses the same save check to decide whether to
 * show the ad mark or the diamond price, and the highlighted pen is a reference set by
 * setSelectedPen.
 */
package com.myproject.paintcore.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.paint.debug.DensityUtils;
import app.paint.debug.Logger2;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.ParticleTemplate;

import app.dialog.VideoUnlockDialog;

import game.sdk.bridge.ResultCallback;

import achievement.FlameManager;
import achievement.VideoAdManager;

import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;

import app.colors.PenCatalog;

import java.util.List;

import listener.ItemSelectListener;

public class Etpadarelcycerlenaptcelesyzr extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ParticleTemplate> pens;
    /**
     * Compared by reference in bind, so only the very ParticleTemplate instance held in pens is
     * highlighted; an equal copy is not.
     */
    private ParticleTemplate selectedPen;
    private ItemSelectListener selectListener;

    public Etpadarelcycerlenaptcelesyzr(List<ParticleTemplate> pens) {
        this.pens = pens;
    }

    private void unlockWithAd(ParticleTemplate pen, int position) {
        // AppConfig.isOpenUnlockMoreAd picks the flow. The VideoUnlockDialog path accepts only a
        // non-null result of 1, while the VideoAdManager path also shows a failure message on
        // result 2. Both key the request by the unlock_pen_ prefix plus the pen name.
        if (AppConfig.isOpenUnlockMoreAd()){
            VideoUnlockDialog.showVideoBuy((Activity) BaseApplication.cur().getMainAct(), "", "unlock_pen_" + pen.name, new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer obj) {
                    if (obj != null && obj == 1) {
                        PenCatalog.getInstance().delete(pen);
                        if (selectListener != null) {
                            selectListener.onItemSelected(position, pen);
                        }
                    }
                }
            });
        }else {
            VideoAdManager.getInstance().clickVideo(null, (Activity) BaseApplication.cur().getMainAct(), "unlock_pen_" + pen.name, new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer obj) {
                    if (obj == 2) {
                        Logger2.showMessage(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                    } else if (obj == 1) {
                        PenCatalog.getInstance().delete(pen);
                        if (selectListener != null) {
                            selectListener.onItemSelected(position, pen);
                        }
                    }
                }

            });
        }

    }

    private void unlockWithCoins(ParticleTemplate pen, int position) {
        int coins = FlameManager.getInstance().getDiamondCount();
        // An equal balance is enough: with 100 diamonds and an unlockNumber of 100 the pen
        // unlocks, while with 99 the insufficient toast shows and nothing is spent. The cost event
        // is reported before spendDiamonds, so it carries the balance from before the purchase.
        if (coins >= pen.unlockNumber) {
            GameEvents.reportItemCostDetailed(null, 101, pen.unlockNumber, coins, "huabi_" + pen.name);
            FlameManager.getInstance().spendDiamonds(pen.unlockNumber);
            PenCatalog.getInstance().delete(pen);
            if (selectListener != null) {
                selectListener.onItemSelected(position, pen);
            }
        } else {
            AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_insufficient);
        }
    }

    private void onItemClick(ParticleTemplate pen, int position, View view) {
        // A true result from save means the pen is usable and is selected directly; unlock types
        // other than 1 and 2 make the tap do nothing.
        if (PenCatalog.getInstance().save(pen)) {
            if (selectListener != null) {
                selectListener.onItemSelected(position, pen);
            }
        } else if (pen.getUnlockType() == 1) {
            unlockWithAd(pen, position);
        }  else if (pen.getUnlockType() == 2) {
            unlockWithCoins(pen, position);
        }
    }

    /**
     * Only stores the reference; rows show it the next time they are bound.
     */
    public void setSelectedPen(ParticleTemplate selectedPen) {
        this.selectedPen = selectedPen;
    }

    @Override
    public int getItemCount() {
        return pens != null ? pens.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (pens == null || pens.isEmpty()) {
            return;
        }
        ParticleTemplate pen = pens.get(position);

        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(selectedPen, pen);
            // The click listener captures the bind-time position and pen, and these are what the
            // listener receives after any unlock.
            holder.itemView.setOnClickListener(v -> onItemClick(pen, position, v));
        }
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.cur().getMainAct());
        View view = inflater.inflate(R.layout.kj02213802, parent, false);
        return new ItemViewHolder(view);
    }

    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type.
        return 0;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View background;
        private final ImageView icon;
        private final ImageView simpleIcon;
        private final View selectMark;
        private final View adMark;
        private final TextView diamondText;
        private final int itemWidth = DensityUtils.dp2px(BaseApplication.cur(), 200.0F);

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.item_bg);
            icon = itemView.findViewById(R.id.item_icon);
            selectMark = itemView.findViewById(R.id.item_select);
            adMark = itemView.findViewById(R.id.item_ad);
            diamondText = itemView.findViewById(R.id.item_diam_tv);
            simpleIcon = itemView.findViewById(R.id.item_simple_iv);
        }

        /**
         * Both lock markers are set to GONE before the check, so a recycled holder that showed a
         * price never keeps it for an unlocked pen. The price label shows pen.unlockNumber as
         * plain text; for example, 50 becomes "50".
         */
        public void bind(ParticleTemplate selectPen, ParticleTemplate pen) {
            if (selectPen == pen) {
                selectMark.setVisibility(View.VISIBLE);
                background.setSelected(true);
            } else {
                selectMark.setVisibility(View.GONE);
                background.setSelected(false);
            }
            icon.setImageResource(pen.iconRes);

            adMark.setVisibility(View.GONE);
            diamondText.setVisibility(View.GONE);
            // This is the same PenCatalog.save call used for taps, so a pen that a tap would
            // select directly shows neither marker.
            boolean isUnlocked = PenCatalog.getInstance().save(pen);
            if (!isUnlocked) {
                if (pen.getUnlockType() == 1) {
                    adMark.setVisibility(View.VISIBLE);
                } else if (pen.getUnlockType() == 2) {
                    diamondText.setVisibility(View.VISIBLE);
                    diamondText.setText(pen.unlockNumber + "");
                }
            }
            simpleIcon.setImageResource(pen.simpleRes);
        }
    }
}
