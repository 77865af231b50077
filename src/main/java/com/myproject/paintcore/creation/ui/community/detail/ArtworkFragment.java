/*
 * Shows the detail page for one community artwork. onCreate turns the fragment arguments into an
 * ArtworkInfo, registers a back-press handler and requests an interstitial ad. onViewCreated then
 * builds an ArtworkDetailHolder from that info and attaches it to the inflated view, and
 * ensureFirstShow asks the holder to load its data. The holder exists only if arguments were
 * supplied, so both the back handler and ensureFirstShow check for null first.
 */
package com.myproject.paintcore.creation.ui.community.detail;

import game.sdk.bridge.SdkHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.module.ui.base.BaseFragment;

import achievement.VideoAdManager;

import artwork.ArtworkDetailHolder;
import artwork.ArtworkInfo;

public class ArtworkFragment extends BaseFragment {

    private ArtworkDetailHolder shopController;
    
    private ArtworkInfo storeParams;

    /**
     * Returns the holder field, which is null until onViewCreated has run and stays null when the
     * fragment had no arguments.
     */
    public static ArtworkDetailHolder getShopController(ArtworkFragment fragment) {
        return fragment.shopController;
    }

    @Override
    public void ensureFirstShow() {
        super.ensureFirstShow();
        // ensureFirstShow can run before the view exists or without a holder, so loading is
        // skipped in those cases.
        if (shopController != null) {
            shopController.loadData();
        }
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        SdkHelper.reportUiOpen("artworkPage");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle getters return 0 for missing numeric keys and null for missing strings, so
            // absent keys become zero or null fields, not errors.
            long taskId = getArguments().getLong("task_id");
            long userId = getArguments().getLong("user_id");

            String userNickname = getArguments().getString("user_nickname");
            String userAvatar = getArguments().getString("user_avatar");
            int isFollow = getArguments().getInt("is_follow");
            String originCoverImg = getArguments().getString("origin_cover_img");
            // Defaults to false when the caller did not pass this flag.
            boolean hidFollow = getArguments().getBoolean("hidFollow",false);
            storeParams = new ArtworkInfo(taskId, userId, userNickname, userAvatar, isFollow, originCoverImg, hidFollow);
            // The cover is optional, and the cast expects the serializable stored under this key
            // to be a MaterialInfo.
            if (getArguments().containsKey("sourceBean")) {
                MaterialInfo sourceBean = (MaterialInfo) getArguments().getSerializable("sourceBean");
                storeParams.setCover(sourceBean);
            }
        }


        // Because the callback is enabled, it takes every back press, so with no holder a back
        // press does nothing at all.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) { // 'true' to enable the callback initially
            @Override
            public void handleOnBackPressed() {
                if (getShopController(ArtworkFragment.this)!=null){
                    getShopController(ArtworkFragment.this).onBackClicked();
                }
            }
        };
        // Passing this fragment as lifecycle owner ties the callback to the fragment's lifecycle
        // rather than the activity's.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
        // Runs on every onCreate, including re-creation after a configuration change.
        VideoAdManager.getInstance().showInterstitial("artworkPageIn");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kj2086395326, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments there is nothing to show, so no holder is created or attached.
        if (storeParams == null) return;
        shopController = new ArtworkDetailHolder(storeParams,getHandler());
        attachCallback(view, shopController);
    }



}
