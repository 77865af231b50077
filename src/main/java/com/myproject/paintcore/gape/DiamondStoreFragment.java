/*
 * Shows the diamond shop. Its four product groups stay hidden behind a loading view until prices
 * are available or a 2-second wait has passed. Then the groups appear and a ShopFragment helper is
 * attached to the root view, with its close action set to navigate up to the main screen.
 * onLazyInit reports that the page and the pay offer were shown. The helper is locked on resume,
 * unlocked on pause and detached when the view is destroyed; each of these steps is skipped until
 * showGroups has created it.
 */
package com.myproject.paintcore.gape;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.myproject.paintcore.R;

import app.elmefen.ShopFragment;

import achievement.PayManager;
import achievement.PayManager2;

import app.bitmap.GameEvents;
import app.bitmap.PaintActions;

import app.paint.debug.Logger2;

public class DiamondStoreFragment extends BaseFragment {


    private ShopFragment shopHelper;

    private View groupOne;
    private View groupTwo;
    private View loadingView;
    private View groupThree;
    private View groupFour;


    @Override
    public void lazyInit() {
        super.lazyInit();
        // When prices are already loaded, the groups are shown without the wait. Otherwise they
        // are shown after 2000 ms, whether or not prices have arrived by then.
        if (PayManager2.getInstance().hasPrices()) {
            showGroups();
            return;
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showGroups();
            }
        }, 2000);
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        GameEvents.reportUiOpen(null, "diamond_store", "");
        PayManager.getInstance().reportPayShow();
    }

    public void showGroups() {
        // A further 300 ms delay, so the groups appear 300 ms or 2300 ms after lazyInit. The group
        // fields from onViewCreated must be set by this time.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                groupOne.setVisibility(View.VISIBLE);
                groupTwo.setVisibility(View.VISIBLE);
                groupThree.setVisibility(View.VISIBLE);
                groupFour.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                // Each call creates and attaches a new helper. The field keeps only the latest one
                // for the lifecycle calls below.
                shopHelper = new ShopFragment();
                shopHelper.attach(getView());
                shopHelper.setCloseListener(new ShopFragment.CloseListener() {
                    @Override
                    public void onClose() {
                        PaintActions.navigateUpMain();
                    }
                });
            }
        }, 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("onCreateView:" + getClass().getSimpleName());
        View inflate = inflater.inflate(R.layout.fragment_diamond_store, container, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // shopHelper is still null if the view goes away before showGroups has run.
        if (shopHelper != null) {
            shopHelper.detach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shopHelper != null) {
            shopHelper.unlock();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the helper usually does not exist yet, so the first lock can be
        // skipped.
        if (shopHelper != null) {
            shopHelper.lock();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //加载数据中，稍等一下产品条
        this.groupOne = view.findViewById(R.id.shop_g_one);
        groupOne.setVisibility(View.GONE);
        this.groupTwo = view.findViewById(R.id.shop_g_two);
        groupTwo.setVisibility(View.GONE);
        this.groupThree = view.findViewById(R.id.shop_g_three);
        groupThree.setVisibility(View.GONE);
        this.groupFour = view.findViewById(R.id.shop_g_four);
        groupFour.setVisibility(View.GONE);
        this.loadingView = view.findViewById(R.id.shop_wait_loading);


    }

}
