/*
 * Shows one row per album group in a RecyclerView, with a cover image and the number of materials
 * in the group. onCreateViewHolder inflates a row, and onBindViewHolder attaches a click handler
 * and passes the group to CategoryViewHolder.bind. bind chooses between a bundled asset cover and
 * a resized load from the resolved path. Clicks go to the PageCallback given to setListener,
 * carrying the row position, and are dropped while AppUtils reports a debounce.
 */
package com.myproject.paintcore.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.tada.material.MaterialInfo;
import com.miribex.tada.material.LanleZoMainGroup;
import com.myproject.paintcore.R;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.AppUtils;
import app.bitmap.ConfigCache;
import app.bitmap.ImageLoader;
import app.bitmap.PaintActions;
import app.bitmap.PathManager;

import callbacks.PageCallback;

// 专辑列表的适配器
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.CategoryViewHolder> {
    private Context context;
    private List<LanleZoMainGroup> albums;
    private PageCallback listener;

    // 构造器
    public AlbumAdapter(Context context, List<LanleZoMainGroup> albums) {
        this.context = context;
        this.albums = albums;
    }

    private final int viewType = 0;

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one constant view type is returned.
        return viewType;
    }

    // 自定义监听器
    public void setListener(PageCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null album list counts as empty rather than failing.
        return albums == null ? 0 : albums.size();
    }

    // 创建新的 ViewHolder
    @Override
    public @NonNull CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.kj1843891094, parent, false);
        return new CategoryViewHolder(view);
    }

    // 将数据绑定到 ViewHolder
    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        // The lambda captures the position at bind time, but it reads the listener at click time,
        // so a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Repeated taps inside the debounce window are ignored, so the page change fires
                // once.
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                listener.onPageChanged(position);
            }
        });
        holder.bind(albums.get(position));
    }




    // ViewHolder 内部类，用于缓存视图
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        // 视图
        private final ImageView cover;
        private final TextView label;
        // 构造器
        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.album_cover);
            label = itemView.findViewById(R.id.album_label_tv);
        }

        // 绑定数据
        public void bind(LanleZoMainGroup mainGroup) {
            ArrayList<MaterialInfo> materialInfoDOList = mainGroup.materialInfoDOList;
            // A null list and an empty list both show "0".
            if (materialInfoDOList != null && materialInfoDOList.size() > 0) {
                label.setText(mainGroup.materialInfoDOList.size() + "");
            } else {
                label.setText("0");
            }
            // The cover path is first mapped through the cache resolver, and an empty result hides
            // the cover below.
            String groupMaterialImg = PaintActions.resolveCachePath(mainGroup.getGroupMaterialImg());
            if (!TextUtils.isEmpty(groupMaterialImg)) {
                groupMaterialImg = groupMaterialImg.trim();
                // 加载尺寸
                int targetWidth = 513;
                int targetHeight = 513;
                // 构建本地资源路径
                String fileName = mainGroup.groupName + ".png";

                // 使用通用方法加载图片
                cover.setVisibility(View.VISIBLE);
                // A cover counts as bundled only if ConfigCache.lastValue holds its file name with
                // a comma on each side. For group "sea" the check looks for ",sea.png,", so
                // ",bigsea.png," does not match. Bundled covers load from the asset URL, and all
                // others load from the resolved path.
                if (ConfigCache.lastValue.contains("," + fileName + ",")) {
                    String localPath = PathManager.coverAssetUrl(fileName);
                    ImageLoader.loadAssetImage(cover, localPath, targetWidth, targetHeight, null);
                } else {
                    ImageLoader.loadResized(cover, groupMaterialImg, targetWidth, targetHeight);
                }
            } else {
                // INVISIBLE rather than GONE keeps the cover's space, so rows without a cover keep
                // their size.
                cover.setVisibility(View.INVISIBLE);
            }
        }
    }
}
