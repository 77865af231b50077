/*
 * Drives the community screen's layout through one MediaTypeSetting that picks image or video
 * mode. onAttached looks up every widget and wires the header tabs, back button, my-work button
 * and up button. refresh, and each tab click, call refreshContent, which swaps between a lazily
 * built video feed and a lazily built image pager with its tab strip. When the screen is in image
 * mode and the guide has not been recorded as shown, checkVideoGuide starts a chain of three guide
 * popups, one per pager tab. Calling refresh before onAttached would hit widgets that have not
 * been looked up yet.
 */
package com.myproject.paintcore.creation.ui.community;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorratro.app.base.BaseApplication;
import com.widget.tabs.BadgeTabLayout;
import com.myproject.paintcore.R;
import com.myproject.paintcore.app.view.GuideView;
import com.myproject.paintcore.view.SelectedIndicatorTextView;

import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

import app.media.MediaConfig;
import app.media.NavRouter;

import app.elmefen.AttachableView;

import app.bitmap.AppUtils;
import app.bitmap.PaintActions;

import app.colors.ColorRecordStore;

import app.feed2.FeedDataSource;
import app.feed2.FeedPresenter;
import app.feed2.MediaTypeSetting;

import app.paint.debug.DensityUtils;

import ui.StatusBarHelper;

/**
 * 广场界面
 */
public class CommunityView extends AttachableView<View> {

    private final Handler handler;
    public FragmentManager fragmentManager;
    private BadgeTabLayout tabLayout;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private SelectedIndicatorTextView topVideoTab;
    private SelectedIndicatorTextView topImageTab;
    /**
     * Shared with the owning fragment; isVideo decides which content area is visible, and
     * getLimit/setLimit remember the selected pager tab.
     */
    private MediaTypeSetting presenter;
    private View upButton;
    private View videoContainer;

    /**
     * Built the first time video mode is shown and reused afterwards, so switching modes does not
     * reload the video feed.
     */
    private FeedPresenter listPresenter;

    public CommunityView(MediaTypeSetting pageController, Handler handler, FragmentManager fragmentManager) {
        presenter = pageController;
        this.handler = handler;
        this.fragmentManager = fragmentManager;
    }

    /**
     * 刷新向上的按钮
     */
    private void refreshUpButton() {
        // The up button, which opens the camera, is shown only in video mode.
        if (presenter.isVideo()) {
            upButton.setVisibility(View.VISIBLE);
        } else {
            upButton.setVisibility(View.GONE);
        }
    }

