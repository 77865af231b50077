/*
 * Lists stamps, shows an ad badge on locked ones and lets the user pick one. A tap on an unlocked
 * stamp calls selectStamp, which marks only that stamp selected, redraws every row and hands the
 * stamp to the ResultCallback. A locked stamp first goes through a video flow chosen by
 * AppConfig.isOpenUnlockMoreAd, and only a result of 1 records the unlock in ColorRecordStore and
 * then selects the stamp.
 */
package com.myproject.paintcore.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.paint.debug.Logger2;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.ToolItem;

import app.dialog.VideoUnlockDialog;

import java.util.ArrayList;
import java.util.List;

import achievement.VideoAdManager;

import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;

import app.colors.ColorRecordStore;

import game.sdk.bridge.ResultCallback;

// 印章适配器
public class StampAdapter extends RecyclerView.Adapter<StampAdapter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list by reference, so the selected flags
     * written by selectStamp land on the caller's ToolItem objects.
     */
    private List<ToolItem> stamps = new ArrayList<>();
    private ResultCallback<ToolItem> listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView stampIcon;
        private final ImageView adIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            stampIcon = itemView.findViewById(R.id.stamp_item_iv);
            adIcon = itemView.findViewById(R.id.stamp_ad_iv);
        }

        public void bind(ToolItem toolItem) {
            stampIcon.setSelected(toolItem.selected);
            ImageLoader.loadImageBasic(stampIcon, toolItem.path);
            boolean ifStampUnlocked = ColorRecordStore.getInstance().isStampUnlocked(toolItem);
            // The badge marks stamps that still need a video before they can be used.
            if (!ifStampUnlocked) {
                adIcon.setVisibility(View.VISIBLE);
            } else {
                adIcon.setVisibility(View.GONE);
            }
        }
    }

    // 自定义列表
    public StampAdapter(List<ToolItem> stamps) {
        this.stamps = stamps;
    }

    // 设置监听
    public void setListener(ResultCallback<ToolItem> listener) {
        this.listener = listener;
    }

    // 选定印章数据
    public void selectStamp(int position) {
        // Every stamp's flag is rewritten, so at most one stays selected, and a position outside
        // the list clears them all. For example, three stamps and position 5 leave none selected,
        // and the range check below then fires no callback.
        for (int i = 0; i < stamps.size(); i++) {
            ToolItem stampBean = stamps.get(i);
            stampBean.selected = i == position;
        }
        notifyDataSetChanged();
        if (stamps != null) {
            if (stamps.size() <= position) {
                return;
            }
        } else {
            return;
        }
        ToolItem paintStampBean = stamps.get(position);
        if (listener != null) {
            listener.onResult(paintStampBean);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (stamps != null && stamps.size() > position) {
            holder.bind(stamps.get(position));
        }
        // The position is captured at bind time and reused when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stamps.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(BaseApplication.cur())
                .inflate(R.layout.kj0640243342, parent, false);
        return new ViewHolder(view);
    }

    // 响应点击
    public void onItemClick(int position) {
        // An empty list returns early, and otherwise the position must be within range for the get
        // call.
        if (stamps == null || stamps.isEmpty()) {
            return;
        }
        ToolItem stampBean = stamps.get(position);
        // Stamps that are already unlocked skip the video entirely.
        if (ColorRecordStore.getInstance().isStampUnlocked(stampBean)) {
            selectStamp(position);
        } else {
            unlockStamp(stampBean, position);
        }
    }

    public void unlockStamp(ToolItem stampBean, int position) {
        if (AppConfig.isOpenUnlockMoreAd()) {
            // The placement name uses a one-based index, so position 0 becomes "stamp_1". Only a
            // result of exactly 1 unlocks the stamp, and any other value, including null, does
            // nothing.
            VideoUnlockDialog.showVideoBuy((Activity) BaseApplication.cur().getMainAct(), "stamp", "stamp_" + (position + 1), new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer integer) {
                    if (integer != null && integer == 1) {
                        ColorRecordStore.getInstance().unlockStamp(stampBean);
                        selectStamp(position);
                    }
                }
            });
        } else {
            VideoAdManager.getInstance().clickVideo(null,
                    (Activity) BaseApplication.cur().getMainAct(), "stamp_" + (position + 1),
                    new ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer code) {
                            // Code 2 only shows the failure toast, code 1 unlocks and selects the
                            // stamp, and other codes do nothing.
                            if (code == 2) {
                                Logger2.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.videoAdFail));
                            }
                            if (code == 1) {
                                ColorRecordStore.getInstance().unlockStamp(stampBean);
                                selectStamp(position);
                            }
                        }
                    });
        }
    }

}
