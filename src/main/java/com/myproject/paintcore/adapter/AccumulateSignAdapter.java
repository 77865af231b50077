/*
 * Shows cumulative sign-in rewards as a RecyclerView list, one row per SignAwardInfo in the list
 * given to the constructor. The adapter keeps a reference to that list, so its size and contents
 * are read when rows are counted and bound. onCreateViewHolder inflates one layout for every row.
 * The holder's bind then writes the day count, the award text and image, and the signed or
 * unsigned styling. A null list gives an empty adapter.
 */
package com.myproject.paintcore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.StringFormatter;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.bonus.SignAwardInfo;

import java.util.ArrayList;

public class AccumulateSignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and may be null; getItemCount and onBindViewHolder check it before
     * reading.
     */
    private final ArrayList<SignAwardInfo> items;

    public AccumulateSignAdapter(ArrayList<SignAwardInfo> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            if (items != null && !items.isEmpty()) {
                SignAwardInfo info = items.get(position);
                ((ItemViewHolder) holder).bind(info);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Inflates with the application's main activity as the inflater's context rather than the
        // parent's, and passes attachToRoot false because RecyclerView attaches item views itself.
        view = LayoutInflater.from(BaseApplication.cur().getMainAct()).inflate(R.layout.kj01116454269, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so all holders are built from the same layout.
        return 1;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View background;
        private final TextView topText;
        private final TextView bottomText;
        private final ImageView midImage;
        private final View midOkImage;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.bg_cl);
            topText = itemView.findViewById(R.id.top_tv);
            bottomText = itemView.findViewById(R.id.bottom_tv);
            midImage = itemView.findViewById(R.id.mid_iv);
            midOkImage = itemView.findViewById(R.id.mid_ok_iv);
        }

        /**
         * Each visual property is set in both branches of every choice, so a recycled holder keeps
         * no image, text colour or visibility from its previous row.
         */
        public void bind(SignAwardInfo info) {

            String str1 = BaseApplication.cur().getResources().getString(R.string.projet_str_Ndays);
            // The accumulated count is formatted into the day string resource, so an accCount of 7
            // puts 7 into that string.
            str1 = StringFormatter.formatIntArg(str1, info.getAccCount());

            topText.setText(str1);

            String str2;
            // Only the exact, case-sensitive awardType "Vip" takes this branch; any other value,
            // including null, goes to the else branch because equals is called on the literal.
            if ("Vip".equals(info.getAwardType())) {
                midImage.setImageResource(R.mipmap.kj0992410033);
                str2 = BaseApplication.cur().getResources().getString(R.string.projet_str_membership);
                str2 = StringFormatter.formatIntArg(str2, info.getAwardCount());
                bottomText.setText(str2);
            } else {
                str2 = BaseApplication.cur().getResources().getString(R.string.projet_str_10013);
                str2 = StringFormatter.formatIntArg(str2, info.getAwardCount());
                bottomText.setText(str2);
                // Among non-Vip rows, an accCount of exactly 15 picks one image and every other
                // count, such as 7 or 30, picks the other.
                if (info.getAccCount() == 15){
                    midImage.setImageResource(R.mipmap.kj0606940424);
                }else {
                    midImage.setImageResource(R.mipmap.kj0607863945);
                }

            }

            // Signed rows show the check view and use the project_str_text6 colour on both texts;
            // unsigned rows hide it with GONE and use white.
            if (info.isSignState()) {
                midOkImage.setVisibility(View.VISIBLE);
                background.setBackgroundResource(R.drawable.kj023701132);
                topText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.project_str_text6));
                bottomText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.project_str_text6));
            } else {
                midOkImage.setVisibility(View.GONE);
                background.setBackgroundResource(R.drawable.kj62559566);
                topText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.white));
                bottomText.setTextColor(BaseApplication.cur().getResources().getColor(R.color.white));
            }
        }
    }
}