    private void initUpButton() {
        upButton = findView(R.id.guang_up_iv);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that come too close together, so one tap cannot open a screen
                // twice.
                if (AppUtils.isActionDebounced()) return;

                NavRouter.openCamera();
            }
        });
        refreshUpButton();
    }

    private void initVideoContainer() {
        videoContainer = findView(R.id.video_fl);
        // Starts hidden; refreshContent makes it visible only in video mode.
        videoContainer.setVisibility(View.GONE);
    }

    /**
     * 刷新内容列表
     */
    private void refreshContent() {
        // In both branches one content area is shown and the other hidden, so the video container
        // and the tab layout plus pager are never visible together.
        if (presenter.isVideo()) {
            if (listPresenter == null) {
                listPresenter = new FeedPresenter(new FeedDataSource("video", "rank", null), handler, "Nemgarferauqsyzt");
                listPresenter.attach(videoContainer);
                listPresenter.init();
            }
            videoContainer.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);

            // The adapter, tab binding and page listener are set up only once. This keeps repeated
            // refreshes or mode switches from adding duplicate page listeners.
            if (pagerAdapter == null) {
                pagerAdapter = new ImagePagerAdapter("image", fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setViewPager(viewPager, presenter.getTabs());
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Stores the page index in the shared setting so the selection can be
                        // restored later. Only pages 0 and 2 send a click report; page 1 sends
                        // none.
                        presenter.setLimit(position);
                        if (position == 0) {
                            SdkHelper.reportViewClick("Community", "clickAll");
                        } else if (position == 2) {
                            SdkHelper.reportViewClick("Community", "clickDaily");
                        }
                    }
                });
                // Restores the previously stored tab without animation, for example page 2 if the
                // user last chose it.
                tabLayout.setCurrentTab(presenter.getLimit(), false);
            }
        }
    }

    private void checkVideoGuide() {
        boolean squareShown = ColorRecordStore.getInstance().isSquareGuideShown();
        // The guide is offered only in image mode, because its targets are the image pager's tab
        // titles.
        if (!presenter.isVideo() && !squareShown) { // 当前为图片，且未展示
            showGuideStep(0);
        }
    }

    private void initMyWorkButton() {
        findView(R.id.my_tougao_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;

                // The target screen is chosen from the current media type, so the same button
                // serves both modes.
                NavRouter.navigateToTougao(presenter.getMediaType());
            }
        });
    }

    private void initViewPager() {
        tabLayout = findView(R.id.my_work_tab_layout);
        viewPager = findView(R.id.my_work_pager);
    }

    /**
     * Besides updating the selection state, each call sends a click report. Because initTabs also
     * calls this, one report is sent when the screen is attached as well as on each tab click.
     */
    private void updateTabSelection() {
        if (presenter.isVideo()) {
            topVideoTab.setSelected(true);
            topImageTab.setSelected(false);
            SdkHelper.reportViewClick("Community", "clickVideo");
        } else {
            topImageTab.setSelected(true);
            topVideoTab.setSelected(false);
            SdkHelper.reportViewClick("Community", "clickImage");
        }
    }

    private void initTabs() {
        topImageTab = findView(R.id.guang_top_image);
        topVideoTab = findView(R.id.guang_top_video);

        updateTabSelection();

        topImageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isActionDebounced()) return;

                // Order matters here: the mode must be set before the selection, up button and
                // content are refreshed, because each of those reads presenter.isVideo().
                presenter.setImage();
                updateTabSelection();
                refreshUpButton();
                refreshContent();
            }
        });

        topVideoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isActionDebounced()) return;

                presenter.setVideo();
                updateTabSelection();
                refreshUpButton();
                refreshContent();
            }
        });
    }

    private void initBackButton() {
        findView(R.id.go_back_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isActionDebounced()) return;

                // Sets this shared value before leaving for the main screen.
                MediaConfig.minCount = 1;
                PaintActions.navigateUpMain();
            }
        });
    }

    /**
     * Shows a non-dismissible popup pointing at targetView. Its text and button label come from
     * the given resources. Pressing the button hides the popup and hands step back through the
     * callback, which lets the caller move to the next step.
     */
    public void showGuideTip(int step, View targetView, int tipRes, int buttonRes, ResultCallback<Integer> callback) {
        View popView = View.inflate(BaseApplication.cur().getMainAct(), R.layout.kj0312354553, null);
        GuideView tip = new GuideView.Builder(BaseApplication.cur().getMainAct())
                .setTargetView(targetView)
                .setCustomGuideView(popView)
                .setDirection(GuideView.Direction.BOTTOM)
                .setCenterOnTarget(true)
                .setOffset(DensityUtils.dp2px(BaseApplication.cur().getMainAct(), 0f), DensityUtils.dp2px(BaseApplication.cur().getMainAct(), 30f))
                .setShape(GuideView.MyShape.CIRCULAR)
                .setDismissOnTouchOutside(false)
                .setRadius(DensityUtils.dp2px(BaseApplication.cur().getMainAct(), 30f))
                .build().show();

        TextView videoGuideTextTv = popView.findViewById(R.id.video_guide_tv);
        videoGuideTextTv.setText(tipRes);

        TextView videoGuideBtn = popView.findViewById(R.id.video_guide_btn);
        videoGuideBtn.setText(buttonRes);
        videoGuideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tip.hide();
                callback.onResult(step);
            }
        });
    }

    /**
     * Steps 0, 1 and 2 point at tab titles 1, 0 and 2 in that order. Each button press calls this
     * method again with step + 1. For example, step 2 records the guide as shown and then calls
     * step 3, which matches no branch and ends the chain. If a title view cannot be found, the
     * chain stops and nothing is recorded, so the guide is offered again on the next refresh.
     */
    public void showGuideStep(int guideStep) {
        if (guideStep == 0) {
            View targetView = null;
            // Looking up the title can fail if the tab strip has no titles yet. In that case the
            // failure is logged and the targetView stays null.
            try {
                targetView = tabLayout.getTitleView(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == targetView) {
                return;
            }

            showGuideTip(guideStep, targetView, R.string.projet_a_410, R.string.projet_str_80038,
                    new ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer guideStep) {
                            Integer newGuideStep = guideStep + 1;
                            showGuideStep(newGuideStep);
                        }
                    });

        } else if (guideStep == 1) {

            View targetView = null;
            try {
                targetView = tabLayout.getTitleView(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == targetView) {
                return;
            }

            showGuideTip(guideStep, targetView, R.string.projet_a_411, R.string.projet_str_80038,
                    new ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer guideStep) {
                            Integer newGuideStep = guideStep + 1;
                            showGuideStep(newGuideStep);
                        }
                    });
        } else if (guideStep == 2) {
            View targetView = null;
            try {
                targetView = tabLayout.getTitleView(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == targetView) {
                return;
            }

            showGuideTip(guideStep, targetView, R.string.projet_a_412, R.string.projet_a_269,
                    new ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer guideStep) {
                            Integer newGuideStep = guideStep + 1;
                            // This flag is saved only after the last step, so a guide left
                            // unfinished will be offered again.
                            ColorRecordStore.getInstance().setSquareGuideShown(true);
                            showGuideStep(newGuideStep);
                        }
                    });
        }
    }

    /**
     * Called by the fragment on first show: the content is set up first so that the tab titles
     * exist before the guide looks for them.
     */
    public void refresh() {
        refreshContent();
        checkVideoGuide();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        LinearLayout title = findView(R.id.ll_header);
        int statusBarHeight = StatusBarHelper.of(BaseApplication.cur().getMainAct()).getStatusBarHeight();
        // Adds top padding of half the status bar height, for example 24 px for a 48 px bar. No
        // padding is added when the height is not positive.
        if (statusBarHeight > 0) {
            title.setPadding(0, statusBarHeight / 2, 0, 0);
        }

        // initViewPager and initVideoContainer must run before anything calls refreshContent,
        // because it uses the widgets they look up.
        initViewPager();
        initMyWorkButton();
        initBackButton();

        // init tabs
        initTabs();

        // init video
        initVideoContainer();

        // init up button
        initUpButton();
    }
}
