/*
 * Lays out a daily sign-in calendar in a GridLayoutManager from a mixed list of objects.
 * DailySignItem entries are the tappable day cells, and every other entry uses a second layout.
 * getItemViewType maps item classes to layouts, the span lookup installed on attach lets SpanItem
 * entries widen across columns, and onBindViewHolder fills only day cells. Each day cell takes its
 * background, text, colour and markers from the sign state, the date state and, for the remaining
 * date states, the make-up chances in SignCalendar.
 */
package com.myproject.paintcore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import achievement.SignCalendar;

import app.bitmap.AppConfig;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.bonus.DailySignItem;

import java.util.ArrayList;

import grid.SpanItem;

import game.sdk.bridge.ResultCallback;

public class DailySignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Holds mixed element types; only DailySignItem entries are bound or clicked, and other
     * entries stay as inflated.
     */
    private final ArrayList<Object> items;
    private ResultCallback<DailySignItem> listener;

    public DailySignAdapter(ArrayList<Object> items) {
        this.items = items;
    }

    public void setListener(ResultCallback<DailySignItem> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    // Day cells use view type 2, every other row type 1
    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to type 1 instead of throwing.
        if (items != null && position < items.size() && position >= 0) {
            Object obj = items.get(position);
            if (obj instanceof DailySignItem) {
                return 2;
            }
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView must already use a GridLayoutManager when this adapter is attached; the
        // cast fails for any other manager.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position >= 0 && position < items.size()) {
                    Object obj = items.get(position);
                    // Only SpanItem entries can span several columns, and a spanSize of 0 or less
                    // is raised to 1. So spanSize 0 takes one column, spanSize 3 takes three, and
                    // every other entry takes one.
                    if (obj instanceof SpanItem) {
                        int spanSize = ((SpanItem) obj).spanSize;
                        if (spanSize <= 0) {
                            spanSize = 1;
                        }
                        return spanSize;
                    }
                }
                return 1;
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Non-day rows get the same holder class but no bind, so their views keep what the
            // layout inflated.
            if (items != null && !items.isEmpty() && items.get(position) instanceof DailySignItem) {
                DailySignItem checkInAward = (DailySignItem) items.get(position);
                ((ItemViewHolder) holder).bind(checkInAward);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 1 rows and type 2 day cells inflate different layouts, but both are wrapped in
        // ItemViewHolder.
        if (viewType == 1) {
            view = LayoutInflater.from(BaseApplication.cur().getMainAct()).inflate(R.layout.kj0388052008, parent, false);
        } else {
            view = LayoutInflater.from(BaseApplication.cur().getMainAct()).inflate(R.layout.kj01227253942, parent, false);
        }
        final ItemViewHolder holder = new ItemViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, and only day cells are forwarded, so taps on
                // other rows do nothing.
                int index = holder.getAdapterPosition();
                if (items != null) {
                    if (index >= 0 && index < items.size() && items.get(index) instanceof DailySignItem) {
                        if (listener != null) {
                            listener.onResult((DailySignItem) items.get(index));
                        }
                    }
                }
            }
        });
        return holder;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View background;
        private final TextView signText;
        private final View adView;
        private final View signPreImage;
        private final ImageView djImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.bg_cl);
            signText = itemView.findViewById(R.id.sign_tv);
            adView = itemView.findViewById(R.id.ad_iv);
            signPreImage =  itemView.findViewById(R.id.sign_pre_iv);
            djImage = itemView.findViewById(R.id.dj_iv);
        }

        public void bind(DailySignItem info) {
            // Both markers are hidden first, so a recycled cell shows only the ones this item
            // turns back on.
            adView.setVisibility(View.GONE);
            signPreImage.setVisibility(View.GONE);
            // A signed item wins regardless of date state. Otherwise dateState 2 shows the day
            // number, 1 shows the sign-in text, and any other value goes to the make-up check.
            if (info.isSignState()) {
                background.setBackgroundResource(R.drawable.kj0410949289);
                signText.setText(R.string.projet_str_singedin);
                signText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.project_str_text11));
                signPreImage.setVisibility(View.VISIBLE);
            } else {
                if (info.getDateState() == 2) {
                    background.setBackgroundResource(R.drawable.kj01702418152);
                    // Appending "" turns the int day into its decimal text, so 5 becomes "5";
                    // passing the int alone would make setText treat it as a string resource id.
                    signText.setText(info.getDay()+"");
                    signText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.project_str_text6));
                } else if (info.getDateState() == 1) {
                    background.setBackgroundResource(R.drawable.kj1695015819);
                    signText.setText(R.string.projet_str_signin);
                    signText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.white));
                } else {
                    boolean hasMakeUp = SignCalendar.getInstance().hasMakeUpChances();
                    // With make-up chances left, the cell offers a make-up and shows the ad marker
                    // only when AppConfig.isNotEnabledByConfig() returns false. Without chances it
                    // falls back to the plain day number.
                    if (hasMakeUp) {
                        background.setBackgroundResource(R.drawable.kj1695939340);
                        signText.setText(R.string.projet_str_makeup);
                        signText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.white));
                        boolean adEnabled = !AppConfig.isNotEnabledByConfig();
                        if (adEnabled) {
                            adView.setVisibility(View.VISIBLE);
                        }
                        djImage.setImageResource(R.mipmap.kj0480042878);
                    } else {
                        background.setBackgroundResource(R.drawable.kj0410949289);
                        signText.setText(info.getDay() + "");
                        signText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.project_str_text11));
                        djImage.setImageResource(R.mipmap.kj0416029451);
                    }
                }
            }
        }
    }
}
