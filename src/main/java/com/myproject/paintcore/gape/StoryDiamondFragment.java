/*
 * Shows one story's page. onCreate reads the story and the previous UI name from the arguments,
 * wraps the story in a ConfigHolder and asks for an interstitial ad. onViewCreated builds a
 * StoryPage from that holder and the fragment's handler, then attaches and initialises it.
 * lazyInit refreshes the page 300 ms later, and onLazyInit reports the page opening under "theme_"
 * plus the story name. The page is detached when the view is destroyed.
 */
package com.myproject.paintcore.gape;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.story.StoryItem;

import app.elmefen.ConfigHolder;
import app.elmefen.StoryPage;

import achievement.VideoAdManager;

import app.bitmap.GameEvents;

import app.paint.debug.Logger2;

public class StoryDiamondFragment extends BaseFragment {

    private ConfigHolder storyAdapter;
    private StoryItem story;
    private StoryPage storyHelper;
    private String lastUiName;


    @Override
    public void lazyInit() {
        super.lazyInit();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The helper exists only after onViewCreated, so a refresh that fires before that
                // does nothing.
                if (storyHelper != null) {
                    storyHelper.refresh();
                }
            }
        }, 300);
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        // No arguments means no story, and then the open report is skipped.
        if (story != null) {
            GameEvents.reportUiOpen(null, "theme_" + story.getStoryName(), lastUiName);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, story and lastUiName stay null, and the ConfigHolder is built with a
        // null story.
        if (getArguments() != null) {
            story = (StoryItem) getArguments().getSerializable("Etiyrotsm");
            lastUiName = getArguments().getString("lastUIName");
        }
        storyAdapter = new ConfigHolder(story);
        VideoAdManager.getInstance().showInterstitial("numberJumpDiamDes");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("onCreateView:" + getClass().getSimpleName());
        View inflate = inflater.inflate(R.layout.fragment_story_diamond, container, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (storyHelper != null) {
            storyHelper.detach();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new StoryPage is built for each view creation and shares the one ConfigHolder created
        // in onCreate.
        storyHelper = new StoryPage(storyAdapter, getHandler());
        storyHelper.attach(view);
        storyHelper.init();
    }

}
