/*
 * Builds and runs the shop screen while it is attached. onAttached creates a main-thread Handler,
 * registers for pay status events and wires each section; onDetached removes the registration and
 * drops pending replays. The sections are a one-time starter pack bought through PayManager, two
 * grids of diamond products and reward items from FlameManager, two ad-related purchases through
 * PayManager2, and a looping share animation. Purchases and rewards refresh the diamond count and
 * push a full-screen popup into diamondDialogContainer. A successful pay status event or the back
 * button asks the CloseListener to close.
 */
package app.elmefen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.eivmotsucw.SafeRecyclerView;
import com.myproject.paintcore.widget.LottieView;
import com.myproject.paintcore.widget.GridSpaceDecoration;
import com.myproject.paintcore.widget.ShopItemView;
import com.myproject.paintcore.adapter.StoreListAdapter;
import com.myproject.paintcore.event.PayStatusEvent;

import achievement.FlameManager;
import achievement.PayManager;
import achievement.PayManager2;
import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.dialog3.RewardPopupBuilder;
import app.media.NavRouter;
import app.paint.debug.DensityUtils;
import bus.AppEventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopFragment extends AttachableView<View> implements ShopItemView.ShopCallback {

    /**
     * Set in setupViews; updateDiamondText relies on it, so it cannot run before attach.
     */
    private TextView diamondCountView;
    /**
     * Optional; closing is skipped when it is null.
     */
    private CloseListener closeListener;
    /**
     * Receives reward popups, each added on top of the earlier ones; nothing here removes them.
     */
    private FrameLayout diamondDialogContainer;
    /**
     * Kept so the purchase callback can switch it to the owned state; purchaseOnePrice returns
     * early until setupOnePrice has set it.
     */
    private TextView oneTimePriceView;
    /**
     * Created on attach and cleared on detach; it posts the delayed share animation replays.
     */
    private Handler mainHandler;


    public interface CloseListener {
        void onClose();
    }

    private void setupOnePrice() {
        boolean oneTime = PayManager.getInstance().isPurchased(PayManager.SKU_STARTER_PACK);
        oneTimePriceView = (TextView)findView(R.id.shop_one_price_tv);
        // An owned pack shows a fixed label and background and gets no click listener; otherwise
        // the button shows the price that PayManager2 looks up for the SKU and buys on click.
        if (oneTime) {
            oneTimePriceView.setText(R.string.projet_str_200i0);
            oneTimePriceView.setBackgroundResource(R.mipmap.kj612063658);
        } else {
            oneTimePriceView.setText(PayManager2.getInstance().getPrice(PayManager.SKU_STARTER_PACK, "loading"));
            oneTimePriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The debounce drops rapid repeat taps; ownership is checked again because the
                    // pack may have been bought after the listener was set.
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                     if (!  PayManager.getInstance().isPurchased(PayManager.SKU_STARTER_PACK)) {
                         purchaseOnePrice();
                     }
                }
            });
        }
    }

    private void setupThreeRecycler() {
        SafeRecyclerView recycler = (SafeRecyclerView)findView(R.id.shop_three_rv);
        // A three-column vertical grid with 4 dp spacing; this fragment receives the adapter's buy
        // and reward callbacks.
        StoreListAdapter adapter = new StoreListAdapter(FlameManager.getInstance().getDiamondProducts());
        adapter.setShopCallback(this);
        recycler.setLayoutManager(new GridLayoutManager(BaseApplication.cur().getMainAct(), 3, RecyclerView.VERTICAL, false));
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new GridSpaceDecoration(DensityUtils.dpToPx(BaseApplication.cur(), 4f)));
    }

    private void setupFourRecycler() {
        // When config turns this section off, the whole group view is hidden and no grid is built.
        if (AppConfig.isNotEnabledByConfig()) {
           View gFour = findView(R.id.shop_g_four);
           gFour.setVisibility(View.GONE);
        } else {
            SafeRecyclerView recycler = (SafeRecyclerView)findView(R.id.shop_four_rv);
            StoreListAdapter adapter = new StoreListAdapter(FlameManager.getInstance().getRewardItems());
            adapter.setShopCallback(this);
            recycler.setLayoutManager(new GridLayoutManager(BaseApplication.cur().getMainAct(), 3, RecyclerView.VERTICAL, false));
            recycler.setAdapter(adapter);
            recycler.addItemDecoration(new GridSpaceDecoration(DensityUtils.dpToPx(BaseApplication.cur(), 4f)));
        }
    }

    private void setupTwoPriceButtons() {
        // Hidden under the same config check as the reward grid.
        if (AppConfig.isNotEnabledByConfig()) {
            View gTwo = findView(R.id.shop_g_two);
            gTwo.setVisibility(View.GONE);
        } else {
            boolean removeAds499Owned = PayManager2.getInstance().isRemoveAds2Owned();
            TextView submit499TextView = (TextView)findView(R.id.pay_499_submit);
            // Each button shows the owned label when its purchase already applies, and otherwise
            // shows its price and starts the purchase through PayManager2 on click, with no
            // debounce.
            if (removeAds499Owned) {
                submit499TextView.setText(R.string.projet_str_200i0);
                submit499TextView.setBackgroundResource(R.mipmap.kj612063658);
            } else {
                submit499TextView.setText(PayManager2.getInstance().getPrice(PayManager2.getInstance().removeAds2Sku, "loading"));
                submit499TextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        purchaseProduct(PayManager2.getInstance().removeAds2Sku);
                    }
                });
            }

            // Ad price button
            TextView adSubmitTextView = (TextView)findView(R.id.shop_two_inter_ad_price_tv);
            // This button checks isAdsRemoved rather than ownership of removeAds1Sku, and uses a
            // drawable background instead of the mipmap.
            if (PayManager2.getInstance().isAdsRemoved()) {
                adSubmitTextView.setText(R.string.projet_str_200i0);
                adSubmitTextView.setBackgroundResource(R.drawable.kj01886708478);
            } else {
                adSubmitTextView.setText(PayManager2.getInstance().getPrice(PayManager2.getInstance().removeAds1Sku, "loading"));
                adSubmitTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        purchaseProduct(PayManager2.getInstance().removeAds1Sku);
                    }
                });
            }
        }
    }

    private void setupShareButton() {
        View shareButton = findView(R.id.shop_share_bg);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same debounce as the starter pack button, so rapid taps open only one share
                // dialog.
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                NavRouter.showShareDialog();
            }
        });


        LottieView lottieAnimationView = (LottieView) findView(R.id.shop_share_lottie);
        lottieAnimationView.addPlayListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Replay the animation after a pause while still attached
                if (isAttached()) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again when the post runs because the view may detach during
                            // the 2000 ms wait; onDetached also clears such pending posts.
                            if (isAttached()) {
                                lottieAnimationView.startPlay();
                            }
                        }
                    }, 2000);
                }
            }
        });
        // Starts the first play; each later play is started by the end listener above.
        lottieAnimationView.startPlay();
    }

    public void purchaseProduct(String productId) {
        PayManager2.getInstance().startPurchase(productId);
    }

    public void purchaseOnePrice() {
        // Does nothing until setupOnePrice has run.
        if (oneTimePriceView == null) return;

        GameEvents.reportElementUse(null, "buy_" + PayManager.SKU_STARTER_PACK);
        // On success the button switches to the owned state, the pack is granted, the count is
        // reread and two popups stack, with counts 5 and 1000; a failure leaves everything
        // unchanged.
        PayManager.getInstance().createOrder(PayManager.SKU_STARTER_PACK, new PayManager.PayCallback() {
            @Override
            public void success() {
                // Update UI to show purchased state
                oneTimePriceView.setText(R.string.projet_str_200i0);
                oneTimePriceView.setBackgroundResource(R.mipmap.kj612063658);

                // Granted before updateDiamondText rereads the count.
                PayManager.getInstance().grantStarterPack();

                // Update diamond count UI
                updateDiamondText();

                showRewardAnimation(5);

                showCoinAnimation(1000);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @Override
    public void onRewarded(int rewardType, int amount) {
        // The adapter's reward callback ignores rewardType, refreshes the count and shows the
        // amount in a reward popup.
        updateDiamondText();
        showRewardAnimation(amount);
    }

    @Override
    public void onBought(int amount) {
        // The adapter's purchase callback refreshes the count and shows the bought amount in a
        // coin popup.
        updateDiamondText();
        showCoinAnimation(amount);
    }

    public void showRewardAnimation(int count) {
        // Each call adds a new full-screen popup; diamondDialogContainer is set in setupViews, so
        // this needs the fragment attached.
        RewardPopupBuilder builder = new RewardPopupBuilder(count, R.mipmap.kj01340343940);
        View popupView = builder.createView(BaseApplication.cur().getMainAct());
        popupView.setClickable(true); // Block touches below

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        diamondDialogContainer.addView(popupView, params);
    }

    public void showCoinAnimation(int count) {
        // Same as showRewardAnimation but built with the coin icon resource.
        RewardPopupBuilder builder = new RewardPopupBuilder(count, R.mipmap.kj0608787466);
        View popupView = builder.createView(BaseApplication.cur().getMainAct());
        popupView.setClickable(true); // Block touches below

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        diamondDialogContainer.addView(popupView, params);
    }

    /**
     * 订阅支付状态变更消息，收到成功后通知外部关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PayStatusEvent message) {
        // Only payStatus "1" closes the shop; a null message or any other status is ignored.
        if (message != null && "1".equals(message.payStatus)) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // The Handler must exist before setupViews, because the share animation posts replays
        // through it.
        mainHandler = new Handler(Looper.getMainLooper());
        AppEventBus.getInstance().register(this);
        setupViews();
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // Unregister so pay events stop reaching a detached view; passing null removes every
        // pending replay post.
        AppEventBus.getInstance().unregister(this);
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void setupViews() {
        // Called from onAttached; each call finds the views again and rewires their listeners.
        View backView = findView(R.id.store_back_iv);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        this.diamondCountView = (TextView) findView(R.id.diamond_tv);
        diamondCountView.setText("" + FlameManager.getInstance().getDiamondCount());
        diamondDialogContainer = (FrameLayout) findView(R.id.get_diam_dialog_fl);

        // The diamond text and popup container must be found before these sections, since their
        // purchase callbacks use both.
        setupOnePrice();
        setupThreeRecycler();
        setupFourRecycler();
        setupTwoPriceButtons();
        setupShareButton();
    }

    public void updateDiamondText() {
        // Rereads the count from FlameManager and shows it as a decimal string.
        diamondCountView.setText("" + FlameManager.getInstance().getDiamondCount());
    }

    public void setCloseListener(CloseListener closeListener) {
        // May be set at any time; the listener is read only when a close is requested.
        this.closeListener = closeListener;
    }
}
