/*
 * Renders one WorkItem as a card: a cover image and a like counter, plus optional extras for view
 * count, coin count, a label chosen by check_status, a top-right badge, and the author's avatar
 * and name. initView inflates the layout and hides the optional parts, and callers then invoke
 * only the bind methods they need. Each bind method shows its own part; most never hide it again,
 * so a reused view keeps what an earlier bind made visible. bindVideoCover and bindOriginCover
 * both fill the like counter through setBaseData. They switch the card between a black background
 * with the play icon and a white background without it. Counts pass through
 * StringFormatter.formatCount before display.
 */
package com.myproject.paintcore.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.WorkItem;

import app.bitmap.ImageLoader;
import app.bitmap.StringFormatter;

public class GuangCoverView extends ConstraintLayout {
    private ImageView coverImage;
    private View playIcon;
    private TextView viewCountText;
    private TextView likeText;
    private View userInfoLayout;
    private ImageView userAvatar;
    private TextView userNameText;
    private TextView coinsText;
    private TextView topLeftLabel;
    private ImageView topRightLabel;
    private CardView cardView;

    public GuangCoverView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GuangCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuangCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.kj01563433259, this, true);

        coverImage = findViewById(R.id.guang_cover_iv);
        cardView = findViewById(R.id.guang_cover_card);
        playIcon = findViewById(R.id.guang_cover_play);
        likeText = findViewById(R.id.guang_cover_zan);

        viewCountText = findViewById(R.id.guang_view_num_tv);
        // These optional parts start hidden; bindViewCount, bindCoins, bindCheckStatus,
        // bindTopRightLabel and bindUserInfo are what make them visible.
        viewCountText.setVisibility(GONE);
        coinsText = findViewById(R.id.guang_cover_diam);
        coinsText.setVisibility(GONE);
        topLeftLabel = findViewById(R.id.guang_cover_tl_label);
        topLeftLabel.setVisibility(GONE);
        topRightLabel = findViewById(R.id.guang_cover_tr_label);
        topRightLabel.setVisibility(GONE);

        userInfoLayout = findViewById(R.id.guang_cover_icon_fl);
        userAvatar = findViewById(R.id.guang_cover_icon_iv);
        userNameText = findViewById(R.id.guang_cover_icon_tv);
        userInfoLayout.setVisibility(GONE);
        userNameText.setVisibility(GONE);
    }

    private void setBaseData(WorkItem item) {
        String zanShow = StringFormatter.formatCount(item.zan_num);
        likeText.setText(zanShow);
        // An is_like value of 1 puts the counter in its selected state; any other value shows it
        // unselected.
        likeText.setSelected(item.is_like == 1);
    }

    public void bindCoins(WorkItem item) {
        coinsText.setVisibility(VISIBLE);
        String coinShow = StringFormatter.formatCount(item.coins_num);
        coinsText.setText(coinShow);
    }

    public void bindVideoCover(WorkItem item, Integer width, Integer height) {
        setBaseData(item);
        // The card behind the video frame is opaque black, in contrast to the white used by
        // bindOriginCover.
        cardView.setCardBackgroundColor(0xFF000000);
        ImageLoader.loadWithFadeTimeout(coverImage, item.video_url, width, height);
        playIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Only the like counter receives the listener; the card and the cover stay without a click
     * handler.
     */
    public void setLikeClickListener(WorkItem item, OnClickListener listener) {
        likeText.setOnClickListener(listener);
    }

    /**
     * imgIndex values 0, 1 and 2 pick one of three badge images. Any other value, such as -1 or 3,
     * hides the badge again, even though it was just made visible.
     */
    public void bindTopRightLabel(WorkItem item, int imgIndex) {
        topRightLabel.setVisibility(VISIBLE);
        if (imgIndex == 0) {
            topRightLabel.setImageResource(R.mipmap.kj785421349);
        } else if (imgIndex == 1) {
            topRightLabel.setImageResource(R.mipmap.kj1194870027);
        } else if (imgIndex == 2) {
            topRightLabel.setImageResource(R.mipmap.kj1071570525);
        } else {
            topRightLabel.setVisibility(GONE);
        }
    }

    /**
     * check_status values 2 and 3 each get their own text color, background and text. Every other
     * value, including 0 and 1, falls through to the third style, with white text.
     */
    public void bindCheckStatus(WorkItem item) {
        topLeftLabel.setVisibility(VISIBLE);
        if (item.check_status == 2) {
            topLeftLabel.setTextColor(Color.parseColor("#7C4B46"));
            topLeftLabel.setBackgroundResource(R.drawable.kj1458952643);
            topLeftLabel.setText(R.string.projet_a_219);
        } else if (item.check_status == 3) {
            topLeftLabel.setTextColor(0xFFFFFFFF);
            topLeftLabel.setBackgroundResource(R.drawable.kj1462646727);
            topLeftLabel.setText(R.string.projet_a_297);
        } else {
            topLeftLabel.setTextColor(0xFFFFFFFF);
            topLeftLabel.setBackgroundResource(R.drawable.kj1459876164);
            topLeftLabel.setText(R.string.projet_a_220);
        }
    }

    public void bindViewCount(WorkItem item) {
        viewCountText.setVisibility(VISIBLE);
        String viewShow = StringFormatter.formatCount(item.view_num);
        viewCountText.setText(viewShow);
    }

    public void bindOriginCover(WorkItem item, Integer width, Integer height) {
        setBaseData(item);
        cardView.setCardBackgroundColor(0xFFFFFFFF);
        // A null or empty URL loads nothing, so coverImage keeps whatever image it showed before.
        if (!TextUtils.isEmpty(item.origin_cover_img)) {
            ImageLoader.loadResized(coverImage, item.origin_cover_img, width, height);
        }
        // The play icon is hidden here because bindVideoCover may have shown it on this same view.
        playIcon.setVisibility(View.GONE);
    }

    public void bindUserInfo(WorkItem item) {
        // The avatar URL decides both parts: without it, the name is hidden too, even when
        // user_nickname is set. The avatar loads at a fixed 60 by 60.
        if (!TextUtils.isEmpty(item.user_avatar)) {
            userInfoLayout.setVisibility(VISIBLE);
            userNameText.setVisibility(VISIBLE);
            ImageLoader.loadResized(userAvatar, item.user_avatar, 60, 60);
            userNameText.setText(item.user_nickname);
        } else {
            userInfoLayout.setVisibility(GONE);
            userNameText.setVisibility(GONE);
        }
    }
}
