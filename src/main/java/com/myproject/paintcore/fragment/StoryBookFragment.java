/*
 * Shows one story book page. onCreate reads the story and the previous page name from the
 * arguments, wraps the story in a MainTabState kept for the fragment's whole life, and shows an
 * interstitial. Each new view gets a fresh StoryDetailHolder built on that same state, and
 * lazyInit resumes the story through it.
 */
package com.myproject.paintcore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paint.debug.Logger2;

import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.story.StoryItem;
import com.myproject.paintcore.gape.BaseFragment;

import app.elmefen.MainTabState;
import app.elmefen.StoryDetailHolder;

import achievement.VideoAdManager;

import app.bitmap.GameEvents;

public class StoryBookFragment extends BaseFragment {
    private StoryItem story;
    private MainTabState storyModel;

    private StoryDetailHolder storyPresenter;
    private String lastUiName;

    @Override
    public void lazyInit() {
        super.lazyInit();
        if (storyPresenter != null) {
            storyPresenter.resumeStory();
        }
    }

    @Override
    public void onLazyInit() {
        super.onLazyInit();
        if (story != null) {
            // The analytics name is "book_" plus the story name, so a story named "cat" reports
            // "book_cat"; when there is no story, nothing is reported.
            GameEvents.reportUiOpen(null, "book_" + story.getStoryName(), lastUiName);
        }
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            story = (StoryItem) getArguments().getSerializable("Etiyrotsm");
            lastUiName = getArguments().getString("lastUIName");
        }
        // The state is built even when no story argument was given, in which case it wraps null.
        storyModel = new MainTabState(story);
        VideoAdManager.getInstance().showInterstitial("numberJumpDiamDesBook");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.d("onCreateView:" + this.getClass().getSimpleName());
        View view = inflater.inflate(R.layout.kj1734575871, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (storyPresenter != null) {
            storyPresenter.detach();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The state object outlives the view, so the holder for a recreated view starts from the
        // same state; the holder is built, attached and then asked to set up its views, in that
        // order.
        storyPresenter = new StoryDetailHolder(storyModel, getHandler());
        storyPresenter.attach(view);
        storyPresenter.initViews();
    }
}
