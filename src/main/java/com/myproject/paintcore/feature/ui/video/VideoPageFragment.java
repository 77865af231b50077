/*
 * Shows videos as a vertically swiped pager backed by the item list in VideoPageArgs. onAttached
 * wires the back button and then builds the pager, the adapter and a VideoPlayerController, so
 * loadVideos, which needs the adapter and pager, must run only after attachment. Selecting the
 * last page asks the data source for more items and appends them. lock, unlock and onResumeHook
 * forward to the controller's play2, pause and release.
 */
package com.myproject.paintcore.feature.ui.video;

import game.sdk.bridge.ResultCallback;

import android.os.Handler;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.WorkItem;

import java.util.List;

import args.VideoPageArgs;

import app.elmefen.AttachableView;

import achievement.VideoAdManager;

import app.bitmap.PaintActions;
import app.bitmap.AppUtils;

public class VideoPageFragment extends AttachableView<View> {

    private ViewPager2 viewPager;
    private VideoPageAdapter adapter;

    // 播放控制器
    private VideoPlayerController videoController;
    private final Handler handler;
    private VideoPageArgs dataSource;
    public VideoPageFragment( VideoPageArgs videoDataSource,final Handler handler) {
        this.dataSource = videoDataSource;
        this.handler = handler;

    }

    private void setupViewPager() {
        viewPager = (ViewPager2) findView(R.id.video_vp);

        // 2. 初始化Adapter
        adapter = new VideoPageAdapter( dataSource.items);
        viewPager.setAdapter(adapter);
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);

        // 3. 初始化播放控制器
        videoController = new VideoPlayerController();
        // The adapter must be set before this call, because attach registers its page listener
        // only when the pager's RecyclerView already has an adapter.
        videoController.attach(handler,viewPager);

        // 4. 添加页面切换监听
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // More items load only on the last page of a list longer than one item. With 5
                // items, selecting position 4 calls loadMore, while a one-item list never does.
                if (dataSource.items.size() > 1 && position == dataSource.items.size() - 1) {
                    // 加载更多
                    dataSource.loadMore(new ResultCallback<List<WorkItem>>() {
                        @Override
                        public void onResult(List<WorkItem> internetWorkItems) {
                            // A null or empty batch leaves the list and the adapter unchanged.
                            if (internetWorkItems != null && !internetWorkItems.isEmpty()) {
                                dataSource.items.addAll(internetWorkItems);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }
    @Override
    public void onResumeHook() {
        super.onResumeHook();
        if (null != videoController)
        videoController.release();
    }

    @Override
    public void lock() {
        super.lock();
        if (null != videoController)
        videoController.play2();
    }

    @Override
    public void unlock() {
        super.unlock();
        if (null != videoController)
        videoController.pause();
    }

    /**
     * 加载视频的核心方法，处理首次加载、更新和回退逻辑
     */
    public void loadVideos() {

        dataSource.loadItems( new ResultCallback<List<WorkItem>>() {
            @Override
            public void onResult(List<WorkItem> internetWorkItems) {
                // The list is replaced, not merged. When nothing comes back, the previously opened
                // currentItem becomes the only entry, so the page still shows that item.
                dataSource.items.clear();
                if (internetWorkItems != null && !internetWorkItems.isEmpty()) {
                    //  更新网络视频数据
                    dataSource.items.addAll(internetWorkItems);

                } else {
                    dataSource.items.add((dataSource.currentItem));
                }
                adapter.notifyDataSetChanged();
                // indexOf compares with equals. If the loaded list lacks currentItem, it returns
                // -1 and the pager keeps its position; otherwise the pager jumps there without a
                // scroll animation.
                int current = dataSource.items.indexOf(dataSource.currentItem);
                if (current >= 0){
                    viewPager.setCurrentItem(current,false);
                }
            }
        });

    }

    @Override
    public void onAttached() {
        super.onAttached();
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A debounced tap returns before navigating or showing the interstitial ad.
                if (AppUtils.isActionDebounced())return; // 防抖处理，防止快速点击
                PaintActions.navigateUpMain();
                //展示插屏广告
                VideoAdManager.getInstance().showInterstitial("videoPageBack");
            }
        });
        setupViewPager();
    }




}
